/*
 * Test stand-in of the Play Billing client: connected, owning the purchases a test gives it and
 * answering consumes with the test's result code. Only tests make a purchase count as paid.
 */
package com.fenrivel.base.store

import android.app.Activity
import com.android.billingclient.api.*

class PaidBillingClient(
    private val purchases: List<Purchase> = emptyList(),
    private val consumeCode: Int = BillingClient.BillingResponseCode.OK
) : BillingClient() {

    // Each consumed token in call order. A token is added before the listener runs, so it is
    // recorded even when consumeCode is a failure.
    val consumedTokens = mutableListOf<String>()

    // Always ready and connected. startConnection throws below, so any path that tries to connect
    // fails the test.
    override fun isReady() = true
    override fun getConnectionState() = ConnectionState.CONNECTED

    // Answers at once, on the caller's thread, with OK and a fresh copy of the purchases. The
    // params are ignored, so in-app and subscription queries return the same list.
    override fun queryPurchasesAsync(params: QueryPurchasesParams, listener: PurchasesResponseListener) =
        listener.onQueryPurchasesResponse(billingResult(BillingResponseCode.OK), purchases.toMutableList())

    // Also answers at once, so a test can check its results right after the call returns.
    override fun consumeAsync(params: ConsumeParams, listener: ConsumeResponseListener) {
        consumedTokens += params.purchaseToken
        listener.onConsumeResponse(billingResult(consumeCode), params.purchaseToken)
    }

    // Nothing else is called by the store code.
    private fun no(): Nothing = throw UnsupportedOperationException()
    // Each override from here on throws UnsupportedOperationException, so any call the store code
    // makes to one of them ends the test.
    override fun isFeatureSupported(feature: String) = no()
    override fun launchBillingFlow(activity: Activity, params: BillingFlowParams) = no()
    override fun showAlternativeBillingOnlyInformationDialog(a: Activity, l: AlternativeBillingOnlyInformationDialogListener) = no()
    override fun showExternalOfferInformationDialog(a: Activity, l: ExternalOfferInformationDialogListener) = no()
    override fun showInAppMessages(a: Activity, p: InAppMessageParams, l: InAppMessageResponseListener) = no()
    override fun acknowledgePurchase(p: AcknowledgePurchaseParams, l: AcknowledgePurchaseResponseListener) = no()
    override fun createAlternativeBillingOnlyReportingDetailsAsync(l: AlternativeBillingOnlyReportingDetailsListener) = no()
    override fun createExternalOfferReportingDetailsAsync(l: ExternalOfferReportingDetailsListener) = no()
    override fun endConnection() = no()
    override fun getBillingConfigAsync(p: GetBillingConfigParams, l: BillingConfigResponseListener) = no()
    override fun isAlternativeBillingOnlyAvailableAsync(l: AlternativeBillingOnlyAvailabilityListener) = no()
    override fun isExternalOfferAvailableAsync(l: ExternalOfferAvailabilityListener) = no()
    override fun queryProductDetailsAsync(p: QueryProductDetailsParams, l: ProductDetailsResponseListener) = no()
    override fun queryPurchaseHistoryAsync(p: QueryPurchaseHistoryParams, l: PurchaseHistoryResponseListener) = no()
    override fun queryPurchaseHistoryAsync(type: String, l: PurchaseHistoryResponseListener) = no()
    override fun queryPurchasesAsync(type: String, l: PurchasesResponseListener) = no()
    override fun querySkuDetailsAsync(p: SkuDetailsParams, l: SkuDetailsResponseListener) = no()
    override fun startConnection(l: BillingClientStateListener) = no()

    companion object {
        // The result carries only the response code and no debug message.
        fun billingResult(code: Int): BillingResult = BillingResult.newBuilder().setResponseCode(code).build()

        // The Purchase is parsed from the given JSON and always gets the same signature string.
        fun purchase(json: String) = Purchase(json, "signature")

        // The library makes product details only from the store's JSON, through a package-private constructor.
        fun productDetails(json: String): ProductDetails =
            ProductDetails::class.java.getDeclaredConstructor(String::class.java)
                .apply { isAccessible = true }
                .newInstance(json)
    }
}
