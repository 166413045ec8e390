/*
 * Stand-in for the ad SDK's manager; the ad service is not rebuilt. It keeps the ad ids that
 * a_2 hands in as pending entries and runs the SDK's own report task (a) on them, on a thread.
 */
package com.tencent.exmobwin.a;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class e {
    private static e instance;

    public boolean a_3;
    public Context e;
    private final ArrayList pending = new ArrayList();

    public static synchronized e a() {
        if (instance == null) {
            instance = new e();
        }
        return instance;
    }

    public void a(Context context, int[] ids) {
        e = context.getApplicationContext();
        for (int id : ids) {
            pending.add(id);
        }
        a_3 = true;
    }

    public void a(String placement, String keywords, String extra, boolean test) {
        new Thread(new a(this, pending)).start();
    }

    JSONObject a(ArrayList entries) throws JSONException {
        if (entries.isEmpty()) {
            return null;
        }
        return new JSONObject().put("ids", new JSONArray(entries));
    }

    public void c() {
        a_3 = false;
        e = null;
    }
}
