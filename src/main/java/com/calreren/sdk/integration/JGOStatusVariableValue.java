/*
 * Four status states, each paired with a lowercase string returned by getJsonValue; for example,
 * SUCCESS gives "success".
 */
package com.calreren.sdk.integration;

public enum JGOStatusVariableValue {
    INACTIVE("inactive"),
    STARTED("started"),
    SUCCESS("success"),
    ERROR("error");

    private final String jsonValue;

    JGOStatusVariableValue(String jsonValue) {
        this.jsonValue = jsonValue;
    }

    public final String getJsonValue() {
        return this.jsonValue;
    }
}
