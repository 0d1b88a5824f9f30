// Stand-in for the Facebook Audience Network SDK: never has an ad.
package com.facebook.ads;

public final class AdError {
    public static final AdError NO_FILL = new AdError("No fill");

    private final String message;

    private AdError(String message) { this.message = message; }

    public String getErrorMessage() { return message; }
}
