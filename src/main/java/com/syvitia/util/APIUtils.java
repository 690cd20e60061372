/*
 * Reports whether the device runs API level 11 or higher.
 */
package com.syvitia.util;

import android.os.Build;

public class APIUtils {
    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= 11;
    }
}
