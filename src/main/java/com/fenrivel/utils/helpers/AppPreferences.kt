/*
 * Persists app settings, identifiers, tokens and server endpoints in the default SharedPreferences
 * through one singleton. Each setting pairs a key with a default value. Its getter reads the key
 * and falls back to that default, and its setter writes through the edit block, which applies
 * changes asynchronously. init must run first: it binds the preferences instance and fills the
 * endpoint and port pairs from resources, so every accessor throws an uninitialized-property error
 * before then. Generic helpers at the end reach any key by name.
 */
package com.fenrivel.utils.helpers

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import androidx.preference.PreferenceManager
import com.fenrivel.R

object AppPreferences {

    /**
     * Key and default live together in a Pair so the getter and setter always use the same key;
     * with the true default, a fresh install reports a first launch until false is written.
     */
    private val firstTimeLaunchPair = "firstTimeLaunch" to true
    var isFirstTimeLaunch: Boolean
        get() = preferences.getBoolean(
            firstTimeLaunchPair.first, firstTimeLaunchPair.second
        )
        set(value) {
            preferences.edit {
                putBoolean(firstTimeLaunchPair.first, value)
            }
        }

    private val googleUserIdPair = "googleUserId" to ""
    /**
     * Strings are nullable because the setters accept null; passing null to putString removes the
     * key, so the next read returns the pair's default, here an empty string.
     */
    var googleUserId: String?
        get() = preferences.getString(
            googleUserIdPair.first, googleUserIdPair.second
        )
        set(value) {
            preferences.edit {
                putString(googleUserIdPair.first, value)
            }
        }

    private val advertIdPair = "advertID" to ""
    var advertId: String?
        get() = preferences.getString(
            advertIdPair.first, advertIdPair.second
        )
        set(value) {
            preferences.edit {
                putString(advertIdPair.first, value)
            }
        }

    private val mobileIdPair = "mobileID" to ""
    var mobileId: String?
        get() = preferences.getString(
            mobileIdPair.first, mobileIdPair.second
        )
        set(value) {
            preferences.edit {
                putString(mobileIdPair.first, value)
            }
        }

    private val authTokenPair = "authToken" to ""
    var authToken: String?
        get() = preferences.getString(
            authTokenPair.first, authTokenPair.second
        )
        set(value) {
            preferences.edit {
                putString(authTokenPair.first, value)
            }
        }

    private val firebaseTokenPair = "firebaseToken" to ""
    var firebaseToken: String?
        get() = preferences.getString(
            firebaseTokenPair.first, firebaseTokenPair.second
        )
        set(value) {
            preferences.edit {
                putString(firebaseTokenPair.first, value)
            }
        }

    private val userIdPair = "userID" to ""
    var userId: String?
        get() = preferences.getString(
            userIdPair.first, userIdPair.second
        )
        set(value) {
            preferences.edit {
                putString(userIdPair.first, value)
            }
        }

    /**
     * Only a setter exists here; the stored name can still be read with
     * getStringValue("userName").
     */
    private val userNamePair = "userName" to ""
    fun setUserName(value: String?) {
        preferences.edit {
            putString(userNamePair.first, value)
        }
    }

    private val userLangPair = "userLang" to "en"
    var userLang: String?
        get() = preferences.getString(
            userLangPair.first, userLangPair.second
        )
        set(value) {
            preferences.edit {
                putString(userLangPair.first, value)
            }
        }

    private val localNotificationsPair = "localNotificationsEnabled" to true
    var localNotificationsEnabled: Boolean
        get() = preferences.getBoolean(localNotificationsPair.first, localNotificationsPair.second)
        set(value) {
            preferences.edit {
                putBoolean(localNotificationsPair.first, value)
            }
        }

    /**
     * The default is taken once, when this object is first loaded, so until a value is stored
     * every read returns that same load-time timestamp rather than the current time.
     */
    private val lastAppOpenPair = "lastAppOpen" to System.currentTimeMillis()
    var lastAppOpen: Long
        get() = preferences.getLong(lastAppOpenPair.first, lastAppOpenPair.second)
        set(value) {
            preferences.edit {
                putLong(lastAppOpenPair.first, value).apply()
            }
        }

    private val helpshiftConversationsPair = "helpshiftConversations" to 0
    var helpshiftConversations: Int
        get() = preferences.getInt(helpshiftConversationsPair.first, helpshiftConversationsPair.second)
        set(value) {
            preferences.edit {
                putInt(helpshiftConversationsPair.first, value)
            }
        }

    /**
     * Same as lastAppOpen: the fallback is fixed at the object's load time for the life of the
     * process.
     */
    private val helpshiftConversationsDatePair = "helpshiftConversationsDate" to System.currentTimeMillis()
    var helpshiftConversationsDate: Long
        get() = preferences.getLong(helpshiftConversationsDatePair.first, helpshiftConversationsDatePair.second)
        set(value) {
            preferences.edit {
                putLong(helpshiftConversationsDatePair.first, value)
            }
        }

