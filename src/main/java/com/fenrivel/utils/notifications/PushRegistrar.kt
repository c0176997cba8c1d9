package com.fenrivel.utils.notifications

import android.app.Activity
import com.fenrivel.base.requests.api.RetrofitClient
import com.google.gson.JsonObject
import common.core.util.config.AppConfig
import logging.LogReader
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Keeps the device's push token and registers it with the game server for the signed-in player.
 */
class PushRegistrar(private val activity: Activity) {

    fun savePushToken(token: String) {
        AppConfig.instance.pushToken = token
    }

    /**
     * Sent with the stored auth token; the outcome is only logged.
     */
    fun registerPushToken(token: String) {
        val body = JsonObject()
        body.addProperty("token", token)
        body.addProperty("platform", "android")

        RetrofitClient.apiInterface.registerPushToken("Bearer " + AppConfig.instance.authToken, body)
            .enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    LogReader.log(activity, "Push token registration answered " + response.code(), false)
                }

                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    LogReader.logException(activity, t, false)
                }
            })
    }
}
