/*
 * Static bridge between the game engine and Android. initNative stores the Activity and GL view
 * that every later call depends on. invokePlat takes an integer request code and a string
 * argument, often JSON, and turns it into a platform action or a string answer. VN_INIT must come
 * before VN_BUY or VN_RESTORE, because it creates the billing helper that those cases and the
 * lifecycle hooks use. invokeGameInMainLooper sends results back to the game on the GL thread, or
 * on the UI thread when there is no view, through a Unity callback if one is set and the native
 * method otherwise.
 */
package com.vector;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.opengl.GLSurfaceView;

import com.vector.iap.CustomIapHelper;
import com.vector.plugin.BasePlatform;
import com.vector.plugin.Utility;
import com.vector.plugin.VectorNativeUnityHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class VectorNative{
    /**
     * Null until initNative runs; almost every invokePlat case and invokeGame use it, so
     * initNative must run first.
     */
    private static Activity mActivity = null;
    /**
     * Selects the thread in invokeGame: when it is null, callbacks go to the UI thread instead of
     * the renderer thread.
     */
    private static GLSurfaceView mGlView = null;
    /**
     * Created lazily by VN_INIT; the lifecycle hooks, VN_BUY and VN_RESTORE check it for null, so
     * they do nothing before initialization.
     */
    private static CustomIapHelper customIapHelper;

    public static void initNative(Activity activity, GLSurfaceView glView){
        mActivity = activity;
        mGlView = glView;
    }

    public static Activity getActivity(){
        return mActivity;
    }

    public static void onDestroy(){
        if (customIapHelper != null){
            customIapHelper.onDestroy();
        }
    }

    public static void onPause(){

    }

    public static void onResume(){

    }

    public static void onStart(){

    }

    public static void onStop(){

    }

    public static void onWindowFocusChanged(boolean hasFocus){

    }

    /**
     * Hands activity results to the billing helper so it can complete flows it started; before
     * VN_INIT they are dropped.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data){
        if (customIapHelper != null){
            customIapHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Query cases return their value. VN_REMOVEADS, VN_CLIPBOARD and unknown codes return "".
     * Every case that breaks returns "VectorNative", including ones whose JSON failed to parse.
     */
    public static String invokePlat(int type, String param){
        switch (type){
            case InvokeParam.VN_INIT:
            {
                // A repeated VN_INIT reuses the existing helper but applies the list again and
                // runs InitIap again.
                if (customIapHelper == null) {
                    customIapHelper = new CustomIapHelper();
                }
                // 配置不消耗的产品，如果发现存在于未消耗列表，自动执行消耗
                customIapHelper.SetUnconsumeList(param.split("\\|"));

                customIapHelper.InitIap(mActivity);
            }
                break;
            case InvokeParam.VN_GETITEMKEY:
                // The param is the name of the metadata entry to read.
                return Utility.readAppMetaValue(mActivity, param);
            case InvokeParam.VN_UPLOADSCORE:
                try {
                    // A malformed payload or a missing key throws a JSONException, which is
                    // printed and swallowed.
                    JSONObject json = new JSONObject(param);
                    long score = json.getLong("score");
                    String category = json.getString("category");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case InvokeParam.VN_UPLOADARCHIVE:
                try {
                    JSONObject json = new JSONObject(param);
                    String category = json.getString("indentifier");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case InvokeParam.VN_MOREGAME:
                BasePlatform.moreGame(mActivity);
                break;
            case InvokeParam.VN_SHOWRANK:
                try {
                    JSONObject json = new JSONObject(param);
                    int timeScope = json.getInt("timeScope");
                    String category = json.getString("category");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case InvokeParam.VN_SHOWRATE:
            {
                // Any casing of "true" first asks the user in a dialog; any other value opens the
                // rating target at once.
                if (param.equalsIgnoreCase("true")){
                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                    builder.setTitle("Rate Us");
                    builder.setMessage("Give us some encouragement?Thank you!");
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The rating target is the link stored under the VN_META_ShareLink
                            // metadata key.
                            BasePlatform.rate(mActivity, Utility.readAppMetaValue(mActivity, InvokeParam.VN_META_ShareLink));
                        }
                    });
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.show();
                }else{
                    BasePlatform.rate(mActivity, Utility.readAppMetaValue(mActivity, InvokeParam.VN_META_ShareLink));
                }
            }
                break;
            case InvokeParam.VN_SHOWSHARE:
            // Both codes read "text" and "imgPath" from JSON; type then picks the general share or
            // the Twitter share.
            case InvokeParam.VN_TWITTERSHARE:
                try {
                    JSONObject json = new JSONObject(param);
                    String text = json.getString("text");
                    String imgPath = json.getString("imgPath");

                    if (InvokeParam.VN_SHOWSHARE == type){
                        BasePlatform.share(mActivity, text, imgPath);
                    }else if (InvokeParam.VN_TWITTERSHARE == type){
                        BasePlatform.twShare(mActivity, text, imgPath);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case InvokeParam.VN_FBLIKE:
                BasePlatform.fbLike(mActivity, Utility.readAppMetaValue(mActivity, InvokeParam.VN_META_FBLIKE));
                break;
            case InvokeParam.VN_TWITTERFOLLOW:
                BasePlatform.twFollow(mActivity, Utility.readAppMetaValue(mActivity, InvokeParam.VN_META_TWFOLLOW));
                break;
            case InvokeParam.VN_GETIEMIKEY:
                return Utility.getIemiKey(mActivity);
            case InvokeParam.VN_BUY:
                if (customIapHelper != null){
                    customIapHelper.buy(mActivity, param);
                }
                break;
            case InvokeParam.VN_RESTORE:
                if (customIapHelper != null){
                    customIapHelper.restore();
                }
                break;
            case InvokeParam.VN_REMOVEADS:
                // Persisted flag that VN_ISREMOVEADS reads back; until this runs that read yields
                // the default "false".
                Utility.writePlatConfig(mActivity, "vn_noads", "true");
                return "";
            case InvokeParam.VN_ISREMOVEADS:
                return Utility.readPlatConfig(mActivity, "vn_noads", "false");
            case InvokeParam.VN_VIBRATE:
                // The param must be a decimal integer; otherwise Integer.parseInt throws a
                // NumberFormatException, which is not caught here.
                BasePlatform.Vibrate(mActivity, Integer.parseInt(param));
                break;
            case InvokeParam.VN_CLIPBOARD:
                return "";
            case InvokeParam.VN_GETSHARELINK:
                return Utility.readAppMetaValue(mActivity, InvokeParam.VN_META_ShareLink);
            case InvokeParam.VN_GETLANGUAGE:
                return Utility.getLanguage();
            case InvokeParam.VN_SHOWACHIEVEMENT:
                break;
            case InvokeParam.VN_MAILUS:
            {
                try {
                    // Expects JSON with "address", "title" and "body"; if any one is missing no
                    // mail is started.
                    JSONObject json = new JSONObject(param);
                    String address = json.getString("address");
                    String title = json.getString("title");
                    String body = json.getString("body");

                    BasePlatform.mailUS(mActivity, address, title, body);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
                break;
            case InvokeParam.VN_ADD_LOCALNOTICE:
            {
                try {
                    // "delayTim" and "badgeNum" must be JSON numbers or numeric strings; otherwise
                    // getInt throws and no notification is scheduled.
                    JSONObject json = new JSONObject(param);
                    String key = json.getString("key");
                    String content = json.getString("content");
                    int delayTim = json.getInt("delayTim");
                    int badgeNum = json.getInt("badgeNum");

                    BasePlatform.scheduleNewNotification(mActivity, key, content, delayTim, badgeNum);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            break;
            case InvokeParam.VN_REMOVE_LOCALNOTICE:
                // The param is the same "key" string that VN_ADD_LOCALNOTICE scheduled with.
                BasePlatform.removeSingleNotification(mActivity, param);
                break;
            case InvokeParam.VN_REGISTER_PHONECALL:
                break;
            case InvokeParam.VN_UNREGISTER_PHONECALL:
                break;
            case InvokeParam.VN_ISOTHERAUDIO:
                return "false";
            case InvokeParam.VN_OTHER_GAME:
            {
                BasePlatform.otherGame(mActivity, param);
            }
            break;
            case InvokeParam.VN_LOGIN_GAMECENTER:
                break;
            default:
                // Unknown codes return "", so callers can tell them apart from handled codes,
                // which return "VectorNative".
                return "";
        }
        return "VectorNative";
    }

    /**
     * Sends game-bound work to the renderer thread when a GL view exists and to the UI thread
     * otherwise; a null runnable is ignored. If initNative was never called, the UI-thread branch
     * throws a NullPointerException on mActivity.
     */
    static void invokeGame(Runnable runnable){
        if (mGlView == null) {
            if (runnable != null){
                mActivity.runOnUiThread(runnable);
            }

        } else {
            if (runnable != null){
                mGlView.queueEvent(runnable);
            }
        }
    }

    /**
     * Unity's callback is checked inside run, not when posting, so a callback set between posting
     * and execution still receives the message.
     */
    public static void invokeGameInMainLooper(final int type, final String msg){
        invokeGame(new Runnable() {
            @Override
            public void run() {
                if (VectorNativeUnityHelper.callBack != null)
                {
                    VectorNativeUnityHelper.callBack.invokeGame(type, msg);
                }else {
                    nativeInvokeGame(type, msg);
                }
            }
        });
    }

    /**
     * Declared native: a library that provides it must already be loaded, or calling it throws an
     * UnsatisfiedLinkError.
     */
    public static native String nativeInvokeGame(int type, String msg);
}
