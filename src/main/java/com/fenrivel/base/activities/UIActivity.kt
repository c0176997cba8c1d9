/*
 * The game screen: a Cordova activity hosting the web client. Cordova builds its view (the web view
 * inside the activity's content FrameLayout) and registers the plugins of res/xml/config.xml, so the
 * client's cordova.exec(..., "Messages", action, args) calls reach the Messages plugin, which hands
 * most actions to the handlers below. The client is loaded from the stored target URL, with the
 * launch parameters of DeepLinkStore.
 */
package com.fenrivel.base.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.FrameLayout

import com.fenrivel.R
import com.fenrivel.base.commands.controllers.FrameSplashController
import com.fenrivel.base.commands.controllers.LoadingAnimationStopper
import com.fenrivel.utils.helpers.AppPreferences
import com.fenrivel.base.actions.HelpShiftAction
import com.fenrivel.base.social.FacebookConnect
import com.fenrivel.base.social.GoogleAuth
import com.fenrivel.base.social.PlayGames
import com.fenrivel.base.userdata.LevelStore
import core.app.base.deeplink.DeepLinkStore
import logging.LogReader

import org.apache.cordova.CordovaActivity
import org.apache.cordova.CallbackContext
import org.json.JSONArray
import android.content.pm.ActivityInfo
import com.fenrivel.base.actions.SessionStarter
import com.fenrivel.base.userdata.SessionState
import com.fenrivel.base.messages.ads.AdsMessage
import android.content.pm.PackageManager
import android.view.Gravity
import android.view.View
import android.widget.ImageButton
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.common.utils.ui.ViewHelper
import com.fenrivel.base.actions.VoiceChatCommand
import com.fenrivel.base.actions.VoiceRecorderCommand
import com.fenrivel.base.constants.ManifestPermission
import com.fenrivel.base.voice.VoiceSettings
import com.fenrivel.base.voice.chat.VoiceChatManager
import com.fenrivel.base.voice.controller.VoiceController

/**
 * Hosts the web client.
 */
class UIActivity : CordovaActivity() {

    private val facebookConnect = FacebookConnect()

    /**
     * Called on creation of the activity
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        facebookConnect.initialize(applicationContext, this)
        GoogleAuth.initialize(this)
        PlayGames.getInstance().initialize(applicationContext, this)

        // The stored setting, so that the debug configuration's Apply changes what the next start
        // loads, with the launch parameters that are neither unset nor consumed (empty) as query
        // parameters. loadUrl creates Cordova's views and plugin manager on its first call.
        val url = Uri.parse(AppPreferences.targetUrl).buildUpon()
        with(DeepLinkStore) { mapOf("forwardTo" to forwardTo, "affiliateId" to affiliateId, "referralId" to referralId,
            "data" to data, "route" to route, "campaign" to campaign) }
            .forEach { (name, value) -> if (!value.isNullOrEmpty()) url.appendQueryParameter(name, value) }
        loadUrl(url.build().toString())
    }

    // Handlers of the client's messages, called by the Messages plugin

    /** "user": starts the session with the client's user data; answered once it has started. */
    fun handleUser(args: JSONArray, callbackContext: CallbackContext) {
        SessionStarter(this, callbackContext, args).startSession { callbackContext.success() }
    }

    /** "logout": the session's token and user data are cleared (its api stays). */
    fun handleLogout(args: JSONArray, callbackContext: CallbackContext) {
        SessionState.instance.reset()
        callbackContext.success()
    }

    /**
     * "orientation": args[0]'s "orientation", "portrait" or "landscape", locks the screen to it;
     * any other value lets it follow the sensor again.
     */
    fun handleOrientation(args: JSONArray, callbackContext: CallbackContext) {
        requestedOrientation = when (args.getJSONObject(0).getString("orientation")) {
            "portrait" -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
            "landscape" -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            else -> ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }
        callbackContext.success()
    }

    /** "quit", after this screen has been finished: the app's other screens close as well. */
    fun onQuit() {
        finishAffinity()
    }

