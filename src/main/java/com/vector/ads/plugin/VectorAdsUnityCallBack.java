/*
 * Callback contract that carries an integer code and a text message onward.
 */
package com.vector.ads.plugin;

public interface VectorAdsUnityCallBack {
    void invokeGame(int code, String message);
}
