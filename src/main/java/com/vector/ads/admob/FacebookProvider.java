/*
 * Serves Facebook banners and interstitials through the AdProvider contract, with rewarded ads
 * turned off. init checks that Facebook is enabled for the context and reads two placement ids.
 * Both formats count load errors with code 1000 against one shared limit and stop loading once it
 * is passed. A banner is a new AdView, shown in a popup over the activity and reported through
 * bannerCallback. An interstitial is recreated on each load, and its readiness is read from the ad
 * object itself.
 */
package com.vector.ads.admob;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.vector.ads.ADlogout;
import com.vector.plugin.BasePlatform;

import org.json.JSONArray;
import org.json.JSONObject;

public class FacebookProvider extends AdProvider{
    
	
    @Override
    public String getProviderName() {
    	// Also sets logTag, so log lines begin with "null" until one of the name methods has run.
    	this.logTag = "fa";
        return "fa";
    }
    
    /**
     * Each variant overwrites the same logTag, so the tag follows whichever name method ran last.
     */
    public String getNameVariant1(){
                this.logTag = "fa1";
        return "fa1";
    }
    
    public String getNameVariant2(){
                this.logTag = "fa2";
        return "fa2";
    }
    
    String logTag;
    
    @Override
    public boolean init(AdManager manager, JSONObject idConfig) {
        // Fails when the base init fails, when BasePlatform reports Facebook disabled, or unless
        // exactly two ids are given: banner placement, then interstitial placement.
        if(!super.init(manager, idConfig))
            return false;
        
        if(!BasePlatform.isFacebookEnable(context)){
            return false;
        }
        
       
        
        bannerEnabled = true;
        interstitialEnabled  = true;
        rewardedEnabled = false;
        
        JSONArray ids = idConfig.optJSONArray("ids");
        if(ids == null || ids.length()!=2)
            return false;
        
        bannerPlacementId = ids.optString(0,"");
        interstitialPlacementId = ids.optString(1,"");
        
        return true;
    }
    
    
    String bannerPlacementId;
    AdView bannerView;
    PopupWindow bannerPopup;
    /**
     * Shared limit for both formats: counts of 0, 1 and 2 still allow loads, and the third error
     * with code 1000 makes the count 3, which stops them for this instance, since the counts are
     * never reset.
     */
    final int maxRetries = 2;
    int bannerFailCount = 0;
    boolean bannerLoading = false;
    /**
     * True from onAdLoaded until a click, an error or a release; it gates showing and blocks new
     * loads.
     */
    boolean bannerLoaded = false;
    AdListener bannerListener = new AdListener() {
        
        @Override
        public void onError(Ad ad, AdError error) {
        	ADlogout.info(logTag+" - FB Banner Received Failed");
            bannerLoaded = false;
            bannerLoading = false;
            
            // Only code 1000 counts toward maxRetries; other errors leave the count alone, so
            // loading continues.
            if(error.getErrorCode() == 1000){
                bannerFailCount++;
            }
            bannerCallback.onAdFailed(FacebookProvider.this);
        }
        
        @Override
        public void onAdLoaded(Ad loadedAd) {
        	ADlogout.info(logTag+" - FB Banner Received");
            bannerLoaded = true;
            bannerLoading = false;
            bannerCallback.onAdReceived(FacebookProvider.this);
        }
        
        @Override
        public void onAdClicked(Ad clickedAd) {
        	ADlogout.info(logTag+" - FB Banner Click");
            //banner ad cannot be shown again once it is clicked
            bannerLoaded = false;
            bannerCallback.onAdClicked(FacebookProvider.this);
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            ADlogout.info(logTag+" - FB Banner onLoggingImpression");
        }
    };
    
    private void createBannerPopup(){
        // The height comes from the Google Mobile Ads BANNER size in pixels, not from the Facebook
        // view, and the popup always spans the full width.
        int pxHeight = com.google.android.gms.ads.AdSize.BANNER.getHeightInPixels(context);
    	
        bannerPopup = new PopupWindow(bannerView, ViewGroup.LayoutParams.MATCH_PARENT, pxHeight);

        //copy the activity's UI visibility bits to the popup content
        int flag = ((Activity)context).getWindow().getDecorView().getSystemUiVisibility();
        bannerPopup.getContentView().setSystemUiVisibility(flag);
        
       
        this.setWindowType(bannerPopup, WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL);
    }
    
