/*
 * Robolectric tests of the URL the game screen loads and of its Messages plugin. Two tests reach
 * UIActivity the way the app does: InitialActivity runs its start-up chain, the test captures the
 * intent the chain starts, destroys the start-up screen, and builds UIActivity from that intent.
 * The web view is found by a depth-first search of the window's views. DeepLinkStore is emptied
 * before and after each test because its values show up as query parameters on the loaded URL.
 */
package com.fenrivel.base.activities

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.fenrivel.BuildConfig
import com.fenrivel.base.App
import com.fenrivel.utils.helpers.AppPreferences
import com.fenrivel.utils.helpers.AppSettings
import core.app.base.deeplink.DeepLinkStore
import org.apache.cordova.CallbackContext
import org.apache.cordova.PluginResult
import org.apache.cordova.engine.SystemWebView
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class UIActivityTest {

    /**
     * Depth-first search: returns the view itself if it is a SystemWebView, otherwise the first
     * match among its children in order, or null.
     */
    private fun findWebView(view: View): SystemWebView? = when (view) {
        is SystemWebView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findWebView(view.getChildAt(it)) }
        else -> null
    }

    /** No launch parameters from another test, and none left for the next one. */
    @Before @After
    fun noLaunchParameters() {
        with(DeepLinkStore) { forwardTo = null; affiliateId = null; referralId = null; data = null; route = null; campaign = null }
    }

    @Test
    fun gameScreenLoadsTheStoredTargetUrl() {
        // As the configuration screen's Apply stores it
        AppPreferences.targetUrl = "http://127.0.0.1:8089/applied/index.html"
        // A consumed launch parameter is left off the URL, as an unset one is
        DeepLinkStore.forwardTo = ""

        val activity = Robolectric.buildActivity(UIActivity::class.java).setup().get()

        val webView = findWebView(activity.window.decorView)!!
        // Because forwardTo is empty, the loaded URL is exactly the stored target, with no query
        // string added.
        assertEquals("http://127.0.0.1:8089/applied/index.html", shadowOf(webView).lastLoadedUrl)
    }

    /** App -> InitialActivity (from launch) and its chain -> the game screen from the intent the chain started. */
    private fun gameScreenThroughTheChain(launch: Intent? = null): UIActivity {
        // Fails early if the application is not the app's App class, the starting point this path
        // is meant to test.
        assertTrue(RuntimeEnvironment.getApplication() is App)
        // Cleared so the chain runs its preparation again in this test.
        AppSettings.getInstance().setEnvironmentPrepared(false)
        val initial = Robolectric.buildActivity(InitialActivity::class.java, launch).setup()
        var started: Intent? = null
        val end = System.currentTimeMillis() + 30_000
        // Polls for up to 30 s, advancing the looper 100 ms per round, until the chain has started
        // an activity.
        while (started == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            started = shadowOf(initial.get()).nextStartedActivity
            Thread.sleep(10)
        }
        // The finished start-up screen goes away without opening the game screen again
        initial.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
        // After destroy, the start-up screen must not have queued a second intent for the game
        // screen.
        assertNull(shadowOf(initial.get()).nextStartedActivity)

        // Building from the captured intent passes whatever the chain put on it to UIActivity.
        return Robolectric.buildActivity(UIActivity::class.java, started).setup().get()
    }

    @Test
    fun aLaunchLinksValuesReachTheClientOnTheLoadedUrl() {
        AppPreferences.targetUrl = "file:///android_asset/www/index.html"
        // The link handler asks Facebook for a deferred link: its init provider, as at process start
        RuntimeEnvironment.getApplication().contentResolver.acquireContentProviderClient("com.fenrivel.FacebookInitProvider")!!.close()
        // The data value is percent-encoded in the link and is compared in decoded form on the
        // loaded URL.
        val link = "fenrivel://open?forwardTo=tournament&affiliateId=aff-77&data=%7B%22id%22%3A5%7D"
        val launch = Intent(Intent.ACTION_VIEW, Uri.parse(link))

        val activity = gameScreenThroughTheChain(launch)

        val loaded = Uri.parse(shadowOf(findWebView(activity.window.decorView)!!).lastLoadedUrl)
        // Only the path is compared to the target, since the query now carries the link's values.
        assertEquals("/android_asset/www/index.html", loaded.path)
        assertEquals("tournament", loaded.getQueryParameter("forwardTo"))
        assertEquals("aff-77", loaded.getQueryParameter("affiliateId"))
        assertEquals("{\"id\":5}", loaded.getQueryParameter("data"))
    }

    @Test
    fun fromAppThroughTheChainTheRegisteredMessagesPluginAnswersOnce() {
        val activity = gameScreenThroughTheChain()
        // cordovaWebView gives access to the plugin manager that holds the registered plugins.
        val webView = findWebView(activity.window.decorView)!!.cordovaWebView
        var answer: PluginResult? = null
        // Records the result instead of delivering it to the web page.
        val callback = object : CallbackContext("getDeviceInfo", webView) {
            override fun sendPluginResult(result: PluginResult) { answer = result }
        }
        // execute returns true when the plugin accepts the action; the answer must have arrived
        // through the callback by then.
        assertTrue(webView.pluginManager.getPlugin("Messages").execute("getDeviceInfo", JSONArray(), callback))

        assertEquals(PluginResult.Status.OK.ordinal, answer!!.status)
        assertEquals(BuildConfig.VERSION_NAME, JSONObject(answer!!.message).getString("appVersion"))
    }
}
