/*
 * Puts the ad banner under the web view and takes it away again. The banner view comes from the
 * AdsManager and sits at the bottom of the web view's parent (the activity's content FrameLayout);
 * fitViewToScreen shortens the web view by the banner's height, and gives the full height back when
 * the banner goes. Both run on the UI thread and then answer the callback.
 */
package com.fenrivel.utils.helpers

import ads.AdsManager
import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.fenrivel.external.ads.core.AdsSizes
import logging.LogReader
import org.apache.cordova.CallbackContext

/**
 * The banner on screen, if any; a new showBanner replaces it.
 */
private var bannerView: View? = null

fun showBanner(activity: Activity, webView: View, adsManager: AdsManager, adUnitId: String, callback: CallbackContext) {
    activity.runOnUiThread {
        val parent = webView.parent as ViewGroup
        bannerView?.let { (it.parent as? ViewGroup)?.removeView(it) }

        val banner = adsManager.getBannerView(adUnitId, activity, AdsSizes.SMART,
                onLoaded = { LogReader.log(activity, "Banner loaded with id: $it", true) },
                onFailed = { LogReader.log(activity, "Banner load failed with $it code", true) })
        parent.addView(banner, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
        bannerView = banner

        // The banner's height is known from its layout params before any layout pass.
        banner.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        webView.fitViewToScreen(activity, banner.measuredHeight, Gravity.TOP)
        callback.success()
    }
}

/**
 * destroy also hands the removed banner to the AdsManager to be destroyed.
 */
fun hideBanner(activity: Activity, webView: View, adsManager: AdsManager, destroy: Boolean, callback: CallbackContext) {
    activity.runOnUiThread {
        bannerView?.let {
            (it.parent as? ViewGroup)?.removeView(it)
            if (destroy) {
                adsManager.destroyBanner(it)
            }
        }
        bannerView = null

        webView.fitViewToScreen(activity, 0, Gravity.TOP)
        callback.success()
    }
}
