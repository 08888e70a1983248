/*
 * Enum of the constants XTRA_CREDIT, CASH and PAY, with no fields or methods.
 */
package com.calreren.sdk.integration.igt;

public enum JGOIGTProcessor$Event$PointPlayActivation$ActivationType {
    XTRA_CREDIT,
    CASH,
    PAY
}
