/*
 * Wraps the store's billing service binder. startSetup binds it and checks support.
 * queryInventoryAsync, launchPurchaseFlow and consumeAsync each take the single operation slot
 * through startAsync, call the service, free the slot with flagEndAsync and post their result to
 * the main handler. mLock guards mAsyncOperation, mDisposed and mDisposeAfterAsync, which worker
 * threads and the main thread share. A purchase is split in two: launchPurchaseFlow stores the
 * request code and listener, and handleActivityResult, which the activity must forward its results
 * to, checks the returned data and frees the slot.
 */
package com.vector.iap;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * In-app billing through the Play store's billing service (API version 3). Every purchase is
 * checked against the app's public key before it is reported. One asynchronous operation runs
 * at a time (flagEndAsync ends it); listeners are called on the main thread.
 */
public class IabHelper {
    private static final String TAG = "IabHelper";

    // Play billing response codes
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    // Helper-side errors
    public static final int IABHELPER_REMOTE_EXCEPTION = -1;
    /**
     * Codes made by this helper itself; response codes from the service are put into IabResult
     * unchanged.
     */
    public static final int IABHELPER_BAD_RESPONSE = -2;
    public static final int IABHELPER_VERIFICATION_FAILED = -3;
    public static final int IABHELPER_SEND_INTENT_FAILED = -4;
    public static final int IABHELPER_USER_CANCELLED = -5;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -6;
    public static final int IABHELPER_MISSING_TOKEN = -7;
    public static final int IABHELPER_ASYNC_IN_PROGRESS = -8;
    public static final int IABHELPER_NOT_READY = -9;

    /**
     * Sent with every service call; setup succeeds only if the service supports this version for
     * in-app items.
     */
    private static final int API_VERSION = 3;
    private static final String ITEM_TYPE_INAPP = "inapp";
    private static final String ITEM_TYPE_SUBS = "subs";
    private static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    private static final String STORE_PACKAGE = "com.android.vending";
    /**
     * Key read by responseCode from service bundles and from purchase result extras alike.
     */
    private static final String RESPONSE_CODE = "RESPONSE_CODE";
    private static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    private static final String INAPP_DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";
    /**
     * getSkuDetails is asked for at most this many SKUs per call, so 45 distinct SKUs become calls
     * of 20, 20 and 5.
     */
    private static final int SKU_DETAILS_BATCH = 20;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    private final Context mContext;
    private final String mPublicKey;
    /**
     * Results are posted here, so listeners run on the main thread even when the work ran on a
     * worker thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Guards the operation slot and the dispose flags, which the main thread and worker threads
     * both touch.
     */
    private final Object mLock = new Object();

    private boolean mDebug;
    /**
     * volatile because the main thread sets and clears it in the connection callbacks while other
     * threads read it.
     */
    private volatile IInAppBillingService mService;
    /**
     * Kept so dispose can unbind. It is null when binding failed or after dispose.
     */
    private ServiceConnection mConnection;
    /**
     * Set by checkBillingSupport; queryInventoryAsync covers subscriptions only when it is true.
     */
    private boolean mSubscriptionsSupported;
    private boolean mDisposed;
    /**
     * Set by disposeWhenFinished while an operation runs; flagEndAsync reads and clears it.
     */
    private boolean mDisposeAfterAsync;
    /**
     * Name of the running operation, or null when the slot is free; startAsync refuses a second
     * operation while it is set.
     */
    private String mAsyncOperation;

    /**
     * Together with mPurchaseListener, this marks the pending purchase flow. handleActivityResult
     * ignores results with any other request code.
     */
    private int mPurchaseRequestCode;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public IabHelper(Context context, String base64PublicKey) {
        // The application context is used when there is one, so the helper does not hold an
        // activity; if it is null, the given context is kept.
        Context app = context.getApplicationContext();
        mContext = app != null ? app : context;
        mPublicKey = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        mDebug = enable;
    }

