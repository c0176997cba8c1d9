/*
 * Rewarded video readiness sent back to JavaScript, serialized as {"ready": true or false}.
 */
package com.fenrivel.base.messages.ads

import com.google.gson.annotations.SerializedName

data class AdsMessageReadyStatus(
        @SerializedName("ready")
        val ready: Boolean
)
