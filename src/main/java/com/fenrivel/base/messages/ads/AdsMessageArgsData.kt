/*
 * Optional request arguments: a placement id for rewarded videos and a tag for interstitials.
 */
package com.fenrivel.base.messages.ads

import com.google.gson.annotations.SerializedName

data class AdsMessageArgsData(
        @SerializedName("id")
        val id: String? = "video_bonus_popup",
        @SerializedName("tag")
        val tag: String? = ""
)
