package com.vector.iap;

/**
 * Outcome of an in-app billing operation: a Play billing response code (0 OK, 3 billing
 * unavailable, 6 error, 7 item already owned, ...) or one of IabHelper's negative codes.
 */
public class IabResult {
    int mResponse;
    String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        // The code is always appended, so a failure can be traced from the message alone: "Buy
        // failed" with 6 gives "Buy failed (response 6)", and null gives "(response 6)".
        mMessage = (message == null ? "" : message + " ") + "(response " + response + ")";
    }

    public boolean isSuccess() {
        // Every other code, IabHelper's negative ones included, counts as a failure.
        return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    public String getMessage() {
        return mMessage;
    }
}
