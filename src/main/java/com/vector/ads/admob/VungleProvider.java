package com.vector.ads.admob;

import com.vector.ads.ADlogout;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;

import org.json.JSONArray;
import org.json.JSONObject;

//////////////////////////////////////////////////////////////////////////////
// 
// Vungle
//
//////////////////////////////////////////////////////////////////////////////

public class VungleProvider extends AdProvider {

    /**
     * appId holds the Vungle app id from ids[0]; the SDK is initialized lazily on the first load,
     * not in init.
     */
    String appId;
    String interstitialPlacement;
    String rewardedPlacement;
    /**
     * True while a Vungle.init call is pending, so repeated loads do not start a second init.
     */
    boolean initializing = false;
    /**
     * Cleared after an init error. From then on ensureInitialized returns true without retrying,
     * so loads go straight to Vungle.loadAd.
     */
    boolean initEnabled = true;

    @Override
    public String getProviderName() {return "vg";}

    @Override
    public boolean init(AdManager manager, JSONObject config) {
        if (super.init(manager, config)) {
            // Only interstitial and rewarded ads are served here; this class overrides no banner
            // methods.
            bannerEnabled = false;
            interstitialEnabled = true;
            rewardedEnabled = true;
            JSONArray ids = config.optJSONArray("ids");
            // ids is [app id, interstitial placement] or [app id, interstitial placement, rewarded
            // placement]. With two entries both ad types use the same placement, e.g. ["A", "P"]
            // gives P for both.
            if (ids==null || (ids.length()!=2 && ids.length()!=3)) return false;
            // optString with a fallback never returns null, so once init returns true the
            // placements used with equals in the callbacks are set.
            appId = ids.optString(0,"");
            interstitialPlacement = ids.optString(1,"");
            if (ids.length()==2) {
                rewardedPlacement = ids.optString(1,"");
            } else {
                rewardedPlacement = ids.optString(2,"");
            }
            return true;
        }
        return false;
    }

    @Override
    public void pause() {
    }
    
    @Override
    public void resume() {
    }
    
    // Starts SDK initialization on first use; returns true once loading can proceed
    private boolean ensureInitialized() {
        // An SDK that is already initialized, or an init that failed, lets the load go ahead
        // without looking at the pending flag.
        if (!initEnabled || Vungle.isInitialized()) return true;
        // While init is pending, each call returns false and the load request is dropped, not
        // queued; only a later request after onSuccess loads.
        if (initializing == false) {
            initializing = true;
            // Uses the application context, so the SDK is not handed the Activity.
            Vungle.init(appId, context.getApplicationContext(), new InitCallback() {
                @Override
                public void onSuccess() {
                    ADlogout.info("VG Init SUCCESS ");
                    initializing = false;
                }

                @Override
                public void onError(Throwable cause) {
                    ADlogout.info("VG Init ERROR " + cause.getLocalizedMessage());
                    initializing = false;
                    initEnabled = false;
                }

                @Override
                public void onAutoCacheAdAvailable(String placementId) {
                    // Each placement is reported as its own format; other placements are ignored.
                    if (interstitialPlacement.equals(placementId)) {
                        // With two ids both placements are equal, so only this branch runs and the
                        // rewarded side never hears of an auto-cached ad. One ad can be reported
                        // here and again through the load callback.
                        interstitialCallback.onInterstitialReceived(VungleProvider.this);
                    } else if (rewardedPlacement.equals(placementId)) {
                        rewardedCallback.onRewardedLoaded(VungleProvider.this);
                    }
                }
            });
            ADlogout.info("VG Init" );
        }
        return false;
    }

    @Override
    public boolean isInterstitialReady() {
        // Returns false before init completes instead of asking the SDK about the placement.
        if (Vungle.isInitialized()) {
            return Vungle.canPlayAd(interstitialPlacement);
        } else {
            return false;
        }
    }

    @Override
    public void loadInterstitial() {
        // Nothing is loaded on the call that starts init.
        if (ensureInitialized()) {
            Vungle.loadAd(interstitialPlacement, interstitialLoadCallback);
            ADlogout.info("VG NGS LOAD");
        }
    }

