/*
 * Wraps one raw HashMap, created empty in a final field, that callers read and fill directly.
 */
package com.calreren.sdk.box;

import java.util.HashMap;

public final class BoxPropertyMap {
    public final HashMap map = new HashMap();
    public BoxPropertyMap() {
    }
}
