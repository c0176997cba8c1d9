/*
 * Queries details for several products of one type and passes the resulting list to a callback.
 */
package com.fenrivel.base.store.extensions

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.QueryProductDetailsParams

fun BillingClient.queryProductDetails(
    type:String,
    productIds: List<String>,
    resultCallback: (List<ProductDetails>) -> Unit
) {

    // Every id is sent with the same product type, so in-app and subscription ids need separate
    // calls.
    val productList = productIds.map { productId ->
        QueryProductDetailsParams.Product.newBuilder()
            .setProductId(productId)
            .setProductType(type)
            .build()
    }

    val params =
        QueryProductDetailsParams
            .newBuilder()
            .setProductList(productList)
            .build()

    // The callback receives just the details list returned by the library.
    queryProductDetailsAsync(params) { _, productDetailsList ->
        onProductDetailsResult(resultCallback, productDetailsList)
    }

}
private fun onProductDetailsResult(
    resultCallback: (List<ProductDetails>) -> Unit,
    productDetailsList: List<ProductDetails>
) {
    resultCallback(productDetailsList)
}