    @Override
    public void showInterstitial() {
        // When the ad is not ready nothing is played and no callback fires, so the caller gets no
        // dismiss for this call.
        if (isInterstitialReady()) {
            Vungle.playAd(interstitialPlacement, null, interstitialPlayCallback);
        }
    }
    
    @Override
    public boolean isRewardedReady() {
        if (Vungle.isInitialized()) {
            return Vungle.canPlayAd(rewardedPlacement);
        } else {
            return false;
        }
    }

    @Override
    public void loadRewarded() {
        if (ensureInitialized()) {
            Vungle.loadAd(rewardedPlacement, rewardedLoadCallback);
            ADlogout.info("VG AV LOAD");
        }
    }

    @Override
    public void showRewarded() {
        if (isRewardedReady()) {
            // Likewise a rewarded show that is not ready sends no onRewardedClosed.
            Vungle.playAd(rewardedPlacement, null, rewardedPlayCallback);
        }
    }
    
    private final LoadAdCallback interstitialLoadCallback = new LoadAdCallback() {
        @Override
        public void onAdLoad(String id) {
            ADlogout.info("VG NGS Received");
            // The id is not checked because this callback object is only passed to loadAd for the
            // interstitial placement.
            interstitialCallback.onInterstitialReceived(VungleProvider.this);
        }

        // Load errors reach the callback as failures; play errors in the PlayAdCallbacks close the
        // ad.
        @Override
        public void onError(String id, Throwable cause) {
            ADlogout.info("VG NGS Failed " + cause.getLocalizedMessage() );
            interstitialCallback.onInterstitialFailed(VungleProvider.this);
        }
    };
    
    private final PlayAdCallback interstitialPlayCallback = new PlayAdCallback() {
        @Override
        public void onAdStart(String id) {
            // A callback to notify when the ad has started to play
        }

        @Override
        public void onAdEnd(String id, boolean completed, boolean isCTAClicked) {
            // A callback to notify when the ad has ended.
            // The 'completed' boolean denotes whether the video was watched to completion or not
            // The 'isCTAClicked' boolean denotes whether the CTA (call to action) was clicked or not
            if (interstitialPlacement.equals(id)) {
                ADlogout.info("VG NGS Dismiss");
                interstitialCallback.onInterstitialDismissed(VungleProvider.this);
            }
        }

        @Override
        public void onError(String id, Throwable cause) {
            // A callback to notify when an error has occurred while trying to play an ad
            if (interstitialPlacement.equals(id)) {
                // A play error is reported as a dismiss, not a failure, so whoever waits for the
                // close is still released.
                interstitialCallback.onInterstitialDismissed(VungleProvider.this);
            }
        }
    };    

    private final LoadAdCallback rewardedLoadCallback = new LoadAdCallback() {
        @Override
        public void onAdLoad(String id) {
            ADlogout.info("VG AV Received");
            rewardedCallback.onRewardedLoaded(VungleProvider.this);
        }

        @Override
        public void onError(String id, Throwable cause) {
            ADlogout.info("VG AV Failed");
            rewardedCallback.onRewardedFailed(VungleProvider.this);
        }
    };

    private final PlayAdCallback rewardedPlayCallback = new PlayAdCallback() {
        @Override
        public void onAdStart(String id) {
            // A callback to notify when the ad has started to play
        }

        @Override
        public void onAdEnd(String id, boolean completed, boolean isCTAClicked) {
            // A callback to notify when the ad has ended.
            // The 'completed' boolean denotes whether the video was watched to completion or not
            // The 'isCTAClicked' boolean denotes whether the CTA (call to action) was clicked or not
            if (rewardedPlacement.equals(id)) {
                // The SDK's completed flag is passed on as the reward result, so a partial view
                // closes unrewarded.
                if (completed) {
                    ADlogout.info("VG AV Reward");
                }
                ADlogout.info("VG AV Dismiss");
                rewardedCallback.onRewardedClosed(VungleProvider.this, completed);
            }
        }

        @Override
        public void onError(String id, Throwable cause) {
            // A callback to notify when an error has occurred while trying to play an ad
            if (rewardedPlacement.equals(id)) {
                // A play error counts as an unrewarded close.
                rewardedCallback.onRewardedClosed(VungleProvider.this, false);
            }
        }
    };

}
