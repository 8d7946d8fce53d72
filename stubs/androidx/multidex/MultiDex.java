package androidx.multidex;

import android.content.Context;

/**
 * Stand-in for the support library's MultiDex (not served here). On API 21 and later the platform
 * loads every dex file itself, so install has nothing to do.
 */
public final class MultiDex {

    /**
     * Below API 21 the library installs secondary dex files. This body never does.
     */
    public static void install(Context context) {
    }
}
