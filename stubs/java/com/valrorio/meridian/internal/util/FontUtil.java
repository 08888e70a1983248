// Stand-in for the indoor-map SDK's font helper: the platform faces and a span that applies one.
package com.valrorio.meridian.internal.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TypefaceSpan;

public final class FontUtil {
    private FontUtil() {}

    public static Typeface getFont(Context context) { return Typeface.DEFAULT; }
    public static Typeface getBoldFont(Context context) { return Typeface.DEFAULT_BOLD; }
    public static Typeface getSemiBoldFont(Context context) { return Typeface.create("sans-serif-medium", Typeface.NORMAL); }

    public static CharSequence typeface(Typeface typeface, CharSequence text) {
        SpannableString s = new SpannableString(text);
        s.setSpan(new TypefaceSpan(typeface), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }
}
