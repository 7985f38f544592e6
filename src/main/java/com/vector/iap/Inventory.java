/*
 * Gathers what a query finds into two maps keyed by SKU, one of purchases and one of SKU listings.
 * The package fills them through the add methods, and callers read them back.
 */
package com.vector.iap;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** What a query found: the owned (verified) purchases and the SKU details asked for. */
public class Inventory {
    /**
     * Keeps insertion order, and a later purchase of the same SKU replaces the earlier one without
     * moving its position.
     */
    private final Map<String, Purchase> mPurchases = new LinkedHashMap<String, Purchase>();
    private final Map<String, SkuDetails> mSkuDetails = new LinkedHashMap<String, SkuDetails>();

    public List<Purchase> getAllPurchases() {
        // Returns a new list, so a caller changing it leaves the map untouched.
        return new ArrayList<Purchase>(mPurchases.values());
    }

    public SkuDetails getSkuDetails(String sku) {
        return mSkuDetails.get(sku);
    }

    void addPurchase(Purchase p) {
        mPurchases.put(p.getSku(), p);
    }

    void addSkuDetails(SkuDetails d) {
        mSkuDetails.put(d.mSku, d);
    }
}
