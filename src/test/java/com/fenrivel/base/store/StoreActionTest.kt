/*
 * Runs each store action through StoreAction, the way Messages.store runs it, against a billing
 * client that reaches no store, and checks the single answer sent to a RecordingCallback. Every
 * known action must then fail with FailedToInitialiseStore. An unknown action is answered with
 * UnknownStoreAction, while a request missing a field throws. Answers that arrive later are
 * awaited by idling the main looper for up to 10 s.
 */
package com.fenrivel.base.store

import android.app.Activity
import android.os.Looper
import org.apache.cordova.PluginResult
import org.json.JSONArray
import org.json.JSONException
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

// Each action through StoreAction as Messages.store runs it, over the real billing client, which
// reaches no store here.
@RunWith(RobolectricTestRunner::class)
class StoreActionTest {

    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Before
    fun useTheRealBillingClient() {
        // Store is a shared singleton, so this keeps a billing client from an earlier test out of
        // this one.
        Store.getInstance().billingClient = null
    }

    /**
     * The request is wrapped in a one-element array, as the plugin passes it. A JSON error in the
     * request is thrown out of the StoreAction constructor, before any wait. single() fails on
     * zero answers and on more than one.
     */
    private fun answer(request: String): PluginResult {
        val callback = RecordingCallback()
        StoreAction(JSONArray("[$request]"), callback, activity.applicationContext, activity)
        val deadline = System.currentTimeMillis() + 10_000
        while (callback.results.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return callback.results.single()
    }

    private fun assertError(error: String, result: PluginResult) {
        assertEquals(PluginResult.Status.ERROR.ordinal, result.status)
        // The error message is a JSON string, so FailedToInitialiseStore arrives as
        // "\"FailedToInitialiseStore\"".
        assertEquals("\"$error\"", result.message)
    }

    @Test
    fun loadProductsWithoutAStoreAnswersFailedToInitialiseStore() {
        assertError("FailedToInitialiseStore", answer("""{"action":"loadProducts","type":"inapp","ids":["coins_100","coins_500"]}"""))
    }

    @Test
    fun purchaseWithoutAStoreAnswersFailedToInitialiseStore() {
        assertError("FailedToInitialiseStore", answer("""{"action":"purchase","productId":"coins_100","transactionId":"tx-1"}"""))
    }

    @Test
    fun consumeWithoutAStoreAnswersFailedToInitialiseStore() {
        assertError("FailedToInitialiseStore", answer("""{"action":"consume","productId":"coins_100"}"""))
    }

    @Test
    fun activeSubscriptionsWithoutAStoreAnswersFailedToInitialiseStore() {
        assertError("FailedToInitialiseStore", answer("""{"action":"activeSubscriptions"}"""))
    }

    @Test
    fun anUnknownActionIsRefusedAndAMissingFieldThrows() {
        assertError("UnknownStoreAction", answer("""{"action":"restore"}"""))
        try {
            // The purchase is missing transactionId, so parsing must throw JSONException before
            // any answer is sent.
            answer("""{"action":"purchase","productId":"coins_100"}""")
            throw AssertionError("no JSONException")
        } catch (expected: JSONException) {
        }
    }
}
