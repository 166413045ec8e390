/* Stand-in for the ad SDK's logger: writes to the Android log. */
package com.tencent.exmobwin.a;

import android.util.Log;

public class f {
    public static void a(String tag, String message) {
        Log.d(tag, message);
    }
}
