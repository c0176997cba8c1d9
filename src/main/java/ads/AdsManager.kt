/*
 * The app's ad service as the rest of the app sees it: the SDK set-up, interstitial and rewarded
 * loading and showing, banner views and the impressions sink. MaxAdsModule implements it, and Koin
 * hands it out as a single (AdsSetup).
 */
package ads

import android.app.Activity
import android.view.View
import com.fenrivel.external.ads.core.AdsErrorStatus
import com.fenrivel.external.ads.core.AdsSizes

interface AdsManager {

    fun initialize(
        id: String,
        activity: Activity,
        userId: String,
        consent: Boolean,
        privacyPolicy: String,
        termsOfUse: String,
        onInitialized: (() -> Unit)?
    )

    fun isInterstitialReady(id: String): Boolean

    fun showInterstitial(
        placementId: String,
        adUnitId: String,
        activity: Activity,
        customData: Map<String, String>,
        onShown: ((String) -> Unit)?,
        onFailed: ((AdsErrorStatus) -> Unit)?
    )

    /**
     * loadAttempt ranks the unit among the loaded ones: a show picks the ready one with the highest.
     */
    fun loadInterstitial(
        placementId: String,
        adUnitId: String,
        loadAttempt: Int,
        activity: Activity,
        customData: Map<String, String>,
        onLoaded: (() -> Unit)?,
        onFailed: ((AdsErrorStatus) -> Unit)?
    )

    fun loadRewardedAd(
        id: String,
        loadAttempt: Int,
        activity: Activity,
        onLoaded: (() -> Unit)?,
        onFailed: ((AdsErrorStatus) -> Unit)?
    )

    fun isRewardedAdReady(): Boolean

    /**
     * onShown gets the reward flag, the ad unit id, the reward amount and the network name.
     */
    fun showRewardedAd(
        id: String,
        activity: Activity,
        onShown: ((Boolean, String, Int, String) -> Unit)?,
        onFailed: ((AdsErrorStatus) -> Unit)?
    )

    fun getBannerView(
        id: String,
        activity: Activity,
        bannerSize: AdsSizes,
        onLoaded: ((String) -> Unit)?,
        onFailed: ((AdsErrorStatus) -> Unit)?
    ): View

    fun destroyBanner(view: View?)

    fun showMediationDebugger(activity: Activity)

    fun setAdsImpressions(adsImpressions: AdsImpressions)

    fun onActivityResumed(activity: Activity)

    fun onActivityPaused(activity: Activity)
}
