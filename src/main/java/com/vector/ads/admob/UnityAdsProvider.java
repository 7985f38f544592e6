/*
 * Adapts the Unity Ads SDK to the AdProvider contract, serving interstitials from the fixed
 * placement video and rewarded ads from rewardedVideo. init takes one game id, then initializes
 * the SDK and registers the listener only if the SDK is not yet initialized, so the first
 * instance's listener receives all events. Loading is left to the SDK: readiness is polled with
 * isReady and announced through onUnityAdsReady. The listener maps each placement to the
 * interstitial or rewarded callbacks.
 */
package com.vector.ads.admob;

import android.app.Activity;

import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;
import com.vector.ads.ADlogout;

import org.json.JSONArray;
import org.json.JSONObject;

//////////////////////////////////////////////////////////////////////////////
//
// UnityAds
//
//////////////////////////////////////////////////////////////////////////////

public class UnityAdsProvider extends AdProvider {

    /**
     * Set from the finish state when the rewarded placement ends and passed to onRewardedClosed.
     */
    boolean rewardedCompleted;
    String gameId;
    
    @Override
    public String getProviderName() {return "ua";}

    @Override
    public boolean init(AdManager manager, JSONObject config) {
        if (super.init(manager, config)) {
            bannerEnabled = false;
            interstitialEnabled = true;
            rewardedEnabled = true;

            JSONArray ids = config.optJSONArray("ids");
            // Fails when ids is missing, has other than exactly one entry, or the device is
            // unsupported.
            if (ids == null || ids.length() != 1 || UnityAds.isSupported() == false) return false;
            gameId = ids.optString(0, "");
            
            try {
                if (UnityAds.isInitialized() == false) {
                    UnityAds.initialize((Activity) context, gameId);
                    // The listener is added only on first initialization, so events reach the
                    // callbacks of the instance that initialized the SDK.
                    UnityAds.addListener(unityListener);
                }
            } catch (Exception ex) {
                return false;
            }
            return true;
        }
        return false;
    }            

    @Override
    public boolean isInterstitialReady() {
        // Placement names are fixed strings; config supplies no placement ids.
        return UnityAds.isReady("video");
    }

    @Override
    public void loadInterstitial() {
        // Only logs, because the SDK fetches ads on its own and the ready event is the only load
        // signal.
        ADlogout.info("UnityAds NGS request do nothing");
    }

    @Override
    public void showInterstitial() {
        if (isInterstitialReady()) {
            UnityAds.show((Activity) context, "video");
        }
    }

    @Override
    public boolean isRewardedReady() {
        return UnityAds.isReady("rewardedVideo");
    }

    @Override
    public void loadRewarded() {
        ADlogout.info("UnityAds AV request do nothing");
    }

    @Override
    public void showRewarded() {
        if (isRewardedReady()) {
            rewardedCompleted = false;
            UnityAds.show((Activity) context, "rewardedVideo");
        }
    }
    
    /**
     * Dispatches by placement id; events for any other placement are ignored.
     */
    IUnityAdsExtendedListener unityListener = new IUnityAdsExtendedListener() {
        @Override
        public void onUnityAdsReady(String placementId) {
            if (placementId.equals("video")) {
                ADlogout.info("UnityAds NGS Received");
                interstitialCallback.onInterstitialReceived(UnityAdsProvider.this);
            } else if (placementId.equals("rewardedVideo")) {
                ADlogout.info("UnityAds AV Received");
                rewardedCallback.onRewardedLoaded(UnityAdsProvider.this);
            }
        }

        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
            if (placementId.equals("video")) {
                ADlogout.info("UnityAds NGS Dismissed");
                interstitialCallback.onInterstitialDismissed(UnityAdsProvider.this);
            } else if (placementId.equals("rewardedVideo")) {
                // Any finish state other than COMPLETED, such as a skip or an error, closes the ad
                // unrewarded.
                if (result == UnityAds.FinishState.COMPLETED) {
                    rewardedCompleted=true;
                    ADlogout.info("UnityAds AV Reward");
                } else {
                    rewardedCompleted=false;
                }
                ADlogout.info("UnityAds AV Dismissed");
                rewardedCallback.onRewardedClosed(UnityAdsProvider.this, rewardedCompleted);
            }
        }

        @Override
        public void onUnityAdsPlacementStateChanged(String s, UnityAds.PlacementState placementState, UnityAds.PlacementState placementState1) {
        }
        
        @Override
        public void onUnityAdsStart(String placementId) {
        }
                
        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
            // Errors are only logged and raise no failure callback.
            if (error == UnityAds.UnityAdsError.VIDEO_PLAYER_ERROR) {
                ADlogout.info("UnityAds Video Received Failed");
            } else {
                ADlogout.info("UnityAds Error");
            }
        }
        
        @Override
        public void onUnityAdsClick(String placementId) {
            if (placementId.equals("video")) {
                ADlogout.info("UnityAds NGS Clicked");
                interstitialCallback.onInterstitialClicked(UnityAdsProvider.this);
            } else if (placementId.equals("rewardedVideo")) {
                ADlogout.info("UnityAds AV Clicked");
                // Rewarded clicks are reported through onRewardedShown.
                rewardedCallback.onRewardedShown(UnityAdsProvider.this);
            }
        }        
    };
    
}
