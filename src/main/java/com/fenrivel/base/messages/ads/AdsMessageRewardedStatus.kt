/*
 * Reward flag sent back to JavaScript, serialized as {"reward": true or false}.
 */
package com.fenrivel.base.messages.ads

import com.google.gson.annotations.SerializedName

data class AdsMessageRewardedStatus(
        @SerializedName("reward")
        val reward: Boolean
)
