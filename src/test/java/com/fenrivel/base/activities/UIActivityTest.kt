package com.fenrivel.base.activities

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.fenrivel.BuildConfig
import com.fenrivel.base.App
import com.fenrivel.utils.helpers.AppPreferences
import com.fenrivel.utils.helpers.AppSettings
import org.apache.cordova.CallbackContext
import org.apache.cordova.PluginResult
import org.apache.cordova.engine.SystemWebView
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class UIActivityTest {

    private fun findWebView(view: View): SystemWebView? = when (view) {
        is SystemWebView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findWebView(view.getChildAt(it)) }
        else -> null
    }

    @Test
    fun gameScreenLoadsTheStoredTargetUrl() {
        // As the configuration screen's Apply stores it
        AppPreferences.targetUrl = "http://127.0.0.1:8089/applied/index.html"

        val activity = Robolectric.buildActivity(UIActivity::class.java).setup().get()

        val webView = findWebView(activity.window.decorView)!!
        assertEquals("http://127.0.0.1:8089/applied/index.html", shadowOf(webView).lastLoadedUrl)
    }

    @Test
    fun fromAppThroughTheChainTheRegisteredMessagesPluginAnswersOnce() {
        assertTrue(RuntimeEnvironment.getApplication() is App)
        AppSettings.getInstance().setEnvironmentPrepared(false)
        val initial = Robolectric.buildActivity(InitialActivity::class.java).setup()
        var started: Intent? = null
        val end = System.currentTimeMillis() + 30_000
        while (started == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            started = shadowOf(initial.get()).nextStartedActivity
            Thread.sleep(10)
        }
        // The finished start-up screen goes away without opening the game screen again
        initial.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(initial.get()).nextStartedActivity)

        val activity = Robolectric.buildActivity(UIActivity::class.java, started).setup().get()
        val webView = findWebView(activity.window.decorView)!!.cordovaWebView
        var answer: PluginResult? = null
        val callback = object : CallbackContext("getDeviceInfo", webView) {
            override fun sendPluginResult(result: PluginResult) { answer = result }
        }
        assertTrue(webView.pluginManager.getPlugin("Messages").execute("getDeviceInfo", JSONArray(), callback))

        assertEquals(PluginResult.Status.OK.ordinal, answer!!.status)
        assertEquals(BuildConfig.VERSION_NAME, JSONObject(answer!!.message).getString("appVersion"))
    }
}
