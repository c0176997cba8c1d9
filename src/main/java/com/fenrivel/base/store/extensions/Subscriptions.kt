/*
 * Reads the user's subscription purchases from the billing client and reports them either to a
 * caller's callbacks or to the Cordova callback as JSON. fetchActiveSubscriptionById routes a
 * purchase containing the id to onSuccess, and otherwise calls notFound. fetchActiveSubscriptions
 * keeps one purchase per first product id and sends them as an array. A failed query on either
 * path sends FailedToInitialiseStore through the callback context.
 */
package com.fenrivel.base.store.extensions

import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryPurchasesParams
import com.fenrivel.base.constants.Error
import logging.logToFile
import org.apache.cordova.CallbackContext
import org.json.JSONArray
import org.json.JSONObject

fun BillingClient.fetchActiveSubscriptionById(
    id: String,
    context: Context,
    callbackContext:CallbackContext,
    onSuccess:(purchase:Purchase) -> Unit,
    notFound:()->Unit
) {

    // The query covers purchases of the "subs" type only.
    this@fetchActiveSubscriptionById.queryPurchasesAsync(
        QueryPurchasesParams.newBuilder()
            .setProductType("subs")
            .build()
    ) { billingResult, purchases ->
        onSubscriptionByIdResult(
            notFound,
            context,
            callbackContext,
            billingResult,
            id,
            onSuccess,
            purchases
        )
    }
}
private fun onSubscriptionByIdResult(
    notFound: () -> Unit,
    context: Context,
    callbackContext: CallbackContext,
    result: BillingResult,
    id: String,
    onSuccess: (purchase: Purchase) -> Unit,
    purchases: MutableList<Purchase>,
) {
    // Only an OK result is examined further, and an empty purchase list counts as not found.
    if (result.responseCode == BillingClient.BillingResponseCode.OK) {
        if (purchases.isEmpty()) {
            notFound()
        } else {
            // A purchase matches when its product list contains the id; the first match is used.
            val purchase = purchases.firstOrNull { it.products.contains(id) }
            if (purchase != null) {
                onSuccess(purchase)
            } else {
                notFound()
            }
        }

    } else {

        sendError(
            context,
            Error.FailedToInitialiseStore,
            callbackContext
        )
    }
}
fun BillingClient.fetchActiveSubscriptions(context: Context,callbackContext:CallbackContext) {
    this@fetchActiveSubscriptions.queryPurchasesAsync(
        QueryPurchasesParams.newBuilder()
            .setProductType("subs")
            .build()
    ) { billingResult, purchases ->
        onActiveSubscriptionsResult(
            context,
            callbackContext,
            billingResult,
            purchases
        )
    }
}
private fun onActiveSubscriptionsResult(
    context: Context,
    callbackContext: CallbackContext,
    result: BillingResult,
    purchases: MutableList<Purchase>
) {
    var finalArray:MutableList<Purchase> = ArrayList()
    if (result.responseCode == BillingClient.BillingResponseCode.OK) {

        for(purchase in purchases) {
            finalArray.add(purchase)
            // distinctBy keeps the first purchase for each first product id, so purchases for [a],
            // [b], [a] leave [a, b] in that order.
            finalArray =
                finalArray.distinctBy { it.products.first() }
                    .toMutableList()
        }
        context.logToFile(
            "Active subscriptions of the current ${finalArray}"
        )

        callbackContext.sendActiveSubscriptions(
            finalArray
        )

    } else {

        sendError(
            context,
            Error.FailedToInitialiseStore,
            callbackContext
        )

    }
}
fun CallbackContext.sendActiveSubscriptions(
    purchases: List<Purchase>
){

    val array = JSONArray()

    for(purchase in purchases) {

        val _purchase = JSONObject()
        _purchase.put("productId",purchase.accountIdentifiers?.obfuscatedProfileId)
        _purchase.put("userId", purchase.accountIdentifiers?.obfuscatedAccountId)
        _purchase.put("isAcknowledged", purchase.isAcknowledged)
        val firstProductId = purchase.products.first()
        _purchase.put("group", firstProductId)
        array.put(_purchase)
    }
    success(
        array
    )
}
