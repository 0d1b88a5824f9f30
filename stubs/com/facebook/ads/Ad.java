// Stand-in for the Facebook Audience Network SDK: never has an ad.
package com.facebook.ads;

public interface Ad {
    void loadAd();
}
