// Stand-in for the Vungle SDK (no network): init result callback.
package com.vungle.warren;

public interface InitCallback {

    void onSuccess();

    void onError(Throwable cause);

    void onAutoCacheAdAvailable(String placementId);
}
