/*
 * Adapts the ironSource demand-only SDK to the AdProvider contract for interstitial and rewarded
 * ads, with up to three instances registered under the keys isl, isl1 and isl2. Each instance
 * holds its own pair of instance ids from config, but the SDK and its two listeners are
 * process-wide: only the isl instance initializes the SDK and installs its listeners, once per
 * process. Every SDK event carries an instance id, which the listeners match against the instances
 * found in the manager's adUnitsByKey map. The event is then forwarded to the matched instance's
 * callbacks. Load and show calls go straight to the SDK with the calling instance's ids, and
 * results come back only through those listeners.
 */
package com.vector.ads.admob;

import android.app.Activity;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;
import com.vector.ads.ADlogout;

import org.json.JSONArray;
import org.json.JSONObject;

public class IronSourceProvider extends AdProvider {
    /**
     * Keys under which the three instances are stored in the manager's adUnitsByKey map; the
     * listeners look instances up by these same keys.
     */
    static String ISL_KEY = "isl";
    static String ISL1_KEY = "isl1";
    static String ISL2_KEY = "isl2";
    /**
     * Shared by all instances and set before the SDK calls, so a later primary init skips them; it
     * stays true even when those calls throw, so a failed initialization is not retried.
     */
    static boolean sdkInitialized = false;
    AdManager manager;
    /**
     * Assigned only by the three name getters below, so one of them must have run before init for
     * the primary-instance check to see the isl key; it also prefixes log lines.
     */
    String label;
    String interstitialId;
    String rewardedId;
    /**
     * Set by the rewarded listener when the SDK grants a reward, cleared on each showRewarded, and
     * passed to onRewardedClosed as the completion flag.
     */
    boolean rewardedCompleted = false;
    
    /**
     * Returns the primary key and, as a side effect, records it in label.
     */
    @Override
    public String getProviderName() { return label = ISL_KEY; }

    /**
     * Alternative names for the second and third instances; each also stores its key in label.
     */
    public String getNameVariant1() { 
        return label = ISL1_KEY; 
    }
    
    public String getNameVariant2() { 
        return label = ISL2_KEY; 
    }
    
    @Override
    public boolean init(AdManager manager, JSONObject config) {
        // Returns false without touching the SDK when the base init fails, or when ids is absent
        // or has other than exactly two entries.
        if (super.init(manager, config)) {
            this.manager = manager;
            bannerEnabled = false;
            interstitialEnabled = true;
            rewardedEnabled = true;
            JSONArray ids = config.optJSONArray("ids");
            if (ids==null || ids.length()!=2) return false;
            // ids[0] is the interstitial instance id and ids[1] the rewarded one; a missing or
            // null entry becomes an empty string.
            interstitialId = ids.optString(0,"");
            rewardedId = ids.optString(1,"");
            // Only the primary instance initializes the shared SDK, and only once
            if (label == "isl" && !sdkInitialized) {
                sdkInitialized = true;
                String appId = config.optString("appId");
                try {
                    // context must be an Activity here and in pause and resume, or the cast
                    // throws; inside this try block that makes init return false.
                    IntegrationHelper.validateIntegration((Activity)context);
                    // The listeners installed here are fields of this primary instance, so events
                    // for every instance flow through them and through this instance's manager.
                    IronSource.setISDemandOnlyInterstitialListener(interstitialListener);
                    IronSource.setISDemandOnlyRewardedVideoListener(rewardedListener);
                    // Initializes the SDK for both the interstitial and rewarded-video ad units
                    // with the appId from config; a missing appId becomes an empty string.
                    IronSource.initISDemandOnly((Activity)context, appId, IronSource.AD_UNIT.INTERSTITIAL, IronSource.AD_UNIT.REWARDED_VIDEO);
                }
                catch (Exception ex ){
                    return false;
                }
            }
            // Secondary instances return true here without any SDK work; they depend on the
            // primary instance to initialize it.
            return true;
        }
        return false;
    }

