/*
 * Wraps Umeng analytics, game level tracking and online config. The constructor initializes the
 * SDKs with the id and channel read from app metadata, then registers a listener and requests
 * online parameters. When data arrives, the listener moves to the UI thread and unregisters itself
 * after the first non-null payload. It then pushes the language-specific ad config to VectorAds
 * and caches it locally, unless test mode is on or maskvers lists the app version. getConfigParam
 * refreshes the same configJson from the SDK's stored parameters.
 */
package com.vector.ads.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.onlineconfig.OnlineConfigAgent;
import com.umeng.onlineconfig.UmengOnlineConfigureListener;
import com.vector.ads.ADlogout;
import com.vector.ads.InvokeParams;
import com.vector.ads.VectorAds;
import com.vector.plugin.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UmengAgent {
	Context context;
	Handler handler = new Handler();
	boolean testMode;

	UmengOnlineConfigureListener onlineConfigListener = new UmengOnlineConfigureListener(){
		@Override
		public void onDataReceived(JSONObject data) {
			((Activity)context).runOnUiThread(new Runnable(){
				@Override
				public void run() {
					if(data == null)
						return;
					configJson = data;
					// Removed after the first non-null payload, so later deliveries in this
					// session reach no listener.
					OnlineConfigAgent.getInstance().removeOnlineConfigListener();
					if(testMode)
						return;
					try {
						// getString throws if maskvers is absent; the catch below then stops the
						// update.
						String unable = configJson.getString("maskvers");
						if(!TextUtils.isEmpty(unable)){
							// maskvers holds a JSON array string of version codes. For example,
							// ["12","13"] with the app at version 13 returns early and keeps the
							// current ad config.
							JSONArray maskVer = new JSONArray(unable);
							String ver = Utility.getVersionCode(context);
							for(int i = 0;i < maskVer.length();i++){
								if(maskVer.getString(i).equals(ver))
									return;
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						return;
					}

					try {
						String newconfig;
						// Chinese locales read ads_cn and all others read ads; a missing key
						// throws and leaves the current config in place.
						if(Utility.getLanguage().contains("zh_CH") || Utility.getLanguage().contains("zh_CN"))
							newconfig = configJson.getString("ads_cn");
						else
							newconfig = configJson.getString("ads");
						// Caches the config only when AdManager accepted it, so the next initAds
						// can start from it if its ver matches the packaged config.
						if(!TextUtils.isEmpty(newconfig) && VectorAds.reInitAdsPkg(newconfig)){
							ADlogout.info("read from um:");
							ADlogout.info(newconfig);
							Utility.writePlatConfig(context, InvokeParams.LOCAL_TACTICS, newconfig);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}});
		};
	};
	JSONObject configJson;

	public UmengAgent(Context act, boolean testMode) {
		this.context = act;

		UMConfigure.setLogEnabled(false);

		UMConfigure.init(context, Utility.readAppMetaValue(context, InvokeParams.umeng_id), Utility.readAppMetaValue(context, InvokeParams.umeng_channel), UMConfigure.DEVICE_TYPE_PHONE, null);
		MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
		UMGameAgent.init(context);
		this.testMode = testMode;
		// The online config SDK runs in debug mode regardless of testMode.
		OnlineConfigAgent.getInstance().setDebugMode(true);
		OnlineConfigAgent.getInstance().setOnlineConfigListener(onlineConfigListener);
		// The listener is registered before this request so that the result is delivered to it.
		OnlineConfigAgent.getInstance().updateOnlineConfig(context);
	}

	public void onResume(){
		MobclickAgent.onResume(context);
		UMGameAgent.onResume(context);
	}

	public void onPause(){
		MobclickAgent.onPause(context);
		UMGameAgent.onPause(context);
	}

	public void logEvent(String event){
		MobclickAgent.onEvent(context, event);
	}

	public void logEventValue(String event, int value){
		MobclickAgent.onEventValue(context, event, null, value);
	}

	public void startLevel(String level){
		UMGameAgent.startLevel(level);
	}

	public void failLevel(String level){
		UMGameAgent.failLevel(level);
	}
	
	public void finishLevel(String level){
		UMGameAgent.finishLevel(level);
	}
	
	/**
	 * Rereads the SDK's stored parameters on every call and replaces configJson. Returns an empty
	 * string when nothing is stored or the key is missing.
	 */
	public String getConfigParam(String param) {
		configJson = OnlineConfigAgent.getInstance().getConfigParamsJson(context);
		if(configJson == null)
			return "";
		try {
			return configJson.getString(param);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}
}
