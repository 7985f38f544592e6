/*
 * Passes the store's purchases-updated broadcast on to the listener given at construction. A null
 * listener, a null intent or any other action is ignored without a call.
 */
package com.vector.iap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Tells the listener when the store says the purchases changed outside the app. */
public class IabBroadcastReceiver extends BroadcastReceiver {
    private static final String ACTION = "com.android.vending.billing.PURCHASES_UPDATED";

    public interface IabBroadcastListener {
        void receivedBroadcast();
    }

    private final IabBroadcastListener mListener;

    public IabBroadcastReceiver(IabBroadcastListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Matching the action here lets the same receiver be registered under any filter without
        // false calls.
        if (mListener != null && intent != null && ACTION.equals(intent.getAction())) {
            mListener.receivedBroadcast();
        }
    }
}
