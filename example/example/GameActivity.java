/*
 * Sets up the game's activity for the example run. onCreate points both helper callbacks at
 * printers to standard output, reads the packaged ads configuration from disk, and starts the
 * native and ads layers with it. Each later lifecycle step calls the activity's own super method
 * first, then VectorNative, then VectorAds, so both layers see every step in the same order.
 */
package example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.vector.VectorNative;
import com.vector.ads.VectorAds;
import com.vector.ads.plugin.VectorAdsUnityCallBack;
import com.vector.ads.plugin.VectorAdsUnityHelper;
import com.vector.plugin.VectorNativeUnityHelper;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Plays the Unity game's activity: starts both bridges, prints what the game is told, and hands
 * on the lifecycle.
 */
public class GameActivity extends Activity {
    /**
     * The path is resolved against the process's working directory. It is public and static so it
     * can be set before the activity is created; onCreate reads it only once.
     */
    public static String adsConfigPath = "example/ads-config.json";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both callbacks are assigned before either init call, so anything sent to the game during
        // initialization is already printed.
        VectorNativeUnityHelper.callBack = new VectorAdsUnityCallBack() {
            @Override
            public void invokeGame(int code, String message) {
                System.out.println("game <- native " + code + " " + message);
            }
        };
        VectorAdsUnityHelper.callBack = new VectorAdsUnityCallBack() {
            @Override
            public void invokeGame(int code, String message) {
                System.out.println("game <- ads " + code + " " + message);
            }
        };
        // A missing or unreadable file throws a wrapped unchecked exception out of onCreate, and
        // neither init call runs.
        String packagedAds;
        try {
            packagedAds = new String(Files.readAllBytes(Paths.get(adsConfigPath)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // The native layer starts before ads. The ads init gets the file's text as it stands,
        // decoded as UTF-8, plus an empty string and false for its other settings.
        VectorNative.initNative(this, null);
        VectorAds.initAds(this, packagedAds, "", false, null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        VectorNative.onStart();
        VectorAds.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        VectorNative.onResume();
        VectorAds.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        VectorNative.onPause();
        VectorAds.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        VectorNative.onStop();
        VectorAds.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        VectorNative.onDestroy();
        VectorAds.onDestroy();
    }

    /**
     * A purchase or other flow started through either layer is answered here, so both layers get
     * every result and each decides whether it is theirs.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        VectorNative.onActivityResult(requestCode, resultCode, data);
        VectorAds.onActivityResult(requestCode, resultCode, data);
    }
}
