/*
 * Why an ad could not be loaded or shown; the ad managers map the SDK's error codes onto it, and
 * its name is the error text the web client receives.
 */
package com.fenrivel.external.ads.core

enum class AdsErrorStatus {
    NoAdsToShow,
    NoConnection,
    GenericError
}
