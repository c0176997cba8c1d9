/*
 * Handles ad requests that arrive from JavaScript through a Cordova CallbackContext. execute
 * decodes the request and dispatches it to rewarded video, interstitial or banner handling. The
 * rewarded and interstitial paths run on the UI thread and ask the AdsManager whether an ad is
 * loaded. They show it or report an error, then start reloading both the legacy and new units so a
 * later request can find one. The web view stored by execute lets the rewarded close handler
 * reposition the view.
 */
package com.fenrivel.base.messages.ads

import ads.AdsManager
import android.app.Activity
import android.util.Log
import android.view.Gravity
import android.view.View
import com.fenrivel.base.activities.UIActivity
import com.fenrivel.external.ads.core.AdsErrorStatus
import com.fenrivel.utils.helpers.AppSettings
import com.fenrivel.utils.helpers.fitViewToScreen
import com.fenrivel.utils.helpers.hideBanner
import com.fenrivel.utils.helpers.showBanner
import com.google.gson.Gson
import logging.LogReader
import org.apache.cordova.CallbackContext
import org.json.JSONArray
import org.json.JSONObject
import org.koin.java.KoinJavaComponent

/**
 * Ads messages from javascript will be executed by this object
 */
class AdsMessage {

    /**
     * Assigned only when execute receives a non-null view, so a view from an earlier call stays in
     * place; the rewarded close handler checks isInitialized before using it.
     */
    private lateinit var webView: View

    /**
     * Resolved lazily from Koin on first access, so the same AdsManager serves every action of
     * this instance.
     */
    private val adsManager: AdsManager by KoinJavaComponent.inject(AdsManager::class.java)


    /**
     * Before showing rewarded video, checks if any rewarded video is ready.
     * When none is ready, rewarded videos are loaded for the placementId passed from js
     */
    private fun isRewardedVideoReady(placementId: String, activity: Activity, callback: CallbackContext) {
        // The readiness check and the callback answer both run on the UI thread. The answer is
        // sent first, and a reload starts only afterwards when nothing is ready, so this call
        // reports false while a later call may report true.
        activity.runOnUiThread {
            val status = adsManager.isRewardedAdReady()
            val json = Gson().toJson(AdsMessageReadyStatus(status))
            val jsonObject = JSONObject(json)
            callback.success(jsonObject)
            if(!status){
                loadRewardedVideos(placementId, activity)
            }
        }
    }

    // #######################
    // Loading ads
    // #######################

    private fun loadInterstitials(activity: Activity) {
        // Legacy Ad Units
        adsManager.loadInterstitial(placementId = "", adUnitId = AppSettings.getInstance().adInterstitialOldId, loadAttempt = 2, activity = activity, customData = mapOf(),
                onLoaded = {},
                onFailed = {})
        // New Ad Units
        adsManager.loadInterstitial(placementId = "", adUnitId = AppSettings.getInstance().adInterstitialNewId, loadAttempt = 1, activity = activity, customData = mapOf(),
                onLoaded =  {},
                onFailed = {})
    }

    /**
     * Starts loads for two units: the legacy id at load attempt 2 and the new id at attempt 1, so a
     * ready legacy ad is shown first. Load results are only logged, labelled by describeAdUnit.
     */
    private fun loadRewardedVideos(placementId: String, activity: Activity) {

        // Legacy Ad Units
        adsManager.loadRewardedAd(
                id = AppSettings.getInstance().adRewardedVideoOldId,
                loadAttempt = 2,
                activity = activity,
                onLoaded = {
                    LogReader.log(this,"Rewarded loaded successfully with id: ${describeAdUnit(AppSettings.getInstance().adRewardedVideoOldId)}", false)
                },
                onFailed = {
                     LogReader.log(this,"Rewarded load failed with id: ${describeAdUnit(AppSettings.getInstance().adRewardedVideoOldId)}", false)
                }
        )

        // New Ad Units
        adsManager.loadRewardedAd(
                id                = AppSettings.getInstance().adRewardedVideoNewId,
                loadAttempt       = 1,
                activity          = activity,
                onLoaded  = {
                    LogReader.log(this,"Rewarded loaded successfully with id: ${describeAdUnit(AppSettings.getInstance().adRewardedVideoNewId)}", false)
                              },
                onFailed = {
                    LogReader.log(this,"Rewarded load failed with id: ${describeAdUnit(AppSettings.getInstance().adRewardedVideoNewId)}", false)
                              })
    }

    // #######################
    // Showing interstitial
    // #######################