    @Override
    public boolean isInterstitialReady() {
        // Readiness is asked per instance id, so each instance reports only its own interstitial.
        return IronSource.isISDemandOnlyInterstitialReady(interstitialId);
    }

    @Override
    public void loadInterstitial() {
        IronSource.loadISDemandOnlyInterstitial(interstitialId);
        ADlogout.info(label + " NGS request");
    }

    @Override
    public void showInterstitial() {
        // When nothing is ready the call does nothing and no listener event follows.
        if (isInterstitialReady()) {
            IronSource.showISDemandOnlyInterstitial(interstitialId);
        }
    }

    @Override
    public boolean isRewardedReady() {
        return IronSource.isISDemandOnlyRewardedVideoAvailable(rewardedId);
    }

    @Override
    public void loadRewarded() {
        IronSource.loadISDemandOnlyRewardedVideo(rewardedId);
        ADlogout.info(label + " AV Request");
    }

    @Override
    public void showRewarded() {
        if (isRewardedReady()) {
            // Cleared before showing so a reward from an earlier show cannot carry into this
            // show's close event.
            rewardedCompleted = false;
            IronSource.showISDemandOnlyRewardedVideo(rewardedId);
        }
    }

    @Override
    public void pause() {
        // Forwards the host activity's lifecycle to the SDK.
        IronSource.onPause((Activity) context);
    }
    
    @Override
    public void resume() {
        IronSource.onResume((Activity) context);
    }
    
    /**
     * Receives interstitial events for every instance, because the SDK holds a single listener of
     * this type.
     */
    private final ISDemandOnlyInterstitialListener interstitialListener = new ISDemandOnlyInterstitialListener() {

        @Override
        public void onInterstitialAdReady(String instanceId) {
            // Resolves the event's instance id by testing isl, then isl1, then isl2,
            // case-insensitively; e.g. with isl1.interstitialId equal to 7 and event id 7, isl is
            // replaced by isl1. If two instances share an id the earlier key wins, and an id
            // matching none is dropped. The same lookup repeats in each handler below.
            IronSourceProvider isl = (IronSourceProvider)manager.adUnitsByKey.get(ISL_KEY);
            IronSourceProvider isl1 = (IronSourceProvider)manager.adUnitsByKey.get(ISL1_KEY);
            IronSourceProvider isl2 = (IronSourceProvider)manager.adUnitsByKey.get(ISL2_KEY);
            
            if (isl != null && instanceId.equalsIgnoreCase(isl.interstitialId)) {
                // OK
            } else if (isl1 != null && instanceId.equalsIgnoreCase(isl1.interstitialId)) {
                isl = isl1;
            } else if (isl2 != null && instanceId.equalsIgnoreCase(isl2.interstitialId)) {
                isl = isl2;
            } else {
                isl  = null;
            }
            
            if (isl != null) {
                ADlogout.info(isl.label + " NGS Received");
                // Notifies the matched instance's own callback, passing that instance rather than
                // the primary one.
                isl.interstitialCallback.onInterstitialReceived(isl);
            }
        }

        @Override
        public void onInterstitialAdLoadFailed(String instanceId, IronSourceError error) {
            IronSourceProvider isl = (IronSourceProvider)manager.adUnitsByKey.get(ISL_KEY);
            IronSourceProvider isl1 = (IronSourceProvider)manager.adUnitsByKey.get(ISL1_KEY);
            IronSourceProvider isl2 = (IronSourceProvider)manager.adUnitsByKey.get(ISL2_KEY);
            
            if (isl != null && instanceId.equalsIgnoreCase(isl.interstitialId)) {
                // OK
            } else if (isl1 != null && instanceId.equalsIgnoreCase(isl1.interstitialId)) {
                isl = isl1;
            } else if (isl2 != null && instanceId.equalsIgnoreCase(isl2.interstitialId)) {
                isl = isl2;
            } else {
                isl  = null;
            }
            if (isl != null) {
                ADlogout.info(isl.label + " NGS Received Failed");
                isl.interstitialCallback.onInterstitialFailed(isl);
            }
        }

        @Override
        public void onInterstitialAdOpened(String instanceId) {
            // Do nothing
        }

        @Override
        public void onInterstitialAdClosed(String instanceId) {
            IronSourceProvider isl = (IronSourceProvider) manager.adUnitsByKey.get(ISL_KEY);
            IronSourceProvider isl1 = (IronSourceProvider) manager.adUnitsByKey.get(ISL1_KEY);
            IronSourceProvider isl2 = (IronSourceProvider) manager.adUnitsByKey.get(ISL2_KEY);

            if (isl != null && instanceId.equalsIgnoreCase(isl.interstitialId)) {
                // OK
            } else if (isl1 != null && instanceId.equalsIgnoreCase(isl1.interstitialId)) {
                isl = isl1;
            } else if (isl2 != null && instanceId.equalsIgnoreCase(isl2.interstitialId)) {
                isl = isl2;
            } else {
                isl = null;
            }
            if (isl != null) {
                ADlogout.info(isl.label + " NGS Dismissed");
                isl.interstitialCallback.onInterstitialDismissed(isl);
            }
        }

        @Override
        public void onInterstitialAdShowFailed(String instanceId, IronSourceError error) {
            // A failed show closes the ad, so the game is not left waiting
            onInterstitialAdClosed(instanceId);
        }

        @Override
        public void onInterstitialAdClicked(String instanceId) {
            IronSourceProvider isl = (IronSourceProvider) manager.adUnitsByKey.get(ISL_KEY);
            IronSourceProvider isl1 = (IronSourceProvider) manager.adUnitsByKey.get(ISL1_KEY);
            IronSourceProvider isl2 = (IronSourceProvider) manager.adUnitsByKey.get(ISL2_KEY);

            if (isl != null && instanceId.equalsIgnoreCase(isl.interstitialId)) {
                // OK
            } else if (isl1 != null && instanceId.equalsIgnoreCase(isl1.interstitialId)) {
                isl = isl1;
            } else if (isl2 != null && instanceId.equalsIgnoreCase(isl2.interstitialId)) {
                isl = isl2;
            } else {
                isl = null;
            }
            if (isl != null) {
                ADlogout.info(isl.label + " NGS Clicked");
                isl.interstitialCallback.onInterstitialClicked(isl);
            }

        }
    };
    
