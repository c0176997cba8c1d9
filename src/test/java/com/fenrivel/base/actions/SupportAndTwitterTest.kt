/*
 * Runs two actions against a real UIActivity: TwitterAction, whose sign-in fails here, and
 * handleHelpShift before and after Core.install. Answers collects what each call sends back to the
 * client. The support test depends on order: the first call must run before install, and the
 * conversation count is read before the second call so its growth by one can be checked.
 */
package com.fenrivel.base.actions

import android.content.Intent
import android.os.Looper
import com.fenrivel.base.activities.UIActivity
import com.fenrivel.base.userdata.SessionState
import com.fenrivel.utils.helpers.AppPreferences
import com.helpshift.Core
import com.helpshift.support.activities.ParentActivity
import org.apache.cordova.CallbackContext
import org.apache.cordova.PluginResult
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class SupportAndTwitterTest {
    /** What the client gets back. */
    private class Answers : CallbackContext("support", null) {
        val results = mutableListOf<PluginResult>()
        override fun sendPluginResult(pluginResult: PluginResult) {
            results += pluginResult
        }
    }

    /**
     * lazy builds the activity on first use inside a test rather than when the test class is
     * created.
     */
    private val activity: UIActivity by lazy { Robolectric.buildActivity(UIActivity::class.java).setup().get() }

    @Test
    fun twitterSignInReachesTheKitAndItsFailureAnswersTheClient() {
        // Set to true first, so the last assertion shows that the failure path clears it.
        UIActivity.twitterLoginPending = true
        val answers = Answers()
        TwitterAction(activity.applicationContext, activity, answers, JSONArray("[{}]"))

        // Exactly one entry is expected under this tag, naming the calling activity and the failed
        // service.
        assertEquals(listOf("authorize from UIActivity: sign-in service not reachable"),
            ShadowLog.getLogsForTag("TwitterAuthClient").map { it.msg })
        assertEquals(PluginResult.Status.ERROR.ordinal, answers.results.single().status)
        // The client gets an ERROR result carrying the failure text.
        assertEquals("Failed to get request token", answers.results.single().strMessage)
        assertFalse(UIActivity.twitterLoginPending)
    }

    @Test
    fun helpShiftAnswersNotInstalledThenWithAnInstallOpensTheConversationForTheUser() {
        val notInstalled = Answers()
        activity.handleHelpShift(JSONArray("""[{"action":"faq"}]"""), notInstalled)
        assertEquals("Helpshift is not installed", notInstalled.results.single().strMessage)

        // As App's install does with credentials Helpshift accepts (the product's are not here)
        Core.install(activity.application, "placeholderkey", "placeholder.helpshift.com",
            "placeholder_platform_20240101000000000-abcdefghijklmno")
        // A profile id and username are set before the conversation is opened for that user.
        SessionState.instance.userData.profile.id = "u1"
        SessionState.instance.userData.profile.username = "Sam"
        // Read before the call so the single increment made by opening a conversation can be
        // checked.
        val before = AppPreferences.helpshiftConversations
        val answers = Answers()
        activity.handleHelpShift(JSONArray("""[{"action":"conversation"}]"""), answers)
        // Helpshift opens its screen from its own thread
        var started: Intent? = null
        // Polls up to 100 times, 50 ms apart (about 5 s), idling the main looper each round until
        // the started activity shows.
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            started = shadowOf(activity).nextStartedActivity
            if (started != null) break
            Thread.sleep(50)
        }
        assertEquals(ParentActivity::class.java.name, started!!.component!!.className)
        // The default 0 makes a missing support_mode extra fail the check.
        assertEquals(1, started.getIntExtra("support_mode", 0))
        assertEquals(PluginResult.Status.OK.ordinal, answers.results.single().status)
        // One opened conversation adds exactly one to the stored count.
        assertEquals(before + 1, AppPreferences.helpshiftConversations)
    }
}
