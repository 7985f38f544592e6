/*
 * Static bridge between the game and the ad and analytics helpers. initAds must run first: it
 * stores the activity and GL view, counts launches, picks the ad config, and builds the AdManager
 * and analytics helpers that every other method uses. The game calls invokeAds with a command code
 * from InvokeParams. Display work is posted to the UI thread, while cache checks and analytics run
 * on the caller's thread. Results go back through invokeGameInMainLooper, which runs on the GL
 * thread and reaches either a registered Unity callback or the native bridge.
 */
package com.vector.ads;

import android.app.Activity;
import android.content.Intent;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;

import com.vector.ads.analytics.FacebookLogger;
import com.vector.ads.analytics.FirebaseHelper;
import com.vector.ads.analytics.UmengAgent;
import com.vector.ads.admob.AdManager;
import com.vector.ads.plugin.VectorAdsUnityHelper;
import com.vector.plugin.Utility;

import org.json.JSONException;
import org.json.JSONObject;

public class VectorAds {

	private static Activity activity;
	private static GLSurfaceView glView;
	private static UmengAgent umeng;
	private static FirebaseHelper firebase;
	private static FacebookLogger facebook;
	private static AdManager adManager;

	public static void initAds(Activity unityAct, String jsonAdsConfig, String firebaseInst, boolean debug, GLSurfaceView v) {
		activity = unityAct;
		glView = v;
		adManager = new AdManager(unityAct);
		// Increments the stored launch counter; with no stored value it reads "0", so the first
		// launch stores 1.
		Utility.writePlatConfig(activity, InvokeParams.LOCAL_PLAYCOUNT,
				String.valueOf(Integer.parseInt(Utility.readPlatConfig(activity, InvokeParams.LOCAL_PLAYCOUNT, "0")) + 1));
		// Defaulting to the packaged config means a first run reads back the packaged JSON itself
		// and skips the comparison below.
		String localTactics = Utility.readPlatConfig(activity, InvokeParams.LOCAL_TACTICS, jsonAdsConfig);
		if(!localTactics.equals(jsonAdsConfig)){
			// If either JSON fails to parse, the exception is ignored and the packaged config is
			// used unchanged.
			try {
				JSONObject packageJson = new JSONObject(jsonAdsConfig);
				JSONObject localJson = new JSONObject(localTactics);
				// A cached config is used only when its ver equals the packaged one. For example,
				// with cached ver 3 and packaged ver 4, the packaged JSON overwrites the cache and
				// is applied. A missing ver counts as -1 on either side.
				if(localJson.optInt("ver", -1) != packageJson.optInt("ver", -1))
					Utility.writePlatConfig(activity, InvokeParams.LOCAL_TACTICS, jsonAdsConfig);
				else
					jsonAdsConfig = localTactics;
			}catch (Exception e){}
		}
		// The AdManager is created earlier than UmengAgent, so a reInitAdsPkg call from the online
		// config callback finds it set.
		adManager.applyConfig(jsonAdsConfig);
		umeng = new UmengAgent(unityAct, debug);
		firebase = new FirebaseHelper(unityAct, firebaseInst, debug);
		facebook = new FacebookLogger(unityAct);
	}

	/**
	 * Returns AdManager's result; UmengAgent caches the new config locally only when this is true.
	 */
	public static boolean reInitAdsPkg(String adsJson)
	{
		return adManager.applyConfig(adsJson);
	}
	
	public static Activity getActivity(){
		return activity;
	}
	
	public static void onActivityResult(int requestCode, int resultCode, Intent data){
	}

	/**
	 * Lifecycle hooks forwarded from the host activity; they rely on initAds having set adManager
	 * and umeng.
	 */
	public static void onStart(){
		adManager.startAll();
	}
	
	public static void onResume() {
		umeng.onResume();
		adManager.resumeAll();
	}

	public static void onPause() {
		umeng.onPause();
		adManager.pauseAll();
	}
	
	public static void onStop() {
		adManager.stopAll();
	}
	
	public static void onDestroy() {
		adManager.releaseAll();
	}
	
    public static void onWindowFocusChanged(boolean hasFocus){

    }

