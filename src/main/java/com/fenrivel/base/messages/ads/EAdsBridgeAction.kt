/*
 * Names the ads actions JavaScript can request; Gson maps each lowercase-first string in the
 * request onto a constant.
 */
package com.fenrivel.base.messages.ads

import com.google.gson.annotations.SerializedName

enum class EAdsBridgeAction {
    @SerializedName("showRewardedVideo")
    ShowRewardedVideo,
    @SerializedName("isRewardedVideoReady")
    IsRewardedVideoReady,
    @SerializedName("showInterstitial")
    ShowInterstitial,
    @SerializedName("showBanner")
    ShowBanner,
    @SerializedName("hideBanner")
    HideBanner
}
