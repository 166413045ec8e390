/*
 * Static helpers over the e singleton: a(Context, ids) calls manager.a(context, ids) only while
 * a_3 is false, then calls a(null, null, null, false); a() calls its c() and the banner's e().
 */
package com.tencent.exmobwin;

import android.content.Context;

import com.tencent.exmobwin.a.e;
import com.tencent.exmobwin.banner.b;

public class a_2 {
    public static void a(Context context, int... ids) {
        if (context == null) {
            return;
        }

        e manager = e.a();

        if (!manager.a_3) {
            manager.a(context, ids);
        }
        
        manager.a(null, null, null, false);
    }
    
    public static void a() {
        e.a().c();
        b.f().e();
    }
}
