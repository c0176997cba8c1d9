/*
 * Collects deep-link values from several sources into the shared DeepLinkStore fields, in a fixed
 * order where each later write replaces an earlier one. Query parameters of the launch intent's
 * URI come first, then intent extras with the same names, then a non-empty AFFILIATE_ID string
 * resource for affiliateId. The intent URI is also passed to Attribution. A URI parameter is
 * written only when it is present, so absent values leave what the store already held.
 */
package com.fenrivel.base.commands.controllers

import android.app.Activity
import com.fenrivel.R
import com.fenrivel.base.attribution.Attribution
import com.fenrivel.base.tasks.Task
import com.facebook.applinks.AppLinkData
import core.app.base.deeplink.DeepLinkStore
import logging.LogReader
import org.json.JSONObject

internal class DeepLinkHandler(val activity: Activity) : Task {

    override fun run() {
        val intent = activity.intent
        val appLinkData = intent.data

        Attribution.shared.handleDeepLink(appLinkData, activity)

        // The deferred fetch is requested whether or not the intent carries a URI. Its callback
        // completes asynchronously, so its values may land after every store below.
        AppLinkData.fetchDeferredAppLinkData(activity, object : AppLinkData.CompletionHandler {
            override fun onDeferredAppLinkDataFetched(appLinkData: AppLinkData?) {
                if (appLinkData != null) {
                    LogReader.logInfo(activity, "Received DeepLink from Facebook: uri ${appLinkData.targetUri}")

                    // Only route and affiliateId are taken from the deferred target URI; its other
                    // parameters are ignored.
                    val fbRoute = appLinkData.targetUri!!.getQueryParameter("route")
                    val fbAffiliateId = appLinkData.targetUri!!.getQueryParameter("affiliateId")

                    if (fbRoute != null) {
                        DeepLinkStore.route = fbRoute
                    }

                    if (fbAffiliateId != null) {
                        DeepLinkStore.affiliateId = fbAffiliateId
                    }
                }
            }
        })

        if (appLinkData != null) {
            // Each key is read in two spellings, and the lower-case one is stored after the
            // camel-case one, so ?forwardTo=a&forwardto=b leaves forwardTo as b.
            var forwardTo = appLinkData.getQueryParameter("forwardTo")
            val affiliateId = appLinkData.getQueryParameter("affiliateId")
            val forwardto = appLinkData.getQueryParameter("forwardto")
            val affiliateid = appLinkData.getQueryParameter("affiliateid")
            val referralId = appLinkData.getQueryParameter("referralId")
            var data = appLinkData.getQueryParameter("data")
            val route = appLinkData.getQueryParameter("route")
            val promoCode = appLinkData.getQueryParameter("promoCode")

            // A promoCode replaces both data and forwardTo: promoCode=X yields data
            // {"promoCode":"X"} and forwardTo redeemPromoCode, though a forwardto parameter is
            // still stored after it.
            if(promoCode != null)
            {
                val promoData = JSONObject()
                promoData.put("promoCode", promoCode)
                data = promoData.toString()
                forwardTo = "redeemPromoCode"
            }

            // Store data.
            if (forwardTo != null) {
                DeepLinkStore.forwardTo = forwardTo
            }

            if (forwardto != null) {
                DeepLinkStore.forwardTo = forwardto
            }

            if (affiliateId != null) {
                DeepLinkStore.affiliateId = affiliateId
            }

            if (affiliateid != null) {
                DeepLinkStore.affiliateId = affiliateid
            }

            if (referralId != null) {
                DeepLinkStore.referralId = referralId
            }

            if (data != null) {
                DeepLinkStore.data = data
            }

            if (route != null) {
                DeepLinkStore.route = route
            }
        }

        // Extras are applied after the URI values, so an extra with the same name wins; only
        // _ddCampaign has no URI counterpart.
        if (activity.intent.hasExtra("_ddCampaign")) {
            DeepLinkStore.campaign = activity.intent.getStringExtra("_ddCampaign")
        }

        if (activity.intent.hasExtra("forwardTo")) {
            DeepLinkStore.forwardTo = activity.intent.getStringExtra("forwardTo")
        }

        if (activity.intent.hasExtra("forwardto")) {
            DeepLinkStore.forwardTo = activity.intent.getStringExtra("forwardto")
        }

        if (activity.intent.hasExtra("affiliateId")) {
            DeepLinkStore.affiliateId = activity.intent.getStringExtra("affiliateId")
        }

        if (activity.intent.hasExtra("affiliateid")) {
            DeepLinkStore.affiliateId = activity.intent.getStringExtra("affiliateid")
        }

        if (activity.intent.hasExtra("data")) {
            DeepLinkStore.data = activity.intent.getStringExtra("data")
        }

        if (activity.intent.hasExtra("route")) {
            DeepLinkStore.route = activity.intent.getStringExtra("route")
        }

        // Read last, a non-empty AFFILIATE_ID resource overrides any affiliateId from the URI or
        // extras, though the deferred callback may still replace it later.
        val affId = activity.resources.getString(R.string.AFFILIATE_ID)

        if(affId.isNotEmpty())
        {
            DeepLinkStore.affiliateId = affId
        }
    }
}
