/* Stand-in for the ad SDK's request body coder; the ad service is not rebuilt: the body stays plain. */
package com.tencent.exmobwin.a;

public class h {
    public static byte[] b(byte[] body) {
        return body;
    }
}
