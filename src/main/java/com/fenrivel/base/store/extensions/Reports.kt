/*
 * The two ways the store reports: sendError answers the Cordova callback with the error's name,
 * and sendServerLog posts a store event with the purchase it concerns to the game server. Both
 * also write the report to the log file.
 */
package com.fenrivel.base.store.extensions

import android.content.Context
import com.android.billingclient.api.Purchase
import com.fenrivel.base.constants.Error
import com.fenrivel.base.constants.ServerLogMessage
import com.fenrivel.base.requests.api.RetrofitClient
import com.google.gson.JsonObject
import logging.logToFile
import org.apache.cordova.CallbackContext
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

fun sendError(
    context: Context,
    error: Error,
    callbackContext: CallbackContext
) {
    context.logToFile("Store error: $error")
    callbackContext.error(error.toString())
}

fun sendServerLog(
    context: Context,
    message: ServerLogMessage,
    purchaseResultItem: Purchase?,
    purchaseResultItemData: String?
) {
    context.logToFile("Store server log: $message $purchaseResultItemData")

    val log = JsonObject()
    log.addProperty("message", message.toString())
    log.addProperty("purchase", purchaseResultItem?.originalJson)
    log.addProperty("purchaseData", purchaseResultItemData)
    // The log is sent once; a failed post is only written to the log file.
    RetrofitClient.apiInterface.sendServerLog(log).enqueue(object : Callback<JsonObject> {
        override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
            if (!response.isSuccessful) {
                context.logToFile("Store server log refused: ${response.code()}")
            }
        }

        override fun onFailure(call: Call<JsonObject>, t: Throwable) {
            context.logToFile("Store server log failed: ${t.message}")
        }
    })
}
