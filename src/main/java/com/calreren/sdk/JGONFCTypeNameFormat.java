/*
 * Enumerates seven NFC type-name-format values, including UNCHANGED and UNKNOWN.
 */
package com.calreren.sdk;

public enum JGONFCTypeNameFormat {
    ABSOLUTE_URI,
    EMPTY,
    EXTERNAL,
    MEDIA,
    WELL_KNOWN,
    UNCHANGED,
    UNKNOWN;
}
