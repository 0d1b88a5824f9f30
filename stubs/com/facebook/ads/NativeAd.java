// Stand-in for the Facebook Audience Network SDK: never has an ad.
// loadAd reports AdError.NO_FILL, posted on the main looper.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class NativeAd implements Ad {
    private NativeAdListener listener;

    public NativeAd(Context context, String placementId) {}

    public void setAdListener(NativeAdListener listener) { this.listener = listener; }

    @Override
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onError(this, AdError.NO_FILL);
        });
    }
}
