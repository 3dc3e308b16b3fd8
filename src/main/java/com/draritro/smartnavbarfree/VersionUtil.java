/*
 * Caches whether the device runs Android 6.0 (API 23) or newer.
 */
package com.draritro.smartnavbarfree;

import android.os.Build;

public class VersionUtil {
    /**
     * Computed once when the class loads.
     */
    public static final boolean isMarshmallowOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
}
