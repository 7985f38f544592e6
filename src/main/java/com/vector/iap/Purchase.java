package com.vector.iap;

import org.json.JSONException;
import org.json.JSONObject;

/** An owned item, as the store reports it: its purchase JSON and the store's signature of it. */
public class Purchase {
    String mSku;
    String mToken;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        mSku = o.optString("productId");
        // Reads "token" first and falls back to "purchaseToken". When neither is present the token
        // is "".
        mToken = o.optString("token", o.optString("purchaseToken"));
    }

    public String getSku() {
        return mSku;
    }

    String getToken() {
        return mToken;
    }
}
