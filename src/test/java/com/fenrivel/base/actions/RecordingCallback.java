package com.fenrivel.base.actions;

import android.os.Looper;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.robolectric.Shadows.shadowOf;

/** The client's side of a callback in tests: keeps what the native side answers. */
public class RecordingCallback extends CallbackContext {
    public final List<PluginResult> results = new CopyOnWriteArrayList<>();

    public RecordingCallback() {
        super("test", null);
    }

    @Override
    public void sendPluginResult(PluginResult pluginResult) {
        results.add(pluginResult);
    }

    /** The first answer, waiting up to 10 s (with the main looper idled) for one to arrive. */
    public PluginResult await() throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (results.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return results.isEmpty() ? null : results.get(0);
    }
}
