/*
 * "vivox" through UIActivity's handler, as the Messages plugin calls it: the voice chat walks the
 * state machine with the game server's tokens (the server stand-in) and the voice service's
 * results (the Vivox stand-in).
 */
package com.fenrivel.base.voice.chat

import android.os.Looper
import com.fenrivel.base.actions.RecordingCallback
import com.fenrivel.base.activities.UIActivity
import com.fenrivel.base.userdata.SessionState
import com.fenrivel.base.voice.chat.statemachine.DesyncState
import com.fenrivel.base.voice.chat.statemachine.IdleState
import com.fenrivel.base.voice.chat.statemachine.JoinedState
import com.fenrivel.base.voice.chat.statemachine.LoggedInState
import com.fenrivel.base.voice.chat.statemachine.VivoxState
import gameserver.GameServer
import org.apache.cordova.PluginResult
import org.json.JSONArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VoiceChatTest {
    /**
     * A new server per test; it is started before the activity and stopped after each test.
     */
    private val server = GameServer()
    private lateinit var activity: UIActivity

    @Before
    fun setUp() {
        server.start()
        // Built after the server starts and before SessionState is replaced, on every test.
        activity = Robolectric.buildActivity(UIActivity::class.java).setup().get()
        SessionState.instance = SessionState()
        // A fresh session with profile id "7", so no user data carries over between tests.
        SessionState.instance.userData.profile.id = "7"
    }

    @After
    fun tearDown() {
        server.stop()
        // voiceChatEnabled is static, so it is turned back on here or the disabled test would leak
        // into the others.
        UIActivity.voiceChatEnabled = true
    }

    /**
     * The message is wrapped in a one-element array, as the plugin passes it, and answers go to a
     * new callback.
     */
    private fun vivox(message: String) = RecordingCallback().also {
        activity.handleVoiceChat(JSONArray("[$message]"), it)
    }

    /** The state once it is of the class, waiting up to 10 s with the main looper idled. */
    private fun awaitState(type: Class<out VivoxState>): VivoxState {
        // Idles the main looper between checks, so voice service results posted to it can move the
        // state on.
        val end = System.currentTimeMillis() + 10_000
        while (!type.isInstance(activity.voiceChatManager.state) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // Returns the current state even after a timeout, so the caller's is-check fails and the
        // printed state shows where it stopped.
        return activity.voiceChatManager.state.also { println("vivox state: $it") }
    }

    @Test
    fun joinMuteAndLeaveWalkTheStateMachine() {
        // Join from idle must end in JoinedState, passing through login.
        vivox("""{"action":"join","args":"table-1"}""")
        assertTrue(awaitState(JoinedState::class.java) is JoinedState)

        // Muting participant "8" must not leave the channel.
        vivox("""{"action":"mute","args":"8"}""")
        assertTrue(awaitState(JoinedState::class.java) is JoinedState)

        // Leave must drop back to LoggedInState, not to idle.
        vivox("""{"action":"leave"}""")
        assertTrue(awaitState(LoggedInState::class.java) is LoggedInState)

        // joined again from logged in, without a second login
        vivox("""{"action":"join","args":"table-2"}""")
        assertTrue(awaitState(JoinedState::class.java) is JoinedState)
    }

    @Test
    fun leaveBeforeAnyJoinDesyncs() {
        vivox("""{"action":"leave"}""")
        // Checked without waiting, so the move to DesyncState must happen during the call itself.
        assertTrue(activity.voiceChatManager.state is DesyncState)
    }

    @Test
    fun joinIsSkippedWhileVoiceChatIsDisabled() {
        UIActivity.voiceChatEnabled = false
        val callback = vivox("""{"action":"join","args":"table-1"}""")
        // Looper work runs first, so an answer posted later would still be caught.
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(activity.voiceChatManager.state is IdleState)
        // A disabled join neither changes the state nor sends any answer.
        assertTrue(callback.results.isEmpty())
    }

    @Test
    fun aMissingActionAnswersAnError() {
        val callback = vivox("""{"args":"table-1"}""")
        // Only the first answer is checked, and it must be an error.
        assertEquals(PluginResult.Status.ERROR.ordinal, callback.results[0].status)
    }
}
