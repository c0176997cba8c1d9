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
import com.fenrivel.utils.helpers.hideBanner
import com.fenrivel.utils.helpers.showBanner
import com.google.gson.Gson
import layout.ViewMetrics
import logging.LogFileReader
import org.apache.cordova.CallbackContext
import org.json.JSONArray
import org.json.JSONObject
import org.koin.java.KoinJavaComponent
import session.SessionHolder
import webview.WebViewManagement

/**
 * Ads messages from javascript will be executed by this object
 */
class AdsMessage {

    /**
     * Rebuilt at the start of every execute call, so it always wraps the activity of the latest
     * request.
     */
    private lateinit var webviewManagement: WebViewManagement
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
            val status = adsManager.hasRewardedVideo("")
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
        adsManager.loadInterstitial(adUnitId = AppSettings.getInstance().adInterstitialOldId, adsMediatorsIndex = 2, adsContextObject = activity,
                onLoad  = {},
                onError = {})
        // New Ad Units
        adsManager.loadInterstitial(adUnitId = AppSettings.getInstance().adInterstitialNewId, adsMediatorsIndex = 1, adsContextObject = activity,
                onLoad  =  {},
                onError = {})
    }

    /**
     * Starts loads for two units: the legacy id with mediator index 2 and the new id with index 1.
     * Each is tagged with the placement id and the current user's id, so the session must be
     * non-null here or the !! throws. Load results are only logged, labelled by describeAdUnit.
     */
    private fun loadRewardedVideos(placementId: String, activity: Activity) {

        // Legacy Ad Units
        adsManager.loadRewardedVideo(
                dataObject = placementId,
                adUnitId = AppSettings.getInstance().adRewardedVideoOldId,
                adsMediatorsIndex = 2,
                adsContextObject = activity,
                mapOf("data" to placementId, "userId" to SessionHolder.session!!.user.id),
                onLoad = {
                    LogFileReader.log(this,"Rewarded loaded successfully with id: ${describeAdUnit(AppSettings.getInstance().adRewardedVideoOldId)}")
                },
                onError = {
                     LogFileReader.log(this,"Rewarded load failed with id: ${describeAdUnit(AppSettings.getInstance().adRewardedVideoOldId)}")
                }
        )

        // New Ad Units
        adsManager.loadRewardedVideo(
                dataObject        = placementId,
                adUnitId          = AppSettings.getInstance().adRewardedVideoNewId,
                adsMediatorsIndex = 1,
                adsContextObject  = activity,
                mapOf("data" to placementId, "userId" to SessionHolder.session!!.user.id),
                onLoad  = {
                    LogFileReader.log(this,"Rewarded loaded successfully with id: ${describeAdUnit(AppSettings.getInstance().adRewardedVideoNewId)}")
                              },
                onError = {
                    LogFileReader.log(this,"Rewarded load failed with id: ${describeAdUnit(AppSettings.getInstance().adRewardedVideoNewId)}")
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
            if (adsManager.hasInterstitial()) {

                Log.d("Ads", "Interstitial showing")

                adsManager.showInterstitial(placementTag, activity, onClose = { adUnitId ->
                    LogFileReader.logToFile(activity, "Interstitial closed with id: ${describeAdUnit(adUnitId)}", true)
                    loadInterstitials(activity)
                    callback.success()
                }
                        , onError = { adUnitIdStatus ->
                    LogFileReader.logToFile(activity, "Interstitial load failed with $adUnitIdStatus code", true)
                    loadInterstitials(activity)
                })
            } else {
                // With nothing loaded, the callback fails with the NoAdsToShow status text, and a
                // reload is still started so a repeated request may succeed.
                val adsErrorStatus: AdsErrorStatus = AdsErrorStatus.NoAdsToShow
                LogFileReader.logToFile(activity, "Interstitial load failed with $adsErrorStatus code", true)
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
            if (adsManager.hasRewardedVideo("")) {


                // On close, the callback receives the reward flag, for example shouldReward true
                // gives {"reward":true}, and then the same placement is reloaded. A show error
                // fails the callback with GenericError and also reloads.
                adsManager.showRewardedVideo(placementId, "", activity, mapOf("data" to placementId),
                        onClose = { shouldReward: Boolean, adUnitId: String, statusCode: Int, providerName: String ->

                            LogFileReader.logToFile(activity, "Rewarded video closed with id: ${describeAdUnit(adUnitId)} and provider: $providerName shouldReward value is $shouldReward", true)
                            // shouldReward is true when the user has reward for watching Rewarded Video Ads

                            val json = Gson().toJson(AdsMessageRewardedStatus(shouldReward))
                            val jsonObject = JSONObject(json)
                            callback.success(jsonObject)
                            loadRewardedVideos(placementId, activity)

                            if(::webView.isInitialized){
                                // After the video closes, the stored web view is moved back to
                                // offset 0, anchored to the top.
                                webviewManagement.updatePosition(webView, 0, Gravity.TOP)
                            }
                        }
                        , onError = { errorCode ->
                    LogFileReader.logToFile(activity, "Rewarded video failed with $errorCode code", true)
                    callback.error(AdsErrorStatus.GenericError.toString())
                    loadRewardedVideos(placementId, activity)

                })
            } else {
                val adsErrorStatus: AdsErrorStatus = AdsErrorStatus.NoAdsToShow
                LogFileReader.logToFile(activity, "Rewarded video failed with $adsErrorStatus code", true)
                callback.error(adsErrorStatus.toString())
                loadRewardedVideos(placementId, activity)

            }

        }
    }

    fun execute(callback: CallbackContext, args: JSONArray, activity: Activity, webView: View?){

        webviewManagement = WebViewManagement( activity, ViewMetrics(activity))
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
                UIActivity.x = true
                // Banner actions dereference webView with !!, so they need a non-null view;
                // showing always uses the old banner id.
                showBanner(activity, webView!!, adsManager, AppSettings.getInstance().adBannerOldId, callback)
            }
            EAdsBridgeAction.HideBanner -> {
                UIActivity.x = false
                hideBanner(activity, webView!!, adsManager, true, callback)
            }
        }
    }


}
