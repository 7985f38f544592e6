// Stand-in for the Google Mobile Ads SDK (no network): loads succeed with a blank ad, callbacks come later on the main looper.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
