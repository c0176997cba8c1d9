/*
 * Robolectric tests of DebugViewActivity, the log and configuration screen. Lines are written
 * through LogReader, the screen is opened, and its RecyclerView is laid out at a fixed size so the
 * rows can be read. Toolbar menu items open search, share and the configuration form. The
 * configuration tests check four things: the form shows stored AppPreferences values, a chosen
 * preset returns to its field, the advert id editor hides two presets, and Apply stores the values
 * so a newly built UIActivity loads the applied URL.
 */
package com.fenrivel.base.fragments

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.fenrivel.R
import com.fenrivel.base.activities.DebugViewActivity
import com.fenrivel.base.activities.UIActivity
import com.fenrivel.utils.helpers.AppPreferences
import logging.LogReader
import org.apache.cordova.engine.SystemWebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DebugViewTest {

    /**
     * Runs all pending main-looper work, including posted menu and click handling.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** "devLog" opens this screen (Messages.devLog). */
    private fun openDebugView(): DebugViewActivity =
        Robolectric.buildActivity(DebugViewActivity::class.java).setup().get().also { idle() }

    private fun DebugViewActivity.menuAction(id: Int) {
        // performIdentifierAction returns false when no item handles the id, and that fails the
        // test.
        assertTrue(findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(id, 0))
        idle()
    }

    private fun DebugViewActivity.shownLines(): List<String> {
        val list = findViewById<RecyclerView>(R.id.logsRecyclerView)
        val exactly = View.MeasureSpec.EXACTLY
        // A RecyclerView only creates rows after measure and layout. An exact 1080 by 20000 px
        // size leaves room for every row of these short logs.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, exactly), View.MeasureSpec.makeMeasureSpec(20000, exactly))
        list.layout(0, 0, 1080, 20000)
        // Each row's tvLog text is the line as displayed.
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tvLog).text.toString() }
    }

    private fun DebugViewActivity.field(id: Int) = findViewById<EditText>(id)

    @Test
    fun devLogListsTheLinesTheAppLogged() {
        // The test instance is passed as the source, and lines carry its class name in brackets,
        // as the assertions below expect.
        LogReader.logInfo(this, "engine started")
        LogReader.logError(this, IllegalStateException("socket closed"), false)

        val lines = openDebugView().shownLines()

        // Info lines end with the bracketed class name and the message; error lines contain the
        // exception's text.
        assertTrue(lines.any { it.endsWith("[DebugViewTest]engine started") })
        assertTrue(lines.any { it.contains("[DebugViewTest]java.lang.IllegalStateException: socket closed") })
    }

    @Test
    fun searchNarrowsTheList() {
        LogReader.logInfo(this, "alpha one")
        LogReader.logInfo(this, "beta two")
        LogReader.logInfo(this, "alpha three")
        val activity = openDebugView()

        activity.menuAction(R.id.searchItem)
        val search = activity.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.searchItem).actionView as SearchView
        // false sets the query without submitting it; the filtering is triggered by the text
        // change.
        search.setQuery("alpha", false)
        // The adapter's Filter works on its own thread and publishes on the main looper.
        var lines = activity.shownLines()
        val until = System.currentTimeMillis() + 5000
        // Polls every 20 ms for up to 5 s until every shown line contains "alpha", idling so the
        // filter's results reach the list.
        while (lines.any { !it.contains("alpha") } && System.currentTimeMillis() < until) {
            Thread.sleep(20)
            idle()
            lines = activity.shownLines()
        }

        // substringAfterLast(']') drops the prefix up to the last bracket, leaving only the
        // message, in logged order.
        assertEquals(listOf("alpha one", "alpha three"), lines.map { it.substringAfterLast(']') })
    }

    @Test
    fun shareSendsTheLogText() {
        LogReader.logInfo(this, "shared line")
        val activity = openDebugView()

        activity.menuAction(R.id.shareItem)

        // generateSequence stops at the first null, so every started intent is drained and the
        // chooser is found among them.
        val started = generateSequence { shadowOf(activity).nextStartedActivity }.toList()
        // single fails if there is no chooser or more than one.
        val chooser = started.single { it.action == Intent.ACTION_CHOOSER }
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The shared text brackets both the class name and the message.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.contains("[DebugViewTest][shared line]"))
    }

    @Test
    fun configurationShowsTheStoredValues() {
        AppPreferences.targetUrl = "http://127.0.0.1:8089/stored/index.html"
        AppPreferences.apiUrl = "http://127.0.0.1:8089/api/"
        AppPreferences.socketUrl = "http://127.0.0.1:8089/socket/"
        AppPreferences.advertId = "stored-advert-id"
        val activity = openDebugView()

        // Opening the configuration form fills its four fields from AppPreferences.
        activity.menuAction(R.id.configurationItem)

        assertEquals("http://127.0.0.1:8089/stored/index.html", activity.field(R.id.tvConfigurationUrl).text.toString())
        assertEquals("http://127.0.0.1:8089/api/", activity.field(R.id.tvConfigurationApi).text.toString())
        assertEquals("http://127.0.0.1:8089/socket/", activity.field(R.id.tvConfigurationSocket).text.toString())
        assertEquals("stored-advert-id", activity.field(R.id.tvConfigurationIdfa).text.toString())
    }

    @Test
    fun anEditedPresetComesBackIntoItsField() {
        val activity = openDebugView()
        activity.menuAction(R.id.configurationItem)
        // Opens the preset editor for the socket field.
        activity.findViewById<View>(R.id.btnEditSocket).performClick()
        idle()

        // Picking the local-host preset and going back returns the chosen value to the socket
        // field, which here is the LOAD_SOCKET string.
        activity.findViewById<View>(R.id.tvConfigurationLocalHost).performClick()
        activity.onBackPressed()
        idle()

        assertEquals(activity.getString(R.string.LOAD_SOCKET), activity.field(R.id.tvConfigurationSocket).text.toString())
    }

    @Test
    fun theAdvertIdEditorHidesThePresets() {
        val activity = openDebugView()
        activity.menuAction(R.id.configurationItem)
        activity.findViewById<View>(R.id.btnEditIdfa).performClick()
        idle()

        // For the advert id, local network stays visible while the local-host and staging presets
        // are gone.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.tvConfigurationLocalHost).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.tvConfigurationStaging).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tvConfigurationLocalNetwork).visibility)
    }

    @Test
    fun applyStoresAllFourAndTheNextStartLoadsTheAppliedUrl() {
        val activity = openDebugView()
        activity.menuAction(R.id.configurationItem)
        activity.field(R.id.tvConfigurationUrl).setText("http://127.0.0.1:8089/applied/index.html")
        activity.field(R.id.tvConfigurationApi).setText("http://127.0.0.1:8089/applied-api/")
        activity.field(R.id.tvConfigurationSocket).setText("http://127.0.0.1:8089/applied-socket/")
        activity.field(R.id.tvConfigurationIdfa).setText("applied-advert-id")

        activity.findViewById<View>(R.id.btnApply).performClick()

        // The target URL is not read back from AppPreferences; it is checked through what the next
        // game screen loads.
        assertEquals("http://127.0.0.1:8089/applied-api/", AppPreferences.apiUrl)
        assertEquals("http://127.0.0.1:8089/applied-socket/", AppPreferences.socketUrl)
        assertEquals("applied-advert-id", AppPreferences.advertId)
        val game = Robolectric.buildActivity(UIActivity::class.java).setup().get()
        // The web view is the content frame's first child.
        val webView = game.findViewById<FrameLayout>(android.R.id.content).getChildAt(0) as SystemWebView
        assertEquals("http://127.0.0.1:8089/applied/index.html", shadowOf(webView).lastLoadedUrl)
    }
}
