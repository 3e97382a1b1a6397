package com.bravodex.fsp.utils;

import android.content.Context;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the FSP SDK's device description sent at login: this phone's make, model and
 * Android version from the framework, as JSON.
 */
public class DeviceUtils {

    public static String getDeviceInfo(Context context) {
        JSONObject info = new JSONObject();
        try {
            info.put("manufacturer", Build.MANUFACTURER);
            info.put("model", Build.MODEL);
            info.put("os", "Android " + Build.VERSION.RELEASE);
            info.put("sdk", Build.VERSION.SDK_INT);
        } catch (JSONException e) {
            // put with a non-null name does not throw
        }
        return info.toString();
    }
}
