/*
 * Names each kind of SDK data with the snake_case string it carries in JSON. toString returns that
 * string, and getDataType turns a string back into a constant through Companion's linear search.
 */
package com.calreren.sdk;


public enum JGOSDKDataType {
    UNKNOWN("unknown"),
    API_KEY("api_key"),
    DEVICE_TOKEN("device_token"),
    LOCATION("location"),
    PLAYER_INFO("player_info"),
    SESSION_KEY("session_key");
    
    public static final Companion Companion = new Companion();
    private final String jsonName;

    private JGOSDKDataType(final String str) {
        this.jsonName = str;
    }

    public static final JGOSDKDataType getDataType(final String jsonName) {
        return Companion.findByJsonName(jsonName);
    }

    public final String getJsonName() {
        return this.jsonName;
    }

    @Override
    public String toString() {
        // Printing or concatenating a constant yields its JSON name, so SESSION_KEY becomes
        // session_key.
        return this.jsonName;
    }

    public static final class Companion {

        // Case-insensitive lookup; falls back to UNKNOWN when nothing matches.
        public static JGOSDKDataType findByJsonName(final String str) {
            JGOSDKDataType jGOSDKDataType;

            final JGOSDKDataType[] values = values();
            final int length = values.length;
            int i = 0;
            // Stops at the first constant in declaration order whose name matches, so
            // "Player_Info" ends at PLAYER_INFO. A null str matches nothing because
            // equalsIgnoreCase(null) is false.
            while (true) {
                if (i >= length) {
                    jGOSDKDataType = null;
                    break;
                }
                jGOSDKDataType = values[i];
                if (jGOSDKDataType.getJsonName().equalsIgnoreCase(str)) {
                    break;
                }
                i++;
            }
            return jGOSDKDataType == null ? JGOSDKDataType.UNKNOWN : jGOSDKDataType;
        }
    }
}
