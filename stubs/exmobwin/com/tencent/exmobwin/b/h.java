/* Stand-in for the ad SDK's network helper: the proxy for a request; this machine has none. */
package com.tencent.exmobwin.b;

import android.content.Context;

import java.net.Proxy;

public class h {
    public static Proxy a(Context context) {
        return Proxy.NO_PROXY;
    }
}
