// Stand-in for the Umeng online config SDK's listener: receives the online parameters as one JSON object.
package com.umeng.onlineconfig;

import org.json.JSONObject;

public interface UmengOnlineConfigureListener {
    void onDataReceived(JSONObject data);
}
