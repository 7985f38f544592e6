/*
 * Runs ad display across several ad networks. applyConfig parses a JSON config, decides whether
 * ads are removed, and creates, re-initialises or drops providers kept in adUnitsByKey.
 * rebuildQueues then sorts the enabled providers into banner, interstitial, video and native
 * queues by wait time, starts loading them and schedules refreshTask. The show and pick methods
 * take from the first priority group that has a ready ad, and a rotation counter spreads use
 * across that group. Providers report back through the listener methods at the end, which switch
 * the banner and reload after an interstitial or rewarded ad closes. The adsRemoved flag gates
 * every path, and the queues stay null until applyConfig first succeeds.
 */
package com.vector.ads.admob;

import android.content.Context;
import android.graphics.RectF;
import android.os.Handler;
import android.text.TextUtils;

import com.vector.ads.ADlogout;
import com.vector.ads.InvokeParams;
import com.vector.ads.VectorAds;
import com.vector.plugin.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each provider receives this instance in init(this, ...), so its banner, native, interstitial and
 * rewarded events come back to the listener methods below.
 */
public class AdManager implements RewardedListener, BannerListener, NativeListener, InterstitialListener {

    /**
     * Set to true after any instance applies a config. Because it is static, the value is shared
     * by all instances.
     */
    private static boolean configured;
    /**
     * UNSET_VERSION means no config has been accepted yet. DEFAULT_VERSION is used when a config
     * has no "ver" key.
     */
    private static int UNSET_VERSION = -2;
    private static int DEFAULT_VERSION = -1;
    Context context;
	/**
	 * Maps provider keys, either the provider name or a name variant, to live providers. It is
	 * created on the first accepted config and stays null before that, which the lifecycle methods
	 * check for.
	 */
	HashMap<String, AdProvider> adUnitsByKey;
	/**
	 * Comes from the stored local flag, the "kp" switch and the closed-version list. While true,
	 * nothing is loaded, picked or shown.
	 */
	boolean adsRemoved;
    int version = UNSET_VERSION;
    /**
     * The exact JSON last accepted. Sending the same string again is ignored.
     */
    String lastConfig;
    /**
     * Each queue is ordered from highest to lowest wait time, and ties are placed in random order.
     * The rotation counters are reset to zero by rebuildQueues and go up by one after each show.
     * The banner queue has no counter.
     */
    List<AdProvider> interstitialQueue;
    int interstitialRotation;
    List<AdProvider> bannerQueue;
    int videoRotation;
    List<AdProvider> videoQueue;
    int nativeRotation;
    List<AdProvider> nativeQueue;
	float bannerPosition;

	/**
	 * The provider whose banner is currently chosen. It is null until a banner loads, and it is
	 * cleared by removeAds.
	 */
	AdProvider currentAd;
    boolean paused;
	/**
	 * The native provider last shown by showOverlay. It is null when nothing is overlaid.
	 */
	AdProvider currentOverlay;
	/**
	 * Created in rebuildQueues with new Handler(), which binds to the calling thread's Looper.
	 * That thread must therefore have a Looper.
	 */
	Handler handler;


