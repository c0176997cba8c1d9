/*
 * Checks the store rules in the billing extensions against PaidBillingClient: how a consume is
 * answered, how subscription purchase params are built, and which active subscriptions are
 * reported. Each test starts with coins as the only listed product, a stored last purchase request
 * and the user id "user-1". The consume answers echo that stored request. Purchase params are
 * collected from a callback, which PaidBillingClient fills before the call returns. Offer tokens,
 * account and profile ids, old tokens and replacement modes are read from the built
 * BillingFlowParams.
 */
package com.fenrivel.base.store.extensions

import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingFlowParams
import com.fenrivel.base.store.PaidBillingClient
import com.fenrivel.base.store.PaidBillingClient.Companion.productDetails
import com.fenrivel.base.store.PaidBillingClient.Companion.purchase
import com.fenrivel.base.store.RecordingCallback
import com.fenrivel.base.store.Store
import com.fenrivel.utils.helpers.AppPreferences
import org.apache.cordova.PluginResult
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

// The store rules over a test billing client that owns paid purchases.
@RunWith(RobolectricTestRunner::class)
class StoreRulesTest {

    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    /**
     * Each test has its own instance, so the results list starts empty every time.
     */
    private val callback = RecordingCallback()
    /**
     * The request saved as the last started purchase; an OK consume answer must echo it unchanged.
     */
    private val stored = """{"action":"purchase","productId":"coins_100","transactionId":"tx-1"}"""

    /**
     * A one-time product built from the store's JSON; it is the only entry in productDetailsList.
     */
    private val coins = productDetails(
        """{"productId":"coins_100","type":"inapp","title":"Coins","name":"Coins","description":"100 coins",
           "oneTimePurchaseOfferDetails":{"priceAmountMicros":990000,"priceCurrencyCode":"USD","formattedPrice":"$0.99"}}"""
    )
    /**
     * Offer order matters: for base plan "monthly" the trial offer comes first and is the one
     * picked, ahead of the plain monthly offer.
     */
    private val vip = productDetails(
        """{"productId":"vip","type":"subs","title":"VIP","name":"VIP","description":"VIP",
           "subscriptionOfferDetails":[
             {"basePlanId":"yearly","offerIdToken":"token-yearly","offerTags":["yearly"],"pricingPhases":[]},
             {"basePlanId":"monthly","offerId":"trial","offerIdToken":"token-monthly-trial","offerTags":["monthly","free-trial"],"pricingPhases":[]},
             {"basePlanId":"monthly","offerIdToken":"token-monthly","offerTags":["monthly"],"pricingPhases":[]}]}"""
    )

    /**
     * An owned, acknowledged subscription whose account is "user-1" and whose profile id is the
     * md5Hex of the plan name, which is how the plan is read back from a purchase.
     */
    private fun subscription(product: String, token: String, plan: String) = purchase(
        """{"productId":"$product","purchaseToken":"$token","purchaseState":0,"acknowledged":true,
           "obfuscatedAccountId":"user-1","obfuscatedProfileId":"${plan.md5Hex()}"}"""
    )

    @Before
    fun storeWithCoinsAndAStartedPurchase() {
        Store.getInstance().productDetailsList = listOf(coins)
        AppPreferences.lastInitiatedPurchase = stored
        // The user id the subscription params are expected to use as their account id.
        AppPreferences.userId = "user-1"
    }

    /**
     * Consumes "token-1" for the given product. The activity is passed twice, and answers go to
     * the shared callback.
     */
    private fun consume(client: PaidBillingClient, productId: String) =
        client.consumePurchase("token-1", productId, "{}", false, activity, activity, callback)

    private fun assertAnsweredStoredPurchase() {
        val result = callback.results.single()
        assertEquals(PluginResult.Status.OK.ordinal, result.status)
        // Both sides go through JSONObject, so key spacing in the stored text does not affect the
        // comparison.
        assertEquals(JSONObject(stored).toString(), result.message)
    }

