/*
 * Loads and shows one AppLovin MAX interstitial at a time and turns its listener events into
 * caller callbacks. loadAd must run before showAd, because loadAd creates the MaxInterstitialAd
 * that showAd uses. Each loadAd builds a new instance for the given unit id. Load failures go to
 * the callback stored by loadAd; display failures and the finished show go to those stored by
 * showAd. A null callback argument keeps the one stored before.
 */
package app.ads

import android.app.Activity
import android.util.Log
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxErrorCode
import com.applovin.mediation.ads.MaxInterstitialAd
import com.fenrivel.external.ads.core.AdsErrorStatus

class InterstitialAdManager : MaxAdListener {
    private lateinit var interstitialAd: MaxInterstitialAd
    /**
     * Stored as the caller gives it and only read back through getLoadAttempt; nothing here
     * increments it.
     */
    private var loadAttempt = 0
    private var onLoadedCallback: (() -> Unit)? = null
    private var onShownCallback: ((adUnitId: String) -> Unit)? = null
    private var onLoadFailedCallback: ((error: AdsErrorStatus) -> Unit)? = null
    private var onDisplayFailedCallback: ((error: AdsErrorStatus) -> Unit)? = null
    private var adUnitId = ""

    private fun createInterstitialAd(
        adUnitId: String,
        activity: Activity,
        adRevenueListener: MaxAdRevenueListener
    ) {
        this.adUnitId = adUnitId

        interstitialAd = MaxInterstitialAd(adUnitId, activity)

        interstitialAd.setListener(this)

        interstitialAd.setRevenueListener(adRevenueListener)
    }

    fun getLoadAttempt(): Int {
        return loadAttempt
    }

    fun isAdReady(): Boolean {
        // The isInitialized check guards the lateinit field, so this returns false instead of
        // throwing before the first loadAd.
        return this::interstitialAd.isInitialized && interstitialAd.isReady
    }

    fun loadAd(
        adUnitId: String,
        loadAttempt: Int,
        activity: Activity,
        adRevenueListener: MaxAdRevenueListener,
        onReady: (() -> Unit)?,
        onLoadFailed: ((error: AdsErrorStatus) -> Unit)?
    ) {
        if (onReady != null)
            onLoadedCallback = onReady

        if (onLoadFailed != null)
            onLoadFailedCallback = onLoadFailed

        this.loadAttempt = loadAttempt

        createInterstitialAd(adUnitId, activity, adRevenueListener)

        interstitialAd.loadAd()
    }

    fun showAd(
        placement: String,
        onShown: ((adUnitId: String) -> Unit)?,
        onDisplayFailed: ((error: AdsErrorStatus) -> Unit)?
    ) {
        if (onShown != null)
            onShownCallback = onShown

        if (onDisplayFailed != null)
            onDisplayFailedCallback = onDisplayFailed

        // Throws if loadAd was never called, since interstitialAd is lateinit.
        interstitialAd.showAd(placement)
    }

    override fun onAdLoaded(ad: MaxAd) {
        Log.d("MAX_INTERSTITIALS", "Ad loaded: ${ad.adUnitId}")

        onLoadedCallback?.invoke()
    }

    override fun onAdDisplayed(ad: MaxAd) {
        Log.d("MAX_INTERSTITIALS", "Ad displayed: ${ad.adUnitId}")
    }

    /**
     * onShown fires when the ad is hidden, not when it is displayed, so the caller learns of a
     * shown ad only after the user closes it.
     */
    override fun onAdHidden(ad: MaxAd) {
        Log.d("MAX_INTERSTITIALS", "Ad hidden: ${ad.adUnitId}")

        onShownCallback?.invoke(ad.adUnitId)
    }

    override fun onAdClicked(ad: MaxAd) {
        Log.d("MAX_INTERSTITIALS", "Ad clicked: ${ad.adUnitId}")
    }

    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {

        // Same mapping as the banner manager: 204 to NoAdsToShow, -1000 to NoConnection, anything
        // else to GenericError.
        val status = when (error.code) {
            MaxErrorCode.NO_FILL -> {
                AdsErrorStatus.NoAdsToShow
            }

            MaxErrorCode.NETWORK_ERROR -> {
                AdsErrorStatus.NoConnection
            }

            else -> {
                AdsErrorStatus.GenericError
            }
        }

        onLoadFailedCallback?.invoke(status)

    }

    /**
     * Uses the same mapping but reports to the display-failure callback stored by showAd.
     */
    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
        val status = when (error.code) {
            MaxErrorCode.NO_FILL -> {
                AdsErrorStatus.NoAdsToShow
            }

            MaxErrorCode.NETWORK_ERROR -> {
                AdsErrorStatus.NoConnection
            }

            else -> {
                AdsErrorStatus.GenericError
            }
        }

        onDisplayFailedCallback?.invoke(status)
    }

}
