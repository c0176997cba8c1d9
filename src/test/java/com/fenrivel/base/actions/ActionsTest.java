/*
 * Builds one action at a time against a real UIActivity and reads back what it sent to the client,
 * what it logged, or which activity it started. Login runs against a local GameServer that the
 * test starts and stops. Actions that answer from another thread are waited on with await. The
 * others are checked right after their constructor or run returns, or after the main looper is
 * idled.
 */
package com.fenrivel.base.actions;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.fenrivel.BuildConfig;
import com.fenrivel.R;
import com.fenrivel.base.activities.UIActivity;

import gameserver.GameServer;

import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The actions Messages hands the client's messages to, called as Messages calls them. */
@RunWith(RobolectricTestRunner.class)
public class ActionsTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets a fresh activity and an
     * empty callback.
     */
    private final UIActivity activity = Robolectric.buildActivity(UIActivity.class).setup().get();
    private final RecordingCallback callback = new RecordingCallback();

    @Test
    public void guestLoginGetsANewPlayerFromTheServer() throws Exception {
        GameServer server = new GameServer();
        server.start();
        try {
            // Both logins are started before either is awaited, so the two requests are in flight
            // together. The second passes an object without lang and must still get a player.
            new LoginAction(activity.getApplicationContext(), callback, new JSONArray("[{\"lang\":\"en\"}]"));
            RecordingCallback second = new RecordingCallback();
            new LoginAction(activity.getApplicationContext(), second, new JSONArray("[{}]"));

            JSONObject first = new JSONObject(callback.await().getMessage());
            JSONObject other = new JSONObject(second.await().getMessage());
            // Only the first answer's status is checked; the second must still parse as JSON with
            // an id and a token.
            assertEquals(PluginResult.Status.OK.ordinal(), callback.results.get(0).getStatus());
            // Different ids and tokens show that each guest login creates a new player rather than
            // returning the same one.
            assertNotEquals(first.getString("id"), other.getString("id"));
            assertNotEquals(first.getString("token"), other.getString("token"));
        } finally {
            // Stopping in finally keeps a failed assertion from leaving the server running into
            // the next test.
            server.stop();
        }
    }

    @Test
    public void guestLoginWithoutItsParametersIsRefused() {
        // The constructor itself throws when the array holds no parameter object, so the error
        // reaches the caller and not the callback.
        assertThrows(JSONException.class,
                () -> new LoginAction(activity.getApplicationContext(), callback, new JSONArray()));
    }

    @Test
    public void deviceInfoAnswersTheDevice() throws Exception {
        // run answers before it returns, so the first result is read without await.
        new DeviceInfoAction(callback).run();

        JSONObject info = new JSONObject(callback.results.get(0).getMessage());
        assertEquals("android", info.getString("platform"));
        assertEquals(Build.MODEL, info.getString("model"));
        assertEquals(Build.VERSION.SDK_INT, info.getInt("sdkVersion"));
        assertEquals(BuildConfig.VERSION_NAME, info.getString("appVersion"));
    }

    @Test
    public void eventGoesToAnalyticsWithItsParams() throws Exception {
        new EventLogger(activity.getApplicationContext(),
                new JSONArray("[{\"name\":\"table_joined\",\"params\":{\"table\":\"gold\",\"seats\":4}}]"));

        // findFirst().get() fails the test when no entry with this prefix was logged. The params
        // are then checked with contains, so their printed order does not matter.
        String logged = ShadowLog.getLogs().stream().map(log -> log.msg)
                .filter(msg -> msg.startsWith("Event table_joined Bundle[{")).findFirst().get();
        assertTrue(logged, logged.contains("table=gold") && logged.contains("seats=4"));
    }

    private void rateAndClick(int button) {
        new RateAction(activity, activity.getApplicationContext(), callback, new JSONArray()).start();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Idling the main looper runs the work the click posts before the test checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rateOpensTheStorePageWhenAccepted() {
        rateAndClick(DialogInterface.BUTTON_POSITIVE);

        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.fenrivel", store.getDataString());
        // The answer is the text "true" on accept and "false" on later, not a boolean.
        assertEquals("true", callback.results.get(0).getMessage());
    }

    @Test
    public void rateLaterOpensNothing() {
        rateAndClick(DialogInterface.BUTTON_NEGATIVE);

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("false", callback.results.get(0).getMessage());
    }

    private String invite(String args) throws JSONException {
        // The invite runs from the constructor. The chooser carries the share intent in
        // EXTRA_INTENT, whose EXTRA_TEXT is the message and the link joined by one space.
        new NativeInviteAction(activity.getApplicationContext(), activity, callback, new JSONArray(args));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(PluginResult.Status.OK.ordinal(), callback.results.get(0).getStatus());
        return chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void nativeInviteSharesTheMessageAndLink() throws Exception {
        assertEquals("Play with me https://example.org/i/42",
                invite("[{\"message\":\"Play with me\",\"href\":\"https://example.org/i/42\"}]"));
    }

    @Test
    public void nativeInviteWithAnEmptyLinkSharesTheDefaultLink() throws Exception {
        // An empty href is treated like a missing one, so the default_share_link resource is used.
        assertEquals("Play with me " + activity.getString(R.string.default_share_link),
                invite("[{\"message\":\"Play with me\",\"href\":\"\"}]"));
    }
}
