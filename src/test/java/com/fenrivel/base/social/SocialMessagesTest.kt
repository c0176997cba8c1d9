/*
 * Drives the app's Facebook, Google sign-in and Play Games handlers on a Robolectric-built
 * UIActivity and checks what each answers the web client and what it starts or sends. Facebook
 * requests go in through handleFacebook as a JSON array, and Google requests through
 * GoogleAuth.handleAction; in both cases the answers collect in an Answers callback. Screens the
 * handlers open are read from the shadow activity's started intents, and a user's cancel is fed
 * back with receiveResult. Graph requests and Play Games calls are checked through ShadowLog, so
 * the Graph tests switch on SDK request logging before acting. Answers that arrive later are
 * awaited by idling the main looper in a polling loop.
 */
package com.fenrivel.base.social

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.facebook.AccessToken
import com.facebook.FacebookSdk
import com.facebook.FacebookOperationCanceledException
import com.facebook.LoggingBehavior
import com.facebook.internal.NativeProtocol
import com.facebook.internal.FacebookInitProvider
import com.facebook.login.LoginClient
import com.facebook.login.LoginFragment
import com.fenrivel.R
import com.fenrivel.base.activities.UIActivity
import com.fenrivel.base.userdata.ExperienceStore
import com.fenrivel.base.userdata.LevelStore
import com.fenrivel.utils.helpers.AppPreferences
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes
import com.google.android.gms.common.api.Status
import common.core.util.config.SessionData
import org.apache.cordova.CallbackContext
import org.apache.cordova.PluginResult
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class SocialMessagesTest {
    /** What the client gets back. */
    private class Answers : CallbackContext("social", null) {
        /**
         * Holds every result in arrival order, so a test can tell no answer, one answer and
         * repeated answers apart.
         */
        val results = mutableListOf<PluginResult>()
        override fun sendPluginResult(pluginResult: PluginResult) {
            results += pluginResult
        }
    }

    /**
     * As Android does at start: the manifest's normal permissions are granted and its providers
     * created (Robolectric creates them only on first use).
     */
    @Before
    fun startAsAndroidDoes() {
        // The Facebook tests that reach the network need INTERNET granted, or the SDK would fail
        // for a missing permission instead of an unreachable host.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET)
        // Running the provider here initialises the Facebook SDK before any test reads FacebookSdk
        // or sets an access token.
        Robolectric.setupContentProvider(FacebookInitProvider::class.java)
    }

    /**
     * Lazy, so a test can change SessionData or the Play Games level before the activity is
     * created; a bare `activity` line in a test forces creation at that point.
     */
    private val activity: UIActivity by lazy { Robolectric.buildActivity(UIActivity::class.java).setup().get() }

    /**
     * Wraps one JSON request for handleFacebook and returns the callback that receives its
     * answers.
     */
    private fun facebook(json: String) = Answers().also { activity.handleFacebook(JSONArray(json), it) }

    /**
     * Polls until done() holds or the time runs out, and returns either way, so the caller's
     * assertions decide the result. Idling the main looper on each pass runs answers posted to it
     * from SDK threads. With done always false, as in the no-answer test, it simply waits the full
     * time.
     */
    private fun waitFor(seconds: Int, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /**
     * Requires exactly one answer with the given status. PluginResult keeps the status as its enum
     * ordinal, so the ordinals are compared, and the message is parsed as JSON.
     */
    private fun Answers.single(status: PluginResult.Status): JSONObject {
        assertEquals(1, results.size)
        assertEquals(status.ordinal, results[0].status)
        return JSONObject(results[0].message)
    }

    /** The Graph requests sent to me/friends, as the SDK logs them. */
    private fun graphUrls() = ShadowLog.getLogsForTag("FacebookSDK.Request")
        .flatMap { it.msg.lines() }.filter { it.contains("URL:") && it.contains("me/friends") }

    private fun loginRequestPermissions(): Set<String> {
        // peek leaves the intent in the queue, so a test can still take it with
        // nextStartedActivityForResult afterwards.
        val started = shadowOf(activity).peekNextStartedActivityForResult()
        val bundle = started.intent.getBundleExtra(LoginFragment.REQUEST_KEY)!!
        // The bundle holds a LoginClient.Request parcelable, so it needs the SDK's class loader
        // before it can be read.
        bundle.classLoader = LoginClient.Request::class.java.classLoader
        return bundle.getParcelable<LoginClient.Request>(LoginFragment.EXTRA_REQUEST)!!.permissions
    }

    @Test
    fun facebookLoginAsksForReadPermissionsAndACancelAnswersLoginCancelled() {
        val answers = facebook("""[{"action":"login","data":{"permissions":["email","public_profile"]}}]""")

        // "openid" is taken out of the set, so the check holds whether or not it was added to the
        // request.
        assertEquals(setOf("email", "public_profile"), loginRequestPermissions() - "openid")
        val started = shadowOf(activity).nextStartedActivityForResult
        // A cancel with no data must come back as error code 1 with the description "Login
        // cancelled".
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null)

        val error = answers.single(PluginResult.Status.ERROR)
        assertEquals(1, error.getInt("code"))
        assertEquals("Login cancelled", error.getString("description"))
    }

    @Test
    fun facebookLoginWithAPublishPermissionAsksForThePublishSetAlone() {
        facebook("""[{"action":"login","data":{"permissions":["email","publish_actions","rsvp_event"]}}]""")

        // A list that mixes read and publish permissions asks only for the publish ones:
        // ["email","publish_actions","rsvp_event"] gives {publish_actions, rsvp_event}, and email
        // is dropped.
        assertEquals(setOf("publish_actions", "rsvp_event"), loginRequestPermissions() - "openid")
    }

    @Test
    fun facebookLoginStatusIsConnectedWithATokenAndUnknownAfterLogout() {
        activity
        // The token's user id and token string are what getLoginStatus must echo back under
        // authResponse.
        AccessToken.setCurrentAccessToken(AccessToken("tok", FacebookSdk.getApplicationId(), "user1",
            listOf("email"), null, null, null, null, null, null))

        val connected = facebook("""[{"action":"getLoginStatus"}]""").single(PluginResult.Status.OK)
        assertEquals("connected", connected.getString("status"))
        assertEquals("tok", connected.getJSONObject("authResponse").getString("accessToken"))
        assertEquals("user1", connected.getJSONObject("authResponse").getString("userID"))

        // Logout sends no answer at all, so the result list must stay empty.
        assertTrue(facebook("""[{"action":"logout"}]""").results.isEmpty())
        // The whole string is compared, so after logout no authResponse key may be left in the
        // answer.
        assertEquals("""{"status":"unknown"}""", facebook("""[{"action":"getLoginStatus"}]""").single(PluginResult.Status.OK).toString())
    }

    @Test
    fun facebookApiSendsAGraphGetWithTheLimitAndAnswersTheGraphError() {
        activity
        FacebookSdk.setIsDebugEnabled(true)
        FacebookSdk.addLoggingBehavior(LoggingBehavior.REQUESTS)

        // The method is the lowercase "get". The request must send limit but not fields, which the
        // URL check below relies on.
        val answers = facebook("""[{"action":"api","data":{"params":{"limit":10,"fields":"name"},"method":"get","path":"me/friends"}}]""")
        waitFor(20) { answers.results.isNotEmpty() }

        // single() also requires that exactly one Graph request was sent.
        val url = graphUrls().single()
        // The URL is the assertion message, so a failure shows what was actually requested.
        assertTrue(url, url.contains("/me/friends?") && url.contains("limit=10") && !url.contains("fields"))
        // No Facebook host can be reached from here
        assertEquals(4, answers.single(PluginResult.Status.ERROR).getInt("code"))
    }

    @Test
    fun facebookWithoutActionOrWithAnUpperCaseGetGetsNoAnswerAndSendsNothing() {
        activity
        FacebookSdk.setIsDebugEnabled(true)
        FacebookSdk.addLoggingBehavior(LoggingBehavior.REQUESTS)

        val noAction = facebook("""[{"data":{"permissions":["email"]}}]""")
        // The method "GET" is uppercase, which must not be taken as a Graph call.
        val upperCase = facebook("""[{"action":"api","data":{"params":{"limit":10},"method":"GET","path":"me/friends"}}]""")
        // Waits the full second so that a request sent by mistake has time to be logged.
        waitFor(1) { false }

        assertTrue(noAction.results.isEmpty() && upperCase.results.isEmpty())
        assertTrue(graphUrls().isEmpty())
        // Neither request may open a screen either.
        assertEquals(null, shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun facebookAppRequestOpensTheDialogAndACancelAnswersCanceled() {
        val answers = facebook("""[{"action":"ui","data":{"params":{"method":"apprequests","message":"Play with me"}}}]""")

        val started = shadowOf(activity).nextStartedActivityForResult
        // The message text must reach the dialog's intent extras; the extras are printed on
        // failure.
        assertTrue(started.intent.extras.toString(), started.intent.extras.toString().contains("Play with me"))
        // What FacebookActivity returns when the user closes the dialog
        val cancel = NativeProtocol.createProtocolResultIntent(started.intent, null, FacebookOperationCanceledException())
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, cancel)

        // A cancelled app request must come back as error code 2.
        assertEquals(2, answers.single(PluginResult.Status.ERROR).getInt("code"))
    }

    @Test
    fun facebookShareOfAnEmptyLinkSharesTheDefaultLink() {
        facebook("""[{"action":"ui","data":{"params":{"method":"share","href":""}}}]""")

        val started = shadowOf(activity).nextStartedActivityForResult
        // An empty href must be replaced by a link that contains the app's details id.
        assertTrue(started.intent.extras.toString(), started.intent.extras.toString().contains("details?id=com.fenrivel"))
    }

    @Test
    fun googleSignInOpensGoogleSignInAndACancelAnswersTheStatus() {
        // The web client id is set before the lazy activity is created, so the sign-in path has a
        // non-empty id to use.
        SessionData.getInstance().googleWebClientId = "000000000000-placeholder.apps.googleusercontent.com"
        activity
        val answers = Answers()
        GoogleAuth.handleAction("signIn", answers)

        val started = shadowOf(activity).nextStartedActivityForResult
        // The request code must be GoogleAuth.RC_SIGN_IN, since the cancel below is delivered back
        // under that code.
        assertEquals(GoogleAuth.RC_SIGN_IN, started.requestCode)
        // What Google's sign-in screen returns when the user backs out
        val cancel = Intent().putExtra("googleSignInStatus", Status(GoogleSignInStatusCodes.SIGN_IN_CANCELLED))
        // The status carried in the result intent becomes the error code of the answer.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, cancel)

        val error = answers.single(PluginResult.Status.ERROR)
        assertEquals(GoogleSignInStatusCodes.SIGN_IN_CANCELLED, error.getInt("code"))
    }

    @Test
    fun googleSignInWithoutAWebClientIdAnswersDeveloperError() {
        // An empty web client id must end the request at once with an error code, without opening
        // any screen.
        SessionData.getInstance().googleWebClientId = ""
        activity
        val answers = Answers()
        GoogleAuth.handleAction("signIn", answers)

        // The expected code is 10, and nextStartedActivity must be null.
        assertEquals(10, answers.single(PluginResult.Status.ERROR).getInt("code"))
        assertEquals(null, shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun googleSignOutForgetsTheGoogleUser() {
        SessionData.getInstance().googleWebClientId = "000000000000-placeholder.apps.googleusercontent.com"
        activity
        // A stored Google user id that sign-out must clear to "".
        AppPreferences.googleUserId = "g1"
        val answers = Answers()
        GoogleAuth.handleAction("signOut", answers)
        // The OK answer can arrive after main-looper work, so the test waits up to 10 s for it.
        waitFor(10) { answers.results.isNotEmpty() }

        assertEquals(PluginResult.Status.OK.ordinal, answers.results.single().status)
        assertEquals("", AppPreferences.googleUserId)
    }

    /** What reached the Play Games stand-in. */
    private fun playGamesRequests() = ShadowLog.getLogsForTag("PlayGamesService").map { it.msg }

    @Test
    fun gameCenterScreensAndSignInReachPlayGamesWhichHasNoSignedInPlayer() {
        // Set before the activity is built; the achievements screen reports it as the "level"
        // steps.
        LevelStore.level = 7
        activity.handleGameCenter("leaderboard")
        activity.handleGameCenter("achievements")
        activity.handleGameCenter("signIn")
        activity.handleGameCenter("friends")
        // Runs any work the four calls posted to the main looper before the log is read.
        shadowOf(Looper.getMainLooper()).idle()

        // "initialize" appears once at the top. The achievements screen logs setSteps before
        // getAchievementsIntent, and "friends" leaves no entry and opens no screen.
        assertEquals(listOf("initialize com.fenrivel",
            "getLeaderboardIntent CgkI0000000000EAIQAQ: sign-in required",
            "setSteps level 7: no signed-in player, dropped",
            "getAchievementsIntent: sign-in required",
            "signIn: no Play Games service, not authenticated"), playGamesRequests())
        assertEquals(null, shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun userExperienceUpdateSubmitsTheExperienceAndReportsTheLevel() {
        // Messages.userExperienceUpdate's Play Games calls, with the values it stores
        ExperienceStore.experience = 1500
        LevelStore.level = 4
        // R.string.ScoreLeaderboard resolves to the leaderboard id that appears in the log line
        // below.
        PlayGames.getInstance().submitScore(activity.getString(R.string.ScoreLeaderboard), ExperienceStore.experience)
        PlayGames.getInstance().showAchievements(activity, "level", LevelStore.level)

        // Without a signed-in player both the score and the steps are dropped, and only the intent
        // request fails.
        assertEquals(listOf("initialize com.fenrivel",
            "submitScore CgkI0000000000EAIQAQ 1500: no signed-in player, dropped",
            "setSteps level 4: no signed-in player, dropped",
            "getAchievementsIntent: sign-in required"), playGamesRequests())
    }
}
