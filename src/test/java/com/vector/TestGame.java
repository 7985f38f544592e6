/*
 * start gives each test a fresh game. It resets static SDK state, prepares the device, points the
 * game activity at an ads config, takes the activity through setup, swaps both bridges' static
 * callbacks for recorders, then drains the main looper. The callbacks are static, so each start
 * replaces the previous test's recorders. setStatic and clearStatic reach private static fields by
 * reflection and turn any failure into IllegalStateException, so a renamed class or field fails
 * the start at once.
 */
package com.vector;

import android.os.Looper;

import com.vector.ads.plugin.VectorAdsUnityCallBack;
import com.vector.ads.plugin.VectorAdsUnityHelper;
import com.vector.plugin.VectorNativeUnityHelper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import example.Device;
import example.GameActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the example's game activity as the tests' host and records what the game is told, as
 * "code message", from each bridge.
 */
public class TestGame {
    /**
     * Each entry is the code, a space and the message, so code 1 with message true is recorded as
     * "1 true", and an empty message leaves "0 ".
     */
    public final List<String> fromNative = new ArrayList<String>();
    public final List<String> fromAds = new ArrayList<String>();
    /**
     * Kept so tests can drive the activity's later lifecycle, such as pause, stop and destroy.
     */
    public ActivityController<GameActivity> controller;
    public GameActivity activity;

    public static TestGame start(String adsConfigPath) {
        resetSdks();
        Device.setUp();
        // A static field, so the path also applies to any activity built later until the next
        // start changes it.
        GameActivity.adsConfigPath = adsConfigPath;
        TestGame game = new TestGame();
        // Robolectric's setup() takes the activity through create, start, post-create and resume,
        // and makes it visible.
        game.controller = Robolectric.buildActivity(GameActivity.class).setup();
        game.activity = game.controller.get();
        VectorNativeUnityHelper.callBack = game.recorder(game.fromNative);
        VectorAdsUnityHelper.callBack = game.recorder(game.fromAds);
        // Tests begin with everything the start queued on the main looper already run.
        idle();
        return game;
    }

    public static void idle() {
        // Runs the tasks due now on the main looper without moving its clock, so delayed work
        // waits for idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    VectorAdsUnityCallBack recorder(final List<String> into) {
        return new VectorAdsUnityCallBack() {
            @Override
            public void invokeGame(int code, String message) {
                into.add(code + " " + message);
            }
        };
    }

    /**
     * The SDK stand-ins, like the SDKs, keep process-wide state, and Robolectric keeps one
     * process for all tests: each test starts them afresh.
     */
    static void resetSdks() {
        // Flags go back to false, and listeners and held instances go back to null, while the
        // collections below are emptied in place.
        setStatic("com.vector.ads.admob.IronSourceProvider", "sdkInitialized", false);
        setStatic("com.unity3d.ads.UnityAds", "initialized", false);
        clearStatic("com.unity3d.ads.UnityAds", "listeners");
        clearStatic("com.unity3d.ads.UnityAds", "readyPlacements");
        setStatic("com.vungle.warren.Vungle", "initialized", false);
        clearStatic("com.vungle.warren.Vungle", "loadedPlacements");
        clearStatic("com.ironsource.mediationsdk.IronSource", "readyInterstitials");
        clearStatic("com.ironsource.mediationsdk.IronSource", "readyRewardedVideos");
        setStatic("com.ironsource.mediationsdk.IronSource", "interstitialListener", null);
        setStatic("com.ironsource.mediationsdk.IronSource", "rewardedListener", null);
        setStatic("com.umeng.onlineconfig.OnlineConfigAgent", "sInstance", null);
    }

    static void setStatic(String className, String name, Object value) {
        try {
            Field field = Class.forName(className).getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The field must hold a Collection. It is cleared, not replaced, so any code holding the same
     * collection also sees it empty.
     */
    static void clearStatic(String className, String name) {
        try {
            Field field = Class.forName(className).getDeclaredField(name);
            field.setAccessible(true);
            ((Collection<?>) field.get(null)).clear();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
