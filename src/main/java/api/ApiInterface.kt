/*
 * The game server's calls, made through RetrofitClient.apiInterface.
 */
package api

import com.fenrivel.base.store.ValidatePurchaseModel
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface ApiInterface {

    /** Logs the player in as a guest; the body carries the action and the client's parameters. */
    @POST("guest")
    fun guestLogin(@Body body: JsonObject): Call<JsonObject>

    /** Registers the device's push token for the player the authorization token names. */
    @POST("push/register")
    fun registerPushToken(@Header("Authorization") authorization: String, @Body body: JsonObject): Call<JsonObject>

    /** Has the server validate a store purchase's receipt; a refused receipt answers an error status. */
    @POST("store/validate")
    fun validatePurchase(@Body body: ValidatePurchaseModel): Call<JsonObject>

    /** Logs a store event with the purchase it concerns. */
    @POST("store/log")
    fun sendServerLog(@Body body: JsonObject): Call<JsonObject>

    /** A Vivox access token for the body's action, user (and channel, target); answers {"token": ..}. */
    @POST("vivox/token")
    fun vivoxToken(@Body body: JsonObject): Call<JsonObject>
}
