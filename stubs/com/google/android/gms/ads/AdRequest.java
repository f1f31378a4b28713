package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdRequest (not served here): ads are not rebuilt, and no
 * request ever loads an ad.
 */
public class AdRequest {

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
