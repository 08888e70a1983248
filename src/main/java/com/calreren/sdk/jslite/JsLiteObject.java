/*
 * Lets an object answer property lookups by string key, failing with JGOJsLookupError.
 */
package com.calreren.sdk.jslite;

public interface JsLiteObject {
    Object getProperty(String key) throws JGOJsLookupError;
}