	/**
	 * Given in seconds and multiplied by 1000 for the delay in milliseconds.
	 */
	int refreshSeconds = 30;
	// Periodically reloads ads that are not ready, stopping after the first priority group with a ready ad
	Runnable refreshTask = new Runnable() {
		@Override
		public void run() {
			// When ads are removed the task does not post itself again, so refreshing stops until
			// rebuildQueues schedules it again.
			if (!AdManager.this.adsRemoved) {
				ADlogout.info("REFRESH ADS");
				// The task is re-posted at the start of each run with the current refreshSeconds,
				// so a new "re" value takes effect on the next cycle.
				handler.postDelayed(refreshTask, refreshSeconds * 1000);
				// Entries that are not ready are loaded. A ready entry stops the walk unless the
				// next entry shares its wait time. Example: wait times [5,5,2] with readiness
				// [no,yes,no]. Entry 0 is loaded, entry 1 is ready and its neighbour has wait 2,
				// so the loop breaks and entry 2 is left alone.
				for (int i = 0; i < bannerQueue.size(); i++) {
					if (!bannerQueue.get(i).isBannerReady()) {
						bannerQueue.get(i).loadBanner();
					} else if (i + 1 < bannerQueue.size() && bannerQueue.get(i + 1).bannerWaitTime == bannerQueue.get(i).bannerWaitTime) {
						continue;
					} else {
						break;
					}
				}
				// Same walk for interstitials, comparing interstitialWaitTime.
				for (int i = 0; i < interstitialQueue.size(); i++) {
					if (!interstitialQueue.get(i).isInterstitialReady()) {
						interstitialQueue.get(i).loadInterstitial();
					} else if (i + 1 < interstitialQueue.size() && interstitialQueue.get(i + 1).interstitialWaitTime == interstitialQueue.get(i).interstitialWaitTime) {
						continue;
					} else {
						break;
					}
				}
				// Same walk for rewarded video, comparing rewardedWaitTime.
				for (int i = 0; i < videoQueue.size(); i++) {
					if (!videoQueue.get(i).isRewardedReady()) {
						videoQueue.get(i).loadRewarded();
					} else if (i + 1 < videoQueue.size() && videoQueue.get(i + 1).rewardedWaitTime == videoQueue.get(i).rewardedWaitTime) {
						continue;
					} else {
						break;
					}
				}
				// Same walk for native ads, comparing nativeWaitTime.
				for (int i = 0; i < nativeQueue.size(); i++) {
					if (!nativeQueue.get(i).isNativeReady()) {
						nativeQueue.get(i).loadNative();
					} else if (i + 1 < nativeQueue.size() && nativeQueue.get(i + 1).nativeWaitTime == nativeQueue.get(i).nativeWaitTime) {
						continue;
					} else {
						break;
					}
				}
			}
		}
	};

	/**
	 * Only the context is stored here. The map, queues and handler are built by applyConfig.
	 */
	public AdManager(Context context) {
        this.context = context;
    }

