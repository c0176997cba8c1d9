/*
 * Google sign-in for the client's "google" message. handleAction builds the sign-in options with
 * the web client id App stores in SessionData, then "signIn" opens Google's sign-in screen, whose
 * result comes back through onActivityResult, and "signOut" signs the account out. Answers go back
 * through the CallbackContext: the account as JSON on success, {"code", "description"} on error.
 * initialize must run first: it gives the activity the sign-in screen is opened from.
 */
package com.fenrivel.base.social

import android.app.Activity
import android.content.Intent
import com.fenrivel.utils.helpers.AppPreferences
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import common.core.util.config.SessionData
import logging.LogReader
import org.apache.cordova.CallbackContext
import org.json.JSONObject

class GoogleAuth {

    companion object {
        /** Request code of Google's sign-in screen. */
        const val RC_SIGN_IN = 9001

        private lateinit var activity: Activity

        /** The callback of the sign-in under way, answered by onActivityResult. */
        private var signInCallback: CallbackContext? = null

        fun initialize(activity: Activity) {
            this.activity = activity
        }

        /**
         * Unknown actions are only logged. Options that can't be built (an empty web client id)
         * answer the caller with DEVELOPER_ERROR.
         */
        fun handleAction(action: String, callbackContext: CallbackContext) {
            try {
                val options = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken(SessionData.getInstance().googleWebClientId)
                    .requestEmail()
                    .build()
                val client = GoogleSignIn.getClient(activity, options)

                when (action) {
                    "signIn" -> {
                        signInCallback = callbackContext
                        activity.startActivityForResult(client.signInIntent, RC_SIGN_IN)
                    }
                    "signOut" -> client.signOut().addOnCompleteListener {
                        AppPreferences.googleUserId = null
                        callbackContext.success()
                    }
                    else -> LogReader.logMessage(activity, "Unknown Google action", false)
                }
            } catch (e: Exception) {
                LogReader.logException(this, e, false)
                sendError(CommonStatusCodes.DEVELOPER_ERROR, e.message ?: "", callbackContext)
            }
        }

        fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            if (requestCode != RC_SIGN_IN) return
            val callbackContext = signInCallback ?: return
            signInCallback = null

            try {
                val account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException::class.java)
                AppPreferences.googleUserId = account.id

                val response = JSONObject()
                response.put("id", account.id)
                response.put("idToken", account.idToken)
                response.put("email", account.email)
                response.put("displayName", account.displayName)
                callbackContext.success(response)
            } catch (e: ApiException) {
                // A cancelled sign-in is SIGN_IN_CANCELLED (12501).
                sendError(e.statusCode, GoogleSignInStatusCodes.getStatusCodeString(e.statusCode), callbackContext)
            }
        }

        private fun sendError(code: Int, description: String, callbackContext: CallbackContext) {
            val error = JSONObject()
            error.put("code", code)
            error.put("description", description)
            callbackContext.error(error)
        }
    }
}
