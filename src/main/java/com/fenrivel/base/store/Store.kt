/*
 * Holds the app's one Play Billing client and the product details the product loads returned.
 * connect hands over the client once it is connected, or null when no store is reachable. Results
 * of a billing flow go to purchasesListener, which the purchase that launched the flow sets.
 */
package com.fenrivel.base.store

import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase

class Store private constructor() {

    var productDetailsList: List<ProductDetails> = emptyList()

    var billingClient: BillingClient? = null

    var purchasesListener: ((BillingResult, List<Purchase>?) -> Unit)? = null

    fun connect(context: Context, onResult: (BillingClient?) -> Unit) {
        val client = billingClient ?: BillingClient.newBuilder(context)
            .setListener { result, purchases -> purchasesListener?.invoke(result, purchases) }
            .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
            .build()
            .also { billingClient = it }

        if (client.isReady) {
            onResult(client)
            return
        }
        client.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(result: BillingResult) {
                onResult(if (result.responseCode == BillingClient.BillingResponseCode.OK) client else null)
            }

            override fun onBillingServiceDisconnected() {
            }
        })
    }

    companion object {
        private val instance = Store()

        @JvmStatic
        fun getInstance() = instance
    }
}
