/*
 * Two constants, TO_EGM and FROM_EGM, with no fields or methods.
 */
package com.calreren.sdk.integration.igt;

public enum JGOIGTProcessor$TransferType {
    TO_EGM,
    FROM_EGM
}
