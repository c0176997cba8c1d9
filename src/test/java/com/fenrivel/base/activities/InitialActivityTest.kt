/*
 * Robolectric tests of the start-up screen. Each test resets the prepared-environment flag and the
 * deep-link values, builds InitialActivity, and checks what its start-up chain leaves behind. The
 * first test idles the main looper in steps until the chain starts the game screen, then reads the
 * client bundle and environment file written to the content path. The second test removes the
 * active network, then clicks Retry on the no-connection alert, first while offline and then while
 * online. The third test creates the activity from a view intent carrying a link and reads the
 * launch values stored from it.
 */
package com.fenrivel.base.activities

import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.fenrivel.R
import com.fenrivel.utils.helpers.AppSettings
import core.app.base.content.ContentStore
import core.app.base.deeplink.DeepLinkStore
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class InitialActivityTest {

    @Before
    fun startFresh() {
        // AppSettings and DeepLinkStore hold process-wide state that an earlier test may have set,
        // so both are reset before each test.
        AppSettings.getInstance().setEnvironmentPrepared(false)
        DeepLinkStore.forwardTo = null
        DeepLinkStore.affiliateId = null
        DeepLinkStore.data = null
    }

    /** Idles the main looper while real time passes for the chain's background work. */
    private fun runUntil(done: () -> Boolean) {
        // The loop stops on success or after 30 s of wall-clock time. On timeout it returns
        // quietly and the caller's next check fails instead. Each round advances the looper clock
        // 100 ms and sleeps 10 ms, so background threads get real time to run.
        val end = System.currentTimeMillis() + 30_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }
    }

    /**
     * Throws if no dialog was shown or if the latest dialog is not an appcompat AlertDialog.
     */
    private fun latestAlert() = ShadowDialog.getLatestDialog() as AlertDialog

    /**
     * Reads the title through appcompat's alertTitle view; the !! fails the test if the dialog has
     * no title view.
     */
    private fun AlertDialog.title() = findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString()

    @Test
    fun withNetworkTheChainPreparesTheClientAndStartsTheGameScreen() {
        val activity = Robolectric.buildActivity(InitialActivity::class.java).setup().get()

        var started: Intent? = null
        // nextStartedActivity removes the intent it returns, so the lambda keeps it in started
        // rather than polling again after the loop.
        runUntil { started = shadowOf(activity).nextStartedActivity; started != null }

        assertEquals("com.fenrivel.base.activities.UIActivity", started!!.component!!.className)
        // Once the start-up screen hands over to the game screen, it finishes itself.
        assertTrue(activity.isFinishing)
        // The client's bundle is extracted and its environment written beside it
        val contentPath = ContentStore(activity).contentPath
        assertTrue(File(contentPath, "index.html").isFile)
        val environment = JSONObject(File(contentPath, "environment.json").readText())
        // The environment's serverUrl must equal the app's env_api_url string resource, and its
        // name must be "production".
        assertEquals(activity.getString(R.string.env_api_url), environment.getString("serverUrl"))
        assertEquals("production", environment.getString("name"))
    }

    @Test
    fun withoutNetworkTheNoConnectionAlertShowsAndRetryChecksAgain() {
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        // Kept so the same network can be restored for the Retry that succeeds.
        val network = connectivity.activeNetworkInfo
        // A null active network makes the device appear offline to the activity.
        shadowOf(connectivity).setActiveNetworkInfo(null)

        val activity = Robolectric.buildActivity(InitialActivity::class.java).setup().get()
        // Runs the posted work so the first alert is shown before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        val first = latestAlert()
        assertEquals(activity.getString(R.string.alert_title_NoConnection), first.title())

        // Still offline: Retry checks again and the alert comes back
        first.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val second = latestAlert()
        // Retry shows a new dialog rather than showing the first one again.
        assertNotSame(first, second)
        assertEquals(activity.getString(R.string.alert_title_NoConnection), second.title())

        // Back online: Retry goes on with no alert
        shadowOf(connectivity).setActiveNetworkInfo(network)
        second.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // After the online Retry, the second alert is dismissed, and no third no-connection alert
        // appears among the shown dialogs.
        assertFalse(second.isShowing)
        assertTrue(ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>()
            .none { it !== first && it !== second && it.title() == activity.getString(R.string.alert_title_NoConnection) })
    }

    @Test
    fun aLaunchLinkWithAPromoCodeLandsInTheDeepLinkStore() {
        // Android creates the manifest's init providers when the process starts; Robolectric on
        // first use. The handler asks Facebook for a deferred link, which needs its SDK set up.
        RuntimeEnvironment.getApplication().contentResolver.acquireContentProviderClient("com.fenrivel.FacebookInitProvider")!!.close()
        val link = Uri.parse("https://example.com/open?forwardTo=a&affiliateId=b&promoCode=C")

        // Only create() is run, so the store is read right after onCreate has handled the link.
        Robolectric.buildActivity(InitialActivity::class.java, Intent(Intent.ACTION_VIEW, link)).create()

        // The promo code replaces forwardTo and data; the affiliate id stays (AFFILIATE_ID is empty)
        assertEquals("redeemPromoCode", DeepLinkStore.forwardTo)
        // data holds a JSON object whose promoCode is copied from the link's query.
        assertEquals("C", JSONObject(DeepLinkStore.data!!).getString("promoCode"))
        assertEquals("b", DeepLinkStore.affiliateId)
    }
}