    /**
     * Returns true only when a new, non-empty JSON passes the version check and every provider
     * block finishes. It returns false on empty input, on a repeat of the last config, on a
     * version mismatch, or on any exception, which is caught and printed.
     */
    public boolean applyConfig(String json) {
        try {
            if (!TextUtils.isEmpty(json) && (TextUtils.isEmpty(lastConfig) || !json.equals(lastConfig))) {
                JSONObject config = new JSONObject(json);
                // A config without "ver" gets -1 here.
                int ver = config.optInt("ver", DEFAULT_VERSION);
                // The first accepted config locks the version. Example: after ver 3 is applied, a
                // config with ver 4, or with no ver (so -1), returns false without changing
                // anything.
                if (version != UNSET_VERSION && version != ver) {
                    return false;
                }
				// Any stored value other than "no" counts as removed. The value "yes" is written
				// by removeAds, so once ads are removed every later config keeps them removed.
				String adsRemovedCfg = Utility.readPlatConfig(context, InvokeParams.LOCAL_ADREMOVED, "no");
				if(adsRemovedCfg.equals("no")){
					this.adsRemoved = false;
				}
				else {
					this.adsRemoved = true;
				}

				JSONObject swt = config.optJSONObject("swt");
				if (swt != null) {
					// kp defaults to 0. If "swt" is present but has no "kp", ads are therefore
					// removed, and only kp equal to exactly 1 keeps them on.
					int kpEnabled = 0;
					if (!this.adsRemoved) {
						kpEnabled = swt.optInt("kp", kpEnabled);
						if (kpEnabled == 1) {
							this.adsRemoved = false;
						}
						else{
							this.adsRemoved = true;
						}
					}
					// This check runs even when kp allowed ads. If the app's version code string
					// equals any entry, ads are removed. It can only set the flag to true, never
					// back to false.
					JSONArray closedVersions = swt.optJSONArray("clsver");
					if (closedVersions != null) {
						String currentVersion = Utility.getVersionCode(context);
						for (int i = 0; i < closedVersions.length(); i++) {
							// This local variable hides the version field inside this loop, so the
							// field is untouched here.
							String version = closedVersions.getString(i);
							if (version.equals(currentVersion)) {
								this.adsRemoved = true;
								break;
							}
						}
					}
					// This is set only when "swt" is present. Without it, refreshSeconds keeps its
					// previous value, which is 30 before any config has set it.
					refreshSeconds = swt.optInt("re", 30);
				}

				// The map is reused across configs, so providers that already exist are
				// re-initialised in place rather than rebuilt.
				if (this.adUnitsByKey == null) {
                    this.adUnitsByKey = new HashMap<String, AdProvider>(10);
                }

				// Every block follows this pattern. A fresh instance is made to supply the key. If
				// a provider already holds that key, it is re-initialised with its sub-object and
				// is reset and removed when init returns false. Otherwise the fresh instance is
				// kept only if its own init returns true. optJSONObject gives null when the key is
				// absent.
				AdmobProvider admob = new AdmobProvider();
                if (adUnitsByKey.get(admob.getProviderName()) != null) {
                    AdmobProvider current = (AdmobProvider) adUnitsByKey.get(admob.getProviderName());
					if (!current.init(this, config.optJSONObject(current.getProviderName()))) {
                        current.reset();
                        adUnitsByKey.remove(current.getProviderName());
                    }
                } else {
                    if (admob.init(this, config.optJSONObject(admob.getProviderName()))) {
                        adUnitsByKey.put(admob.getProviderName(), admob);
                    }
                }

				// The same pattern under the first name variant. This yields a second, independent
				// AdMob provider with its own sub-config.
				AdmobProvider admob1 = new AdmobProvider();
				if (adUnitsByKey.get(admob1.getNameVariant1()) != null) {
					AdmobProvider current = (AdmobProvider) adUnitsByKey.get(admob1.getNameVariant1());
					if (!current.init(this, config.optJSONObject(current.getNameVariant1()))) {
						current.reset();
						adUnitsByKey.remove(current.getNameVariant1());
					}
				} else {
					if (admob1.init(this, config.optJSONObject(admob1.getNameVariant1()))) {
						adUnitsByKey.put(admob1.getNameVariant1(), admob1);
					}
				}

				// Third AdMob provider, stored under the second name variant.
				AdmobProvider admob2 = new AdmobProvider();
				if (adUnitsByKey.get(admob2.getNameVariant2()) != null) {
					AdmobProvider current = (AdmobProvider) adUnitsByKey.get(admob2.getNameVariant2());
					if (!current.init(this, config.optJSONObject(current.getNameVariant2()))) {
						current.reset();
						adUnitsByKey.remove(current.getNameVariant2());
					}
				} else {
					if (admob2.init(this, config.optJSONObject(admob2.getNameVariant2()))) {
						adUnitsByKey.put(admob2.getNameVariant2(), admob2);
					}
				}

                // The Facebook, Unity Ads, Vungle, IronSource and AppLovin blocks below repeat the
                // same keep, re-initialise or drop logic. Only the class and key differ.
                FacebookProvider facebook = new FacebookProvider();
                if (adUnitsByKey.get(facebook.getProviderName()) != null) {
                    FacebookProvider current = (FacebookProvider) adUnitsByKey.get(facebook.getProviderName());
                    if (!current.init(this, config.optJSONObject(current.getProviderName()))) {
                        current.reset();
                        adUnitsByKey.remove(current.getProviderName());
                    }
                } else {
                    if (facebook.init(this, config.optJSONObject(facebook.getProviderName()))) {
                        adUnitsByKey.put(facebook.getProviderName(), facebook);
                    }
                }

				FacebookProvider facebook1 = new FacebookProvider();
				if (adUnitsByKey.get(facebook1.getNameVariant1()) != null) {
					FacebookProvider current = (FacebookProvider) adUnitsByKey.get(facebook1.getNameVariant1());
					if (!current.init(this, config.optJSONObject(current.getNameVariant1()))) {
						current.reset();
						adUnitsByKey.remove(current.getNameVariant1());
					}
				} else {
					if (facebook1.init(this, config.optJSONObject(facebook1.getNameVariant1()))) {
						adUnitsByKey.put(facebook1.getNameVariant1(), facebook1);
					}
				}

				FacebookProvider facebook2 = new FacebookProvider();
				if (adUnitsByKey.get(facebook2.getNameVariant2()) != null) {
					FacebookProvider current = (FacebookProvider) adUnitsByKey.get(facebook2.getNameVariant2());
					if (!current.init(this, config.optJSONObject(current.getNameVariant2()))) {
						current.reset();
						adUnitsByKey.remove(current.getNameVariant2());
					}
				} else {
					if (facebook2.init(this, config.optJSONObject(facebook2.getNameVariant2()))) {
						adUnitsByKey.put(facebook2.getNameVariant2(), facebook2);
					}
				}


                UnityAdsProvider unityAds = new UnityAdsProvider();
                if (adUnitsByKey.get(unityAds.getProviderName()) != null) {
                    UnityAdsProvider current = (UnityAdsProvider) adUnitsByKey.get(unityAds.getProviderName());
                    if (!current.init(this, config.optJSONObject(current.getProviderName()))) {
                        current.reset();
                        adUnitsByKey.remove(current.getProviderName());
                    }
                } else {
                    if (unityAds.init(this, config.optJSONObject(unityAds.getProviderName()))) {
                        adUnitsByKey.put(unityAds.getProviderName(), unityAds);
                    }
                }

                VungleProvider vungle = new VungleProvider();
                if (adUnitsByKey.get(vungle.getProviderName()) != null) {
                    VungleProvider current = (VungleProvider) adUnitsByKey.get(vungle.getProviderName());
                    if (!current.init(this, config.optJSONObject(current.getProviderName()))) {
                        current.reset();
                        adUnitsByKey.remove(current.getProviderName());
                    }
                } else {
                    if (vungle.init(this, config.optJSONObject(vungle.getProviderName()))) {
                        adUnitsByKey.put(vungle.getProviderName(), vungle);
                    }
                }

                // IronSource, like AdMob, Facebook and AppLovin, has three blocks: one for the
                // base name and one for each variant.
                IronSourceProvider ironSource = new IronSourceProvider();
                if (adUnitsByKey.get(ironSource.getProviderName()) != null) {
                    IronSourceProvider current = (IronSourceProvider) adUnitsByKey.get(ironSource.getProviderName());
                    if (!current.init(this, config.optJSONObject(current.getProviderName()))) {
                        current.reset();
                        adUnitsByKey.remove(current.getProviderName());
                    }
                } else {
                    if (ironSource.init(this, config.optJSONObject(ironSource.getProviderName()))) {
                        adUnitsByKey.put(ironSource.getProviderName(), ironSource);
                    }
                }

				IronSourceProvider ironSource1 = new IronSourceProvider();
				if (adUnitsByKey.get(ironSource1.getNameVariant1()) != null) {
					IronSourceProvider current = (IronSourceProvider) adUnitsByKey.get(ironSource1.getNameVariant1());
					if (!current.init(this, config.optJSONObject(current.getNameVariant1()))) {
						current.reset();
						adUnitsByKey.remove(current.getNameVariant1());
					}
				} else {
					if (ironSource1.init(this, config.optJSONObject(ironSource1.getNameVariant1()))) {
						adUnitsByKey.put(ironSource1.getNameVariant1(), ironSource1);
					}
				}

				IronSourceProvider ironSource2 = new IronSourceProvider();
				if (adUnitsByKey.get(ironSource2.getNameVariant2()) != null) {
					IronSourceProvider current = (IronSourceProvider) adUnitsByKey.get(ironSource2.getNameVariant2());
					if (!current.init(this, config.optJSONObject(current.getNameVariant2()))) {
						current.reset();
						adUnitsByKey.remove(current.getNameVariant2());
					}
				} else {
					if (ironSource2.init(this, config.optJSONObject(ironSource2.getNameVariant2()))) {
						adUnitsByKey.put(ironSource2.getNameVariant2(), ironSource2);
					}
				}

                AppLovinProvider appLovin = new AppLovinProvider();
                if (adUnitsByKey.get(appLovin.getProviderName()) != null) {
                    AppLovinProvider current = (AppLovinProvider) adUnitsByKey.get(appLovin.getProviderName());
                    if (!current.init(this, config.optJSONObject(current.getProviderName()))) {
                        current.reset();
                        adUnitsByKey.remove(current.getProviderName());
                    }
                } else {
                    if (appLovin.init(this, config.optJSONObject(appLovin.getProviderName()))) {
                        adUnitsByKey.put(appLovin.getProviderName(), appLovin);
                    }
                }

				AppLovinProvider appLovin1 = new AppLovinProvider();
				if (adUnitsByKey.get(appLovin1.getNameVariant1()) != null) {
					AppLovinProvider current = (AppLovinProvider) adUnitsByKey.get(appLovin1.getNameVariant1());
					if (!current.init(this, config.optJSONObject(current.getNameVariant1()))) {
						current.reset();
						adUnitsByKey.remove(current.getNameVariant1());
					}
				} else {
					if (appLovin1.init(this, config.optJSONObject(appLovin1.getNameVariant1()))) {
						adUnitsByKey.put(appLovin1.getNameVariant1(), appLovin1);
					}
				}

				AppLovinProvider appLovin2 = new AppLovinProvider();
				if (adUnitsByKey.get(appLovin2.getNameVariant2()) != null) {
					AppLovinProvider current = (AppLovinProvider) adUnitsByKey.get(appLovin2.getNameVariant2());
					if (!current.init(this, config.optJSONObject(current.getNameVariant2()))) {
						current.reset();
						adUnitsByKey.remove(current.getNameVariant2());
					}
				} else {
					if (appLovin2.init(this, config.optJSONObject(appLovin2.getNameVariant2()))) {
						adUnitsByKey.put(appLovin2.getNameVariant2(), appLovin2);
					}
				}



                // Set only after every provider block ran without throwing, so a config that
                // threw partway is not taken as the last one and can be applied again.
                version = ver;
                lastConfig = json;
                configured = true;

                // Queues are rebuilt from the updated map on every accepted config. Providers
                // dropped above therefore leave the queues.
                rebuildQueues();
                return true;
            }
        } catch (Exception e) {
            // JSON parse errors, a failing getString and a failed cast all end here, and the
            // method returns false.
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Throws away and rebuilds the four queues from adUnitsByKey, restarts the refresh timer and,
     * unless ads are removed, starts a load on every queued provider.
     */
    void rebuildQueues() {
        if (this.handler != null) {
            // Cancelling the pending run before replacing the handler keeps a second refresh cycle
            // from running next to the new one.
            this.handler.removeCallbacks(refreshTask);
        }
        this.handler = new Handler();
        this.handler.postDelayed(refreshTask, refreshSeconds * 1000);
        this.bannerQueue = new ArrayList<AdProvider>();
        this.interstitialQueue = new ArrayList<AdProvider>();
        this.videoQueue = new ArrayList<AdProvider>();
        this.nativeQueue = new ArrayList<>();
        // Rotation counters restart, so the first show after a reconfig uses index 0 of its pool.
        this.interstitialRotation = 0;
        this.videoRotation = 0;
        this.nativeRotation = 0;
        Random r = new Random();
        // HashMap iteration order is unspecified. The order within ties comes from the random
        // insertion below anyway.
        for (AdProvider ad : this.adUnitsByKey.values()) {
			// SORT BANNER QUEUE
			if (ad.bannerEnabled) {
				// A negative wait time keeps an enabled provider out of the banner queue entirely.
				if (ad.bannerWaitTime >= 0) {
					int i = 0;
					// Insertion sort, highest wait first. Example: queue waits [5,3] with a new ad
					// at 4. At i=0, 5 is neither lower nor equal. At i=1, 3 < 4, so the ad is
					// inserted at index 1, giving [5,4,3].
					while (true) {
						if (bannerQueue.size() == i || bannerQueue.get(i).bannerWaitTime < ad.bannerWaitTime) {
							bannerQueue.add(i, ad);
							break;
						} else if (i < bannerQueue.size() && bannerQueue.get(i).bannerWaitTime == ad.bannerWaitTime) {
							// Equal entries sit together from i onward, because later entries are
							// lower. Example: queue waits [5,3,3] with a new ad at 3. dupCount
							// becomes 3, and nextInt(3) places the ad at index 1, 2 or 3, anywhere
							// within or just after the tie group.
							int dupCount = 1;
							for (int ii = i; ii < bannerQueue.size(); ii++) {
								if (bannerQueue.get(ii).bannerWaitTime == ad.bannerWaitTime) {
									dupCount++;
								}
							}
							bannerQueue.add(i + r.nextInt(dupCount), ad);
							break;
						}
						i++;
						if (i > bannerQueue.size()) {
							break;
						}
					}
				}
			}

			// SORT INTERSTITIAL QUEUE
			if (ad.interstitialEnabled) {
				// Same ordered insertion for interstitials by interstitialWaitTime. Negative
				// values are excluded.
				if (ad.interstitialWaitTime >= 0) {
					int i = 0;
					while (true) {
						if (interstitialQueue.size() == i || interstitialQueue.get(i).interstitialWaitTime < ad.interstitialWaitTime) {
							interstitialQueue.add(i, ad);
							break;
						} else if (i < interstitialQueue.size() && interstitialQueue.get(i).interstitialWaitTime == ad.interstitialWaitTime) {
							int dupCount = 1;
							for (int ii = i; ii < interstitialQueue.size(); ii++) {
								if (interstitialQueue.get(ii).interstitialWaitTime == ad.interstitialWaitTime) {
									dupCount++;
								}
							}
							interstitialQueue.add(i + r.nextInt(dupCount), ad);
							break;
						}
						i++;
						if (i > interstitialQueue.size()) {
							break;
						}
					}
				}
			}

			// SORT VIDEO QUEUE
			if (ad.rewardedEnabled) {
				// Same ordered insertion for rewarded video by rewardedWaitTime.
				if (ad.rewardedWaitTime >= 0) {
					int i = 0;
					while (true) {
						if (videoQueue.size() == i || videoQueue.get(i).rewardedWaitTime < ad.rewardedWaitTime) {
							videoQueue.add(i, ad);
							break;
						} else if (i < videoQueue.size() && videoQueue.get(i).rewardedWaitTime == ad.rewardedWaitTime) {
							int dupCount = 1;
							for (int ii = i; ii < videoQueue.size(); ii++) {
								if (videoQueue.get(ii).rewardedWaitTime == ad.rewardedWaitTime) {
									dupCount++;
								}
							}
							videoQueue.add(i + r.nextInt(dupCount), ad);
							break;
						}
						i++;
						if (i > videoQueue.size()) {
							break;
						}
					}
				}
			}

			// SORT NATIVE QUEUE
			if (ad.nativeEnabled) {
				// Same ordered insertion for native ads by nativeWaitTime.
				if (ad.nativeWaitTime >= 0) {
					int i = 0;
					while (true) {
						if (nativeQueue.size() == i || nativeQueue.get(i).nativeWaitTime < ad.nativeWaitTime) {
							nativeQueue.add(i, ad);
							break;
						} else if (i < nativeQueue.size() && nativeQueue.get(i).nativeWaitTime == ad.nativeWaitTime) {
							int dupCount = 1;
							for (int ii = i; ii < nativeQueue.size(); ii++) {
								if (nativeQueue.get(ii).nativeWaitTime == ad.nativeWaitTime) {
									dupCount++;
								}
							}
							nativeQueue.add(i + r.nextInt(dupCount), ad);
							break;
						}
						i++;
						if (i > nativeQueue.size()) {
							break;
						}
					}
				}
			}
		}
        // This first load covers every queued provider, not just the top group. Later reloads come
        // from refreshTask and the close callbacks.
        if (!adsRemoved) {
            for (int i = 0; i < bannerQueue.size(); i++) {
                bannerQueue.get(i).loadBanner();
            }
            for (int i = 0; i < interstitialQueue.size(); i++) {
                interstitialQueue.get(i).loadInterstitial();
            }
            for (int i = 0; i < videoQueue.size(); i++) {
                videoQueue.get(i).loadRewarded();
            }
        	for (int i = 0; i < nativeQueue.size(); i++) {
				nativeQueue.get(i).loadNative();
			}
        }
    }

    public void setBannerPosition(float bannerPosition) {
        // The position is stored even while ads are removed, so any later banner uses the latest
        // value.
        this.bannerPosition = bannerPosition;
        if (adsRemoved) {
            return;
        }
        // The banner is hidden then shown again with the new position. The second call passes
        // paused, which is false here.
        if (currentAd != null && !paused) {
            currentAd.showBanner(true, bannerPosition);
            currentAd.showBanner(paused, bannerPosition);
        }
    }

	/**
	 * Persists "yes" so that applyConfig keeps ads removed from then on. It releases the current
	 * banner and overlay. The queues are left in place, and refreshTask stops at its next run.
	 */
	public void removeAds(){
    	if(this.adsRemoved){
    		return;
		}
    	this.adsRemoved = true;
    	Utility.writePlatConfig(context, InvokeParams.LOCAL_ADREMOVED, "yes");
    	if(this.currentAd != null){
    		this.currentAd.releaseBanner();
    		currentAd = null;
		}
		if(this.currentOverlay != null){
    		this.currentOverlay.releaseNative();
    		currentOverlay = null;
		}
	}

    /**
     * When nothing is shown and play resumes, the first ready entry of bannerQueue, the
     * highest wait time, becomes the banner.
     */
    public void setPaused(boolean paused) {
        // The paused state is recorded even when ads are removed, so onAdReceived and onAdFailed
        // see the real state.
        this.paused = paused;
        if (adsRemoved) {
            return;
        }
        if (currentAd != null) {
            // An existing banner is hidden when paused is true and shown when it is false.
            currentAd.showBanner(this.paused, bannerPosition);
        } else if (!this.paused && bannerQueue != null) {
            for (int i = 0; i < bannerQueue.size(); i++) {
                if (bannerQueue.get(i).isBannerReady()) {
                    currentAd = bannerQueue.get(i);
                    currentAd.showBanner(this.paused, bannerPosition);
                    return;
                }
            }
        }
    }

    /**
     * interstitialQueue holds interstitial-enabled providers ordered by interstitialWaitTime. The
     * pool is every ready ad in the first group that has one, and ends with that group. Returns
     * null if ads are removed, the queue is empty, or nothing is ready.
     */
    public AdProvider pickInterstitial() {
        if (this.adsRemoved) {
            return null;
        } else if (interstitialQueue == null || interstitialQueue.size() <= 0) {
            return null;
        }
        // Example: waits [5,5,2] with readiness [no,yes,yes]. Entry 1 joins the pool, and the next
        // wait differs, so the loop stops with a pool of one. The ready entry 2 is left out
        // because it has a lower priority.
        List<AdProvider> pool = new ArrayList<AdProvider>();
        for (int i = 0; i < interstitialQueue.size(); i++) {
            AdProvider ad = interstitialQueue.get(i);
            if (ad.isInterstitialReady()) {
                pool.add(ad);
            }
            // The loop only breaks once the pool is non-empty. Groups with no ready entry are
            // passed over until one with a ready entry is found.
            if (!pool.isEmpty() && (i + 1 >= interstitialQueue.size() || interstitialQueue.get(i + 1).interstitialWaitTime != interstitialQueue.get(i).interstitialWaitTime)) {
                break;
            }
        }
        if (pool.size() > 0) {
            // interstitialRotation cycles through the pool. With a pool of 3 and rotation 7, index 1
            // is chosen.
            return pool.get(interstitialRotation % pool.size());
        }
        return null;
    }

    /**
     * The counter advances only when an ad was actually shown, so a call with nothing ready does
     * not move the rotation.
     */
    public void showInterstitial() {
        AdProvider ad = pickInterstitial();
        if (ad != null) {
            ad.showInterstitial();
            interstitialRotation++;
        }
    }

	/**
	 * Same selection as pickInterstitial, over videoQueue by rewardedWaitTime, rotated by
	 * videoRotation.
	 */
	public AdProvider pickVideo(){
		if (this.adsRemoved) {
			return null;
		} else if (videoQueue == null || videoQueue.size() <= 0) {
			return null;
		}
		List<AdProvider> pool = new ArrayList<AdProvider>();
		for (int i = 0; i < videoQueue.size(); i++) {
			AdProvider ad = videoQueue.get(i);
			if (ad.isRewardedReady()) {
				pool.add(ad);
			}
			if (!pool.isEmpty() && (i + 1 >= videoQueue.size() || videoQueue.get(i + 1).rewardedWaitTime != videoQueue.get(i).rewardedWaitTime)) {
				break;
			}
		}
		if (pool.size() > 0) {
			// Example: a pool of 2 with videoRotation 5 picks index 1.
			return pool.get(videoRotation % pool.size());
		}
		return null;
	}

	/**
	 * The rotation moves after each shown video. onRewardedClosed later starts a reload of the
	 * same provider.
	 */
	public void showVideo() {
		AdProvider ad = pickVideo();
		if (ad != null) {
			ad.showRewarded();
			videoRotation++;
		}
	}

    /**
     * Same selection over nativeQueue by nativeWaitTime, rotated by nativeRotation.
     */
    public AdProvider pickNative() {

        if (this.adsRemoved) {
            return null;
        } else if (nativeQueue == null || nativeQueue.size() <= 0) {
            return null;
        }
        List<AdProvider> pool = new ArrayList<AdProvider>();
        for (int i = 0; i < nativeQueue.size(); i++) {
            AdProvider ad = nativeQueue.get(i);
            if (ad.isNativeReady()) {
                pool.add(ad);
            }
            if (!pool.isEmpty() && (i + 1 >= nativeQueue.size() || nativeQueue.get(i + 1).nativeWaitTime != nativeQueue.get(i).nativeWaitTime)) {
                break;
            }
        }
        if (pool.size() > 0) {
            // The caller, showOverlay, advances nativeRotation after showing the pick.
            return pool.get(nativeRotation % pool.size());
        }
        return null;
    }


    /**
     * Start, stop, pause, resume and release forward to every provider in the map. They do nothing
     * before the first accepted config creates it.
     */
    public void startAll() {
		if(adUnitsByKey == null){
			return;
		}
        for (AdProvider ad : adUnitsByKey.values()) {
            ad.onStart();
        }
    }

    public void stopAll() {
		if(adUnitsByKey == null){
			return;
		}
        for (AdProvider ad : adUnitsByKey.values()) {
            ad.onStop();
        }
    }

	public void pauseAll() {
		if(adUnitsByKey == null){
			return;
		}
		for (AdProvider ad : adUnitsByKey.values()){
			ad.pause();
		}
	}

	public void resumeAll() {
		if(adUnitsByKey == null){
			return;
		}
		for (AdProvider ad : adUnitsByKey.values()){
			ad.resume();
		}
	}

	public void releaseAll() {
		if(adUnitsByKey == null){
			return;
		}
		// The refresh task is cancelled first, so no later run calls a load method on providers
		// after destroy.
		if (handler != null) {
			handler.removeCallbacks(refreshTask);
		}
		for (AdProvider ad : adUnitsByKey.values()){
			ad.destroy();
		}
	}

    /**
     * Always hides and forgets any current overlay first. Calling this with paused true only hides
     * it; with false, the next native ad is picked and shown in area. When ads are removed,
     * pickNative returns null, so nothing new appears.
     */
    public void showOverlay(boolean paused, RectF area){
		if(this.currentOverlay != null){
			this.currentOverlay.showNative(true, area);
			this.currentOverlay = null;
		}
		if(!paused){
			AdProvider ad = pickNative();
			if(ad != null){
				this.currentOverlay = ad;
				this.currentOverlay.showNative(false, area);
				nativeRotation++;
			}
		}
	}

    /**
     * Interstitial load and failure events need no action, because pickInterstitial and
     * refreshTask poll isInterstitialReady instead.
     */
    @Override
    public void onInterstitialReceived(AdProvider adProvider) {
    }

    @Override
	public void onInterstitialFailed(AdProvider adProvider) {

	}

    @Override
	public void onInterstitialClicked(AdProvider adProvider) {

	}

    @Override
    public void onInterstitialDismissed(AdProvider adProvider) {
		// Reports the watch to VectorAds, then reloads the same provider so it can enter the pool
		// again.
		VectorAds.ngsViewWatched();
        adProvider.loadInterstitial();
    }

    @Override
	public void onNativeLoaded(AdProvider adProvider) {

	}

    @Override
	public void onNativeFailed(AdProvider adProvider) {

	}

    /**
     * Called when a provider's banner loads, and may swap which banner is shown.
     */
    @Override
	public void onAdReceived(AdProvider adProvider) {
        if (adsRemoved) {
            return;
        }
        // The first banner to load is shown. A later one replaces it only if it sits earlier in
        // bannerQueue, which means a higher bannerWaitTime. indexOf returns -1 for a
        // provider not in the queue, which always wins.
        if (currentAd == null) {
            currentAd = adProvider;
        } else if (bannerQueue.indexOf(adProvider) < bannerQueue.indexOf(currentAd)) {
            currentAd.showBanner(true, bannerPosition);
            currentAd = adProvider;
        }
        if (!paused) {
            currentAd.showBanner(paused, bannerPosition);
        }
    }

    @Override
	public void onAdClicked(AdProvider adProvider) {
        // The clicked banner is released and reloaded. Its next onAdReceived decides again whether
        // it is shown.
        adProvider.releaseBanner();
        adProvider.loadBanner();
    }

    @Override
	public void onAdFailed(AdProvider adProvider) {
        // Acts only when the failing provider is the shown banner and play is not paused. It hides
        // that banner, then shows the first ready entry in queue order. If none is ready,
        // currentAd still refers to the hidden provider.
        if (adProvider == currentAd && !paused) {
            currentAd.showBanner(true, bannerPosition);
            for (int i = 0; i < bannerQueue.size(); i++) {
                if (bannerQueue.get(i).isBannerReady()) {
                    currentAd = bannerQueue.get(i);
                    currentAd.showBanner(paused, bannerPosition);
                    return;
                }
            }
        }
    }

    @Override
    public void onRewardedLoaded(AdProvider adProvider) {

    }

    @Override
    public void onRewardedClosed(AdProvider adProvider, boolean rewarded) {
        // The rewarded flag from the provider is passed on as is, and the provider reloads for the
        // next pickVideo.
        VectorAds.rewardVideoWatched(rewarded);
        adProvider.loadRewarded();
    }

    @Override
    public void onRewardedFailed(AdProvider adProvider) {

    }

    @Override
    public void onRewardedShown(AdProvider adProvider) {

    }

}
