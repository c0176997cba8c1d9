/*
 * Implements the app's ad manager on the AppLovin SDK with MAX mediation. initialize configures
 * and starts the SDK. Each load call creates one manager per id on first use and caches it in a
 * map. Each show call picks, among the cached managers, a ready one with the highest load attempt.
 * Every manager receives this object, which as a MaxAdRevenueListener turns paid revenue into a
 * bundle for the AdsImpressions sink.
 */
package com.fenrivel.external.ads

import android.app.Activity
import android.net.Uri
import android.view.View

import androidx.core.os.bundleOf

import app.ads.BannerAdManager
import app.ads.InterstitialAdManager
import app.ads.RewardedAdManager

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.sdk.AppLovinPrivacySettings
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkInitializationConfiguration
import com.fenrivel.external.ads.core.AdsErrorStatus
import com.fenrivel.external.ads.core.AdsSizes

import ads.AdsImpressions
import ads.AdsManager

class MaxAdsModule : AdsManager, MaxAdRevenueListener {
    /**
     * Created on the first getBannerView call and reused for every banner after that.
     */
    private val bannersService: BannerAdManager by lazy { BannerAdManager() }
    /**
     * Keyed by ad unit id; loadInterstitial fills it, and the interstitial ready and show methods
     * read it.
     */
    private val interstitials: MutableMap<String, InterstitialAdManager> = mutableMapOf()
    /**
     * Keyed by the id passed to loadRewardedAd; the rewarded ready and show methods read it.
     */
    private val rewardedAds: MutableMap<String, RewardedAdManager> = mutableMapOf()
    /**
     * Stays null until setAdsImpressions is called, so revenue reported before then is not logged.
     */
    private var adsImpressions: AdsImpressions? = null

    override fun initialize(
        id: String,
        activity: Activity,
        userId: String,
        consent: Boolean,
        privacyPolicy: String,
        termsOfUse: String,
        onInitialized: (() -> Unit)?
    ) {
        val initConfig = AppLovinSdkInitializationConfiguration.builder(id, activity)
            .setMediationProvider("max")
            .build()

        val settings = AppLovinSdk.getInstance(activity).settings.apply {
            userIdentifier = userId
        }
        AppLovinPrivacySettings.setHasUserConsent(consent, activity)

        // Turns on the SDK's terms and privacy flow with the given links; Uri.parse does not
        // validate its input, so malformed strings are passed through as they are.
        settings.termsAndPrivacyPolicyFlowSettings.apply {
            isEnabled = true
            privacyPolicyUri = Uri.parse(privacyPolicy)
            termsOfServiceUri = Uri.parse(termsOfUse)
        }

        // onInitialized runs from the SDK's completion callback rather than immediately, and the
        // configuration result passed to that callback is not used.
        AppLovinSdk.getInstance(activity).initialize(initConfig) { onInitialized?.invoke() }
    }

    override fun isInterstitialReady(id: String): Boolean {
        // Checks every cached manager whatever the id, so true means at least one has an ad ready.
        return interstitials.values.any { it.isAdReady() }
    }

    override fun showInterstitial(
        placementId: String,
        adUnitId: String,
        activity: Activity,
        customData: Map<String, String>,
        onShown: ((String) -> Unit)?,
        onFailed: ((AdsErrorStatus) -> Unit)?
    ) {
        // Among the ready managers, the one with the highest load attempt wins: ready managers at
        // attempts 1 and 3 give the one at 3. On a tie, maxByOrNull keeps the first in map
        // insertion order.
        val preferredManager = interstitials.values
            .filter { it.isAdReady() }
            .maxByOrNull { it.getLoadAttempt() }
        if (preferredManager != null) {
            preferredManager.showAd(placementId, onShown, onFailed)
        } else {
            // Reached when nothing has been loaded yet or no cached manager has an ad ready.
            onFailed?.invoke(AdsErrorStatus.NoAdsToShow)
        }
    }

    override fun loadInterstitial(
        placementId: String,
        adUnitId: String,
        loadAttempt: Int,
        activity: Activity,
        customData: Map<String, String>,
        onLoaded: (() -> Unit)?,
        onFailed: ((AdsErrorStatus) -> Unit)?
    ) {
        // The first load for an ad unit id creates its manager, and later loads reuse it, so the
        // map gains one entry per distinct ad unit id.
        interstitials
            .getOrPut(adUnitId) { InterstitialAdManager() }
            .loadAd(adUnitId, loadAttempt, activity, this, onLoaded, onFailed)
    }

    override fun loadRewardedAd(
        id: String,
        loadAttempt: Int,
        activity: Activity,
        onLoaded: (() -> Unit)?,
        onFailed: ((AdsErrorStatus) -> Unit)?
    ) {
        rewardedAds
            .getOrPut(id) { RewardedAdManager() }
            .loadAd(id, loadAttempt, activity, this)
    }

    override fun isRewardedAdReady(): Boolean {
        return rewardedAds.values.any { it.isAdReady() }
    }

    override fun showRewardedAd(
        id: String,
        activity: Activity,
        onShown: ((Boolean, String, Int, String) -> Unit)?,
        onFailed: ((AdsErrorStatus) -> Unit)?
    ) {
        // Uses the same selection as showInterstitial: the ready manager with the highest load
        // attempt.
        val preferredManager = rewardedAds.values
            .filter { it.isAdReady() }
            .maxByOrNull { it.getLoadAttempt() }
        if (preferredManager != null) {
            preferredManager.showAd(id, onShown, onFailed)
        } else {
            onFailed?.invoke(AdsErrorStatus.NoAdsToShow)
        }
    }

    override fun getBannerView(
        id: String,
        activity: Activity,
        bannerSize: AdsSizes,
        onLoaded: ((String) -> Unit)?,
        onFailed: ((AdsErrorStatus) -> Unit)?
    ): View {
        return bannersService.createBannerView(id, activity, bannerSize, onLoaded, onFailed, this)
    }

    override fun destroyBanner(view: View?) {
    }

    override fun showMediationDebugger(activity: Activity) {
        AppLovinSdk.getInstance(activity).showMediationDebugger()
    }

    override fun setAdsImpressions(adsImpressions: AdsImpressions) {
        this.adsImpressions = adsImpressions
    }

    override fun onAdRevenuePaid(ad: MaxAd) {
        // The revenue value is stored unchanged in the bundle, instanceName carries the ad's
        // placement, and adUnit carries the format label.
        val paramBundle = bundleOf(
            "adNetwork" to ad.networkName,
            "adUnit" to ad.format.label,
            "instanceName" to ad.placement,
            "revenue" to ad.revenue,
        )
        adsImpressions?.logImpression(paramBundle)
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }
}
