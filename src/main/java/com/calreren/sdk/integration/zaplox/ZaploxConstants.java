/*
 * Holds one static companion instance whose nested class declares no members at all.
 */
package com.calreren.sdk.integration.zaplox;

public final class ZaploxConstants {

    public static final ZaploxConstantsCompanion Companion = new ZaploxConstantsCompanion();

    public static final class ZaploxConstantsCompanion {
    }
}
