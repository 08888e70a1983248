/*
 * Single-method callback that receives a String through accept.
 */
package com.calreren.sdk.inspector;

public interface TextCallback {
    void accept(String text);
}
