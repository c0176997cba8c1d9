package com.fenrivel.base.activities

import android.view.View
import android.view.ViewGroup
import com.fenrivel.utils.helpers.AppPreferences
import org.apache.cordova.ConfigXmlParser
import org.apache.cordova.engine.SystemWebView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UIActivityTest {

    private fun findWebView(view: View): SystemWebView? = when (view) {
        is SystemWebView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findWebView(view.getChildAt(it)) }
        else -> null
    }

    @Test
    fun gameScreenLoadsTheStoredTargetUrlWithMessagesRegistered() {
        // As the configuration screen's Apply stores it
        AppPreferences.targetUrl = "http://127.0.0.1:8089/applied/index.html"

        val activity = Robolectric.buildActivity(UIActivity::class.java).setup().get()

        val webView = findWebView(activity.window.decorView)!!
        assertEquals("http://127.0.0.1:8089/applied/index.html", shadowOf(webView).lastLoadedUrl)

        // Messages.java joins the build with #10; until then the registration is config.xml's entry
        val parser = ConfigXmlParser()
        parser.parse(activity)
        val messages = parser.pluginEntries.single { it.service == "Messages" }
        assertEquals("com.fenrivel.base.plugins.Messages", messages.pluginClass)
    }
}
