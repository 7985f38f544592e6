/*
 * Base class for an ad network integration. It holds the activity context, the JSON config and the
 * listeners that receive results. Every load, show, release and lifecycle method has a default
 * that does nothing or reports not ready, for subclasses to override. init must run first, because
 * it stores the context and callbacks the other methods rely on.
 */
package com.vector.ads.admob;

import android.content.Context;
import android.graphics.RectF;
import android.widget.PopupWindow;

import java.lang.reflect.Method;

import org.json.JSONObject;

public abstract class AdProvider {

    Context context;
    JSONObject config;
    NativeListener nativeCallback;
    BannerListener bannerCallback;
    InterstitialListener interstitialCallback;
    RewardedListener rewardedCallback;

    public boolean bannerEnabled;
    public boolean interstitialEnabled;
    public boolean rewardedEnabled;
    public boolean nativeEnabled;
    public int bannerWaitTime;
    public int interstitialWaitTime;
    public int rewardedWaitTime;
    public int nativeWaitTime;

    /**
     * Frees banner and native ads only; interstitial and rewarded state is left as it is.
     */
    public void reset(){
        releaseBanner();
        releaseNative();
    }

    public boolean init(AdManager ads, JSONObject config) {

        if (config == null){
            return false;
        }

        this.context = ads.context;
        this.config = config;
        // AdManager is stored as all four listeners, so it implements each interface. These fields
        // are set even when the kp check below then makes init return false.
        bannerCallback = ads;
        interstitialCallback = ads;
        rewardedCallback = ads;
        nativeCallback = ads;

        // The config must carry kp equal to 1; a missing kp reads as 0 and fails.
        int kp = this.config.optInt("kp", 0);
        if (kp != 1){
            return false;
        }

        // All formats start disabled, and subclasses enable the ones they support.
        bannerEnabled = false;
        interstitialEnabled = false;
        rewardedEnabled = false;
        nativeEnabled = false;

        // Each wait time is -1 when its key is absent.
        bannerWaitTime = this.config.optInt("bawt",-1);
        interstitialWaitTime = this.config.optInt("ngswt",-1);
        rewardedWaitTime = this.config.optInt("avwt",-1);
        nativeWaitTime = this.config.optInt("nawt",-1);

        return true;
    }

    public void setWindowType(PopupWindow popup , int windowType) {

        // Calls PopupWindow's setWindowLayoutType by reflection; any exception is ignored, and the
        // popup keeps its default window type.
        try {
            Method method = PopupWindow.class.getDeclaredMethod("setWindowLayoutType", int.class);
            method.setAccessible(true);
            method.invoke(popup, windowType);
        }catch(Exception e){}

    }

    public String getProviderName(){
        return "nil";
    }

    public void loadBanner() {

    };

    public boolean isBannerReady(){
        return false;
    }

    public void showBanner(boolean dismiss, float ypos) {

    }

    public void releaseBanner(){

    }

    public boolean isInterstitialReady(){
        return false;
    }

    public void loadInterstitial() {

    }

    public void showInterstitial() {

    }

    public boolean isRewardedReady(){
        return false;
    }

    public void loadRewarded() {

    }

    public void showRewarded() {

    }

    public void loadNative(){

    }

    public boolean isNativeReady(){
        return false;
    }

    public void showNative(boolean dismiss, RectF bounds){

    }

    public void releaseNative(){

    }

    public void pause(){

    }

    public void resume(){

    }

    public void destroy(){

    }

    public void onStart(){

    }

    public void onStop(){

    }
}
