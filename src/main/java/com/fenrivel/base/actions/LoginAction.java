package com.fenrivel.base.actions;

import android.content.Context;

import com.fenrivel.base.messages.ETamatemAction;
import com.fenrivel.base.requests.api.RetrofitClient;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import logging.LogReader;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Logs the player in as a guest through the game server and answers the client with the server's
 * answer (the guest's id and token). args[0] holds the client's parameters, sent on with the login
 * action; without it the constructor throws.
 */
public class LoginAction {
    public LoginAction(Context context, CallbackContext callback, JSONArray args) throws JSONException {
        JsonObject body = JsonParser.parseString(args.getJSONObject(0).toString()).getAsJsonObject();
        body.add("action", new Gson().toJsonTree(ETamatemAction.Login));

        RetrofitClient.INSTANCE.getApiInterface().guestLogin(body).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.error(response.code());
                    return;
                }

                try {
                    callback.success(new JSONObject(response.body().toString()));
                } catch (JSONException e) {
                    callback.error(e.getMessage());
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                LogReader.logException(context, t, false);
                callback.error(t.getMessage());
            }
        });
    }
}
