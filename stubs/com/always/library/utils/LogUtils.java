// Stand-in for the always library's log helper: d(tag, msg) writes a debug line to Android's log.
package com.always.library.utils;

import android.util.Log;

public class LogUtils {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
