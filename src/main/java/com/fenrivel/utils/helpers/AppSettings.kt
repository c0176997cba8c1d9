package com.fenrivel.utils.helpers

import common.core.util.config.SessionData

/**
 * Process-wide state of the start-up chain.
 */
class AppSettings private constructor() {

    private var environmentPrepared = false

    /** Set by the chain's last step; SessionData reports the session ready from it. */
    fun setEnvironmentPrepared(value: Boolean) {
        environmentPrepared = value
    }

    fun isEnvironmentPrepared() = environmentPrepared

    /*
     * Ad unit ids, from the values App stores in SessionData: one banner and one interstitial id
     * serve as old and new unit alike, and the rewarded video ids hold the old unit, then the new.
     * A value App could not read gives an empty id.
     */
    val adBannerOldId: String get() = SessionData.getInstance().admobBannerId.orEmpty()
    val adBannerNewId: String get() = adBannerOldId
    val adInterstitialOldId: String get() = SessionData.getInstance().admobInterstitialId.orEmpty()
    val adInterstitialNewId: String get() = adInterstitialOldId
    val adRewardedVideoOldId: String get() = SessionData.getInstance().admobRewardedVideoIds?.getOrNull(0).orEmpty()
    val adRewardedVideoNewId: String get() = SessionData.getInstance().admobRewardedVideoIds?.getOrNull(1).orEmpty()

    companion object {
        private val instance = AppSettings()

        @JvmStatic
        fun getInstance() = instance
    }
}
