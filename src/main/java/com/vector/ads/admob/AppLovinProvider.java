/*
 * Serves AppLovin banner, interstitial and rewarded ads through the AdProvider contract. Each
 * format keeps its own loading flag, cached AppLovinAd and retry flag. init reads three zone ids
 * and fetches the SDK handle that every load uses, so it must succeed before any load. Each load
 * asks the SDK ad service for the next ad of its zone, and the matching listener stores the ad,
 * clears the loading flag and reports to the manager's callback. Banners are rendered into a popup
 * over the activity and reloaded on a timer after each show; interstitial and rewarded ads are
 * cleared when hidden and need a new load call.
 */
package com.vector.ads.admob;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinErrorCodes;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkUtils;
import com.vector.ads.ADlogout;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Applovin 
 */
public class AppLovinProvider extends AdProvider{
    
    /**
     * Also sets logTag as a side effect, so log lines begin with "null" until one of the name
     * methods has run.
     */
    @Override
    public String getProviderName() {
    	this.logTag = "alZone";
        return "alZone";
    }
    
    
    /**
     * Each variant overwrites the same logTag, so the tag follows whichever name method ran last.
     */
    public String getNameVariant1(){
                this.logTag = "alZone1";
        return "alZone1";
    }
    
    public String getNameVariant2(){
                this.logTag = "alZone2";
        return "alZone2";
    }
    
    
    String logTag;

    //the AppLovin SDK is initialized only once
    static boolean sdkInitialized = false;
    AppLovinSdk sdk;
    
    
    //Banner Ad related variables
    AppLovinAdView bannerView;
    PopupWindow bannerPopup;
    String bannerZoneId;
    /**
     * Seconds from a banner show to its automatic reload; init overwrites it from the "baRe" key,
     * defaulting to 30.
     */
    int bannerRefreshSeconds = 30;
    /**
     * Replaced by each loadBanner on the calling thread's looper; it holds the pending
     * refreshRunnable.
     */
    Handler handler;
    boolean bannerLoading = false;
    /**
     * Non-null means a banner is loaded and not yet clicked or released; isBannerReady and
     * showBanner depend on it.
     */
    AppLovinAd bannerAd = null;
    
    
    //Next Ad Request(Interstitial) related variables
    AppLovinInterstitialAdDialog interstitialDialog;
    String ngsZoneId;
    boolean ngsLoading = false;
    /**
     * Holds a loaded interstitial until it is hidden; while set, loadInterstitial skips new
     * requests.
     */
    AppLovinAd ngsAd = null;
    
    
    
    //Attentive Ad Request(Rewarded) related variables
    AppLovinIncentivizedInterstitial incentivizedAd;
    String avZoneId;
    boolean avLoading = false;
    AppLovinAd avAd = null;
    /**
     * Taken from the last video playback end and reported when the rewarded ad closes.
     */
    boolean avRewarded = false;
    
    
    /**
     * Each flag is cleared only by a NO_FILL error and is never set back, so a no-fill stops that
     * format's loads for the life of this instance.
     */
    boolean bannerRetryAllowed = true;
    boolean ngsRetryAllowed = true;
    boolean avRetryAllowed = true;
    
    
    @Override
    public boolean init(AdManager manager, JSONObject idConfig) {
        // Needs the base init to succeed and exactly three ids, in the order banner, interstitial,
        // rewarded zone; two ids, for example, return false. The format flags are set before the
        // id check, so they stay true even when init returns false.
        if(!super.init(manager, idConfig))
            return false;
        
        bannerEnabled = true;
        interstitialEnabled  = true;
        rewardedEnabled = true;
        
        JSONArray ids = idConfig.optJSONArray("ids");
        bannerRefreshSeconds = idConfig.optInt("baRe", 30);
        if(ids == null || ids.length()!=3)
            return false;
        
        bannerZoneId = ids.optString(0,"");
        ngsZoneId = ids.optString(1,"");
        avZoneId = ids.optString(2,"");
        
        if(!sdkInitialized){
            // The static flag is set before the call, so if initializeSdk throws only this init
            // returns false and later instances skip initialization.
            sdkInitialized = true;
            try{
                AppLovinSdk.initializeSdk(context);
            }catch(Exception e){
                return false;
            }
            
        }
        // The loads all dereference this handle, so they must not run before a successful init.
        if(sdk == null)
            sdk = AppLovinSdk.getInstance(context);
        
        
        return true;
    }
    
    
    /**
     * Only stores the received ad; the banner view renders it later, in showBanner.
     */
    AppLovinAdLoadListener bannerLoadListener = new AppLovinAdLoadListener() {


        @Override
        public void adReceived(AppLovinAd ad) {
        	ADlogout.info(logTag+" - AppLovin Banner Received");
        	bannerLoading = false;
        	bannerAd = ad;
            bannerCallback.onAdReceived(AppLovinProvider.this);
        }

        @Override
        public void failedToReceiveAd(int errorCode) {
        	ADlogout.info(logTag+" - AppLovin Banner Received Failed"+errorCode);
        	// Only NO_FILL turns banner loading off; other errors leave retries allowed, so the
        	// next loadBanner requests again.
        	if(errorCode == AppLovinErrorCodes.NO_FILL){
        		bannerRetryAllowed = false;
        	}
        	bannerLoading = false;
        	bannerAd = null;
            bannerCallback.onAdFailed(AppLovinProvider.this);
        }
    };
    