    /**
     * Binds the store's billing service and checks that in-app billing (API 3) is supported.
     * The listener is called later on the main thread; after a failure the helper is disposed.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        Intent intent = new Intent(BIND_ACTION);
        // Naming the package limits the bind to the store's own billing service.
        intent.setPackage(STORE_PACKAGE);
        List<ResolveInfo> services = mContext.getPackageManager().queryIntentServices(intent, 0);
        // When no service matches, nothing is bound, but the listener still gets billing
        // unavailable, posted to the main thread.
        if (services == null || services.isEmpty()) {
            postSetupResult(listener, billingUnavailable());
            return;
        }
        mConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // If a dispose ran before the connection arrived, the late connection is ignored,
                // mService stays null and the listener gets no call.
                if (mDisposed) {
                    return;
                }
                mService = IInAppBillingService.Stub.asInterface(binder);
                // When asInterface gives no interface, setup reports billing unavailable without
                // calling the service.
                IabResult result = mService == null ? billingUnavailable() : checkBillingSupport();
                if (result.isFailure()) {
                    // Nothing more can be done with this helper: release the service now.
                    dispose();
                }
                listener.onIabSetupFinished(result);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                logDebug("Billing service disconnected");
                mService = null;
            }
        };
        boolean bound;
        try {
            // A SecurityException from bindService counts as a refused bind, so the listener gets
            // billing unavailable instead of an exception.
            bound = mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            bound = false;
        }
        if (!bound) {
            // The connection is dropped so a later dispose does not try to unbind something never
            // bound.
            mConnection = null;
            postSetupResult(listener, billingUnavailable());
        }
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) throws IabException {
        queryInventoryAsync(false, null, null, listener);
    }

    /**
     * Owned purchases (in-app, and subscriptions where supported), and with querySkuDetails the
     * details of the given SKUs. Runs off the main thread; the listener is called on it.
     */
    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreItemSkus,
                                    final List<String> moreSubsSkus,
                                    final QueryInventoryFinishedListener listener) throws IabException {
        // startAsync runs on the caller's thread, so NOT_READY or ASYNC_IN_PROGRESS is thrown to
        // the caller, not sent to the listener. The service is captured here, so a later dispose
        // that clears mService does not affect this run.
        final IInAppBillingService service = startAsync("queryInventory");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Success is the default. Any failure below replaces it, and the listener then
                // gets a null inventory, not a partial one.
                IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
                Inventory inventory = new Inventory();
                try {
                    queryPurchases(service, inventory, ITEM_TYPE_INAPP);
                    if (querySkuDetails) {
                        querySkuDetails(service, inventory, ITEM_TYPE_INAPP, moreItemSkus);
                    }
                    // Subscriptions are queried only when setup found them supported; otherwise
                    // the inventory holds in-app items only.
                    if (mSubscriptionsSupported) {
                        queryPurchases(service, inventory, ITEM_TYPE_SUBS);
                        if (querySkuDetails) {
                            querySkuDetails(service, inventory, ITEM_TYPE_SUBS, moreSubsSkus);
                        }
                    }
                } catch (IabException e) {
                    result = e.getResult();
                    inventory = null;
                } catch (RemoteException e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
                    inventory = null;
                } catch (JSONException e) {
                    result = new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
                    inventory = null;
                }
                // The slot is freed on the worker thread before the listener is posted, so the
                // listener can start another operation at once.
                flagEndAsync();
                final IabResult finalResult = result;
                final Inventory finalInventory = inventory;
                logDebug("Query inventory finished: " + finalResult.getMessage());
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onQueryInventoryFinished(finalResult, finalInventory);
                    }
                });
            }
        }, "IabHelper-queryInventory").start();
    }

    /**
     * Asks the store for the buy intent of an in-app SKU and starts it; the outcome arrives
     * through handleActivityResult with the same request code.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String payload) throws IabException {
        // A failure in startAsync is thrown; every failure after it frees the slot and is posted
        // to the listener with a null purchase.
        IInAppBillingService service = startAsync("launchPurchaseFlow");
        IabResult failure;
        try {
            logDebug("Launching buy intent for " + sku);
            Bundle buyIntentBundle = service.getBuyIntent(API_VERSION, mContext.getPackageName(), sku,
                    ITEM_TYPE_INAPP, payload);
            // For a null bundle, responseCode throws, and the catch below turns that into
            // IABHELPER_BAD_RESPONSE.
            int response = responseCode(buyIntentBundle);
            PendingIntent pendingIntent = buyIntentBundle == null ? null
                    : (PendingIntent) buyIntentBundle.getParcelable("BUY_INTENT");
            if (response != BILLING_RESPONSE_RESULT_OK) {
                failure = new IabResult(response, "Unable to buy item " + sku + ".");
            } else if (pendingIntent == null) {
                failure = new IabResult(IABHELPER_BAD_RESPONSE, "No buy intent for " + sku + ".");
            } else {
                // On success the slot stays taken while the store's screen is shown;
                // handleActivityResult frees it when the result comes back.
                mPurchaseRequestCode = requestCode;
                mPurchaseListener = listener;
                // The empty fill-in Intent and zero mask, values and flags send the store's intent
                // as it is.
                activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
                return;
            }
        } catch (IntentSender.SendIntentException e) {
            failure = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send the buy intent.");
        } catch (RemoteException e) {
            failure = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting the purchase flow.");
        } catch (IabException e) {
            failure = e.getResult();
        }
        // Clears any listener left from an earlier flow, so a stray result with this request code
        // is not claimed.
        mPurchaseListener = null;
        flagEndAsync();
        postPurchaseResult(listener, failure, null);
    }

    /**
     * Ends a purchase flow started with this request code: the store's purchase data and
     * signature are checked against the public key before the purchase is reported.
     * Returns false when the result is not for this helper.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with another request code, or one arriving after dispose cleared the listener,
        // returns false and leaves the slot alone.
        if (requestCode != mPurchaseRequestCode || mPurchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // The listener is cleared and the slot freed before any check, so each purchase flow is
        // answered at most once.
        mPurchaseListener = null;
        flagEndAsync();

        IabResult result;
        Purchase purchase = null;
        // Checks run in this order: cancel comes first, even without data; then missing data; then
        // any result code other than OK. Only after that are the extras read.
        if (resultCode == Activity.RESULT_CANCELED) {
            result = new IabResult(IABHELPER_USER_CANCELLED, "Purchase cancelled by the user.");
        } else if (data == null) {
            result = new IabResult(IABHELPER_BAD_RESPONSE, "No data in the purchase result.");
        } else if (resultCode != Activity.RESULT_OK) {
            result = new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase result code " + resultCode + ".");
        } else {
            String purchaseData = data.getStringExtra(INAPP_PURCHASE_DATA);
            String signature = data.getStringExtra(INAPP_DATA_SIGNATURE);
            int response;
            try {
                // A RESPONSE_CODE of the wrong type becomes IABHELPER_BAD_RESPONSE through the
                // exception's result.
                response = responseCode(data.getExtras());
            } catch (IabException e) {
                response = e.getResult().mResponse;
            }
            if (response != BILLING_RESPONSE_RESULT_OK) {
                result = new IabResult(response, "Problem purchasing item.");
            } else if (purchaseData == null || signature == null) {
                result = new IabResult(IABHELPER_BAD_RESPONSE, "Purchase data or signature missing.");
            } else if (!Security.verifyPurchase(mPublicKey, purchaseData, signature)) {
                result = new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed.");
            } else {
                try {
                    purchase = new Purchase(purchaseData, signature);
                    result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Purchase successful.");
                } catch (JSONException e) {
                    result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
                }
            }
        }
        logDebug("Purchase finished: " + result.getMessage());
        postPurchaseResult(listener, result, purchase);
        return true;
    }

    /** Consumes an owned purchase off the main thread; the listener is called on it. */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) throws IabException {
        final IInAppBillingService service = startAsync("consume");
        new Thread(new Runnable() {
            @Override
            public void run() {
                IabResult result;
                // The token is checked on the worker thread, so even a missing token goes through
                // flagEndAsync and is reported to the listener.
                String token = purchase.getToken();
                if (TextUtils.isEmpty(token)) {
                    result = new IabResult(IABHELPER_MISSING_TOKEN, "No purchase token for " + purchase.getSku() + ".");
                } else {
                    try {
                        int response = service.consumePurchase(API_VERSION, mContext.getPackageName(), token);
                        // Any code other than OK from consumePurchase is passed on to the listener
                        // unchanged.
                        result = response == BILLING_RESPONSE_RESULT_OK
                                ? new IabResult(response, "Consumed " + purchase.getSku() + ".")
                                : new IabResult(response, "Error consuming " + purchase.getSku() + ".");
                    } catch (RemoteException e) {
                        result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming " + purchase.getSku() + ".");
                    }
                }
                flagEndAsync();
                final IabResult finalResult = result;
                logDebug(finalResult.getMessage());
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onConsumeFinished(purchase, finalResult);
                    }
                });
            }
        }, "IabHelper-consume").start();
    }

    /** Marks the running asynchronous operation as ended; a dispose waiting for it happens now. */
    public void flagEndAsync() {
        boolean dispose;
        synchronized (mLock) {
            // Called with no operation running, it only frees nothing, and it still acts on a
            // pending dispose request.
            if (mAsyncOperation != null) {
                logDebug("Ending async operation: " + mAsyncOperation);
            }
            mAsyncOperation = null;
            dispose = mDisposeAfterAsync;
            mDisposeAfterAsync = false;
        }
        // The dispose is posted because this may run on a worker thread; dispose then runs on the
        // main thread, like the service callbacks.
        if (dispose) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispose();
                }
            });
        }
    }

    /**
     * Unbinds the billing service, at once or, while a query or consume is running, when it
     * ends. A purchase flow waiting for its activity result does not hold the dispose back.
     */
    public void disposeWhenFinished() {
        synchronized (mLock) {
            // When the flag is set, the helper stays bound until the running operation calls
            // flagEndAsync.
            if (mAsyncOperation != null && mPurchaseListener == null) {
                logDebug("Will dispose after " + mAsyncOperation + " finishes");
                mDisposeAfterAsync = true;
                return;
            }
        }
        dispose();
    }

    /**
     * mDisposed is set under the lock, so startAsync refuses new work and a late
     * onServiceConnected is ignored. Freeing the slot leaves a still-running worker's flagEndAsync
     * nothing to end.
     */
    private void dispose() {
        synchronized (mLock) {
            mDisposed = true;
            mAsyncOperation = null;
        }
        if (mConnection != null) {
            try {
                mContext.unbindService(mConnection);
            } catch (IllegalArgumentException e) {
                Log.w(TAG, "Billing service was not bound: " + e);
            }
        }
        mConnection = null;
        mService = null;
        // After this, a purchase result that arrives late is no longer claimed by
        // handleActivityResult.
        mPurchaseListener = null;
        logDebug("Disposed");
    }

    private IabResult checkBillingSupport() {
        String packageName = mContext.getPackageName();
        try {
            // In-app support is required. The subscription check that follows only sets a flag and
            // cannot make setup fail.
            int response = mService.isBillingSupported(API_VERSION, packageName, ITEM_TYPE_INAPP);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                return new IabResult(response, "In-app billing v3 is not supported.");
            }
            mSubscriptionsSupported = mService.isBillingSupported(API_VERSION, packageName, ITEM_TYPE_SUBS)
                    == BILLING_RESPONSE_RESULT_OK;
            logDebug("In-app billing v3 supported; subscriptions " + (mSubscriptionsSupported ? "too" : "not"));
            return new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.");
        } catch (RemoteException e) {
            return new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while checking billing support.");
        }
    }

    /**
     * Checking and taking the slot under one lock means two threads cannot both start an
     * operation. The service seen at that moment is returned for the caller to keep.
     */
    private IInAppBillingService startAsync(String operation) throws IabException {
        synchronized (mLock) {
            IInAppBillingService service = mService;
            if (mDisposed || service == null) {
                throw new IabException(IABHELPER_NOT_READY, "Billing is not set up; cannot " + operation + ".");
            }
            if (mAsyncOperation != null) {
                throw new IabException(IABHELPER_ASYNC_IN_PROGRESS,
                        "Cannot " + operation + ": " + mAsyncOperation + " is in progress.");
            }
            mAsyncOperation = operation;
            logDebug("Starting async operation: " + operation);
            return service;
        }
    }

    /** Adds the owned, verified purchases of one item type; any unverified one fails the query. */
    private void queryPurchases(IInAppBillingService service, Inventory inventory, String itemType)
            throws IabException, RemoteException, JSONException {
        // The owned items come back in pages. Each call returns a continuation token, and the loop
        // ends when the token is null or empty.
        String continuationToken = null;
        boolean verificationFailed = false;
        do {
            Bundle owned = service.getPurchases(API_VERSION, mContext.getPackageName(), itemType, continuationToken);
            int response = responseCode(owned);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                throw new IabException(response, "Error querying owned " + itemType + " items.");
            }
            ArrayList<String> dataList = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatureList = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            // Extra signatures past the data list are accepted; fewer signatures than data entries
            // fail the whole query.
            if (dataList == null || signatureList == null || signatureList.size() < dataList.size()) {
                throw new IabException(IABHELPER_BAD_RESPONSE, "Owned " + itemType + " items response is incomplete.");
            }
            for (int i = 0; i < dataList.size(); i++) {
                // Every item is checked even after one fails, so each bad one is logged before the
                // query fails.
                if (Security.verifyPurchase(mPublicKey, dataList.get(i), signatureList.get(i))) {
                    inventory.addPurchase(new Purchase(dataList.get(i), signatureList.get(i)));
                } else {
                    Log.w(TAG, "Owned purchase with a bad signature: " + dataList.get(i));
                    verificationFailed = true;
                }
            }
            continuationToken = owned.getString("INAPP_CONTINUATION_TOKEN");
        } while (!TextUtils.isEmpty(continuationToken));
        // This is thrown only after all pages are read. The query fails with VERIFICATION_FAILED,
        // and the listener gets no inventory even though verified items were added.
        if (verificationFailed) {
            throw new IabException(IABHELPER_VERIFICATION_FAILED, "Owned purchase signature verification failed.");
        }
    }

    /** Adds the store details of the given SKUs of one item type, in batches the service accepts. */
    private void querySkuDetails(IInAppBillingService service, Inventory inventory, String itemType, List<String> skus)
            throws IabException, RemoteException, JSONException {
        if (skus == null || skus.isEmpty()) {
            return;
        }
        // Duplicates are removed and first-seen order is kept, so ["a","b","a"] is sent as
        // ["a","b"].
        ArrayList<String> all = new ArrayList<String>(new LinkedHashSet<String>(skus));
        for (int start = 0; start < all.size(); start += SKU_DETAILS_BATCH) {
            Bundle query = new Bundle();
            query.putStringArrayList("ITEM_ID_LIST",
                    new ArrayList<String>(all.subList(start, Math.min(start + SKU_DETAILS_BATCH, all.size()))));
            Bundle details = service.getSkuDetails(API_VERSION, mContext.getPackageName(), itemType, query);
            int response = responseCode(details);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                throw new IabException(response, "Error querying " + itemType + " SKU details.");
            }
            ArrayList<String> detailsList = details.getStringArrayList("DETAILS_LIST");
            if (detailsList == null) {
                throw new IabException(IABHELPER_BAD_RESPONSE, "SKU details response has no DETAILS_LIST.");
            }
            for (String json : detailsList) {
                inventory.addSkuDetails(new SkuDetails(json));
            }
        }
    }

    /** RESPONSE_CODE of a service bundle or result extras; the store leaves it out when OK. */
    private static int responseCode(Bundle bundle) throws IabException {
        if (bundle == null) {
            throw new IabException(IABHELPER_BAD_RESPONSE, "No response from the billing service.");
        }
        // Reading the value as Object accepts an Integer or a Long. For example, a Long 7 returns
        // 7; a String value fails as a bad response.
        Object code = bundle.get(RESPONSE_CODE);
        if (code == null) {
            return BILLING_RESPONSE_RESULT_OK;
        }
        if (code instanceof Number) {
            return ((Number) code).intValue();
        }
        throw new IabException(IABHELPER_BAD_RESPONSE, "Unexpected response code type " + code.getClass().getName());
    }

    private static IabResult billingUnavailable() {
        return new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device.");
    }

    /**
     * Setup failures found before any bind are posted, so the listener runs on the main thread
     * later and never inside startSetup.
     */
    private void postSetupResult(final OnIabSetupFinishedListener listener, final IabResult result) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onIabSetupFinished(result);
            }
        });
    }

    private void postPurchaseResult(final OnIabPurchaseFinishedListener listener, final IabResult result,
                                    final Purchase purchase) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onIabPurchaseFinished(result, purchase);
            }
        });
    }

    private void logDebug(String message) {
        if (mDebug) {
            Log.d(TAG, message);
        }
    }
}
