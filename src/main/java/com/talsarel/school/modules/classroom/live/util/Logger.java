/*
 * Thin front for android.util.Log. Each output call is skipped when enabled is false or the
 * message is null. The one-argument forms use the tag "jyd". The Object forms pass toString() on
 * and ignore a null object, so toString is never called on null.
 */
package com.talsarel.school.modules.classroom.live.util;

import android.util.Log;

public class Logger {
    private static boolean enabled = true;

    private Logger() {
    }

    private static String tag = "jyd";

    public static void d(String s) {
        d(tag, s);
    }

    public static void e(String s) {
        e(tag, s);
    }

    public static void i(String s) {
        i(tag, s);
    }

    /**
     * Calls Log.v directly with the default tag, unlike d, e and i, which route through their
     * two-argument forms; the effect is the same.
     */
    public static void v(String s) {
        if (enabled && s != null)
            Log.v(tag, s);
    }

    public static void d(Object o) {
        if (o != null) {
            d(o.toString());
        }
    }

    public static void e(Object o) {
        if (o != null) {
            e(o.toString());
        }
    }

    public static void i(Object o) {
        if (o != null) {
            i(o.toString());
        }
    }

    public static void d(String tag, String s) {
        if (enabled && s != null)
            Log.d(tag, s);
    }

    public static void e(String tag, String s) {
        if (enabled && s != null)
            Log.e(tag, s);
    }

    public static void i(String tag, String s) {
        if (enabled && s != null)
            Log.i(tag, s);
    }

    public static void v(String tag, String s) {
        if (enabled && s != null)
            Log.v(tag, s);
    }
}