    /**
     * Same routing as the interstitial listener, but each lookup matches on the instances'
     * rewardedId.
     */
    private final ISDemandOnlyRewardedVideoListener rewardedListener = new ISDemandOnlyRewardedVideoListener() {

        @Override
        public void onRewardedVideoAdLoadSuccess(String instanceId) {
            IronSourceProvider isl = (IronSourceProvider)manager.adUnitsByKey.get(ISL_KEY);
            IronSourceProvider isl1 = (IronSourceProvider)manager.adUnitsByKey.get(ISL1_KEY);
            IronSourceProvider isl2 = (IronSourceProvider)manager.adUnitsByKey.get(ISL2_KEY);
            
            if (isl != null && instanceId.equalsIgnoreCase(isl.rewardedId)) {
                // OK
            } else if (isl1 != null && instanceId.equalsIgnoreCase(isl1.rewardedId)) {
                isl = isl1;
            } else if (isl2 != null && instanceId.equalsIgnoreCase(isl2.rewardedId)) {
                isl = isl2;
            } else {
                isl  = null;
            }
            
            if (isl != null) {
                ADlogout.info(isl.label + " AV Received");
                isl.rewardedCallback.onRewardedLoaded(isl);
            }
        }

        @Override
        public void onRewardedVideoAdLoadFailed(String instanceId, IronSourceError error) {
            IronSourceProvider isl = (IronSourceProvider)manager.adUnitsByKey.get(ISL_KEY);
            IronSourceProvider isl1 = (IronSourceProvider)manager.adUnitsByKey.get(ISL1_KEY);
            IronSourceProvider isl2 = (IronSourceProvider)manager.adUnitsByKey.get(ISL2_KEY);
            
            if (isl != null && instanceId.equalsIgnoreCase(isl.rewardedId)) {
                // OK
            } else if (isl1 != null && instanceId.equalsIgnoreCase(isl1.rewardedId)) {
                isl = isl1;
            } else if (isl2 != null && instanceId.equalsIgnoreCase(isl2.rewardedId)) {
                isl = isl2;
            } else {
                isl  = null;
            }
            
            if (isl != null) {
                ADlogout.info(isl.label + " AV Received Failed");
                isl.rewardedCallback.onRewardedFailed(isl);
            }
        }

        @Override
        public void onRewardedVideoAdOpened(String instanceId) {
            // Do nothing
        }

        @Override
        public void onRewardedVideoAdShowFailed(String instanceId, IronSourceError error) {
            // A failed show closes the ad unrewarded, as showRewarded cleared rewardedCompleted
            onRewardedVideoAdClosed(instanceId);
        }

        @Override
        public void onRewardedVideoAdRewarded(String instanceId) {
            IronSourceProvider isl = (IronSourceProvider) manager.adUnitsByKey.get(ISL_KEY);
            IronSourceProvider isl1 = (IronSourceProvider) manager.adUnitsByKey.get(ISL1_KEY);
            IronSourceProvider isl2 = (IronSourceProvider) manager.adUnitsByKey.get(ISL2_KEY);

            if (isl != null && instanceId.equalsIgnoreCase(isl.rewardedId)) {
                // OK
            } else if (isl1 != null && instanceId.equalsIgnoreCase(isl1.rewardedId)) {
                isl = isl1;
            } else if (isl2 != null && instanceId.equalsIgnoreCase(isl2.rewardedId)) {
                isl = isl2;
            } else {
                isl = null;
            }
            if (isl != null) {
                // Only records the reward; the result reaches the game in onRewardedVideoAdClosed,
                // and only if this event arrives before the close event.
                isl.rewardedCompleted = true;
            }
        }

        @Override
        public void onRewardedVideoAdClosed(String instanceId) {
            IronSourceProvider isl = (IronSourceProvider)manager.adUnitsByKey.get(ISL_KEY);
            IronSourceProvider isl1 = (IronSourceProvider)manager.adUnitsByKey.get(ISL1_KEY);
            IronSourceProvider isl2 = (IronSourceProvider)manager.adUnitsByKey.get(ISL2_KEY);
            
            if (isl != null && instanceId.equalsIgnoreCase(isl.rewardedId)) {
                // OK
            } else if (isl1 != null && instanceId.equalsIgnoreCase(isl1.rewardedId)) {
                isl = isl1;
            } else if (isl2 != null && instanceId.equalsIgnoreCase(isl2.rewardedId)) {
                isl = isl2;
            } else {
                isl  = null;
            }
            
            if (isl != null) {
                ADlogout.info(isl.label + " AV Dismiss");
                // Reports the reward flag recorded since the last showRewarded; e.g. shown,
                // rewarded, closed gives true, while shown then show failure gives false.
                isl.rewardedCallback.onRewardedClosed(isl, isl.rewardedCompleted);
            }
        }

        @Override
        public void onRewardedVideoAdClicked(String instanceId) {
            IronSourceProvider isl = (IronSourceProvider) manager.adUnitsByKey.get(ISL_KEY);
            IronSourceProvider isl1 = (IronSourceProvider) manager.adUnitsByKey.get(ISL1_KEY);
            IronSourceProvider isl2 = (IronSourceProvider) manager.adUnitsByKey.get(ISL2_KEY);

            if (isl != null && instanceId.equalsIgnoreCase(isl.rewardedId)) {
                // OK
            } else if (isl1 != null && instanceId.equalsIgnoreCase(isl1.rewardedId)) {
                isl = isl1;
            } else if (isl2 != null && instanceId.equalsIgnoreCase(isl2.rewardedId)) {
                isl = isl2;
            } else {
                isl = null;
            }
            if (isl != null) {
                ADlogout.info(isl.label + " AV Click");
                // Clicks on a rewarded ad are reported through onRewardedShown.
                isl.rewardedCallback.onRewardedShown(isl);
            }
        }
    };

}
