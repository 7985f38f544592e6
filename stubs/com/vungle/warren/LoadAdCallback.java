// Stand-in for the Vungle SDK (no network): load result callback.
package com.vungle.warren;

public interface LoadAdCallback {

    void onAdLoad(String placementId);

    void onError(String placementId, Throwable cause);
}