    /** "admob": the ad requests, answered by AdsMessage; the banner goes under the web view. */
    fun handleAdmob(args: JSONArray, callbackContext: CallbackContext) {
        AdsMessage().execute(callbackContext, args, this, appView.view)
    }

    /** The sign-in screens (Facebook, Google) answer through here. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        facebookConnect.onActivityResult(requestCode, resultCode, intent)
        GoogleAuth.onActivityResult(requestCode, resultCode, intent)
    }

    /** "facebook": login, getLoginStatus, logout, api and ui, answered by FacebookConnect. */
    fun handleFacebook(args: JSONArray, callbackContext: CallbackContext) {
        facebookConnect.execute(args, callbackContext)
    }

    /** "gameCenter": the Play Games leaderboard or achievements screen, or sign-in. */
    fun handleGameCenter(action: String) {
        when (action) {
            "leaderboard" -> PlayGames.getInstance().showLeaderboard(this)
            "achievements" -> PlayGames.getInstance().showAchievements(this, "level", LevelStore.level)
            "signIn" -> PlayGames.getInstance().signIn(this)
            else -> LogReader.logMessage(this, "Unknown game center action", false)
        }
    }

    /**
     * "splashScreen": "show" puts the splash over the web view, in the activity's container;
     * "hide" stops its animation and takes its views away.
     */
    fun handleSplashScreen(action: String) {
        val container = findViewById<FrameLayout>(android.R.id.content)
        when (action) {
            "show" -> FrameSplashController(this, this, container).run()
            "hide" -> {
                LoadingAnimationStopper(this).run()
                container.removeView(findViewById(R.id.lottieAnimationId))
                container.removeView(findViewById(R.id.splash_background_view_id))
            }
        }
    }

    /** "helpShift": the support screens, answered by HelpShiftAction. */
    fun handleHelpShift(args: JSONArray, callbackContext: CallbackContext) {
        HelpShiftAction(applicationContext, this, callbackContext, args)
    }

    /** The voice chat that "vivox" drives. */
    val voiceChatManager by lazy { VoiceChatManager() }

    /** "vivox": join, leave, mute, kick, toggleMic and toggleSound, on the UI thread. */
    fun handleVoiceChat(args: JSONArray, callbackContext: CallbackContext) {
        runOnUiThread { VoiceChatCommand(this, callbackContext, args).handleAction(voiceChatManager) }
    }

    /** The voice recorder's record button, over the web view at the bottom end; hidden until a recording shows it. */
    val recordButton: ImageButton by lazy {
        ImageButton(this).apply {
            setImageResource(R.drawable.abc_ic_voice_search_api_material)
            visibility = View.GONE
            this@UIActivity.findViewById<FrameLayout>(android.R.id.content).addView(this, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.END))
        }
    }

    /** The game's recording slides the record button up by 48 dp, as far as the chat's slides it down. */
    private val voiceController by lazy { VoiceController(this, ViewHelper(), VoiceSettings(48 * resources.displayMetrics.density)) }

    /**
     * "voiceRecorder": "show" starts a timed recording, "hide" stops it; on the UI thread, which the
     * recorder's timer runs on.
     */
    fun handleVoiceRecorder(args: JSONArray, callbackContext: CallbackContext) {
        runOnUiThread { VoiceRecorderCommand(this, callbackContext, args).handleRecorderAction(voiceController, recordButton) }
    }

    fun hasPermission(permission: ManifestPermission) =
        ContextCompat.checkSelfPermission(this, permission.value) == PackageManager.PERMISSION_GRANTED

    fun requestPermission(permission: ManifestPermission) =
        ActivityCompat.requestPermissions(this, arrayOf(permission.value), permission.ordinal)

    companion object {

        /** Set by SessionStarter when the session it started is the user's first. */
        @JvmField
        var firstSession = false

        /** Set by the Messages plugin while a Twitter sign-in it started is under way. */
        @JvmField
        var twitterLoginPending = false

        /** VoiceChatCommand joins a voice channel only while this is true. */
        @JvmField
        var voiceChatEnabled = true

        /** Whether the banner is up: AdsMessage sets it on showBanner and clears it on hideBanner. */
        @JvmField
        var bannerShown = false
    }
}