    private void showPopupAt(float ypos){
        // A ypos of 0 shows the banner at the top; any other value, including a negative one,
        // shows it at the bottom.
        if(ypos == 0.0F)
            bannerPopup.showAtLocation((((Activity)context).getWindow().getDecorView().getRootView()), 
                Gravity.TOP, 0, 0);
        else
            bannerPopup.showAtLocation((((Activity)context).getWindow().getDecorView().getRootView()), 
                Gravity.BOTTOM, 0, 0);
    }
    
    
    /**
     * Skips the request once the error limit is passed, while a request is in flight, or while a
     * loaded banner is held. Each request gets a new view, and the popup is built after loadAd so
     * that it wraps this view.
     */
    @Override
    public void loadBanner() {
    	
    	//check banner status before load
        if(bannerFailCount > maxRetries)
            return;
        
        if(bannerLoading)
            return;
        
        if(bannerLoaded)
            return;
        
        try{
        	releaseBanner();
        
	        bannerLoading = true;
	        bannerLoaded = false;
	        
	        
	        bannerView = new AdView(context, bannerPlacementId, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
	        bannerView.setAdListener(bannerListener);
	        bannerView.loadAd();

	        createBannerPopup();
	        
	        bannerView.setFocusable(true);
	        bannerView.setBackgroundColor(Color.TRANSPARENT);
	        
	        ADlogout.info(logTag+" - FB Banner request");
        }catch(Exception e){
        	// Any exception while building clears the view and both flags, so the next loadBanner
        	// can try again.
        	bannerView = null;
            bannerLoaded = false;
            bannerLoading = false;
            ADlogout.info(logTag+" - FB Banner request Error");
        }

        
    }
    
    
    @Override
    public boolean isBannerReady() {
        // Over the error limit, even a loaded banner is reported as not ready.
        if(bannerFailCount > maxRetries){
            return false;
        }
        return bannerLoaded;
    }
    
    
    
    @Override
    //show and hide is only valid execution after banner has been loaded
    public void showBanner(final boolean isHide, final float ypos) {
        // bannerLoaded is checked only before posting, not again inside the runnable. A hide
        // passes, so a banner that failed or was clicked while shown can still be taken down.
        if(!bannerLoaded && !isHide)
            return;
        
        ((Activity)context).runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                // Hiding keeps the view and the popup, so a later show displays the same loaded
                // banner again without a new request.
                if(!isHide){
                    if(bannerPopup == null || bannerPopup.isShowing())
                        return;
                    showPopupAt(ypos);
                    
                    //show is only valid execution after banner has been loaded
                    bannerView.setVisibility(View.VISIBLE);
                    bannerView.requestLayout();
                    bannerView.requestFocus();
                    
                    ADlogout.info(logTag+" - FB Banner SHOW");
                    
                }else{
                	
                    if(bannerPopup == null || !bannerPopup.isShowing()){
                        return;
                    }
                    bannerView.setVisibility(View.GONE);
                    bannerPopup.dismiss();

                    ADlogout.info(logTag+" - FB Banner HIDE");
                }
            }
        });
    }
    
    @Override
    public void releaseBanner(){
        //release parent(PopupWindow) first
        if(bannerPopup != null)
            bannerPopup.dismiss();
        
        if(bannerView!= null){
            try {
                // bannerListener is shared by every view, so it is detached before destroy to keep
                // the old view's callbacks from changing the flags of its replacement; exceptions
                // here are ignored so the detach from the parent still runs.
                bannerView.setAdListener(null);
                bannerView.destroy();
            } catch (Exception e) {
            }
            
            ViewParent parent = bannerView.getParent();
            //ViewParent class has no removeView method
            if(parent != null && parent instanceof ViewGroup){
                ((ViewGroup) parent).removeView(bannerView);
            }
        }
        // Clearing both flags lets the next loadBanner pass its guards.
        bannerLoading = false;
        bannerLoaded = false;
        bannerView = null;
        bannerPopup = null;
    }
    
    
    
    //Next Ad Request(Interstitial) related variables
    InterstitialAd interstitialAd;
    String interstitialPlacementId;
    /**
     * Counts only errors with code 1000; the interstitial stops loading once the count passes
     * maxRetries.
     */
    int interstitialFailCount = 0;
    /**
     * Blocks overlapping requests; it is cleared on load, on error, or when building the ad
     * throws.
     */
    boolean interstitialLoading = false;
    
    
    InterstitialAdListener interstitialListener = new InterstitialAdListener(){

        @Override
        public void onInterstitialDismissed(Ad ad) {
        	ADlogout.info(logTag+" - FB NGS Dismiss");
        	
            // Dismissal starts no new load; loadInterstitial must be called again.
            interstitialCallback.onInterstitialDismissed(FacebookProvider.this);
        }
        @Override
        public void onError(Ad ad, AdError error) {
        	ADlogout.info(logTag+" - FB NGS Received Failed");
            interstitialLoading = false;
            if(error.getErrorCode() == 1000){
                interstitialFailCount ++;
            }
            interstitialCallback.onInterstitialFailed(FacebookProvider.this);
        }
        @Override
        public void onAdLoaded(Ad loadedAd) {
        	ADlogout.info(logTag+" - FB NGS Received");
            interstitialLoading = false;
            interstitialCallback.onInterstitialReceived(FacebookProvider.this);
        }
        @Override
        public void onAdClicked(Ad clickedAd) {
        	ADlogout.info(logTag+" - FB NGS Click");
            interstitialCallback.onInterstitialClicked(FacebookProvider.this);
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            ADlogout.info(logTag+" - FB NGS onLoggingImpression");
        }

        @Override
        public void onInterstitialDisplayed(Ad ad) {

        }
    };
    
    

    @Override
    public boolean isInterstitialReady() {
        boolean ready;
        try {
            // Ready only when an ad exists, the error limit is not passed, and the SDK reports it
            // loaded and not invalidated; any exception from these calls counts as not ready.
            ready = ( (interstitialAd != null) &&  (interstitialFailCount <= maxRetries) && interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated() );
        } catch (Exception e) {
            ready = false;
        }
        return ready;
    }
    
    @Override
    public void loadInterstitial() {
        if(interstitialFailCount > maxRetries)
            return;
        
        if(interstitialLoading)
            return;
        
        // Each request destroys the previous ad, so a call while an ad is ready discards it; the
        // old listener is detached first so that the old ad's callbacks no longer reach
        // interstitialCallback.
        interstitialLoading = true;
        try{
            if(interstitialAd != null){
                interstitialAd.setAdListener(null);
                interstitialAd.destroy();
            }
            
            interstitialAd = new InterstitialAd(context, interstitialPlacementId);
            interstitialAd.setAdListener(interstitialListener);
            interstitialAd.loadAd();
            
            ADlogout.info(logTag+" - FB NGS Requested");
    		
        }catch(Exception e){
            interstitialAd = null;
            interstitialLoading = false;
            ADlogout.info(logTag+" - FB NGS Requested error");
        }
    }
    
    @Override
    public void showInterstitial(){
        try{
            if(isInterstitialReady())
                interstitialAd.show();
        }catch(Exception e){
            ADlogout.info(logTag+" - FB Show NGS error");
        }
    }

    /**
     * Dismisses the popup and destroys both ads; if any call throws, the remaining references are
     * simply dropped.
     */
    @Override
    public void destroy(){
        try {
            if(bannerPopup != null)
                bannerPopup.dismiss();
            if(bannerView != null)
                bannerView.destroy();
            bannerView = null;
            
            if(interstitialAd != null)
                interstitialAd.destroy();
            interstitialAd = null;
            
        } catch (Exception e) {
            //just drop the old references
            interstitialAd = null;
            bannerView = null;
        }
        
    }
}
