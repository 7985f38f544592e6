/*
 * Holds one static, mutable callback reference that stays null until a caller assigns it.
 */
package com.vector.ads.plugin;

public class VectorAdsUnityHelper {
    public static VectorAdsUnityCallBack callBack;
}
