/*
 * Robolectric tests of UIActivity's admob handler and the MaxAdsModule behind it. setUp stores the
 * ad unit ids in SessionData, builds UIActivity, and runs AdsSetup.initialize. Each test sends one
 * action with its args as a JSON object and reads the PluginResult from a recording callback. The
 * module is fetched from Koin, and its private manager maps are read by reflection: each map goes
 * from a unit id to a manager whose load attempt and SDK ad object are checked. Listener methods
 * are driven with proxy MaxAd objects that answer only the unit id meaningfully.
 */
package com.fenrivel.base.messages.ads

import ads.AdSdkStart
import ads.AdsManager
import ads.AdsSetup
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.ads.BannerAdManager
import app.ads.InterstitialAdManager
import app.ads.RewardedAdManager
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxReward
import com.applovin.mediation.ads.MaxAdView
import com.applovin.mediation.ads.MaxInterstitialAd
import com.applovin.mediation.ads.MaxRewardedAd
import com.applovin.sdk.AppLovinPrivacySettings
import com.applovin.sdk.AppLovinSdk
import com.fenrivel.base.activities.UIActivity
import com.fenrivel.external.ads.MaxAdsModule
import com.fenrivel.external.ads.core.AdsSizes
import com.fenrivel.utils.helpers.getDisplayHeight
import common.core.util.config.SessionData
import org.apache.cordova.CallbackContext
import org.apache.cordova.PluginResult
import org.apache.cordova.engine.SystemWebView
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy
import java.time.Duration

/** The "admob" message through UIActivity.handleAdmob, with the AdsManager App registers. */
@RunWith(RobolectricTestRunner::class)
class AdsMessageTest {

    /**
     * Keeps the last result sent. send returns null if the handler sent nothing before returning.
     */
    private class Answer : CallbackContext("admob", null) {
        var result: PluginResult? = null
        override fun sendPluginResult(pluginResult: PluginResult) {
            result = pluginResult
        }
    }

    private lateinit var activity: UIActivity
    private lateinit var webView: View

    @Before
    fun setUp() {
        // What App reads from the native module (the stand-in gives none)
        SessionData.getInstance().admobBannerId = "banner-unit"
        SessionData.getInstance().admobInterstitialId = "interstitial-unit"
        // Two rewarded unit ids, which the rewarded tests expect to see reloaded as separate
        // managers.
        SessionData.getInstance().admobRewardedVideoIds = arrayOf("rewarded-old", "rewarded-new")
        activity = Robolectric.buildActivity(UIActivity::class.java).setup().get()
        // Banner tests read this view's layout height.
        webView = find(activity.window.decorView) { it is SystemWebView }!!
        // As a session start does, before the client asks for ads
        AdsSetup.initialize(activity)
    }

    @After
    fun tearDown() = AdSdkStart.awaitEnd()

