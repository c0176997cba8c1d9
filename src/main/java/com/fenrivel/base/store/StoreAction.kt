/*
 * Answers the web client's "store" message; the work is done in the constructor. args[0] holds
 * "action" and that action's fields:
 * - loadProducts (type, ids): loads the products' details into Store and answers them as an
 *   InAppProduct array, one entry per one-time product and one per subscription base plan (whose
 *   group is the subscription's product id);
 * - purchase (productId, transactionId, and for subscriptions basePlan, currentlyProductId,
 *   strategy): stores the request as the last initiated purchase and launches the billing flow for
 *   a loaded product;
 * - consume (productId, hasShowConsumedDialog): finishes an owned in-app purchase of the product;
 * - activeSubscriptions: answers the active subscriptions.
 * A paid purchase is sent to the game server for validation, and only a validated one is consumed
 * and answered with the stored purchase. With no store reachable the answer is
 * FailedToInitialiseStore. A missing field throws JSONException before anything starts.
 */
package com.fenrivel.base.store

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryPurchasesParams
import com.fenrivel.base.constants.Error
import com.fenrivel.base.requests.api.RetrofitClient
import com.fenrivel.base.store.extensions.consumePurchase
import com.fenrivel.base.store.extensions.fetchActiveSubscriptions
import com.fenrivel.base.store.extensions.getPurchaseParamsBuilders
import com.fenrivel.base.store.extensions.queryProductDetails
import com.fenrivel.base.store.extensions.sendError
import com.fenrivel.base.store.extensions.sendStoredResult
import com.fenrivel.utils.helpers.AppPreferences
import com.google.gson.Gson
import com.google.gson.JsonObject
import logging.logToFile
import org.apache.cordova.CallbackContext
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class StoreAction @Throws(JSONException::class) constructor(
    args: JSONArray,
    private val callbackContext: CallbackContext,
    private val context: Context,
    private val activity: Activity
) {

    init {
        val request = args.getJSONObject(0)
        val action = request.getString("action")
        context.logToFile("Store action -> $action")

        when (action) {
            "loadProducts" -> {
                val ids = request.getJSONArray("ids")
                loadProducts(request.getString("type"), List(ids.length()) { ids.getString(it) })
            }
            "purchase" -> purchase(request, request.getString("productId"), request.getString("transactionId"))
            "consume" -> consume(request.getString("productId"), request.optBoolean("hasShowConsumedDialog"))
            "activeSubscriptions" -> withClient { it.fetchActiveSubscriptions(context, callbackContext) }
            else -> sendError(context, Error.UnknownStoreAction, callbackContext)
        }
    }

    // Every action runs over the connected billing client.
    private fun withClient(action: (BillingClient) -> Unit) {
        Store.getInstance().connect(context) { client ->
            if (client != null) {
                action(client)
            } else {
                sendError(context, Error.FailedToInitialiseStore, callbackContext)
            }
        }
    }

    private fun loadProducts(type: String, ids: List<String>) = withClient { client ->
        client.queryProductDetails(type, ids) { productDetails ->
            val store = Store.getInstance()
            // Details of other products stay listed, so both types can be loaded one after another.
            store.productDetailsList = store.productDetailsList.filter { it.productId !in ids } + productDetails
            callbackContext.success(JSONArray(Gson().toJson(productDetails.flatMap { it.toInAppProducts() })))
        }
    }

    private fun purchase(request: JSONObject, productId: String, transactionId: String) = withClient { client ->
        val product = Store.getInstance().productDetailsList.firstOrNull { it.productId == productId }
        if (product == null) {
            sendError(context, Error.ProductNotFound, callbackContext)
            return@withClient
        }
        AppPreferences.lastInitiatedPurchase = request.toString()

        client.getPurchaseParamsBuilders(
            context,
            callbackContext,
            product,
            transactionId,
            request.optString("basePlan"),
            request.optString("currentlyProductId"),
            request.optString("strategy")
        ) { params ->
            Store.getInstance().purchasesListener = { result, purchases ->
                Store.getInstance().purchasesListener = null
                onPurchasesUpdated(client, product, transactionId, result, purchases)
            }
            activity.runOnUiThread {
                if (client.launchBillingFlow(activity, params).responseCode != BillingClient.BillingResponseCode.OK) {
                    sendError(context, Error.FailedToPurchase, callbackContext)
                }
            }
        }
    }

    private fun onPurchasesUpdated(
        client: BillingClient,
        product: ProductDetails,
        transactionId: String,
        result: BillingResult,
        purchases: List<Purchase>?
    ) {
        val purchase = purchases?.firstOrNull { it.products.contains(product.productId) }
        when {
            result.responseCode == BillingClient.BillingResponseCode.USER_CANCELED ->
                sendError(context, Error.PurchaseCancelled, callbackContext)
            result.responseCode != BillingClient.BillingResponseCode.OK || purchase == null ->
                sendError(context, Error.FailedToPurchase, callbackContext)
            purchase.purchaseState != Purchase.PurchaseState.PURCHASED ->
                sendError(context, Error.PurchasePending, callbackContext)
            else -> validate(
                client,
                purchase,
                transactionId,
                product.productType == BillingClient.ProductType.INAPP,
                false
            )
        }
    }

    // One-time purchases carry their transaction id as the obfuscated account id.
    private fun consume(productId: String, hasShowConsumedDialog: Boolean) = withClient { client ->
        client.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP)
                .build()
        ) { result, purchases ->
            val purchase = purchases.firstOrNull {
                it.products.contains(productId) && it.purchaseState == Purchase.PurchaseState.PURCHASED
            }
            when {
                result.responseCode != BillingClient.BillingResponseCode.OK ->
                    sendError(context, Error.FailedToInitialiseStore, callbackContext)
                purchase == null -> sendError(context, Error.PurchaseNotFound, callbackContext)
                else -> validate(
                    client,
                    purchase,
                    purchase.accountIdentifiers?.obfuscatedAccountId ?: "",
                    true,
                    hasShowConsumedDialog
                )
            }
        }
    }

    // The game server validates the receipt; only then is a one-time purchase consumed, while a
    // subscription is answered with the stored purchase right away.
    private fun validate(
        client: BillingClient,
        purchase: Purchase,
        transactionId: String,
        consumable: Boolean,
        hasShowConsumedDialog: Boolean
    ) {
        RetrofitClient.apiInterface.validatePurchase(ValidatePurchaseModel(purchase.originalJson, transactionId))
            .enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    if (!response.isSuccessful) {
                        sendError(context, Error.FailedToValidatePurchase, callbackContext)
                    } else if (consumable) {
                        client.consumePurchase(
                            purchase.purchaseToken,
                            purchase.products.first(),
                            purchase.originalJson,
                            hasShowConsumedDialog,
                            activity,
                            context,
                            callbackContext
                        )
                    } else {
                        callbackContext.sendStoredResult()
                    }
                }

                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    sendError(context, Error.FailedToValidatePurchase, callbackContext)
                }
            })
    }

    private fun ProductDetails.toInAppProducts(): List<InAppProduct> =
        if (productType == BillingClient.ProductType.SUBS) {
            // The base plan's own offer has no offer id; its last pricing phase is the recurring price.
            subscriptionOfferDetails.orEmpty().filter { it.offerId == null }.map { offer ->
                val phase = offer.pricingPhases.pricingPhaseList.last()
                InAppProduct(
                    offer.basePlanId,
                    Product(title, description, price(phase.priceAmountMicros, phase.formattedPrice, phase.priceCurrencyCode)),
                    productType,
                    productId
                )
            }
        } else {
            listOfNotNull(oneTimePurchaseOfferDetails?.let {
                InAppProduct(
                    productId,
                    Product(title, description, price(it.priceAmountMicros, it.formattedPrice, it.priceCurrencyCode)),
                    productType,
                    null
                )
            })
        }

    private fun price(micros: Long, formatted: String, currency: String) =
        ProductPrice(micros, formatted, micros / 1_000_000.0, currency)
}
