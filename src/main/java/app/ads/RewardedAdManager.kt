/*
 * Loads and shows AppLovin MAX rewarded ads and reports each finished show as one reward result.
 * loadAd gets the MaxRewardedAd for the unit id and starts loading. showAd stores callbacks,
 * clears rewardGranted and shows the ad. When the ad hides, a new load starts and a reward report
 * is posted to the main thread after one second. onUserRewarded sets rewardGranted and, if that
 * report is pending, cancels it and reports at once with the real amount.
 */
package app.ads

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxErrorCode
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxRewardedAd
import com.fenrivel.external.ads.core.AdsErrorStatus

class RewardedAdManager : MaxRewardedAdListener {
    /**
     * Obtained from MaxRewardedAd.getInstance instead of being constructed, unlike the
     * interstitial manager.
     */
    private lateinit var rewardedAd: MaxRewardedAd
    private var loadAttempt = 0
    private val logTag = "MAX_BANNERS"
    /**
     * Set true only by onUserRewarded and reset by showAd. The delayed fallback reads it when it
     * runs, not when it is posted.
     */
    private var rewardGranted = false
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Assigned in onAdHidden and cleared once its report is made, by the runnable or by
     * onUserRewarded; onUserRewarded reports only when this is non-null.
     */
    private var pendingRewardRunnable: Runnable? = null
    private var rewardCallback: ((success: Boolean, adUnitId: String, amount: Int, network: String) -> Unit)? =
        null
    private var onLoadFailedCallback: ((error: AdsErrorStatus) -> Unit)? = null

    private fun createRewardedAd(
        adUnitId: String,
        activity: Activity,
        adRevenueListener: MaxAdRevenueListener
    ) {
        rewardedAd = MaxRewardedAd.getInstance(adUnitId, activity)

        rewardedAd.setListener(this)

        rewardedAd.setRevenueListener(adRevenueListener)
    }

    fun getLoadAttempt(): Int {
        return loadAttempt
    }

    fun isAdReady(): Boolean {
        return this::rewardedAd.isInitialized && rewardedAd.isReady
    }

    fun loadAd(
        adUnitId: String,
        loadAttempt: Int,
        activity: Activity,
        adRevenueListener: MaxAdRevenueListener
    ) {
        // Unlike the interstitial manager, no load-failure callback is taken here; load failures
        // go to whatever showAd stored last.
        createRewardedAd(adUnitId, activity, adRevenueListener)

        this.loadAttempt = loadAttempt

        rewardedAd.loadAd()
    }

    fun showAd(
        placement: String,
        onRewardCallback: ((success: Boolean, adUnitId: String, amount: Int, network: String) -> Unit)?,
        onLoadFailed: ((error: AdsErrorStatus) -> Unit)?
    ) {
        if (onRewardCallback != null)
            rewardCallback = onRewardCallback

        if (onLoadFailed != null)
            onLoadFailedCallback = onLoadFailed

        // Reset flag before showing
        rewardGranted = false
        // Clearing rewardGranted first keeps a reward from an earlier show out of this show's
        // report.
        rewardedAd.showAd(placement)
    }

    override fun onAdLoaded(ad: MaxAd) {
        Log.d(logTag, "Ad loaded: ${ad.adUnitId}")
    }

    override fun onAdDisplayed(ad: MaxAd) {
        Log.d(logTag, "Ad displayed: ${ad.adUnitId}")
    }

    override fun onAdHidden(ad: MaxAd) {
        Log.d(logTag, "Ad hidden: ${ad.adUnitId}")

        // Preload next rewarded ad
        rewardedAd.loadAd()

        // Set a delayed call in case onUserRewarded is not triggered
        pendingRewardRunnable = Runnable {
            pendingRewardRunnable = null
            rewardCallback?.invoke(rewardGranted, ad.adUnitId, 0, ad.networkName)
        }
        // Waits 1000 ms on the main looper. If onUserRewarded has not arrived by then, the report
        // carries rewardGranted as it stands and amount 0; for example, an unrewarded ad reports
        // (false, unitId, 0, network).
        mainHandler.postDelayed(pendingRewardRunnable!!, 1000)
    }

    override fun onAdClicked(ad: MaxAd) {
        Log.d(logTag, "Ad clicked: ${ad.adUnitId}")
    }

    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {

        // Same 204 / -1000 / other mapping as the other managers.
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

        Log.d(logTag, "Ad loaded failed: $adUnitId with error: ${error.code}")

        onLoadFailedCallback?.invoke(status)

    }

    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
        // A failed show still starts a new load. The failure goes through the load-failure
        // callback, since this manager has no separate display-failure callback.
        rewardedAd.loadAd()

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

    override fun onUserRewarded(ad: MaxAd, reward: MaxReward) {
        Log.d(logTag, "Ad rewarded : ${ad.adUnitId} with error: ${reward.amount}")

        rewardGranted = true

        // Cancel fallback call
        pendingRewardRunnable?.let {
            // When a fallback is pending, it is removed and the result is reported at once as true
            // with the reward's actual amount. If no fallback has been posted yet, only
            // rewardGranted changes, and the later fallback reports true with amount 0.
            mainHandler.removeCallbacks(it)
            pendingRewardRunnable = null

            rewardCallback?.invoke(rewardGranted, ad.adUnitId, reward.amount, ad.networkName)
        }
    }
}
