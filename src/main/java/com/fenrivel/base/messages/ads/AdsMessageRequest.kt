/*
 * An ads request from JavaScript: the action and its arguments.
 */
package com.fenrivel.base.messages.ads

import com.google.gson.annotations.SerializedName

data class AdsMessageRequest(
        @SerializedName("action")
        val action: EAdsBridgeAction,
        @SerializedName("args")
        val args: AdsMessageArgsData
)
