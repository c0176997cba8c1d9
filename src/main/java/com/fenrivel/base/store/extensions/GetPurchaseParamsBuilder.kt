/*
 * Builds billing flow parameters for one product and hands the built params to onSuccess instead
 * of returning them. Subscriptions need an offer token found by base plan. They take the stored
 * user id as the account id and the base plan's MD5 hex as the profile id. They may also look up
 * the currently owned subscription so the flow replaces it. Other products take the transaction id
 * as the account id.
 */
package com.fenrivel.base.store.extensions

import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.ProductDetails
import com.fenrivel.utils.helpers.AppPreferences
import java.math.BigInteger
import java.security.MessageDigest
import org.apache.cordova.CallbackContext

fun BillingClient.getPurchaseParamsBuilders(

    context: Context,
    callbackContext: CallbackContext,
    product: ProductDetails,
    transactionId: String,
    basePlan: String,
    currentlyProductId: String?,
    strategy: String?,
    onSuccess: (BillingFlowParams) -> Unit
) {

    // The base builder with the required product details
    BillingFlowParams.newBuilder()
        .apply {
            // The subscription branch is the only one that can wait on an asynchronous purchase
            // query before onSuccess runs.
            if (product.productType == BillingClient.ProductType.SUBS) {
                val offerToken = findMatchingOfferToken(
                    product,
                    basePlan
                )

                if (offerToken != null) {
                    setProductDetailsParamsList(
                        listOf(
                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(product)
                                .setOfferToken(offerToken)
                                .build()
                        )
                    )

                    // userId must already be stored in AppPreferences, or the non-null assertion
                    // throws.
                    setObfuscatedAccountId(
                       AppPreferences.userId!!
                    )
                    // The profile id is the 32-character MD5 hex of the base plan, which
                    // sendActiveSubscriptions later reports as productId.
                    setObfuscatedProfileId(
                        basePlan.md5Hex()
                    )
                    if(!currentlyProductId.isNullOrEmpty()) {

                        // When the old subscription is found, its purchase token and the
                        // replacement mode are added before building. When it is not found, the
                        // flow is built as a plain new purchase. strategy must be non-null on the
                        // found path, or the assertion throws.
                        fetchActiveSubscriptionById(currentlyProductId, context, callbackContext, {
                            setSubscriptionUpdateParams(
                                BillingFlowParams.SubscriptionUpdateParams
                                    .newBuilder()
                                    .setOldPurchaseToken(it.purchaseToken)
                                    .setSubscriptionReplacementMode(
                                        toReplacementMode(strategy!!)
                                    )
                                    .build()
                            )

                            onSuccess(build())
                        }) {
                            onSuccess(build())


                        }
                    } else {
                        onSuccess(build())
                    }

                }




            } else {
                setProductDetailsParamsList(
                    listOf(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(product)
                            .build()
                    )
                )
                // One-time products carry the transaction id as the account id and set no profile
                // id.
                setObfuscatedAccountId(
                    transactionId
                )
                onSuccess(build())
            }
        }

}

// Maps a replacement mode name to the billing library's value, 9090 for an unknown name
fun toReplacementMode(strategy: String): Int {
    when(strategy){

        "CHARGE_FULL_PRICE" -> {
            return BillingFlowParams.SubscriptionUpdateParams.ReplacementMode.CHARGE_FULL_PRICE
        }
        "DEFERRED" -> {
            return BillingFlowParams.SubscriptionUpdateParams.ReplacementMode.DEFERRED
        }
        "CHARGE_PRORATED_PRICE" -> {
            return BillingFlowParams.SubscriptionUpdateParams.ReplacementMode.CHARGE_PRORATED_PRICE
        }
        else -> {
            return 9090
        }
    }
}


/**
 * Hashes the string's default-charset bytes with MD5 and returns lowercase hex.
 */
fun String.md5Hex(): String {
    val md = MessageDigest.getInstance("MD5")
    val hashBytes = md.digest(toByteArray())

    // Convert byte array to hexadecimal
    val bigInt = BigInteger(1, hashBytes)
    // BigInteger drops leading zero digits, so a digest whose first byte is 0x0a yields 31 hex
    // characters and padStart restores the 32nd.
    return bigInt.toString(16).padStart(32, '0') // Ensure zero-padding
}

/**
 * Returns the token of the first subscription offer whose tags contain the base plan id, or an
 * empty string when no offer carries that tag.
 */
private fun findMatchingOfferToken(
    productDetails: ProductDetails,
    basePlanId: String,
): String {
    return productDetails.subscriptionOfferDetails
        .orEmpty()
        .filter { it.offerTags.contains(basePlanId) }
        .let {
            if (it.isEmpty()) {
                return ""
            }

            // The first offer of the base plan is used, with or without the free trial tag
            val offer = it.first()
            if (offer.offerTags.containsAll(listOf(basePlanId, "free-trial"))) {
                offer.offerToken
            } else {
                offer.offerToken
            }
        }
}
