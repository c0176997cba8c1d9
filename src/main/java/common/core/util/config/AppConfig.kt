/*
 * The app's settings as its start-up and session code reads them. Values that outlive the process
 * have their one home in AppPreferences; the endpoints App reads from resources at each start are
 * kept here for the process, so that a stored (applied) endpoint in AppPreferences is not
 * overwritten by them.
 */
package common.core.util.config

import android.content.Context
import com.fenrivel.utils.helpers.AppPreferences

class AppConfig private constructor() {

    var loadUrl: String? = null
    var port: Int = 0
    var apiUrl: String? = null
    var socketUrl: String? = null

    fun init(context: Context) = AppPreferences.init(context)

    var authToken: String?
        get() = AppPreferences.authToken
        set(value) { AppPreferences.authToken = value }

    /** The Firebase registration token; null until one is stored. */
    var pushToken: String?
        get() = AppPreferences.firebaseToken?.ifEmpty { null }
        set(value) { AppPreferences.firebaseToken = value }

    var isFirstSession: Boolean
        get() = AppPreferences.isFirstTimeLaunch
        set(value) { AppPreferences.isFirstTimeLaunch = value }

    var userId: String?
        get() = AppPreferences.userId
        set(value) { AppPreferences.userId = value }

    var username: String?
        get() = AppPreferences.getStringValue("userName")
        set(value) = AppPreferences.setUserName(value)

    /** The app version whose web client bundle is in place. */
    var bundleVersion: String?
        get() = AppPreferences.appVersion
        set(value) { AppPreferences.appVersion = value }

    /** The server the web client's environment talks to. */
    val serverUrl: String?
        get() = AppPreferences.envApiUrl

    /** The key the environment hands the web client for its API calls: the stored auth token. */
    val apiKey: String?
        get() = AppPreferences.authToken

    companion object {
        @JvmField
        val instance = AppConfig()

        @JvmField
        val settings = instance
    }
}
