/*
 * Holds one static companion instance whose nested class declares no members.
 */
package com.calreren.sdk.integration.zaplox;

public final class ZaploxUtils {

    public static final ZaploxUtilsCompanion Companion = new ZaploxUtilsCompanion();

    public static final class ZaploxUtilsCompanion {
    }
}
