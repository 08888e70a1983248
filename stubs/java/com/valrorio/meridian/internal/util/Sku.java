// Stand-in for the indoor-map SDK's product tier: which optional features the app token unlocks.
// No tier is known here, so asset tracking stays off.
package com.valrorio.meridian.internal.util;

public final class Sku {
    private static final Sku SHARED = new Sku();

    public static Sku getShared() { return SHARED; }

    public boolean showTags() { return false; }
}