    private fun showInterstitial(placementTag: String, activity: Activity, callback: CallbackContext) {
        activity.runOnUiThread {
            // An interstitial is shown only when a loaded one exists. On close, the callback
            // succeeds with no payload and both interstitial units are reloaded for the next
            // request.
            if (adsManager.isInterstitialReady("")) {

                Log.d("Ads", "Interstitial showing")

                adsManager.showInterstitial(placementTag, "", activity, mapOf(), onShown = { adUnitId ->
                    LogReader.logToFile(activity, "Interstitial closed with id: ${describeAdUnit(adUnitId)}", true)
                    loadInterstitials(activity)
                    callback.success()
                }
                        , onFailed = { errorStatus ->
                    LogReader.logToFile(activity, "Interstitial load failed with $errorStatus code", true)
                    callback.error(errorStatus.toString())
                    loadInterstitials(activity)
                })
            } else {
                // With nothing loaded, the callback fails with the NoAdsToShow status text, and a
                // reload is still started so a repeated request may succeed.
                val adsErrorStatus: AdsErrorStatus = AdsErrorStatus.NoAdsToShow
                LogReader.logToFile(activity, "Interstitial load failed with $adsErrorStatus code", true)
                callback.error(adsErrorStatus.toString())
                loadInterstitials(activity)
            }


        }
    }

    // #######################
    // Showing rewarded video
    // #######################

    private fun showRewardedVideo(placementId: String, activity: Activity, callback: CallbackContext) {
        activity.runOnUiThread {
            if (adsManager.isRewardedAdReady()) {


                // On close, the callback receives the reward flag, for example shouldReward true
                // gives {"reward":true}, and then the same placement is reloaded. A show error
                // fails the callback with GenericError and also reloads.
                adsManager.showRewardedAd(placementId, activity,
                        onShown = { shouldReward: Boolean, adUnitId: String, amount: Int, providerName: String ->

                            LogReader.logToFile(activity, "Rewarded video closed with id: ${describeAdUnit(adUnitId)} and provider: $providerName shouldReward value is $shouldReward", true)
                            // shouldReward is true when the user has reward for watching Rewarded Video Ads

                            val json = Gson().toJson(AdsMessageRewardedStatus(shouldReward))
                            val jsonObject = JSONObject(json)
                            callback.success(jsonObject)
                            loadRewardedVideos(placementId, activity)

                            if(::webView.isInitialized){
                                // After the video closes, the stored web view is moved back to
                                // offset 0, anchored to the top.
                                webView.fitViewToScreen(activity, 0, Gravity.TOP)
                            }
                        }
                        , onFailed = { errorStatus ->
                    LogReader.logToFile(activity, "Rewarded video failed with $errorStatus code", true)
                    callback.error(AdsErrorStatus.GenericError.toString())
                    loadRewardedVideos(placementId, activity)

                })
            } else {
                val adsErrorStatus: AdsErrorStatus = AdsErrorStatus.NoAdsToShow
                LogReader.logToFile(activity, "Rewarded video failed with $adsErrorStatus code", true)
                callback.error(adsErrorStatus.toString())
                loadRewardedVideos(placementId, activity)

            }

        }
    }

    fun execute(callback: CallbackContext, args: JSONArray, activity: Activity, webView: View?){

        if (webView != null) {
            this.webView = webView
        }

        val gson         = Gson()
        // Only the first element of args is read; org.json throws if it is missing or not an
        // object, and Gson maps its action string onto EAdsBridgeAction through the SerializedName
        // values.
        val request      = gson.fromJson(args.getJSONObject(0).toString(), AdsMessageRequest::class.java)
        val action       = request.action
        val defaultPlacementId = "video_bonus_popup"

        when (action) {
            EAdsBridgeAction.ShowRewardedVideo -> {
                // A null id falls back to the default placement, so showing and readiness checks
                // target video_bonus_popup unless JavaScript names another.
                showRewardedVideo(request.args.id ?: defaultPlacementId, activity, callback)
            }
            EAdsBridgeAction.IsRewardedVideoReady -> {
                isRewardedVideoReady(request.args.id ?: defaultPlacementId, activity, callback)
            }
            EAdsBridgeAction.ShowInterstitial -> {
                showInterstitial(request.args.tag ?: "", activity, callback)
            }
            EAdsBridgeAction.ShowBanner -> {
                UIActivity.bannerShown = true
                // Banner actions dereference webView with !!, so they need a non-null view;
                // showing always uses the old banner id.
                showBanner(activity, webView!!, adsManager, AppSettings.getInstance().adBannerOldId, callback)
            }
            EAdsBridgeAction.HideBanner -> {
                UIActivity.bannerShown = false
                hideBanner(activity, webView!!, adsManager, true, callback)
            }
        }
    }


}
