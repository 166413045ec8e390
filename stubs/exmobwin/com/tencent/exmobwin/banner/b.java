/* Stand-in for the ad SDK's banner manager; the ad service is not rebuilt: it holds no banners. */
package com.tencent.exmobwin.banner;

public class b {
    private static final b instance = new b();

    public static b f() {
        return instance;
    }

    public void e() {
    }
}