    private val lastInitiatedPurchasePair = "lastInitiatedPurchase" to ""
    var lastInitiatedPurchase: String?
        get() = preferences.getString(
            lastInitiatedPurchasePair.first, lastInitiatedPurchasePair.second
        )
        set(value) {
            preferences.edit {
                putString(lastInitiatedPurchasePair.first, value)
            }
        }

    /**
     * Read-only here with a false default; nothing in this object writes the key.
     */
    private val feedbackAlertPair = "isFeedbackAlert" to false
    val isFeedbackAlert: Boolean
        get() = preferences.getBoolean(feedbackAlertPair.first, feedbackAlertPair.second)

    private val transactionIdsPair = "transactionIds" to emptySet<String>()
    /**
     * The set returned by getStringSet must not be modified in place; to add an id, copy it into a
     * new set and assign that, or the change may not be saved.
     */
    var transactionIds: Set<String>?
        get() = preferences.getStringSet(
            transactionIdsPair.first, transactionIdsPair.second
        )
        set(value) {
            preferences.edit {
                putStringSet(transactionIdsPair.first, value)
            }
        }

    // The following pairs take their defaults from resources in init()
    private lateinit var PORT: Pair<String, Int>
    /**
     * Reading before init throws because PORT is still unassigned; after that, a stored value
     * overrides the resource default.
     */
    var port: Int
        get() = preferences.getInt(
            PORT.first, PORT.second
        )
        set(value) {
            preferences.edit {
                putInt(PORT.first, value)
            }
        }

    private lateinit var API_URL: Pair<String, String>
    var apiUrl: String?
        get() = preferences.getString(
            API_URL.first, API_URL.second
        )
        set(value) {
            preferences.edit {
                putString(API_URL.first, value)
            }
        }

    private val appVersionPair = "appCurrentVersion" to "0"
    var appVersion: String?
        get() = preferences.getString(
            appVersionPair.first, appVersionPair.second
        )
        set(value) {
            preferences.edit {
                putString(appVersionPair.first, value)
            }
        }

    private lateinit var ENV_API_URL: Pair<String, String>
    var envApiUrl: String?
        get() = preferences.getString(
            ENV_API_URL.first, ENV_API_URL.second
        )
        set(value) {
            preferences.edit {
                putString(ENV_API_URL.first, value)
            }
        }

    private lateinit var SOCKET_URL: Pair<String, String>
    var socketUrl: String?
        get() = preferences.getString(
            SOCKET_URL.first, SOCKET_URL.second
        )
        set(value) {
            preferences.edit {
                putString(SOCKET_URL.first, value)
            }
        }

    private lateinit var TARGET_URL: Pair<String, String>
    var targetUrl: String?
        get() = preferences.getString(
            TARGET_URL.first, TARGET_URL.second
        )
        set(value) {
            preferences.edit {
                putString(TARGET_URL.first, value)
            }
        }

    private lateinit var SENTRY_URL: Pair<String, String>
    /**
     * Read-only: it returns a value stored under the key by the generic helpers if there is one,
     * otherwise the sentry_url resource.
     */
    val sentryUrl: String?
        get() = preferences.getString(SENTRY_URL.first, SENTRY_URL.second)


    private lateinit var CGP_SOCKET_SERVER: Pair<String, String>
    val cgpSocketServer: String?
        get() = preferences.getString(CGP_SOCKET_SERVER.first, CGP_SOCKET_SERVER.second)

    /**
     * Must be called once with a Context before any property is touched; the resource lookups here
     * make the built-in endpoints and port the fallbacks, while values already saved under these
     * keys still win on read.
     */
    fun init(context: Context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context)

        TARGET_URL = "targetURL" to context.resources.getString(R.string.target_url)
        PORT = "port" to context.resources.getInteger(R.integer.port)
        API_URL = "apiURL" to context.resources.getString(R.string.api_url)
        ENV_API_URL = "envApiURL" to context.resources.getString(R.string.env_api_url)
        SOCKET_URL = "socketURL" to context.resources.getString(R.string.socket_url)
        SENTRY_URL = "sentryURL" to context.resources.getString(R.string.sentry_url)
        CGP_SOCKET_SERVER = "cgpSocketServer" to context.resources.getString(R.string.cgp_socket_server)
    }

    /**
     * Public so callers can use it directly; it stays unset until init, and any access before then
     * throws.
     */
    lateinit var preferences: SharedPreferences

    /**
     * Removing a key makes its typed property fall back to its pair default again.
     */
    fun removeValue(key: String) {
        preferences.edit {
            remove(key)
        }
    }

    /**
     * Like the property setters, this applies asynchronously, but a read right after it on the
     * same preferences instance already sees the new value.
     */
    fun setString(key: String, value: String) {
        preferences.edit {
            putString(key, value)
        }
    }

    /**
     * Returns an empty string when the key is missing; getString throws ClassCastException if the
     * key holds a non-string value, such as port.
     */
    fun getStringValue(key: String) = (preferences.getString(key, "") ?: "")

}
