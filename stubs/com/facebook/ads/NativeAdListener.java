// Stand-in for the Facebook Audience Network SDK: never has an ad.
package com.facebook.ads;

public interface NativeAdListener extends AdListener {
    void onMediaDownloaded(Ad ad);
}
