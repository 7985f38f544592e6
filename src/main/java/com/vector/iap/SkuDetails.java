package com.vector.iap;

import org.json.JSONException;
import org.json.JSONObject;

/** Store listing of one SKU (price, title, ...), kept as the store's JSON. */
public class SkuDetails {
    String mJson;
    String mSku;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        mJson = jsonSkuDetails;
        // A listing without productId gets "" as its SKU. Text that is not JSON throws instead.
        mSku = new JSONObject(jsonSkuDetails).optString("productId");
    }
}
