// Stand-in for the Facebook Audience Network SDK (no network): loads succeed with a blank ad, callbacks come later on the main looper.
package com.facebook.ads;

public class AdError {

    private final int errorCode;

    public AdError(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
