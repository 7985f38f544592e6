/*
 * Wraps the billing helper so a game can buy, restore and price SKUs, and reports outcomes through
 * VectorNative.invokeGameInMainLooper with InvokeParam codes. InitIap must run first: it reads the
 * public key from manifest meta-data and starts asynchronous setup. When setup succeeds, it
 * registers a purchases-updated receiver and queries inventory. Inventory results report each
 * owned SKU as a restore, then consume those not in unconsumeList; purchase results follow the
 * same keep-or-consume rule, and each finished consume is reported as a buy success. A null
 * mHelper marks billing as unavailable, and onDestroy releases the receiver and helper at the end.
 */
package com.vector.iap;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import com.vector.InvokeParam;
import com.vector.VectorNative;
import com.vector.plugin.Utility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomIapHelper implements IabBroadcastReceiver.IabBroadcastListener {
    // Debug tag, for logging
    private static final String TAG = "iapHelper";
    /**
     * True once any inventory query has reported back. getSkuDetail only starts a query while this
     * is true and clears it first, so a second detail request made before the first returns is
     * refused.
     */
    private boolean alreadyFinishInventory = false;
    /**
     * Null before InitIap, after a failed setup or start, and after onDestroy; the public methods
     * that check it then do nothing.
     */
    IabHelper mHelper = null;
    IabBroadcastReceiver mBroadcastReceiver;
    Activity mActivity;
    /**
     * When null, every purchase and every owned item is consumed.
     */
    String[] unconsumeList = null;
    // Last SKU requested by buy()
    String cacheBuySku = "";

    List<String> skuIds;

    // SKUs in this list are not consumed after purchase
    public void SetUnconsumeList(String[] unconsume_list)
    {
        // The array reference is stored as given, so later edits the caller makes to that array
        // change which SKUs are kept.
        unconsumeList = unconsume_list;
    }

    /**
     * Returns true once setup has been started, not when it has succeeded; success or failure is
     * only known in the asynchronous callback below.
     */
    public boolean InitIap(Activity activity) {
        mActivity = activity;

        try {
            String keyProfile = Utility.readAppMetaValue(activity, "com.google.app.base64EncodedPublicKey");
            if (TextUtils.isEmpty(keyProfile)) {
                return false;
            }
            mHelper = new IabHelper(activity, keyProfile);
            mHelper.enableDebugLogging(true);
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result) {
                    if (!result.isSuccess()) {
                        mHelper = null;
                        //not support
                    }

                    if (mHelper == null) return;

                    mBroadcastReceiver = new IabBroadcastReceiver(CustomIapHelper.this);
                    IntentFilter intentFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                    activity.registerReceiver(mBroadcastReceiver, intentFilter);

                    // Detect item again
                    try {
                        // Exceptions from starting the query are discarded; in that case no
                        // inventory result arrives and alreadyFinishInventory stays false.
                        mHelper.queryInventoryAsync(mGotInventoryListener);

                    }
                    catch (Exception e){

                    }

                }
            });

        } catch (Exception e) {
            mHelper = null;

            Log.d(TAG, "miss goog_public_key");
            return false;
        }


        return true;

    }
    @Override
    public void receivedBroadcast() {
        // Re-queries inventory on each purchases-updated broadcast, so changes the store announces
        // go through the same restore-and-consume path.
        if(mHelper != null) {
            try {
                mHelper.queryInventoryAsync(mGotInventoryListener);

            } catch (Exception e) {
            }
        }
    }
    public void onDestroy() {
        if (mBroadcastReceiver != null) {
            mActivity.unregisterReceiver(mBroadcastReceiver);
        }
        if (mHelper != null) {
            mHelper.disposeWhenFinished();
            mHelper = null;
        }
    }
    // Listener add item to consume list
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result,
                                             Inventory inventory) {
            // Set even when the query failed, so getSkuDetail is unblocked in that case too.
            alreadyFinishInventory = true;
            if (mHelper == null || result.isFailure()) {

                VectorNative.invokeGameInMainLooper(InvokeParam.IG_BUY_FAIL, "unknown error");
                return;
            }

            List<Purchase> buyList = inventory.getAllPurchases();
            // Example: with unconsumeList {"premium"} and owned items "premium" and "coins", both
            // are reported as restores, but only "coins" is consumed and then reported as a buy
            // success.
            for (Purchase item : buyList) {

                VectorNative.invokeGameInMainLooper(InvokeParam.IG_RESTORE, item.getSku());
                // Detect consume

                if (unconsumeList != null) {
                    if (CommonSearch(unconsumeList, item.getSku())) {
                        continue;
                    }
                }

                mHelper.flagEndAsync();
                try {
                    mHelper.consumeAsync(item, mConsumeFinishedListener);
                } catch (Exception e) {
                }
            }

        }
    };
    // Listener for detect SKU price
    IabHelper.QueryInventoryFinishedListener mQuerySkuListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result,
                                             Inventory inventory) {
            // Also reopens the getSkuDetail gate, including when the query failed.
            alreadyFinishInventory = true;
            if (mHelper == null || result.isFailure()) {
                return;
            }
            // Return data
            JSONObject jsonSKU = new JSONObject();
            // Add sku list to result
            for (String sku : skuIds) {
                try {
                    SkuDetails details = inventory.getSkuDetails(sku);
                    jsonSKU.put(sku, details.mJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    // Any non-JSON exception while reading one SKU's details stops processing of
                    // the remaining SKUs.
                    e.printStackTrace();
                    return;
                }
            }
        }
    };

    // Listener Purchase
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d(TAG, result.getMessage());
            if (mHelper == null || result.isFailure()) {

                // Response 7: item already owned
                if (result.mResponse == 7 && unconsumeList != null) {
                    // The SKU comes from cacheBuySku, the last one passed to buy, so an
                    // already-owned kept item counts as bought.
                    if (CommonSearch(unconsumeList, cacheBuySku)) {
                        VectorNative.invokeGameInMainLooper(InvokeParam.IG_BUY_SUC, cacheBuySku);
                        return;
                    }
                }

                // Every other failure, including a missing helper, is reported as a failed
                // purchase.
                VectorNative.invokeGameInMainLooper(InvokeParam.IG_BUY_FAIL, "purchase error");
                return;
            }

            if (unconsumeList != null) {
                // Kept items succeed at once without being consumed; consumable ones are reported
                // only after their consume finishes.
                if (CommonSearch(unconsumeList, purchase.getSku())) {


                    VectorNative.invokeGameInMainLooper(InvokeParam.IG_BUY_SUC, purchase.getSku());
                    return;

                }
            }
            mHelper.flagEndAsync();
            try {
                mHelper.consumeAsync(purchase, mConsumeFinishedListener);
            } catch (Exception e) {
            }


        }
    };
    // Callback for when a consumption is finished
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            // Every finished consume, whether it came from a purchase or an inventory query, is
            // reported as a buy success with its SKU.
            VectorNative.invokeGameInMainLooper(InvokeParam.IG_BUY_SUC, purchase.getSku());
        }
    };

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling
        if (mHelper == null) return;
        mHelper.handleActivityResult(requestCode, resultCode, data);
    }


    public void buy(Activity activity, String sku) {
        if (mHelper == null) return;

        // Recorded before launching so the already-owned failure path can name the SKU; each call
        // overwrites it, so only the latest request is remembered.
        cacheBuySku = sku;
        mHelper.flagEndAsync();
        try {
            // Exceptions from launching are discarded, so no listener runs and the game receives
            // no result for that call.
            mHelper.launchPurchaseFlow(activity, sku,
                    10001, mPurchaseFinishedListener, "");
        } catch (Exception e) {
        }

    }

    /**
     * Reuses the inventory path, so owned consumable items are consumed as well as reported.
     */
    public void restore() {
        if (mHelper == null) return;
        try {
            mHelper.queryInventoryAsync(mGotInventoryListener);
        } catch (Exception e) {
        }

    }
    // iap get sku detail event
    public boolean getSkuDetail(String[] list) {
        // Returns false while billing is unavailable or before an inventory query has finished.
        // Example: a call made right after one that returned true returns false until
        // mQuerySkuListener runs.
        if (mHelper != null && alreadyFinishInventory) {
            // Add sku list
            skuIds = new ArrayList<String>();

            for (String sku : list) {

                skuIds.add(sku);
            }

            // Cleared before starting the query; if the start throws, the gate stays shut until a
            // later restore or broadcast query completes.
            alreadyFinishInventory = false;
            try {
                mHelper.queryInventoryAsync(true, skuIds, skuIds, mQuerySkuListener);

            } catch (Exception e) {
            }
            return true;
        }
        return false;

    }

    /**
     * Exact, case-sensitive linear search; a null target matches nothing.
     */
    boolean CommonSearch(String[] source, String target) {
        for (String item : source) {
            if (item.equals(target)) {
                return true;
            }
        }
        return false;
    }
}
