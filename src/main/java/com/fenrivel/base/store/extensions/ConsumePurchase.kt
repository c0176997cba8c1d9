/*
 * Consumes a purchased item through the billing client and reports the outcome over the Cordova
 * callback. consumePurchase only consumes products found in Store's productDetailsList. When the
 * product is not listed, or after a successful consume, the callback receives the last initiated
 * purchase stored in AppPreferences. A successful consume also logs a completed transaction to the
 * server and may show a thank-you dialog, while a failed one logs to the server and sends
 * FailedToConsumePurchase.
 */
package com.fenrivel.base.store.extensions

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.fenrivel.base.constants.Error
import com.fenrivel.base.constants.ServerLogMessage
import com.fenrivel.base.store.Store
import com.fenrivel.R
import com.fenrivel.utils.helpers.AppPreferences
import core.app.base.utils.AlertUtils
import logging.logToFile
import org.apache.cordova.CallbackContext
import org.json.JSONObject

fun BillingClient.consumePurchase(
    purchaseToken: String,
    purchaseProductId: String,
    purchaseData: String,
    hasShowConsumedDialog: Boolean,
    activity: Activity,
    context: Context,
    callbackContext: CallbackContext
) {
    // Matching is by product id against the already loaded product details, so an unknown id skips
    // consumption entirely.
    val product = Store.getInstance().productDetailsList.filter { it.productId == purchaseProductId }
    if (product.isNotEmpty() && product.size >= 1) {
        context.logToFile(
            "The item $purchaseToken must be consumed"
        )
        val consumeParams =
            ConsumeParams.newBuilder()
                .setPurchaseToken(purchaseToken)
                .build()

        // The token passed on to onConsumeResult is the one the library reports back for this
        // consume.
        consumeAsync(consumeParams) { result, token ->
            onConsumeResult(
                context,
                token,
                purchaseData,
                callbackContext,
                hasShowConsumedDialog,
                activity,
                result
            )
        }
    } else {
        callbackContext.sendStoredResult()
    }
}

private fun onConsumeResult(
    context: Context,
    purchaseToken: String,
    purchaseData: String,
    callbackContext: CallbackContext,
    hasShowConsumedDialog: Boolean,
    activity: Activity,
    result: BillingResult
) {

    when (result.responseCode) {
        BillingClient.BillingResponseCode.OK -> {

            context.logToFile(
                "Item consumed! Token: $purchaseToken"
            )

            sendServerLog(
                context,
                ServerLogMessage.STORE_PURCHASE_TRANSACTION_COMPLETE,
                purchaseResultItem = null,
                purchaseResultItemData = purchaseData
            )
            // The callback gets the stored purchase whether or not a dialog follows.
            callbackContext.sendStoredResult()

            if (!hasShowConsumedDialog) {
                // Android dialogs must be shown on the UI thread, hence runOnUiThread.
                activity.runOnUiThread {
                    showConsumedDialog(context, activity)
                }
            }

        }
        else -> {

            sendServerLog(
                context,
                ServerLogMessage.STORE_PURCHASE_CONSUME_FAILED,
                purchaseResultItem = null,
                purchaseResultItemData = purchaseData
            )

            sendError(
                context,
                Error.FailedToConsumePurchase,
                callbackContext
            )


        }
    }
}
private fun showConsumedDialog(
    context: Context,
    activity: Activity
) {
    // Title, message and button text come from string resources, and the confirm action does
    // nothing.
    AlertUtils.showAlert(
        context.resources.getString(R.string.PurchaseSucceeded),
        context.resources.getString(R.string.ResourceAdded),
        context.resources.getString(R.string.Thanks),
        ::noOp,
        null,
        null,
        activity,
        activity.isFinishing
    )
}
// Nothing to do when the dialog is confirmed
private fun noOp() {

}
/**
 * Succeeds with the last initiated purchase parsed as a JSON object, or with no payload when none
 * is stored or it is empty. A stored string that is not valid JSON makes JSONObject throw.
 */
fun CallbackContext.sendStoredResult() {

    val purchaseData = AppPreferences
        .lastInitiatedPurchase

    if(purchaseData != null) {
        if (purchaseData.isNotEmpty()) {
            success(
                JSONObject(
                    purchaseData
                )
            )
        }
        else {
            success()
        }
    }
    else  {
        success()
    }
}