    AppLovinAdClickListener bannerClickListener = new AppLovinAdClickListener(){

        @Override
        public void adClicked(AppLovinAd ad) {
        	ADlogout.info(logTag+" - AppLovin Banner Click");
            //banner ad cannot be shown again once it is clicked
            bannerAd = null;
            bannerCallback.onAdClicked(AppLovinProvider.this);
        }
    };

    
    /**
     * Must run after bannerView is created, since the popup wraps it and takes its height from the
     * banner size, converted from dp to pixels. Outside portrait the banner takes a third of the
     * screen width, e.g. 2400 px gives 800 px; in portrait it spans the full width. The context is
     * cast to Activity, so any other context type throws ClassCastException.
     */
    private void createBannerPopup(){
    	
    	int width;
        
        if(context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT){
            width = (int) (context.getResources().getDisplayMetrics().widthPixels /3.0f);
        }else{
            width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
           
        bannerPopup = new PopupWindow(bannerView, width, AppLovinSdkUtils.dpToPx(context, bannerView.getSize().getHeight()));
        //copy the activity's UI visibility bits to the popup content
        int flag = ((Activity)context).getWindow().getDecorView().getSystemUiVisibility();
        bannerPopup.getContentView().setSystemUiVisibility(flag);
        // Passes the sub-panel window type to the inherited setWindowType before the popup is
        // shown.
        this.setWindowType(bannerPopup, WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL);
    }
    
    private void showPopupAt(float ypos){
    	// bannerPopup is null before the first loadBanner and after releaseBanner.
    	if(bannerPopup == null)
    		return;
        
        
        // A ypos of exactly 0 places the banner at the top; any other value places it at the
        // bottom.
        if(ypos == 0.0F)
            bannerPopup.showAtLocation((((Activity)context).getWindow().getDecorView().getRootView()), 
                Gravity.TOP, 0, 0);
        else
            bannerPopup.showAtLocation((((Activity)context).getWindow().getDecorView().getRootView()), 
                Gravity.BOTTOM, 0, 0);
    }
    
    /**
     * Returns without a request after a no-fill, while a request is in flight, or while a loaded
     * ad waits to be shown. Otherwise it drops any old view and popup, then builds a new view and
     * popup before asking the ad service.
     */
    @Override
    public void loadBanner() {
    	if(!bannerRetryAllowed)
    		return;
    	
    	if(bannerLoading)
    		return;
    	
    	if(bannerAd != null)
    		return;
    	
    	
    	releaseBanner();
    	
    	bannerLoading = true;
    	bannerAd = null;
        
        bannerView = new AppLovinAdView(AppLovinAdSize.BANNER,context);
        bannerView.setAdClickListener(bannerClickListener);
        createBannerPopup();
        sdk.getAdService().loadNextAdForZoneId(bannerZoneId, bannerLoadListener);
        
        
        bannerView.setFocusable(true);
        bannerView.setBackgroundColor(Color.TRANSPARENT);
        
        //recreate autorefresh handler
        if(handler != null)
            handler.removeCallbacks(refreshRunnable);
        // Removing the old handler's pending refresh first stops it firing after the handler is
        // replaced; the new Handler binds to the calling thread's looper, so that thread must have
        // one.
        handler = new Handler();
        
        ADlogout.info(logTag+" - AppLovin Banner request");
    }
    
    /**
     * Releases first because loadBanner returns early while bannerAd is set; releasing also
     * dismisses the shown popup, so the new banner appears only on a later showBanner.
     */
    Runnable refreshRunnable = new Runnable() {

        @Override
        public void run() {
            releaseBanner();
            loadBanner();
        }
    };
    
    @Override
    public boolean isBannerReady() {
		return bannerAd != null;
    }
    
    /**
     * Both show and hide are ignored while no banner ad is loaded. The UI work is posted to the
     * activity's UI thread and re-checks the popup and ad there, since a click or release can
     * change them after posting.
     */
    @Override
    public void showBanner(final boolean isHide, final float ypos) {
        if(bannerAd == null)
            return;
        
        ((Activity)context).runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                if(!isHide){
                    if(bannerPopup == null || bannerPopup.isShowing())
                        return;
                    
                    if(bannerAd == null)
                        return;
                    
                    showPopupAt(ypos);
                    
                    bannerView.setVisibility(View.VISIBLE);
                    // The ad cached by bannerLoadListener is drawn into the view only now, after
                    // the popup is placed.
                    bannerView.renderAd(bannerAd);
                    bannerView.requestLayout();
                    bannerView.requestFocus();
                    
                    // The refresh is posted bannerRefreshSeconds*1000 ms after the show, e.g. 30
                    // gives 30000 ms.
                    ADlogout.info(logTag+" - AppLovin Banner SHOW");


                    //re-schedule the refresh
                    handler.postDelayed(refreshRunnable, bannerRefreshSeconds*1000);
                }else{
                    // Hiding throws the current banner away and starts a new request, so the next
                    // show uses a fresh ad rather than the hidden one.
                    if((bannerPopup == null) || (!bannerPopup.isShowing()))
                        return;
                    bannerView.setVisibility(View.GONE);
                    bannerPopup.dismiss();

                    ADlogout.info(logTag+" - AppLovin Banner HIDE");

                    //release first, then load again
                    releaseBanner();
                    loadBanner();
                }
            }
        });
    }

    /**
     * Dismisses the popup, destroys the view and detaches it from any parent, then clears the
     * loading flag and the cached ad so the next loadBanner passes its guards. With no banner
     * present it only resets the fields; the pending refresh is not touched.
     */
    @Override
    public void releaseBanner(){
        //each loadBanner creates a new view
        
        //release parent(PopupWindow) first
        if(bannerPopup != null)
            bannerPopup.dismiss();
        
        if(bannerView!= null){
            bannerView.destroy();
            ViewParent parent = bannerView.getParent();
            
            //ViewParent class has no removeView method
            if(parent != null && parent instanceof ViewGroup){
                ((ViewGroup) parent).removeView(bannerView);
            }
        }
        
        bannerLoading = false;
        bannerAd = null;

        bannerView = null;
        bannerPopup = null;
    }
    
    

    
    
    AppLovinAdLoadListener ngsLoadListener = new AppLovinAdLoadListener() {
        @Override
        public void adReceived(AppLovinAd ad) {
        	ADlogout.info(logTag+" - AppLovin NGS Received");
        	
        	ngsLoading = false;
        	ngsAd = ad;
        	
            interstitialCallback.onInterstitialReceived(AppLovinProvider.this);
        }
        
        @Override
        public void failedToReceiveAd(int errorCode) {
        	ADlogout.info(logTag+" - AppLovin NGS Received Failed "+errorCode);
        	
        	// Only NO_FILL stops further interstitial requests; other errors allow the next
        	// loadInterstitial to try again.
        	if(errorCode == AppLovinErrorCodes.NO_FILL){
        		ngsRetryAllowed = false;
        	}
            ngsLoading = false;
            ngsAd = null;

        	interstitialCallback.onInterstitialFailed(AppLovinProvider.this);
        }
    };

    AppLovinAdClickListener ngsClickListener = new AppLovinAdClickListener() {
        @Override
        public void adClicked(AppLovinAd ad) {
        	ADlogout.info(logTag+" - AppLovin NGS Click");
        	interstitialCallback.onInterstitialClicked(AppLovinProvider.this);
        }
    };
    
    AppLovinAdDisplayListener ngsDisplayListener = new AppLovinAdDisplayListener() {
        @Override
        public void adDisplayed(AppLovinAd ad) {

        }

        @Override
        public void adHidden(AppLovinAd ad) {
        	ADlogout.info(logTag+" - AppLovin NGS Dismiss");
        	// Clearing the ad on hide lets the next loadInterstitial request again; no reload
        	// starts here.
        	ngsAd = null;

        	interstitialCallback.onInterstitialDismissed(AppLovinProvider.this);
        }
    };

    @Override
    public boolean isInterstitialReady() {
		return ngsAd != null;
    }
    
    @Override
    public void loadInterstitial() {
        // The dialog is created once and reused, even when the guards below skip the request, so a
        // ready ad always has a dialog to show in.
        if(interstitialDialog == null){
            interstitialDialog = AppLovinInterstitialAd.create(sdk, context);
            interstitialDialog.setAdDisplayListener(ngsDisplayListener);
            interstitialDialog.setAdClickListener(ngsClickListener);
        }
        
        // Skips the request after a no-fill, while loading, or while an ad waits to be shown.
        if(!ngsRetryAllowed)
        	return;
        
        if(ngsLoading)
    		return;
        
        if(ngsAd != null)
    		return;
        
        ngsLoading = true;
        ngsAd = null;
        
        ADlogout.info(logTag+" - AppLovin NGS Request");
        
        sdk.getAdService().loadNextAdForZoneId(ngsZoneId, ngsLoadListener);
    }
    
    @Override
    public void showInterstitial() {
        if(isInterstitialReady()){
            interstitialDialog.showAndRender(ngsAd);
        }
    }

    
    AppLovinAdLoadListener avLoadListener = new AppLovinAdLoadListener() {
        
        @Override
        public void adReceived(AppLovinAd ad) {
            ADlogout.info(logTag+" - AppLovin AV Received");
            avLoading = false;
            avAd = ad;
            
            rewardedCallback.onRewardedLoaded(AppLovinProvider.this);
        }
        
        @Override
        public void failedToReceiveAd(int errorCode) {
        	ADlogout.info(logTag+" - AppLovin AV Received Failed"+errorCode);
        	
        	// Only NO_FILL stops further rewarded requests.
        	if(errorCode == AppLovinErrorCodes.NO_FILL){
        		avRetryAllowed = false;
        	}
        	avLoading = false;
        	avAd = null;
        	
            rewardedCallback.onRewardedFailed(AppLovinProvider.this);
        }
    };
    
    AppLovinAdClickListener avClickListener = new AppLovinAdClickListener() {
        @Override
        public void adClicked(AppLovinAd ad) {
        	ADlogout.info(logTag+" - AppLovin AV Click");
        	// Clicks on the rewarded ad are reported through onRewardedShown; no other code here
        	// calls it.
        	rewardedCallback.onRewardedShown(AppLovinProvider.this);
        }
    };
    
    AppLovinAdDisplayListener avDisplayListener = new AppLovinAdDisplayListener() {
        @Override
        public void adDisplayed(AppLovinAd ad) {

        }

        @Override
        public void adHidden(AppLovinAd ad) {
        	ADlogout.info(logTag+" - AppLovin AV Dismiss");
        	avAd = null;
        	// Passes the completion recorded by avVideoListener; if playback never ended, the
        	// false set in showRewarded stands.
        	rewardedCallback.onRewardedClosed(AppLovinProvider.this, avRewarded);
        }
    };
    
    AppLovinAdVideoPlaybackListener avVideoListener = new AppLovinAdVideoPlaybackListener() {
        
        @Override
        public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched) {
            // percentViewed is ignored; only full completion sets the reward flag.
            avRewarded = fullyWatched;
        }
        
        @Override
        public void videoPlaybackBegan(AppLovinAd ad) {

        }
    };
    
    /**
     * Every reward outcome is ignored, so the reward reported on close depends only on video
     * completion.
     */
    AppLovinAdRewardListener avRewardListener = new AppLovinAdRewardListener() {

        @Override
        public void userDeclinedToViewAd(AppLovinAd ad) {

        }
        @Override
        public void userOverQuota(AppLovinAd ad, Map<String, String> response) {

        }
        @Override
        public void userRewardVerified(AppLovinAd ad, Map<String, String> response) {

        }
        @Override
        public void userRewardRejected(AppLovinAd ad, Map<String, String> response) {

        }
        @Override
        public void validationRequestFailed(AppLovinAd ad, int responseCode) {

        }
    };
    
    @Override
    public boolean isRewardedReady() {
		return avAd != null;
    }
    
    @Override
    public void loadRewarded() {
        // The incentivized interstitial is created once before the guards; the ad itself comes
        // from the ad service and is passed to show.
        if(incentivizedAd == null){
            incentivizedAd = AppLovinIncentivizedInterstitial.create(sdk);
        }
        
        if(!avRetryAllowed)
        	return;
        
        if(avLoading)
    		return;
        
        if(avAd != null)
    		return;
        
        avLoading = true;
        avAd = null;
        
        
        sdk.getAdService().loadNextAdForZoneId(avZoneId, avLoadListener);
        ADlogout.info(logTag+" - Applovin AV Requested");
    }
    
    @Override
    public void showRewarded() {
        if(isRewardedReady()){
            // Reset before each show so an earlier completion is not reported for this one.
            avRewarded = false;
            incentivizedAd.show(avAd, context, avRewardListener, avVideoListener, avDisplayListener, avClickListener);
        }
    }
    
    
    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void destroy() {
        // The pending refresh is cancelled before the banner is released; the interstitial and
        // rewarded objects are left as they are.
        if(handler != null)
            handler.removeCallbacks(refreshRunnable);
        releaseBanner();
    }


}
