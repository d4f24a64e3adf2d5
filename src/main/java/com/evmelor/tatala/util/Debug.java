/*
 * Sends debug and error messages to the Android log under one shared tag, but only while LOG_ON is
 * true.
 */
package com.evmelor.tatala.util;

import android.util.Log;

public class Debug {

    private static final String TAG = "tatala";
    private static final boolean LOG_ON = true;

    public static void d(String message) {
        if (LOG_ON) {
            Log.d(TAG, message);
        }
    }

    public static void e(String message) {
        if (LOG_ON) {
            Log.e(TAG, message);
        }
    }
}