    @Test
    fun aListedProductIsConsumedAndAnsweredWithTheStoredPurchaseAndTheThanksDialog() {
        val client = PaidBillingClient()
        consume(client, "coins_100")

        assertEquals(listOf("token-1"), client.consumedTokens)
        assertAnsweredStoredPurchase()
        val message = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message)
        // The dialog is found through ShadowDialog, and its message text must match exactly.
        assertEquals("The purchased item has been added to your account.", message.text.toString())
    }

    @Test
    fun anUnlistedProductIsNotConsumedButAnsweredWithTheStoredPurchase() {
        val client = PaidBillingClient()
        // gems_10 is not in productDetailsList, so nothing is consumed, yet the stored purchase is
        // still answered as OK.
        consume(client, "gems_10")

        assertTrue(client.consumedTokens.isEmpty())
        assertAnsweredStoredPurchase()
    }

    @Test
    fun aFailedConsumeAnswersFailedToConsumePurchaseWithoutDialog() {
        consume(PaidBillingClient(consumeCode = BillingResponseCode.ERROR), "coins_100")

        val result = callback.results.single()
        assertEquals(PluginResult.Status.ERROR.ordinal, result.status)
        assertEquals("\"FailedToConsumePurchase\"", result.message)
        // A failed consume must show no dialog at all, not only a different one.
        assertNull(ShadowDialog.getLatestDialog())
    }

    private fun build(client: PaidBillingClient, product: com.android.billingclient.api.ProductDetails,
                      basePlan: String, current: String?, strategy: String?): List<BillingFlowParams> {
        val built = mutableListOf<BillingFlowParams>()
        // Collects every params object handed to the callback. PaidBillingClient answers its
        // purchase query at once, so the list is complete when this returns.
        client.getPurchaseParamsBuilders(activity, callback, product, "tx-1", basePlan, current, strategy) { built += it }
        return built
    }

    // BillingFlowParams shows what it holds only through the library's obfuscated accessors (7.1.1):
    // zzc account id, zzd profile id, zze old purchase token, zza replacement mode, zzh product
    // details params, whose zzb is the offer token.
    @Test
    fun aSubscriptionTakesTheFirstOfferTaggedWithItsBasePlanAndReplacesTheOwnedOne() {
        // The client owns vip_old on the yearly plan and an unrelated "other" product, so the
        // replacement must find vip_old by product id.
        val client = PaidBillingClient(listOf(subscription("vip_old", "old-token", "yearly"), subscription("other", "other-token", "x")))

        // Base plan "monthly", current product "vip_old" and strategy "DEFERRED" must build
        // exactly one params object.
        val params = build(client, vip, "monthly", "vip_old", "DEFERRED").single()

        // The first offer tagged "monthly" wins, which is the trial offer, not the plain monthly
        // one.
        assertEquals("token-monthly-trial", params.zzh().single().let { (it as BillingFlowParams.ProductDetailsParams).zzb() })
        assertEquals("user-1", params.zzc())
        assertEquals("708638881f3bac9d9c8c742c79502811", params.zzd())
        // The old token comes from the owned vip_old purchase, and the strategy "DEFERRED" must
        // arrive as replacement mode 6.
        assertEquals("old-token", params.zze())
        assertEquals(6, params.zza())

        // Not owned: a plain purchase with no replacement
        val plain = build(client, vip, "yearly", "vip_gold", "DEFERRED").single()
        assertEquals("token-yearly", (plain.zzh().single() as BillingFlowParams.ProductDetailsParams).zzb())
        assertNull(plain.zze())
    }

    @Test
    fun aOneTimeProductTakesTheTransactionIdAsAccountAndNoProfile() {
        val params = build(PaidBillingClient(), coins, "", null, null).single()

        // A one-time product uses the transaction id as its account id and sets no profile id.
        assertEquals("tx-1", params.zzc())
        assertNull(params.zzd())
    }

    @Test
    fun replacementModesAndMd5Hex() {
        assertEquals(BillingFlowParams.SubscriptionUpdateParams.ReplacementMode.CHARGE_FULL_PRICE, toReplacementMode("CHARGE_FULL_PRICE"))
        assertEquals(BillingFlowParams.SubscriptionUpdateParams.ReplacementMode.DEFERRED, toReplacementMode("DEFERRED"))
        assertEquals(BillingFlowParams.SubscriptionUpdateParams.ReplacementMode.CHARGE_PRORATED_PRICE, toReplacementMode("CHARGE_PRORATED_PRICE"))
        // WITHOUT_PRORATION is expected to come out as 9090.
        assertEquals(9090, toReplacementMode("WITHOUT_PRORATION"))
        // Leading zero digits are kept
        assertEquals("0000000018e6137ac2caab16074784a6", "jk8ssl".md5Hex())
    }

    @Test
    fun activeSubscriptionsKeepOnePurchasePerProduct() {
        // vip is owned twice, t1 on monthly and then t3 on yearly, with gold in between.
        val client = PaidBillingClient(listOf(
            subscription("vip", "t1", "monthly"), subscription("gold", "t2", "yearly"), subscription("vip", "t3", "yearly")))

        client.fetchActiveSubscriptions(activity, callback)

        val answer = JSONArray(callback.results.single().message)
        // One entry per product, in the order the products first appear: vip, then gold.
        assertEquals(2, answer.length())
        assertEquals("vip", answer.getJSONObject(0).getString("group"))
        // The first vip purchase (monthly) is the one kept. Its profile id is reported as
        // productId and its product id as group.
        assertEquals("monthly".md5Hex(), answer.getJSONObject(0).getString("productId"))
        assertEquals("user-1", answer.getJSONObject(0).getString("userId"))
        assertEquals("gold", answer.getJSONObject(1).getString("group"))
    }
}
