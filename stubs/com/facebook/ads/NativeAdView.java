// Stand-in for the Facebook Audience Network SDK: never has an ad.
// render gives an empty view.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {
    public enum Type { HEIGHT_300 }

    public NativeAdView(Context context) { super(context); }

    public static View render(Context context, NativeAd nativeAd, Type type) {
        return new NativeAdView(context);
    }
}
