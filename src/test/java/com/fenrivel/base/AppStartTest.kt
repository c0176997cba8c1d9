/*
 * Checks under Robolectric what App's start-up leaves behind: the shared instance, the endpoints
 * in AppConfig and RetrofitClient, the notification channels, and the first entries in the log
 * file.
 */
package com.fenrivel.base

import android.app.NotificationManager
import com.fenrivel.R
import com.fenrivel.base.requests.api.RetrofitClient
import common.core.util.config.AppConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun appStartStoresTheConfigCreatesTheChannelsAndLogsTheAppAndCarrierEvents() {
        // Robolectric creates App from the manifest, as Android does
        val app = RuntimeEnvironment.getApplication() as App
        assertSame(app, App.instance)

        assertEquals(app.getString(R.string.LOAD_URL), AppConfig.instance.loadUrl)
        assertEquals(app.getString(R.string.API_URL), AppConfig.instance.apiUrl)
        // RetrofitClient must take its base URL from the same API_URL resource as AppConfig.
        assertEquals(app.getString(R.string.API_URL), RetrofitClient.baseUrl)

        val channels = app.getSystemService(NotificationManager::class.java).notificationChannels.map { it.id }
        // containsAll lets App create more channels than the listed ids.
        assertTrue(channels.containsAll(app.resources.getStringArray(R.array.NOTIFICATION_CHANNEL_IDS).toList()))

        val log = File(app.filesDir, "log.txt").readText()
        // The leading "][" ends the where group, so the text must begin an entry's message group.
        // The version code must appear exactly as written.
        assertTrue(log, log.contains("][Event app Bundle[{version_code=21083}]"))
        assertTrue(log, log.contains("][Event carrier "))
    }
}
