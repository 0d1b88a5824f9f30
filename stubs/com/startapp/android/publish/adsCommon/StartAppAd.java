// Stand-in for the StartApp SDK: never has an ad.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppAd {
    private StartAppAd() {}

    public static void showAd(Context context) {}
}
