/*
 * One static, process-wide slot for the callback whose invokeGame(code, message) reaches the game.
 */
package com.vector.plugin;

import com.vector.ads.plugin.VectorAdsUnityCallBack;

public class VectorNativeUnityHelper {
    public static VectorAdsUnityCallBack callBack;
}
