// Stand-in for the always library's log helper: a(tag, msg) writes a debug line to Android's log.
package com.always.library.b;

import android.util.Log;

public class a {
    public static void a(String tag, String msg) {
        Log.d(tag, msg);
    }
}
