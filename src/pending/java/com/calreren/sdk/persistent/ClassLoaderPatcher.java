/*
 * Implements three loader hook interfaces in one class. An int kind, chosen at construction,
 * decides which helper receives the delegated call. For zzb and the set-taking zza, kind 3 takes
 * one path and any other value takes the default path. The list-taking zza ignores kind and always
 * passes the name makeDexElements to a reflective helper.
 */
package com.calreren.sdk.persistent;

import com.google.android.play.core.internal.zzaz;
import com.google.android.play.core.internal.zzbe;
import com.google.android.play.core.internal.zzbw;

import java.io.File;
import java.util.ArrayList;
import java.util.Set;

import hooks.LoaderHook;
import kotlinx.coroutines.g0_2;

public final class ClassLoaderPatcher implements zzbe, zzaz, LoaderHook {
    // Selects which loader variant this instance applies.
    public final int kind;

    public ClassLoaderPatcher(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean zzb(final ClassLoader separateClassLoader, final File reExtractedApk, final File directory2, final boolean setTriedToPathElements) {
        switch (kind) {
            case 3:
                return androidx.activity.q.w3(separateClassLoader, reExtractedApk, directory2, setTriedToPathElements);
            default:
                // The default case passes two new helper objects and the string "path" along with
                // the four incoming arguments.
                return com.afollestad.materialdialogs.utils.a_2.b(separateClassLoader, reExtractedApk, directory2, setTriedToPathElements, new androidx.compose.animation.core.a_2(), "path", new androidx.activity.q());
        }
    }

    @Override
    public final Object[] zza(final Object o, final ArrayList list, final File initfile, final ArrayList list2) {
        // Each argument is preceded by its Class, and the name "makeDexElements" is passed first.
        // The result is cast to Object[], so any other return type throws ClassCastException.
        return (Object[]) zzbw.zze(o, "makeDexElements", Object[].class,
                ArrayList.class, list,
                File.class, initfile,
                ArrayList.class, list2);
    }

    @Override
    public final void zza(final ClassLoader separateClassLoader, final Set set) {
        // Both branches call the same helper with the loader and set. Only the third object passed
        // differs between kind 3 and the others.
        switch (kind) {
            case 3:
                androidx.activity.q.v3(separateClassLoader, set, new androidx.compose.foundation.text.j_2());
                return;
            default:
                androidx.activity.q.v3(separateClassLoader, set, new g0_2());
                return;
        }
    }

    public ClassLoaderPatcher() {
        // Throwing null raises NullPointerException, so this constructor never yields an instance;
        // only the int constructor does.
        throw null;
    }
}
