/*
 * Declares one method, isEnabled, which takes no arguments and returns nothing.
 */
package com.calreren.sdk.infra;

public interface Switchable {

    void isEnabled();

}