	/**
	 * Returns "true" or "false" for the two cache checks and the looked-up value for the two
	 * online parameter commands. Every other command, including unknown ones, returns "VectorAds".
	 */
	public static String invokeAds(int command, final String param) {
		switch (command){
			case InvokeParams.VA_INIT:
				break;
			case InvokeParams.VA_SHOW_BANNER:
				runOnUi(new Runnable() {
					@Override
					public void run() {
						adManager.setPaused(false);
					}
				});
				break;
			case InvokeParams.VA_HIDE_BANNER:
				runOnUi(new Runnable() {
					@Override
					public void run() {
						adManager.setPaused(true);
					}
				});
				break;
			case InvokeParams.VA_SET_BANNER_PEC:{
				// The param must be a float string; a bad value throws NumberFormatException on
				// the caller's thread before anything is posted.
				final float position = Float.parseFloat(param);
				runOnUi(new Runnable() {
					@Override
					public void run() {
						adManager.setBannerPosition(position);
					}
				});
			}
				break;
			case InvokeParams.VA_IS_NGS_CACHE:
				// Checked synchronously, unlike the show commands, so the answer can be returned
				// to the game directly.
				return (adManager.pickInterstitial() != null) ? "true":"false";

			case InvokeParams.VA_SHOW_NGS:
				runOnUi(new Runnable() {
					@Override
					public void run() {
						adManager.showInterstitial();
					}
				});
				break;

			case InvokeParams.VA_IS_AV_CACHE:
				return (adManager.pickVideo() != null) ? "true":"false";
			case InvokeParams.VA_SHOW_AV:
				runOnUi(new Runnable() {
					@Override
					public void run() {
						adManager.showVideo();
					}
				});
				break;
			case InvokeParams.VA_LEAVE_GAME:{
				// Sends the user to the home screen instead of finishing the activity.
				Intent intent =new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_HOME);
				activity.startActivity(intent);
			}
				break;

			case InvokeParams.VA_SHOW_NATIVE:
				try {
					JSONObject boxAttr = new JSONObject(param);
					// A missing key makes optDouble return NaN. RectF takes left, top, right,
					// bottom, so w and h fill the right and bottom slots.
					final float x = (float) boxAttr.optDouble("x");
					final float y = (float) boxAttr.optDouble("y");
					final float w = (float) boxAttr.optDouble("w");
					final float h = (float) boxAttr.optDouble("h");
					runOnUi(new Runnable() {
						@Override
						public void run() {
							adManager.showOverlay(false, new RectF(x,y, w, h));
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case InvokeParams.VA_HIDE_NATIVE:
				runOnUi(new Runnable() {
					@Override
					public void run() {
						// Hiding passes true with an empty rectangle.
						adManager.showOverlay(true, new RectF());
					}
				});
				break;
			case InvokeParams.VA_REMOVEADS:
				runOnUi(new Runnable() {
					@Override
					public void run() {
						adManager.removeAds();
					}
				});
				break;
			case InvokeParams.VA_ADD_UM_EVENT:
				umeng.logEvent(param);
				break;
			case InvokeParams.VA_START_UM_LEVEL:
				umeng.startLevel(param);
				break;
			case InvokeParams.VA_FAIL_UM_LEVEL:
				umeng.failLevel(param);
				break;
			case InvokeParams.VA_END_UM_LEVEL:
				umeng.finishLevel(param);
				break;
			case InvokeParams.VA_GET_UM_OLPARAMS:
				return umeng.getConfigParam(param);
			case InvokeParams.VA_ADD_UM_CALEVENT:
				// Expects JSON such as {"event":"win","num":3}; bad JSON or a missing key is
				// printed and the event is not logged.
				try {
					JSONObject jobj = new JSONObject(param);
					String event = jobj.getString("event");
					int num = jobj.getInt("num");
					umeng.logEventValue(event, num);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case InvokeParams.VA_GET_FIREBASE_OLPARAMS:
				return firebase.getRemoteString(param);
			default:
				break;
		}
		return "VectorAds";
	}
	
	//通知游戏端 VA_IG_NGS 回调
	public static void ngsViewWatched(){
		invokeGameInMainLooper(InvokeParams.VA_IG_NGS, "");
	}
		
	//视频广告方式呈现时调用,参数表达是否看完广告。
	public static void rewardVideoWatched(boolean issure){
		invokeGameInMainLooper(InvokeParams.VA_IG_RV, issure?"true":"false");
	}
	
    /**
     * Posts the callback to the GL thread. A Unity callback set in VectorAdsUnityHelper takes
     * precedence over the native adsInvokeGame.
     */
    public static void invokeGameInMainLooper(final int command, final String param)
    {
        runOnGl(new Runnable() {
            public void run () {
				if(VectorAdsUnityHelper.callBack != null)
					VectorAdsUnityHelper.callBack.invokeGame(command, param);
				else
                	adsInvokeGame(command, param);
            }
        });
    }
	
    /**
     * Native entry point into the game, used when no Unity callback is set.
     */
    public static native String adsInvokeGame(int command, String param);

	/**
	 * Needs the activity set by initAds; a null runnable is ignored.
	 */
	static void runOnUi(Runnable r){
		if(r != null)
			activity.runOnUiThread(r);
	}

	//没有 GL 视图时退回到 UI 线程
	static void runOnGl(Runnable r){
		if(glView == null){
			if(r != null)
				activity.runOnUiThread(r);
		}else{
			if(r != null)
				glView.queueEvent(r);
		}
	}
}
