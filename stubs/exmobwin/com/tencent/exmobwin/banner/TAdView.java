/* Stand-in for the ad SDK's banner view; the ad service is not rebuilt: a plain view that loads no ad. */
package com.tencent.exmobwin.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class TAdView extends View {
    public TAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
