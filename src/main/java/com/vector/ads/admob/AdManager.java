package com.vector.ads.admob;

import android.content.Context;
import android.graphics.RectF;
import android.os.Handler;
import android.text.TextUtils;

import com.vector.ads.ADlogout;
import com.vector.ads.VectorAds;
import com.vector.plugin.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdManager implements RewardedListener, BannerListener, NativeListener, InterstitialListener {

    private static boolean configured;
    private static int UNSET_VERSION = -2;
    private static int DEFAULT_VERSION = -1;
    Context context;
	HashMap<String, AdProvider> adUnitsByKey;
	boolean adsRemoved;
    int version = UNSET_VERSION;
    String lastConfig;
    List<AdProvider> bannerQueue;
    int bannerRotation;
    List<AdProvider> interstitialQueue;
    int interstitialRotation;
    List<AdProvider> videoQueue;
    int videoRotation;
    List<AdProvider> nativeQueue;
	float opacity;

	AdProvider currentAd;
    boolean paused;
	AdProvider currentOverlay;
	Handler handler;


	int refreshSeconds = 30;
	// Periodically reloads ads that are not ready, stopping after the first priority group with a ready ad
	Runnable refreshTask = new Runnable() {
		@Override
		public void run() {
			if (!AdManager.this.adsRemoved) {
				ADlogout.info("REFRESH ADS");
				// refreshSeconds is in seconds. With 30 the task reruns every 30000 ms.
				handler.postDelayed(refreshTask, refreshSeconds * 1000);
				for (int i = 0; i < interstitialQueue.size(); i++) {
					if (!interstitialQueue.get(i).isBannerReady()) {
						interstitialQueue.get(i).loadBanner();
					} else if (i + 1 < interstitialQueue.size() && interstitialQueue.get(i + 1).bannerWaitTime == interstitialQueue.get(i).bannerWaitTime) {
						continue;
					} else {
						break;
					}
				}
				for (int i = 0; i < bannerQueue.size(); i++) {
					if (!bannerQueue.get(i).isInterstitialReady()) {
						bannerQueue.get(i).loadInterstitial();
					} else if (i + 1 < bannerQueue.size() && bannerQueue.get(i + 1).interstitialWaitTime == bannerQueue.get(i).interstitialWaitTime) {
						continue;
					} else {
						break;
					}
				}
				for (int i = 0; i < videoQueue.size(); i++) {
					if (!videoQueue.get(i).isRewardedReady()) {
						videoQueue.get(i).loadRewarded();
					} else if (i + 1 < videoQueue.size() && videoQueue.get(i + 1).rewardedWaitTime == videoQueue.get(i).rewardedWaitTime) {
						continue;
					} else {
						break;
					}
				}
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

	public AdManager(Context context) {
        this.context = context;
    }

    /**
     * Returns true only when a new, non-empty config was parsed and applied. The same string as
     * last time, a version change after the first config, or any parse or init exception leaves
     * the state unchanged and returns false.
     */
    public boolean applyConfig(String json) {
        try {
            if (!TextUtils.isEmpty(json) && (TextUtils.isEmpty(lastConfig) || !json.equals(lastConfig))) {
                JSONObject config = new JSONObject(json);
                int ver = config.optInt("ver", DEFAULT_VERSION);
                // The first accepted config fixes the version. A later config whose "ver" differs,
                // including one that omits it and so reads as -1, is rejected.
                if (version != UNSET_VERSION && version != ver) {
                    return false;
                }
				// Any stored value other than "no" counts as removed, so only the exact string
				// written by removeAds or a default of "no" matter here.
				String adsRemovedCfg = Utility.readPlatConfig(context, "LC_ADREMOVED", "no");
				if(adsRemovedCfg.equals("no")){
					this.adsRemoved = false;
				}
				else {
					this.adsRemoved = true;
				}

				JSONObject swt = config.optJSONObject("swt");
				if (swt != null) {
					int kpEnabled = 0;
					// If ads are not already removed, they stay enabled only when "kp" is exactly
					// 1. A missing "kp" reads as 0 and removes ads.
					if (!this.adsRemoved) {
						kpEnabled = swt.optInt("kp", kpEnabled);
						if (kpEnabled == 1) {
							this.adsRemoved = false;
						}
						else{
							this.adsRemoved = true;
						}
					}
					// A match of the app version code against any entry in "clsver" removes ads
					// even when "kp" enabled them.
					JSONArray versionses = swt.optJSONArray("clsver");
					if (versionses != null) {
						String currentVersion = Utility.getVersionCode(context);
						for (int i = 0; i < versionses.length(); i++) {
							String version = versionses.getString(i);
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

				// The map survives across configs so providers already created are re-initialised
				// in place, not replaced.
				if (this.adUnitsByKey == null) {
                    this.adUnitsByKey = new HashMap<String, AdProvider>(10);
                }

				// Each block follows the same rule. An existing provider under that key is
				// re-initialised, and it is reset and dropped if init fails. A new one is stored
				// only if its init succeeds. A missing config section is passed as null to init.
				AdmobProvider adunit = new AdmobProvider();
                if (adUnitsByKey.get(adunit.getProviderName()) != null) {
                    AdmobProvider current = (AdmobProvider) adUnitsByKey.get(adunit.getProviderName());
					if (!current.init(this, config.optJSONObject(current.getProviderName()))) {
                        current.reset();
                        adUnitsByKey.remove(current.getProviderName());
                    }
                } else {
                    if (adunit.init(this, config.optJSONObject(adunit.getProviderName()))) {
                        adUnitsByKey.put(adunit.getProviderName(), adunit);
                    }
                }

				AdmobProvider adunit2 = new AdmobProvider();
				if (adUnitsByKey.get(adunit2.getNameVariant1()) != null) {
					AdmobProvider current = (AdmobProvider) adUnitsByKey.get(adunit2.getNameVariant1());
					if (!current.init(this, config.optJSONObject(current.getNameVariant1()))) {
						current.reset();
						adUnitsByKey.remove(current.getNameVariant1());
					}
				} else {
					if (adunit2.init(this, config.optJSONObject(adunit2.getNameVariant1()))) {
						adUnitsByKey.put(adunit2.getNameVariant1(), adunit2);
					}
				}

				AdmobProvider adunit3 = new AdmobProvider();
				if (adUnitsByKey.get(adunit3.getNameVariant2()) != null) {
					AdmobProvider current = (AdmobProvider) adUnitsByKey.get(adunit3.getNameVariant2());
					if (!current.init(this, config.optJSONObject(current.getNameVariant2()))) {
						current.reset();
						adUnitsByKey.remove(current.getNameVariant2());
					}
				} else {
					if (adunit3.init(this, config.optJSONObject(adunit3.getNameVariant2()))) {
						adUnitsByKey.put(adunit3.getNameVariant2(), adunit3);
					}
				}

                FacebookProvider adunit5 = new FacebookProvider();
                if (adUnitsByKey.get(adunit5.getProviderName()) != null) {
                    FacebookProvider current = (FacebookProvider) adUnitsByKey.get(adunit5.getProviderName());
                    if (!current.init(this, config.optJSONObject(current.getProviderName()))) {
                        current.reset();
                        adUnitsByKey.remove(current.getProviderName());
                    }
                } else {
                    if (adunit5.init(this, config.optJSONObject(adunit5.getProviderName()))) {
                        adUnitsByKey.put(adunit5.getProviderName(), adunit5);
                    }
                }

				FacebookProvider adunit6 = new FacebookProvider();
				if (adUnitsByKey.get(adunit6.getNameVariant1()) != null) {
					FacebookProvider current = (FacebookProvider) adUnitsByKey.get(adunit6.getNameVariant1());
					if (!current.init(this, config.optJSONObject(current.getNameVariant1()))) {
						current.reset();
						adUnitsByKey.remove(current.getNameVariant1());
					}
				} else {
					if (adunit6.init(this, config.optJSONObject(adunit6.getNameVariant1()))) {
						adUnitsByKey.put(adunit6.getNameVariant1(), adunit6);
					}
				}

				FacebookProvider adunit7 = new FacebookProvider();
				if (adUnitsByKey.get(adunit7.getNameVariant2()) != null) {
					FacebookProvider current = (FacebookProvider) adUnitsByKey.get(adunit7.getNameVariant2());
					if (!current.init(this, config.optJSONObject(current.getNameVariant2()))) {
						current.reset();
						adUnitsByKey.remove(current.getNameVariant2());
					}
				} else {
					if (adunit7.init(this, config.optJSONObject(adunit7.getNameVariant2()))) {
						adUnitsByKey.put(adunit7.getNameVariant2(), adunit7);
					}
				}


                UnityAdsProvider adunit8 = new UnityAdsProvider();
                if (adUnitsByKey.get(adunit8.getProviderName()) != null) {
                    UnityAdsProvider current = (UnityAdsProvider) adUnitsByKey.get(adunit8.getProviderName());
                    if (!current.init(this, config.optJSONObject(current.getProviderName()))) {
                        current.reset();
                        adUnitsByKey.remove(current.getProviderName());
                    }
                } else {
                    if (adunit8.init(this, config.optJSONObject(adunit8.getProviderName()))) {
                        adUnitsByKey.put(adunit8.getProviderName(), adunit8);
                    }
                }

                VungleProvider adunit14 = new VungleProvider();
                if (adUnitsByKey.get(adunit14.getProviderName()) != null) {
                    VungleProvider current = (VungleProvider) adUnitsByKey.get(adunit14.getProviderName());
                    if (!current.init(this, config.optJSONObject(current.getProviderName()))) {
                        current.reset();
                        adUnitsByKey.remove(current.getProviderName());
                    }
                } else {
                    if (adunit14.init(this, config.optJSONObject(adunit14.getProviderName()))) {
                        adUnitsByKey.put(adunit14.getProviderName(), adunit14);
                    }
                }

                IronSourceProvider adunit15 = new IronSourceProvider();
                if (adUnitsByKey.get(adunit15.getProviderName()) != null) {
                    IronSourceProvider current = (IronSourceProvider) adUnitsByKey.get(adunit15.getProviderName());
                    if (!current.init(this, config.optJSONObject(current.getProviderName()))) {
                        current.reset();
                        adUnitsByKey.remove(current.getProviderName());
                    }
                } else {
                    if (adunit15.init(this, config.optJSONObject(adunit15.getProviderName()))) {
                        adUnitsByKey.put(adunit15.getProviderName(), adunit15);
                    }
                }

				IronSourceProvider adunit16 = new IronSourceProvider();
				if (adUnitsByKey.get(adunit16.getNameVariant1()) != null) {
					IronSourceProvider current = (IronSourceProvider) adUnitsByKey.get(adunit16.getNameVariant1());
					if (!current.init(this, config.optJSONObject(current.getNameVariant1()))) {
						current.reset();
						adUnitsByKey.remove(current.getNameVariant1());
					}
				} else {
					if (adunit16.init(this, config.optJSONObject(adunit16.getNameVariant1()))) {
						adUnitsByKey.put(adunit16.getNameVariant1(), adunit16);
					}
				}

				IronSourceProvider adunit17 = new IronSourceProvider();
				if (adUnitsByKey.get(adunit17.getNameVariant2()) != null) {
					IronSourceProvider current = (IronSourceProvider) adUnitsByKey.get(adunit17.getNameVariant2());
					if (!current.init(this, config.optJSONObject(current.getNameVariant2()))) {
						current.reset();
						adUnitsByKey.remove(current.getNameVariant2());
					}
				} else {
					if (adunit17.init(this, config.optJSONObject(adunit17.getNameVariant2()))) {
						adUnitsByKey.put(adunit17.getNameVariant2(), adunit17);
					}
				}

                AppLovinProvider adunit10 = new AppLovinProvider();
                if (adUnitsByKey.get(adunit10.getProviderName()) != null) {
                    AppLovinProvider current = (AppLovinProvider) adUnitsByKey.get(adunit10.getProviderName());
                    if (!current.init(this, config.optJSONObject(current.getProviderName()))) {
                        current.reset();
                        adUnitsByKey.remove(current.getProviderName());
                    }
                } else {
                    if (adunit10.init(this, config.optJSONObject(adunit10.getProviderName()))) {
                        adUnitsByKey.put(adunit10.getProviderName(), adunit10);
                    }
                }

				AppLovinProvider adunit11 = new AppLovinProvider();
				if (adUnitsByKey.get(adunit11.getNameVariant1()) != null) {
					AppLovinProvider current = (AppLovinProvider) adUnitsByKey.get(adunit11.getNameVariant1());
					if (!current.init(this, config.optJSONObject(current.getNameVariant1()))) {
						current.reset();
						adUnitsByKey.remove(current.getNameVariant1());
					}
				} else {
					if (adunit11.init(this, config.optJSONObject(adunit11.getNameVariant1()))) {
						adUnitsByKey.put(adunit11.getNameVariant1(), adunit11);
					}
				}

				AppLovinProvider adunit12 = new AppLovinProvider();
				if (adUnitsByKey.get(adunit12.getNameVariant2()) != null) {
					AppLovinProvider current = (AppLovinProvider) adUnitsByKey.get(adunit12.getNameVariant2());
					if (!current.init(this, config.optJSONObject(current.getNameVariant2()))) {
						current.reset();
						adUnitsByKey.remove(current.getNameVariant2());
					}
				} else {
					if (adunit12.init(this, config.optJSONObject(adunit12.getNameVariant2()))) {
						adUnitsByKey.put(adunit12.getNameVariant2(), adunit12);
					}
				}



                // Set only after every provider block ran without throwing, so a config that
                // threw partway is not taken as the last one and can be applied again.
                version = ver;
                lastConfig = json;
                configured = true;

                rebuildQueues();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Rebuilds all four queues from the current providers and restarts the refresh timer. The old
     * callbacks are removed first so two refresh chains never run at once.
     */
    void rebuildQueues() {
        if (this.handler != null) {
            this.handler.removeCallbacks(refreshTask);
        }
        this.handler = new Handler();
        this.handler.postDelayed(refreshTask, refreshSeconds * 1000);
        this.interstitialQueue = new ArrayList<AdProvider>();
        this.bannerQueue = new ArrayList<AdProvider>();
        this.videoQueue = new ArrayList<AdProvider>();
        this.nativeQueue = new ArrayList<>();
        this.bannerRotation = 0;
        this.interstitialRotation = 0;
        this.videoRotation = 0;
        Random r = new Random();
        // Each queue is kept in descending order of its wait time. Providers with a negative wait
        // time or a disabled format are left out of that queue.
        for (AdProvider ad : this.adUnitsByKey.values()) {
			// SORT BANNER QUEUE
			if (ad.bannerEnabled) {
				if (ad.bannerWaitTime >= 0) {
					int i = 0;
					while (true) {
						// Insert before the first entry with a smaller wait time, or at the end.
						if (interstitialQueue.size() == i || interstitialQueue.get(i).bannerWaitTime < ad.bannerWaitTime) {
							interstitialQueue.add(i, ad);
							break;
						} else if (i < interstitialQueue.size() && interstitialQueue.get(i).bannerWaitTime == ad.bannerWaitTime) {
							// Equal wait times are contiguous, so dupCount is the size of the tie
							// group plus one, giving every slot in the group an equal chance.
							// Example: two entries with wait 5 at indexes 2 and 3 make dupCount 3,
							// so the new ad lands at 2, 3 or 4.
							int dupCount = 1;
							for (int ii = i; ii < interstitialQueue.size(); ii++) {
								if (interstitialQueue.get(ii).bannerWaitTime == ad.bannerWaitTime) {
									dupCount++;
								}
							}
							// Random placement within a tie shuffles providers of equal priority
							// on each rebuild.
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

			// SORT INTERSTITIAL QUEUE
			if (ad.interstitialEnabled) {
				if (ad.interstitialWaitTime >= 0) {
					int i = 0;
					while (true) {
						if (bannerQueue.size() == i || bannerQueue.get(i).interstitialWaitTime < ad.interstitialWaitTime) {
							bannerQueue.add(i, ad);
							break;
						} else if (i < bannerQueue.size() && bannerQueue.get(i).interstitialWaitTime == ad.interstitialWaitTime) {
							int dupCount = 1;
							for (int ii = i; ii < bannerQueue.size(); ii++) {
								if (bannerQueue.get(ii).interstitialWaitTime == ad.interstitialWaitTime) {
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

			// SORT VIDEO QUEUE
			if (ad.rewardedEnabled) {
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
        // After a rebuild every queued provider starts loading at once. The refresh task then only
        // retries the leading groups.
        if (!adsRemoved) {
            for (int i = 0; i < interstitialQueue.size(); i++) {
                interstitialQueue.get(i).loadBanner();
            }
            for (int i = 0; i < bannerQueue.size(); i++) {
                bannerQueue.get(i).loadInterstitial();
            }
            for (int i = 0; i < videoQueue.size(); i++) {
                videoQueue.get(i).loadRewarded();
            }
        	for (int i = 0; i < nativeQueue.size(); i++) {
				nativeQueue.get(i).loadNative();
			}
        }
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
        if (adsRemoved) {
            return;
        }
        // The banner is hidden then shown again with the new opacity. The second call passes
        // paused, which is false here.
        if (currentAd != null && !paused) {
            currentAd.showBanner(true, opacity);
            currentAd.showBanner(paused, opacity);
        }
    }

	/**
	 * Persists "yes" so the removal survives restarts, then releases the visible banner and
	 * overlay. A repeat call does nothing.
	 */
	public void removeAds(){
    	if(this.adsRemoved){
    		return;
		}
    	this.adsRemoved = true;
    	Utility.writePlatConfig(context, "LC_ADREMOVED", "yes");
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
     * When nothing is shown and play resumes, the first ready entry of interstitialQueue, the
     * highest wait time, becomes the banner.
     */
    public void setPaused(boolean paused) {
        this.paused = paused;
        if (adsRemoved) {
            return;
        }
        if (currentAd != null) {
            currentAd.showBanner(this.paused, opacity);
        } else if (!this.paused && interstitialQueue != null) {
            for (int i = 0; i < interstitialQueue.size(); i++) {
                if (interstitialQueue.get(i).isBannerReady()) {
                    currentAd = interstitialQueue.get(i);
                    currentAd.showBanner(this.paused, opacity);
                    return;
                }
            }
        }
    }

    /**
     * bannerQueue holds interstitial-enabled providers ordered by interstitialWaitTime. The pool
     * is every ready ad in the first group that has one, and ends with that group. Returns null
     * if ads are removed, the queue is empty, or nothing is ready.
     */
    public AdProvider pickBanner() {
        if (this.adsRemoved) {
            return null;
        } else if (bannerQueue == null || bannerQueue.size() <= 0) {
            return null;
        }
        List<AdProvider> pool = new ArrayList<AdProvider>();
        for (int i = 0; i < bannerQueue.size(); i++) {
            AdProvider ad = bannerQueue.get(i);
            if (ad.isInterstitialReady()) {
                pool.add(ad);
            }
            if (!pool.isEmpty() && (i + 1 >= bannerQueue.size() || bannerQueue.get(i + 1).interstitialWaitTime != bannerQueue.get(i).interstitialWaitTime)) {
                break;
            }
        }
        if (pool.size() > 0) {
            // bannerRotation cycles through the pool. With a pool of 3 and rotation 7, index 1 is
            // chosen.
            return pool.get(bannerRotation % pool.size());
        }
        return null;
    }

    public void showBanner() {
        AdProvider ad = pickBanner();
        if (ad != null) {
            ad.showInterstitial();
            // The rotation advances only when an ad was actually shown.
            bannerRotation++;
        }
    }

	/**
	 * Same selection as pickBanner, over videoQueue by rewardedWaitTime, rotated by
	 * interstitialRotation.
	 */
	public AdProvider pickInterstitial(){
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
			return pool.get(interstitialRotation % pool.size());
		}
		return null;
	}

	public void showInterstitial() {
		AdProvider ad = pickInterstitial();
		if (ad != null) {
			ad.showRewarded();
			interstitialRotation++;
		}
	}

    /**
     * Same selection over nativeQueue by nativeWaitTime, rotated by videoRotation.
     */
    public AdProvider pickVideo() {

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
            return pool.get(videoRotation % pool.size());
        }
        return null;
    }


    public void pauseAll() {
		if(adUnitsByKey == null){
			return;
		}
        for (AdProvider ad : adUnitsByKey.values()) {
            ad.onStart();
        }
    }

    public void resumeAll() {
		if(adUnitsByKey == null){
			return;
		}
        for (AdProvider ad : adUnitsByKey.values()) {
            ad.onStop();
        }
    }

	public void startAll() {
		if(adUnitsByKey == null){
			return;
		}
		for (AdProvider ad : adUnitsByKey.values()){
			ad.pause();
		}
	}

	public void stopAll() {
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
		if (handler != null) {
			handler.removeCallbacks(refreshTask);
		}
		for (AdProvider ad : adUnitsByKey.values()){
			ad.destroy();
		}
	}

    /**
     * Any current overlay is hidden and forgotten first, so at most one overlay is tracked. A new
     * one is picked and shown only when not paused.
     */
    public void showOverlay(boolean paused, RectF area){
		if(this.currentOverlay != null){
			this.currentOverlay.showNative(true, area);
			this.currentOverlay = null;
		}
		if(!paused){
			AdProvider ad = pickVideo();
			if(ad != null){
				this.currentOverlay = ad;
				this.currentOverlay.showNative(false, area);
				videoRotation++;
			}
		}
	}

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
		VectorAds.ngsViewWatched();
        // The closed ad is reloaded right away so the same provider can be picked again.
        adProvider.loadInterstitial();
    }

    @Override
	public void onNativeLoaded(AdProvider adProvider) {

	}

    @Override
	public void onNativeFailed(AdProvider adProvider) {

	}

    @Override
	public void onAdReceived(AdProvider adProvider) {
        if (adsRemoved) {
            return;
        }
        // The first banner to load is shown. A later one replaces it only if it sits earlier in
        // interstitialQueue, which means a higher bannerWaitTime. indexOf returns -1 for a
        // provider not in the queue, which always wins.
        if (currentAd == null) {
            currentAd = adProvider;
        } else if (interstitialQueue.indexOf(adProvider) < interstitialQueue.indexOf(currentAd)) {
            currentAd.showBanner(true, opacity);
            currentAd = adProvider;
        }
        if (!paused) {
            currentAd.showBanner(paused, opacity);
        }
    }

    @Override
	public void onAdClicked(AdProvider adProvider) {
        // Released before reload so the provider does not hold two banners.
        adProvider.releaseBanner();
        adProvider.loadBanner();
    }

    @Override
	public void onAdFailed(AdProvider adProvider) {
        // Only a failure of the visible banner while unpaused triggers a swap, to the first ready
        // entry in priority order. If none is ready, the hidden failed ad stays as currentAd.
        if (adProvider == currentAd && !paused) {
            currentAd.showBanner(true, opacity);
            for (int i = 0; i < interstitialQueue.size(); i++) {
                if (interstitialQueue.get(i).isBannerReady()) {
                    currentAd = interstitialQueue.get(i);
                    currentAd.showBanner(paused, opacity);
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
        // Passes through whether the reward was earned, then preloads the next rewarded ad.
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
