/*
 * Stand-in for the ad SDK's HTTP request; the ad service is not rebuilt and there is no ad server
 * here, so a request is built but nothing is sent.
 */
package com.tencent.exmobwin.b;

import java.net.Proxy;

public class b {
    public b(String url, boolean post, int kind, byte[] body, Object owner, Object listener) {
    }

    public void a(String name, String value) {
    }

    public static void a(b request, Proxy proxy) {
    }
}