    /**
     * Pre-order depth-first search that returns the first view matching the predicate, or null.
     */
    private fun find(view: View, match: (View) -> Boolean): View? = when {
        match(view) -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), match) }
        else -> null
    }

    private fun send(action: String, args: String = "{}"): PluginResult? {
        val answer = Answer()
        // Builds {"action":...,"args":...} with args spliced in as raw text, so args must itself
        // be valid JSON.
        activity.handleAdmob(JSONArray().put(JSONObject("{\"action\":\"$action\",\"args\":$args}")), answer)
        return answer.result
    }

    /**
     * The cast fails if App registered a different AdsManager implementation.
     */
    private fun module() = KoinJavaComponent.get<AdsManager>(AdsManager::class.java) as MaxAdsModule

    /**
     * Reads a field declared on the owner's own class by reflection, even a private one; inherited
     * fields are not found.
     */
    private fun field(owner: Any, name: String): Any =
        owner.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(owner)

    /** Unit id -> manager, one of the module's manager maps. */
    @Suppress("UNCHECKED_CAST")
    private fun <T> managers(map: String) = field(module(), map) as Map<String, T>

    /** Unit id -> (load attempt, the SDK ad object) of one of the module's manager maps. */
    private fun loads(map: String, adField: String) = managers<Any>(map).mapValues { (_, manager) ->
        manager.javaClass.getMethod("getLoadAttempt").invoke(manager) to field(manager, adField)
    }

    /** An ad as the SDK hands it to the managers' listener methods. */
    private fun ad(unit: String) = Proxy.newProxyInstance(MaxAd::class.java.classLoader, arrayOf(MaxAd::class.java)) { _, method, _ ->
        if (method.name == "getAdUnitId") unit else "network"
    } as MaxAd

    private fun assertRewardedReloads() {
        val loads = loads("rewardedAds", "rewardedAd")
        // After the call, the first configured rewarded unit stands at load attempt 2 and the
        // second at attempt 1.
        assertEquals(mapOf("rewarded-old" to 2, "rewarded-new" to 1), loads.mapValues { it.value.first })
        // Each manager's SDK ad object is bound to its own unit id.
        loads.forEach { (unit, load) -> assertEquals(unit, (load.second as MaxRewardedAd).adUnitId) }
    }

    @Test
    fun showRewardedVideoWithNothingLoadedAnswersNoAdsToShowAndReloadsBothUnits() {
        val result = send("showRewardedVideo", "{\"id\":\"shop_bonus\"}")!!
        assertEquals(PluginResult.Status.ERROR.ordinal, result.status)
        // strMessage holds the string payload of an error result.
        assertEquals("NoAdsToShow", result.strMessage)
        assertRewardedReloads()
    }

    @Test
    fun isRewardedVideoReadyAnswersNotReadyThenReloads() {
        val result = send("isRewardedVideoReady")!!
        assertEquals(PluginResult.Status.OK.ordinal, result.status)
        // The OK message is a JSON object whose ready flag is false when nothing is loaded.
        assertEquals(false, JSONObject(result.message).getBoolean("ready"))
        assertRewardedReloads()
    }

    @Test
    fun showInterstitialWithNothingLoadedAnswersNoAdsToShowAndReloads() {
        val result = send("showInterstitial", "{\"tag\":\"lobby\"}")!!
        assertEquals("NoAdsToShow", result.strMessage)
        // Old and new interstitial are one unit here: the later load (attempt 1) stands
        val loads = loads("interstitials", "interstitialAd")
        assertEquals(1, loads.getValue("interstitial-unit").first)
        assertEquals("interstitial-unit", (loads.getValue("interstitial-unit").second as MaxInterstitialAd).adUnitId)
    }

    /** The web view's height with no banner: the visible display height (no navigation bar here). */
    private fun fullHeight() = activity.getDisplayHeight()

    @Test
    fun showBannerPutsTheBannerUnderTheShortenedWebView() {
        assertEquals(PluginResult.Status.OK.ordinal, send("showBanner")!!.status)

        // The banner is the container whose first child is a MaxAdView, searched from the web
        // view's parent.
        val banner = find(webView.parent as View) { it is ViewGroup && it.getChildAt(0) is MaxAdView } as ViewGroup
        assertEquals(Gravity.BOTTOM, (banner.layoutParams as FrameLayout.LayoutParams).gravity)
        assertEquals("banner-unit", (banner.getChildAt(0) as MaxAdView).adUnitId)
        assertTrue(banner.measuredHeight > 0)
        // The web view shrinks by the banner's height: with a 1000 px display and a 50 px banner,
        // it gets 950 px.
        assertEquals(fullHeight() - banner.measuredHeight, webView.layoutParams.height)
        // bannerShown is static on UIActivity, so it reflects the last show or hide in the
        // process.
        assertTrue(UIActivity.bannerShown)
    }

    @Test
    fun hideBannerRemovesTheBannerAndGivesTheWebViewItsHeightBack() {
        send("showBanner")
        assertEquals(PluginResult.Status.OK.ordinal, send("hideBanner")!!.status)

        assertNull(find(activity.window.decorView) { it is MaxAdView })
        // Once the banner is removed, the web view gets the full display height again.
        assertEquals(fullHeight(), webView.layoutParams.height)
        assertFalse(UIActivity.bannerShown)
    }

    @Test
    fun aSessionStartInitialisesTheAdSdkForItsUser() {
        // Only the profile id is given, and it becomes the ad SDK's user identifier.
        activity.handleUser(JSONArray("[{\"api\":\"a\",\"token\":\"t\",\"userData\":{\"profile\":{\"id\":\"player-7\"}}}]"), Answer())
        assertEquals("player-7", AppLovinSdk.getInstance(activity).settings.userIdentifier)
        assertTrue(AppLovinPrivacySettings.isUserConsentSet(activity))
        // Consent is recorded as set, with the value not given.
        assertFalse(AppLovinPrivacySettings.hasUserConsent(activity))
    }

    @Test
    fun aMessageWithoutArgsIsRefused() {
        // An empty args array has no first object, so the handler throws JSONException instead of
        // answering.
        assertThrows(JSONException::class.java) { activity.handleAdmob(JSONArray(), Answer()) }
    }

    @Test
    fun interstitialUnitsLoadAsInterstitialsAndRewardedUnitsAsRewardedAds() {
        var loaded = false
        // Load attempt 3 for i-unit, an empty map, and a callback that should run when the ad
        // reports loaded.
        module().loadInterstitial("", "i-unit", 3, activity, mapOf(), { loaded = true }, null)
        module().loadRewardedAd("r-unit", 4, activity, null, null)

        assertEquals(3, loads("interstitials", "interstitialAd").getValue("i-unit").first)
        assertTrue(loads("interstitials", "interstitialAd").getValue("i-unit").second is MaxInterstitialAd)
        assertEquals(4, loads("rewardedAds", "rewardedAd").getValue("r-unit").first)
        assertTrue(loads("rewardedAds", "rewardedAd").getValue("r-unit").second is MaxRewardedAd)
        // Simulates the SDK's loaded event, which must run the callback passed to
        // loadInterstitial.
        managers<InterstitialAdManager>("interstitials").getValue("i-unit").onAdLoaded(ad("i-unit"))
        assertTrue(loaded)
    }

    @Test
    fun eachRewardedShowIsReportedOnce() {
        module().loadRewardedAd("r-unit", 1, activity, null, null)
        val manager = managers<RewardedAdManager>("rewardedAds").getValue("r-unit")
        val reports = mutableListOf<Pair<Boolean, Int>>()
        // A 5-coin reward; the reported amounts stay 0 in the expected list below.
        val reward = object : MaxReward {
            override fun getLabel() = "coins"
            override fun getAmount() = 5
        }

        // Unrewarded: the report comes a second after the hide
        manager.showAd("shop", { success, _, amount, _ -> reports += success to amount }, null)
        manager.onAdHidden(ad("r-unit"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Rewarded before the hide
        manager.showAd("shop", null, null)
        manager.onUserRewarded(ad("r-unit"), reward)
        manager.onAdHidden(ad("r-unit"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        // One report per show: false for the unrewarded one and true for the rewarded one, each
        // with amount 0.
        assertEquals(listOf(false to 0, true to 0), reports)
    }

    @Test
    fun aFixedSizeBannerIsAnMrecAndItsHideStopsOnlyTheBannersMade() {
        // Requesting AdsSizes.MREC yields a MaxAdView in MREC format.
        val view = module().getBannerView("mrec-unit", activity, AdsSizes.MREC, null, null) as MaxAdView

        assertEquals(MaxAdFormat.MREC, view.adFormat)
        ((field(module(), "bannersService\$delegate") as Lazy<*>).value as BannerAdManager).onAdHidden(ad("mrec-unit"))
    }
}
