/*
 * Builds AppLovin MAX banner views for an activity and passes their load results to callbacks
 * supplied by the caller. createBannerView takes one of two paths based on the requested size.
 * SMART creates an adaptive full-width banner wrapped in a new FrameLayout. Any other size,
 * including null, creates a fixed-size view that is returned directly. Both views register this
 * object as their listener, so load events from either view reach the same stored callbacks.
 */
package app.ads

import android.app.Activity
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxErrorCode
import com.applovin.mediation.ads.MaxAdView
import com.applovin.sdk.AppLovinSdkUtils
import com.fenrivel.external.ads.core.AdsErrorStatus
import com.fenrivel.external.ads.core.AdsSizes

class BannerAdManager : MaxAdViewAdListener {

    /**
     * Set only by createBottomBannerAd, and each SMART request replaces it, so only the newest
     * bottom view is reachable here.
     */
    private lateinit var bottomBannerAdView: MaxAdView
    private lateinit var mrecBannerAdView: MaxAdView
    /**
     * Both banner views share these callbacks. createBannerView overwrites them only when a
     * non-null callback is passed, so a null argument keeps the earlier one.
     */
    private var onLoadedCallback: ((adUnitId: String) -> Unit)? = null
    private var onFailedCallback: ((error: AdsErrorStatus) -> Unit)? = null

    private fun createBottomBannerAd(
        bannerAdUnitId: String,
        activity: Activity,
        adRevenueListener: MaxAdRevenueListener
    ) {

        // Create a MaxAdView, destroying the one an earlier SMART request made
        if (this::bottomBannerAdView.isInitialized) bottomBannerAdView.destroy()
        bottomBannerAdView = MaxAdView(bannerAdUnitId, activity)

        // Sends this view's load, display, click and hide events to this manager's overrides.
        bottomBannerAdView.setListener(this)

        // Set revenue listener
        bottomBannerAdView.setRevenueListener(adRevenueListener)

    }

    private fun createMrecBannerAd(bannerAdUnitId: String, activity: Activity) {

        // Create a MaxAdView
        mrecBannerAdView = MaxAdView(bannerAdUnitId, MaxAdFormat.MREC, activity)

        mrecBannerAdView.setListener(this)

    }

    fun createBannerView(
        bannerAdUnitId: String,
        activity: Activity,
        size: AdsSizes?,
        onLoaded: ((adUnitId: String) -> Unit)?,
        onFailed: ((error: AdsErrorStatus) -> Unit)?,
        adRevenueListener: MaxAdRevenueListener
    ): View {
        if (onFailed != null)
            onFailedCallback = onFailed
        if (onLoaded != null)
            onLoadedCallback = onLoaded

        // Only SMART takes the adaptive path; a null size or any other AdsSizes value goes to the
        // fixed-size else branch.
        if (size == AdsSizes.SMART) {

            createBottomBannerAd(bannerAdUnitId, activity, adRevenueListener)

            // The adaptive banner height for this activity is taken in dp and converted to pixels
            // below. The width stays MATCH_PARENT so the banner spans its container.
            val heightDp = MaxAdFormat.BANNER.getAdaptiveSize(activity).height

            val adViewLayoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                AppLovinSdkUtils.dpToPx(
                    activity,
                    heightDp
                )
            )
            bottomBannerAdView.layoutParams = adViewLayoutParams

            // A new FrameLayout on the application context wraps the banner. The view is first
            // detached from any earlier parent, because Android refuses to add a view that already
            // has a parent.
            val maxViewContainer: ViewGroup = FrameLayout(activity.applicationContext)

            if (bottomBannerAdView.parent != null) {
                (bottomBannerAdView.parent as ViewGroup).removeView(bottomBannerAdView)
            }

            maxViewContainer.addView(bottomBannerAdView)

            // Refresh starts before loadAd, and the first result arrives later through onAdLoaded
            // or onAdLoadFailed, not from this call.
            bottomBannerAdView.startAutoRefresh()

            bottomBannerAdView.loadAd()

            return maxViewContainer
        } else {
            createMrecBannerAd(bannerAdUnitId, activity)

            // The fixed view is 300 by 250 dp; on a screen with density 2.0 that is 600 by 500
            // pixels.
            val mrecWidthPx = AppLovinSdkUtils.dpToPx(activity, 300)
            val mrecHeightPx = AppLovinSdkUtils.dpToPx(activity, 250)

            val adViewLayoutParams = FrameLayout.LayoutParams(
                mrecWidthPx,
                mrecHeightPx
            )

            mrecBannerAdView.layoutParams = adViewLayoutParams

            mrecBannerAdView.startAutoRefresh()
            mrecBannerAdView.loadAd()

            // Unlike the SMART path, this view is returned without a wrapper, so the caller's
            // parent decides where it sits.
            return mrecBannerAdView
        }
    }

    /**
     * Reports the unit id of whichever view loaded, since both views share this listener and the
     * one stored callback.
     */
    override fun onAdLoaded(ad: MaxAd) {
        onLoadedCallback?.invoke(ad.adUnitId)

        Log.d("MAX_BANNERS", "Ad loaded: ${ad.adUnitId}")
    }

    override fun onAdDisplayed(ad: MaxAd) {
        Log.d("MAX_BANNERS", "Ad displayed: ${ad.adUnitId}")

    }

    override fun onAdHidden(ad: MaxAd) {
        // Stops and destroys both views, whichever one was hidden; a view never created is skipped.
        if (this::bottomBannerAdView.isInitialized) bottomBannerAdView.stopAutoRefresh()
        if (this::mrecBannerAdView.isInitialized) mrecBannerAdView.stopAutoRefresh()

        if (this::bottomBannerAdView.isInitialized) bottomBannerAdView.destroy()
        if (this::mrecBannerAdView.isInitialized) mrecBannerAdView.destroy()

        Log.d("MAX_BANNERS", "Ad hidden: ${ad.adUnitId}")
    }

    override fun onAdClicked(ad: MaxAd) {
        Log.d("MAX_BANNERS", "Ad clicked: ${ad.adUnitId}")
    }

    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
        // Maps the MAX error code: 204 becomes NoAdsToShow, -1000 becomes NoConnection, and every
        // other code, such as 500, becomes GenericError.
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

        onFailedCallback?.invoke(status)

        Log.d(
            "MAX_BANNERS",
            "Ad loaded failed: $adUnitId with reason: ${error.code}"
        )
    }

    /**
     * Display failures, expand events and collapse events are ignored and reach no callback.
     */
    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
    }

    override fun onAdExpanded(ad: MaxAd) {
    }

    override fun onAdCollapsed(ad: MaxAd) {
    }
}
