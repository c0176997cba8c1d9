/*
 * Robolectric tests that call UIActivity's user, logout and orientation handlers directly with
 * JSON arguments, reading each answer from a RecordingCallback. Before each test, a GameServer is
 * started, a new UIActivity is built, an empty SessionState is installed, and firstSession is
 * cleared. This keeps session data from an earlier test from carrying over and lets a test see
 * whether a handler set firstSession. The first test logs a guest in through LoginAction against
 * that server. It then passes the guest's id and token to handleUser and waits for the server to
 * record the push token.
 */
package com.fenrivel.base.activities;

import android.content.pm.ActivityInfo;

import ads.AdSdkStart;

import com.fenrivel.base.actions.LoginAction;
import com.fenrivel.base.actions.RecordingCallback;
import com.fenrivel.base.userdata.SessionState;

import common.core.util.config.AppConfig;
import gameserver.GameServer;

import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** "user", "logout" and "orientation", through UIActivity's handlers as Messages calls them. */
@RunWith(RobolectricTestRunner.class)
public class SessionMessagesTest {
    /**
     * Receives the login and push-token requests; it is started in setUp and stopped in tearDown
     * around each test.
     */
    private final GameServer server = new GameServer();
    /**
     * Shared recorder for handler answers. Tests read either await() or the first entry of
     * results.
     */
    private final RecordingCallback callback = new RecordingCallback();
    private UIActivity activity;

    @Before
    public void setUp() throws Exception {
        server.start();
        activity = Robolectric.buildActivity(UIActivity.class).setup().get();
        // Replaces the static session with an empty one, so each test starts with no token and no
        // profile.
        SessionState.instance = new SessionState();
        UIActivity.firstSession = false;
    }

    @After
    public void tearDown() {
        server.stop();
        // Waits for AdSdkStart to finish before the next test begins.
        AdSdkStart.awaitEnd();
    }

    /**
     * Builds a complete profile object for the given id; the assertions check only id and
     * username.
     */
    private static JSONObject profile(String id) throws Exception {
        return new JSONObject().put("id", id).put("username", "Sam").put("isVip", true).put("level", 7)
                .put("device", "android").put("avatar", "a.png").put("membershipLevel", 2).put("online", true);
    }

    @Test
    public void userStartsTheSessionOfAGuestAndRegistersItsPushToken() throws Exception {
        RecordingCallback login = new RecordingCallback();
        // Creating the action sends the login. await() blocks until the answer arrives: a JSON
        // string carrying the guest's id and token.
        new LoginAction(activity, login, new JSONArray("[{}]"));
        JSONObject guest = new JSONObject(login.await().getMessage());
        // Set before handleUser so a token is available to register for this user.
        AppConfig.instance.setPushToken("push-1");

        JSONObject userData = new JSONObject().put("profile", profile(guest.getString("id")))
                .put("wallet", new JSONObject().put("chips", 1500).put("gems", 20))
                .put("roles", new JSONArray().put(new JSONObject().put("name", "player")));
        // The args are a one-element array whose object carries api, token and userData, the shape
        // handleUser reads.
        activity.handleUser(new JSONArray().put(new JSONObject().put("api", "http://127.0.0.1:8089/")
                .put("token", guest.getString("token")).put("userData", userData)), callback);

        assertEquals(PluginResult.Status.OK.ordinal(), callback.await().getStatus());
        assertEquals("Sam", SessionState.instance.userData.profile.username);
        // Wallet chips are stored as a Long, so the expected value is a boxed Long rather than an
        // int.
        assertEquals(Long.valueOf(1500), SessionState.instance.userData.wallet.chips);
        assertEquals("player", SessionState.instance.userData.roles.get(0).name);
        assertEquals(guest.getString("id"), AppConfig.instance.getUserId());
        assertEquals(guest.getString("token"), AppConfig.instance.getAuthToken());
        // handleUser sets UIActivity.firstSession from false to true, while AppConfig's own
        // first-session flag ends up false.
        assertTrue(UIActivity.firstSession);
        assertFalse(AppConfig.instance.isFirstSession());
        // Push-token registration finishes after the handler has answered, so the server is polled
        // every 10 ms for up to 10 s.
        long end = System.currentTimeMillis() + 10_000;
        while (server.pushTokenOf(guest.getString("id")) == null && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertEquals("push-1", server.pushTokenOf(guest.getString("id")));
    }

    @Test
    public void userWithoutProfileStillTakesTheOtherSections() throws Exception {
        AppConfig.instance.setUserId("earlier");
        // Without a profile section, profile.id stays null and the user id stored just above is
        // kept. The wallet, api and token are still taken.
        JSONObject userData = new JSONObject().put("wallet", new JSONObject().put("chips", 5).put("gems", 1));
        activity.handleUser(new JSONArray().put(new JSONObject().put("api", "a").put("token", "t")
                .put("userData", userData)), callback);

        assertEquals(PluginResult.Status.OK.ordinal(), callback.await().getStatus());
        assertNull(SessionState.instance.userData.profile.id);
        assertEquals(Long.valueOf(5), SessionState.instance.userData.wallet.chips);
        assertEquals("earlier", AppConfig.instance.getUserId());
        assertEquals("t", AppConfig.instance.getAuthToken());
    }

    @Test
    public void logoutClearsTheSessionButKeepsItsApi() throws Exception {
        SessionState.instance.api = "http://127.0.0.1:8089/";
        SessionState.instance.token = "t";
        SessionState.instance.userData.profile.id = "7";

        // The answer is read from results without await, so this handler answers before it
        // returns.
        activity.handleLogout(new JSONArray(), callback);

        assertEquals(PluginResult.Status.OK.ordinal(), callback.results.get(0).getStatus());
        // Logout clears the token and profile but keeps the api address for the next login.
        assertEquals("http://127.0.0.1:8089/", SessionState.instance.api);
        assertNull(SessionState.instance.token);
        assertNull(SessionState.instance.userData.profile.id);
    }

    @Test
    public void orientationLocksTheScreen() throws Exception {
        // "landscape" maps to sensor landscape, which still lets the device turn between the two
        // landscape sides.
        activity.handleOrientation(new JSONArray("[{\"orientation\":\"landscape\"}]"), callback);

        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(PluginResult.Status.OK.ordinal(), callback.results.get(0).getStatus());
    }
}
