/*
 * Turns an ad unit id from AppSettings into a readable label for log lines; any id matching none
 * of the first five branches is labelled OLD REWARDED VIDEO.
 */
package com.fenrivel.base.messages.ads

import com.fenrivel.utils.helpers.AppSettings

fun describeAdUnit(adUnit: String): String = when (adUnit) {
    AppSettings.getInstance().adBannerNewId -> "NEW BANNER"
    AppSettings.getInstance().adBannerOldId -> "OLD BANNER"
    AppSettings.getInstance().adInterstitialNewId -> "NEW INTERSTITIAL"
    AppSettings.getInstance().adInterstitialOldId -> "OLD INTERSTITIAL"
    AppSettings.getInstance().adRewardedVideoNewId -> "NEW REWARDED VIDEO"
    else -> "OLD REWARDED VIDEO"
}
