/*
 * Runs Google Mobile Ads banner, interstitial, rewarded and native ads for one activity context,
 * and reports each outcome to the AdManager callbacks stored by the base init. Each format keeps a
 * loading/loaded flag pair. Load methods return early while either flag is set, SDK listeners
 * clear loading and set or clear loaded, and show methods act only when loaded is true. Banner and
 * native ads appear in PopupWindows over the activity's decor view; these are created during load
 * and shown or dismissed on the UI thread. Release methods destroy the views and ads and reset the
 * flags so a fresh load can start.
 */
package com.vector.ads.admob;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.RectF;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.vector.ads.ADlogout;
import com.vector.plugin.ResourceManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdmobProvider extends AdProvider {

    /**
     * Prefix for every log line; set only by the three name methods, and also checked by init
     * before initializing the SDK.
     */
    String logTag;
    String appId;
    String bannerUnitId;
    String interstitialUnitId;
    String rewardedUnitId;
    String nativeUnitId;

    AdView bannerView;
    InterstitialAd interstitialAd;

    RewardedAd rewardedAd;
    boolean rewardEarned;
    UnifiedNativeAdView nativeView;
    AdLoader nativeLoader;
    List<UnifiedNativeAd> nativeAds;
    /**
     * Number of native ads shown so far; showNative takes it modulo the list size to rotate
     * through the received ads. releaseNative does not reset it, so rotation continues across
     * batches.
     */
    int nativeIndex;

    PopupWindow bannerPopup;
    PopupWindow nativePopup;
    RectF nativeBounds;
    boolean bannerLoading = false;
    boolean bannerLoaded = false;
    boolean interstitialLoading = false;
    boolean interstitialLoaded = false;
    boolean rewardedLoading = false;
    boolean rewardedLoaded = false;
    boolean nativeLoading = false;
    boolean nativeLoaded = false;

    /**
     * Static, so it is shared by all instances and MobileAds.initialize is attempted at most once
     * per process. It is set before the call, so a failed initialize is not retried.
     */
    static boolean sdkInitialized = false;

    public AdmobProvider(){
        nativeIndex = 0;
    }

    @Override
    public String getProviderName(){
        // The "am" tag is the value init checks before running SDK initialization.
        logTag = "am";
        return logTag;
    }

    public String getNameVariant1(){
        // With this tag, init skips the SDK initialization step.
        logTag = "am1";
        return logTag;
    }

    public String getNameVariant2(){
        logTag = "am2";
        return logTag;
    }

    @Override
    public boolean init(AdManager ads, JSONObject config){
        // The base init stores the context and callbacks, and fails when config is null or kp is
        // not 1.
        if (!super.init(ads, config)){
            return false;
        }
        // These flags are set before the ids check, so they stay true even when init then returns
        // false.
        bannerEnabled = true;
        interstitialEnabled = true;
        rewardedEnabled = true;
        nativeEnabled = true;

        JSONArray ids = config.optJSONArray("ids");
        // ids must hold exactly four entries, in the order banner, interstitial, rewarded, native;
        // an absent entry becomes an empty unit id.
        if (ids == null || ids.length() != 4){
            return false;
        }

        bannerUnitId = ids.optString(0, "");
        interstitialUnitId = ids.optString(1, "");
        rewardedUnitId = ids.optString(2, "");
        nativeUnitId = ids.optString(3, "");

        // This step runs only while logTag holds the "am" assigned by getProviderName, so that
        // method must be called before init for the SDK to be initialized.
        if (logTag == "am"){
            //Need to init only in first instance
            if (!sdkInitialized){
                sdkInitialized = true;
                appId = config.optString("appId");
                try{
                    MobileAds.initialize(context, appId);
                }catch (Exception ign){
                    // Returns false, but sdkInitialized is already true, so no later instance
                    // tries again.
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Banner SDK events. Each one updates the flag pair before notifying bannerCallback, so the
     * manager sees the new state through isBannerReady.
     */
    AdListener bannerListener = new AdListener() {
        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
            ADlogout.info(logTag + " - Admob Banner Received Failed");
            bannerLoaded = false;
            bannerLoading = false;
            bannerCallback.onAdFailed(AdmobProvider.this);
        }

        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();
            ADlogout.info(logTag + " - Admob Banner Click");
            // A click clears bannerLoaded. isBannerReady then turns false, and the next loadBanner
            // replaces this banner with a new request.
            bannerLoaded = false;
            bannerCallback.onAdClicked(AdmobProvider.this);
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            ADlogout.info(logTag + " - Admob Banner Received");
            bannerLoaded = true;
            bannerLoading = false;
            bannerCallback.onAdReceived(AdmobProvider.this);
        }
    };

    @Override
    public void loadBanner(){
        // Blocks duplicate requests; a loaded banner is kept until it is released or clicked.
        if (bannerLoading || bannerLoaded){
            return;
        }

        // Release first
        releaseBanner();

        bannerLoading = true;
        bannerLoaded = false;
        bannerView = new AdView(context);

        // Orientation is read only at load time, so a later rotation keeps the chosen size until
        // the next load.
        int orientation = context.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT){
            // Portrait: full-width smart banner
            bannerView.setAdSize(AdSize.SMART_BANNER);
        }else{
            // Landscape: standard fixed-size banner
            bannerView.setAdSize(AdSize.BANNER);
        }

        bannerView.setAdListener(bannerListener);
        bannerView.setAdUnitId(bannerUnitId);
        AdRequest request = new AdRequest.Builder().build();
        bannerView.loadAd(request);

        // Must follow setAdSize, since createBannerPopup reads the ad size to size the popup. The
        // popup is created hidden and is shown only through showBanner.
        createBannerPopup();

        bannerView.setFocusable(true);
        bannerView.setBackgroundColor(Color.TRANSPARENT);

        ADlogout.info(logTag + " - Admob Banner request");

    }

    private void createBannerPopup() {

        // A smart banner popup spans the parent's width, while the fixed BANNER size uses its
        // pixel width at this context's density; the height always comes from the ad size.
        int width = bannerView.getAdSize().equals(AdSize.SMART_BANNER) ? ViewGroup.LayoutParams.MATCH_PARENT : bannerView.getAdSize().getWidthInPixels(context);
        int height = bannerView.getAdSize().getHeightInPixels(context);

        bannerPopup = new PopupWindow(bannerView, width, height);

        // The activity's UI visibility bits are copied so the popup keeps its immersive/fullscreen
        // look.
        int currentVisibility = ((Activity)context).getWindow().getDecorView().getSystemUiVisibility();
        bannerPopup.getContentView().setSystemUiVisibility(currentVisibility);
        setWindowType(bannerPopup, WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL);
    }

    private void showBannerPopup(final float ypos){

        // Only exactly 0.0f places the banner at the top; any other value, such as 0.5f, puts it
        // at the bottom. Both anchor at offset 0,0 on the activity's root view.
        if (ypos == 0.0f){
            bannerPopup.showAtLocation(((Activity) context).getWindow().getDecorView().getRootView(), Gravity.TOP, 0, 0);
        }else{
            bannerPopup.showAtLocation(((Activity) context).getWindow().getDecorView().getRootView(), Gravity.BOTTOM,0, 0);
        }
    }

    @Override
    public boolean isBannerReady(){
        return bannerLoaded;
    }

    @Override
    public void showBanner(final boolean dismiss, final float ypos){

        // Read off the UI thread before posting, so the state may change before the runnable
        // executes. A hide passes, so a banner that failed or was clicked while shown can still be
        // taken down.
        if (!bannerLoaded && !dismiss){
            return;
        }

        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each branch checks whether the popup is showing, so repeated hide or show calls
                // do nothing. After a release the popup is null, and neither branch runs.
                if (dismiss && bannerPopup != null && bannerPopup.isShowing()){

                    bannerView.setVisibility(View.GONE);
                    bannerPopup.dismiss();
                    // The AdView stays paused while hidden and is resumed in the show branch
                    // before it becomes visible.
                    bannerView.pause();
                    ADlogout.info(logTag + " - Admob Banner HIDE");

                }else if (!dismiss && bannerPopup != null && !bannerPopup.isShowing()){

                    showBannerPopup(ypos);
                    bannerView.resume();
                    bannerView.setVisibility(View.VISIBLE);
                    bannerView.requestLayout();
                    bannerView.requestFocus();

                    ADlogout.info(logTag + " - Admob Banner SHOW");

                }
            }
        });
    }

    @Override
    public void releaseBanner(){

        if (bannerPopup != null){
            bannerPopup.dismiss();
        }

        if (bannerView != null){
            // The listener is detached before destroy, so the flags and bannerCallback are no
            // longer tied to the discarded view.
            bannerView.setAdListener(null);
            bannerView.destroy();

            ViewParent parent = bannerView.getParent();
            if (parent != null && parent instanceof ViewGroup){
                ((ViewGroup) parent).removeView(bannerView);
            }
        }

        // Clearing both flags reopens the guard in loadBanner.
        bannerLoading = false;
        bannerLoaded = false;
        bannerView = null;
        bannerPopup = null;
    }

    @Override
    public boolean isInterstitialReady(){

        // No ad object exists before the first loadInterstitial.
        if (interstitialAd == null){
            return false;
        }

        return interstitialLoaded;
    }

    /**
     * Interstitial events. Loading is cleared on both success and failure, so another load can be
     * tried afterwards.
     */
    AdListener interstitialListener = new AdListener() {
        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
            interstitialLoading = false;
            interstitialLoaded = false;
            ADlogout.info(logTag + " - Admob NGS Received Failed");
            interstitialCallback.onInterstitialFailed(AdmobProvider.this);
        }

        @Override
        public void onAdClosed() {
            super.onAdClosed();
            // Clearing loaded on close lets the next loadInterstitial request a fresh ad on the
            // same InterstitialAd object.
            interstitialLoaded = false;
            ADlogout.info(logTag + " - Admob NGS Dismiss");
            interstitialCallback.onInterstitialDismissed(AdmobProvider.this);
        }

        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();
            ADlogout.info(logTag + " - Admob NGS Click");
            // A click only notifies; the flags change on close.
            interstitialCallback.onInterstitialClicked(AdmobProvider.this);
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            interstitialLoading = false;
            interstitialLoaded = true;
            ADlogout.info(logTag + " - Admob NGS Received");
            interstitialCallback.onInterstitialReceived(AdmobProvider.this);
        }
    };

    @Override
    public void loadInterstitial() {

        if (interstitialLoading || interstitialLoaded){
            ADlogout.info(logTag + " - Admob NGS loading" + interstitialLoaded);
            return;
        }

        interstitialLoading = true;
        interstitialLoaded = false;

        // The InterstitialAd is created and configured once, then reused for every later request.
        if (interstitialAd == null){
            interstitialAd = new InterstitialAd(context);
            interstitialAd.setAdListener(interstitialListener);
            interstitialAd.setAdUnitId(interstitialUnitId);
        }

        AdRequest request = new AdRequest.Builder().build();
        interstitialAd.loadAd(request);

        ADlogout.info(logTag + " - Admob NGS request");
    }

    @Override
    public void showInterstitial(){
        // Does nothing when not ready; no callback fires in that case.
        if (isInterstitialReady()){
            interstitialAd.show();
        }
    }

    @Override
    public boolean isRewardedReady() {
        if (rewardedAd == null){
            return false;
        }

        return rewardedLoaded;
    }

    @Override
    public void loadRewarded() {

        if (rewardedLoading || rewardedLoaded){
            // Reached only after a load has started, so rewardedAd is already set when it is
            // logged.
            ADlogout.info(logTag + " - Admob AV Loading " + rewardedAd.isLoaded());
            return;
        }

        rewardedLoading = true;
        rewardedLoaded = false;

        // A new RewardedAd is built for each request and replaces the previous one.
        rewardedAd = new RewardedAd(context, rewardedUnitId);
        AdRequest request = new AdRequest.Builder().build();

        rewardedAd.loadAd(request, rewardedLoadListener);
        ADlogout.info(logTag + " - Admob AV Requested");
    }

    /**
     * Load results only. Show events go to rewardedListener, which is passed in showRewarded.
     */
    RewardedAdLoadCallback rewardedLoadListener = new RewardedAdLoadCallback() {
        @Override
        public void onRewardedAdLoaded() {
            super.onRewardedAdLoaded();
            ADlogout.info(logTag + " - Admob AV Received");
            rewardedLoading = false;
            rewardedLoaded = true;
            rewardedCallback.onRewardedLoaded(AdmobProvider.this);
        }

        @Override
        public void onRewardedAdFailedToLoad(int errorCode) {
            super.onRewardedAdFailedToLoad(errorCode);
            ADlogout.info(logTag + " - Admob AV Received Failed");
            rewardedLoading = false;
            rewardedLoaded = false;
            rewardedCallback.onRewardedFailed(AdmobProvider.this);
        }
    };

    /**
     * Show lifecycle: rewardEarned collects onUserEarnedReward between show and close.
     */
    RewardedAdCallback rewardedListener = new RewardedAdCallback() {
        @Override
        public void onRewardedAdOpened() {

        }

        @Override
        public void onRewardedAdClosed() {
            ADlogout.info(logTag + " - Admob AV Dismiss");
            // rewardedLoaded is cleared on close, or when showing fails.
            rewardedLoaded = false;
            // Reports whether a reward was earned during this showing; showRewarded set
            // rewardEarned to false just before it.
            rewardedCallback.onRewardedClosed(AdmobProvider.this, rewardEarned);
        }

        @Override
        public void onUserEarnedReward(RewardItem reward) {
            super.onUserEarnedReward(reward);
            ADlogout.info(logTag + " - Admob AV Reward");
            rewardEarned = true;
        }

        @Override
        public void onRewardedAdFailedToShow(int errorCode) {
            super.onRewardedAdFailedToShow(errorCode);
            rewardedLoaded = false;
            // A failure to show is reported as a close without a reward; there is no separate
            // failure callback for showing.
            rewardedCallback.onRewardedClosed(AdmobProvider.this, false);
        }
    };

    @Override
    public void showRewarded() {
        if (isRewardedReady()){
            // Reset before each show, so a reward from an earlier viewing is not reported again.
            rewardEarned = false;
            rewardedAd.show((Activity)context, rewardedListener);
        }
    }

    @Override
    public void loadNative() {
        // Blocks a second batch while one is pending or ads are already held.
        if (nativeLoading || nativeLoaded){
            return;
        }

        // Destroys the earlier ads, view and popup before a new batch starts.
        releaseNative();

        nativeLoading = true;
        AdLoader.Builder builder = new AdLoader.Builder(context, nativeUnitId)
                .forUnifiedNativeAd(nativeLoadListener)
                .withAdListener(nativeListener)
                .withNativeAdOptions(new NativeAdOptions.Builder().build());

        nativeLoader = builder.build();
        AdRequest request = new AdRequest.Builder().build();
        // Requests up to five ads in one batch; each arrival goes through nativeLoadListener.
        nativeLoader.loadAds(request, 5);

        // nativeView is null here because releaseNative just ran, so the admob_native layout is
        // inflated anew on each load.
        createNativePopup();

        ADlogout.info(logTag + " - Admob Native request");
    }

    UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeLoadListener = new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
        @Override
        public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
            // The first ad to arrive makes the provider ready; later arrivals from the same batch
            // are appended and lengthen the rotation.
            nativeLoaded = true;
            nativeLoading = false;
            ADlogout.info(logTag + " - Admob Native Received");

            if (nativeAds == null){
                nativeAds = new ArrayList<>();
            }

            nativeAds.add(unifiedNativeAd);

            nativeLoader.isLoading();
        }
    };

    AdListener nativeListener = new AdListener() {
        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
            ADlogout.info(logTag + " - Admob Native Received Failed");
            // Only loading is cleared. nativeLoaded is left as it is, so an ad that had already
            // arrived can still be shown.
            nativeLoading = false;
            nativeCallback.onNativeFailed(AdmobProvider.this);
        }

        @Override
        public void onAdClosed() {
            super.onAdClosed();

        }

        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();
            ADlogout.info(logTag + " - Admob Native Click");
            // A click hides the native popup; the hide path of showNative does not use the bounds
            // argument.
            showNative(true, nativeBounds);
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();

        }
    };

    @Override
    public boolean isNativeReady() {
        return nativeLoaded;
    }

    @Override
    public void showNative(final boolean dismiss, final RectF bounds){

        // Returns when nothing has loaded, even for a hide request.
        if (!nativeLoaded){
            return;
        }

        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Same showing-state checks as in showBanner, so repeated hide or show calls do
                // nothing.
                if (dismiss && nativePopup != null && nativePopup.isShowing()){

                    nativeView.setVisibility(View.GONE);
                    nativePopup.dismiss();
                    ADlogout.info(logTag + " - Admob Native HIDE");

                }else if (!dismiss && nativePopup != null && !nativePopup.isShowing()){

                    // The asset views are found by resource name in the inflated layout and are
                    // registered before setNativeAd is called.
                    nativeView.setIconView(nativeView.findViewById(ResourceManager.getId(context, "vectorads_admob_app_icon")));
                    nativeView.setHeadlineView(nativeView.findViewById(ResourceManager.getId(context, "vectorads_admob_headline")));
                    MediaView mediaView = nativeView.findViewById(ResourceManager.getId(context, "vectorads_admob_media"));
                    nativeView.setMediaView(mediaView);
                    // Rotation example: with 3 ads and nativeIndex 4, ad 4 % 3 = 1 is shown, then
                    // nativeIndex becomes 5.
                    UnifiedNativeAd unifiedNativeAd = nativeAds.get(nativeIndex % nativeAds.size());
                    nativeView.setNativeAd(unifiedNativeAd);
                    ++nativeIndex;

                    // Shows the popup and gives it its real size.
                    positionNativePopup(bounds);
                    nativeView.setVisibility(View.VISIBLE);
                    nativeView.requestLayout();
                    nativeView.requestFocus();

                    ADlogout.info(logTag + " - Admob Native SHOW");
                }
            }
        });
    }

    private void createNativePopup() {

        if (nativeView == null){
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent; the popup becomes its host.
            nativeView = (UnifiedNativeAdView) inflater.inflate(ResourceManager.getLayout(context, "admob_native"), null);
        }

        // Created with zero size; positionNativePopup sets the real size each time the popup is
        // shown.
        nativePopup = new PopupWindow(nativeView, 0, 0);
        int currentVisibility = ((Activity)context).getWindow().getDecorView().getSystemUiVisibility();
        nativePopup.getContentView().setSystemUiVisibility(currentVisibility);
        setWindowType(nativePopup, WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL);
    }

    public int dpToPx(float dp){

        float px = dp * ((Activity)context).getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 120 dp at density
        // 2.75 is 330.0, giving 330, and at density 1.33 it is 159.6, giving 160.
        return (int) (px + 0.5f);
    }

    /**
     * bounds is read as screen fractions: left and top give the ad's centre, and right and bottom
     * give its width and height.
     */
    private void positionNativePopup(RectF bounds){
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int x = size.x;
        int y = size.y;

        // Example on a 1080x1920 display with bounds (0.5, 0.5, 0.4, 0.2): adWidth 432, adHeight
        // 384, xPos 540-216 = 324, yPos 960-192 = 768.
        int adWidth = (int) (x * bounds.right);
        int adHeight = (int) (y * bounds.bottom);
        int xPos = (int)(x * bounds.left - (adWidth/2.0f));
        int yPos = (int)(y * bounds.top - (adHeight/2.0f));

        // The 120 dp minimum is applied after the offsets are computed, so the offsets use the
        // size before clamping.
        if (adWidth < dpToPx(120.0f)){
            adWidth = dpToPx(120.0f);
        }
        if (adHeight < dpToPx(120.0f)){
            adHeight = dpToPx(120.0f);
        }
        // BOTTOM|LEFT gravity makes xPos an offset from the left edge and yPos an offset up from
        // the bottom edge.
        nativePopup.showAtLocation(((Activity) context).getWindow().getDecorView().getRootView(), Gravity.BOTTOM | Gravity.LEFT, xPos, yPos);
        // The size is applied with update after the popup is showing.
        nativePopup.update(adWidth, adHeight);
    }

    @Override
    public void releaseNative(){

        if (nativePopup != null){
            nativePopup.dismiss();
        }

        if (nativeView != null){
            // The view is destroyed and removed from any parent before the ads it displayed are
            // destroyed.
            nativeView.destroy();
            ViewParent parent = nativeView.getParent();
            if (parent != null && parent instanceof ViewGroup){
                ((ViewGroup) parent).removeView(nativeView);
            }
        }

        if (nativeAds != null){
            for (UnifiedNativeAd ad : nativeAds){
                ad.destroy();
            }
            nativeAds.clear();
        }

        // Resetting these fields reopens the guard in loadNative, and the next batch starts a new
        // list.
        nativeAds = null;
        nativeLoading = false;
        nativeLoaded = false;
        nativeView = null;
        nativePopup = null;
    }

    @Override
    public void pause(){
        // Only the banner is paused; the native view and full-screen ads are not touched.
        if (bannerView != null){
            bannerView.pause();
        }
    }

    @Override
    public void resume(){
        if (bannerView != null){
            bannerView.resume();
        }
    }

    @Override
    public void destroy(){
        // Only the banner is torn down here; native resources are freed by releaseNative, which
        // reset calls.
        if (bannerPopup != null){
            bannerPopup.dismiss();
        }
        if (bannerView != null){
            bannerView.destroy();
        }
    }

}
