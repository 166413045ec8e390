/*
 * Runnable that has its owner turn a pending list into JSON, passes the JSON's UTF-8 bytes through
 * h.b, empties the list and sends the bytes as an application/octet-stream request to the update
 * URL.
 */
package com.tencent.exmobwin.a;

import java.util.ArrayList;

import org.json.JSONObject;

class a implements Runnable {
    final e a;
    private final ArrayList b_3;

    a(e owner, ArrayList list) {
        this.a = owner;
        this.b_3 = list;
    }
    
    @Override
    public void run() {
        try {
            JSONObject obj = a.a(b_3);
            if (obj != null) {
                f.a("center_level1", "Check request: " + obj.toString());
                byte[] reqBytes = h.b(obj.toString().getBytes("utf-8"));
                // The list is cleared only after its bytes exist, so encoded entries are not sent
                // again, while an exception before this point leaves them in place.
                b_3.clear();
                com.tencent.exmobwin.b.b request = new com.tencent.exmobwin.b.b("http://adv.app.qq.com/mobwin_plugin/update", true, 1, reqBytes, a, null);
                request.a("Content-Type", "application/octet-stream");

                com.tencent.exmobwin.b.b.a(request, com.tencent.exmobwin.b.h.a(a.e));
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        
	}
}
