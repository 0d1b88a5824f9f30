// Stand-in for the Facebook Audience Network SDK: never has an ad.
// isAdLoaded() is always false; loadAd reports AdError.NO_FILL, posted on the main looper.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private AdListener listener;

    public InterstitialAd(Context context, String placementId) {}

    public void setAdListener(AdListener listener) { this.listener = listener; }

    @Override
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onError(this, AdError.NO_FILL);
        });
    }

    public boolean isAdLoaded() { return false; }

    public boolean show() { return false; }
}
