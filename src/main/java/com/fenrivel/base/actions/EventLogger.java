package com.fenrivel.base.actions;

import android.content.Context;
import android.os.Bundle;

import com.fenrivel.base.analytics.Analytics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Logs the client's event through Analytics. args[0] holds the event's "name" and, optionally, its
 * "params": whole numbers go as longs, other numbers as doubles, anything else as text.
 */
public class EventLogger {
    public EventLogger(Context context, JSONArray args) throws JSONException {
        JSONObject event = args.getJSONObject(0);
        JSONObject params = event.optJSONObject("params");

        Bundle bundle = null;
        if (params != null) {
            bundle = new Bundle();
            for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object value = params.get(key);
                if (value instanceof Integer || value instanceof Long) {
                    bundle.putLong(key, ((Number) value).longValue());
                } else if (value instanceof Number) {
                    bundle.putDouble(key, ((Number) value).doubleValue());
                } else {
                    bundle.putString(key, value.toString());
                }
            }
        }

        Analytics.logEvent(event.getString("name"), bundle);
    }
}
