/*
 * Logs a reported Throwable as a warning unless a callback is given and returns false.
 */
package com.bugsnag.android;

import android.util.Log;

public class q_2 {

    public void e(Throwable error, C0_2 callback) {
        if (callback == null || callback.a(error)) {
            Log.w("Bugsnag", "Error reported", error);
        }
    }
}
