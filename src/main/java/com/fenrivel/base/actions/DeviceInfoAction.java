/*
 * Gathers the platform, maker, model, OS release, API level, language and app version into one
 * JSON object, and run sends it to the client's callback as its success answer.
 */
package com.fenrivel.base.actions;

import android.os.Build;

import com.fenrivel.BuildConfig;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * Answers the client with the device's information.
 */
public class DeviceInfoAction {
    private final CallbackContext callback;

    public DeviceInfoAction(CallbackContext callback) {
        this.callback = callback;
    }

    public void run() throws JSONException {
        JSONObject info = new JSONObject();
        info.put("platform", "android");
        info.put("manufacturer", Build.MANUFACTURER);
        info.put("model", Build.MODEL);
        info.put("osVersion", Build.VERSION.RELEASE);
        // sdkVersion goes as a number, while osVersion is the release name as text.
        info.put("sdkVersion", Build.VERSION.SDK_INT);
        // Only the default locale's language code is sent, with no country.
        info.put("language", Locale.getDefault().getLanguage());
        info.put("appVersion", BuildConfig.VERSION_NAME);
        callback.success(info);
    }
}
