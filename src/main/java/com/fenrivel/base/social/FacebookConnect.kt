/*
 * Bridges Cordova calls to the Facebook SDK. execute reads an "action" from the first argument
 * object, and dispatchAction routes it to login, login status, logout, Graph API reads or UI
 * dialogs. Results go back through the caller's CallbackContext as JSON via sendSuccess and
 * sendError, including from asynchronous SDK callbacks. initialize must run first because
 * activity, context and callbackManager are lateinit. onActivityResult then forwards activity
 * results to callbackManager so that the login and app request callbacks can fire. Most failures
 * are caught and logged, not reported to the caller.
 */
package com.fenrivel.base.social

import com.facebook.share.model.ShareLinkContent
import com.facebook.share.widget.GameRequestDialog
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.fenrivel.base.constants.FacebookConnectError
import com.facebook.AccessToken
import com.facebook.FacebookException
import com.facebook.HttpMethod
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.facebook.share.model.GameRequestContent
import com.facebook.share.widget.ShareDialog
import logging.LogReader
import org.apache.cordova.CallbackContext
import org.json.JSONArray
import org.json.JSONObject
import com.fenrivel.R
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookSdk

class FacebookConnect {
    /**
     * Any use before initialize throws UninitializedPropertyAccessException, and that includes the
     * logging calls in catch blocks.
     */
    private lateinit var activity: Activity
    private lateinit var context : Context
    /**
     * Shared by login and the app request dialog when they register callbacks, and fed by
     * onActivityResult.
     */
    private lateinit var callbackManager: CallbackManager

    /**
     * If CallbackManager.Factory.create() throws, callbackManager stays uninitialized. onActivityResult then skips
     * forwarding, while login and showAppRequest fail on their first use of it.
     */
    fun initialize(context: Context, activity: Activity) {
        try {
            this.context = context
            this.activity = activity

            callbackManager = CallbackManager.Factory.create()
        } catch (e: Exception) {
            LogReader.logException(this.activity, e, false)
        }
    }

    /**
     * Returns without doing anything when FacebookSdk.isInitialized() is false. args[0] must be an object with an
     * "action" string, and if it is missing the JSONException is only logged and the caller gets
     * no callback.
     */
    fun execute(args: JSONArray, callbackContext : CallbackContext) {
        if (!FacebookSdk.isInitialized()) return

        try {
            val jsonObject = args.getJSONObject(0)
            val action = jsonObject.getString("action")
            // The whole array is passed on because dispatchAction reads "data" from args[0]
            // itself.
            dispatchAction(action, args, callbackContext)
        } catch (e: Exception) {
            LogReader.logException(activity, e, false)
        }
    }

    /**
     * Logs out from the current Facebook account.
     */
    fun logout() {
        LoginManager.getInstance().logOut()
    }

    /**
     * Sends a request to the Graph API.
     */
    fun requestGraphApi(params: JSONObject, method: String, graphPath: String, callbackContext: CallbackContext) {
        // Matching is case-sensitive, so a value such as "GET" matches no branch and the caller
        // gets no callback.
        when (method) {
            "get" -> runGraphRequest(params, method, graphPath, callbackContext)
            // POST requests are not sent
            "post" -> {}
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Guards against initialize never running or failing. Without this check, the property
        // access would throw.
        if (::callbackManager.isInitialized) {
            // Pass on the activity result to the helper for handling
            callbackManager.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Shows different kinds of Facebook dialogs depending on input.
     */
    private fun showUiDialog(json: JSONObject, callbackContext: CallbackContext) {
        try {
            // Unknown methods are only logged. The share branch gets no callbackContext, so its
            // outcome is never reported to the caller.
            val method = json.getString("method")
            when (method) {
                "apprequests" -> showAppRequest(json, callbackContext)
                "share", "share_open_graph" -> showShareDialog(json)
                else -> LogReader.logMessage(activity, "Unknown Facebook UI method", false)
            }
        } catch (e: Exception) {
            LogReader.logException(activity, e, false)
        }
    }

    /**
     * Shows the share dialog for a link.
     */
    private fun showShareDialog(json: JSONObject) {
        try {
            // Prepare a share dialog
            var link = json.getString("href")
            // getString throws when "href" is absent, so the fallback applies only to a present
            // empty value. {"href": ""} uses the default link, while a missing "href" logs an
            // exception and shows no dialog.
            if (link.isEmpty()) {
                // Fall back to the default link resource
                link = context.resources.getString(R.string.default_share_link)
            }
            val shareLinkContent = ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(link))
                .build()
            val shareDialog = ShareDialog(activity)
            shareDialog.show(shareLinkContent, ShareDialog.Mode.AUTOMATIC)
        } catch (e: Exception) {
            LogReader.logException(activity, e, false)
        }
    }

    /**
     * Shows the app request dialog for the given message and recipients.
     */
    private fun showAppRequest(json: JSONObject, callbackContext: CallbackContext) {
        try {
            // A missing "message" aborts the whole dialog through the outer catch.
            val message = json.getString("message")

            val appRequestDialog = GameRequestDialog(activity)

            val builder = GameRequestContent.Builder()

            // "to" is optional: if it is absent the exception is logged and the request is built
            // without recipients. "123,456" becomes ["123", "456"], and because split does not
            // trim, "123, 456" yields " 456".
            try {
                val to = json.getString("to")
                val recipients = to.split(",")
                builder.setRecipients(recipients)
            } catch (e: Exception) {
                LogReader.logException(activity, e, false)
            }
            builder.setMessage(message)
            builder.setFilters(GameRequestContent.Filters.APP_NON_USERS)

            // The callback is registered on callbackManager before the dialog is shown, so the
            // result that arrives through onActivityResult reaches it.
            appRequestDialog.registerCallback(
                callbackManager,
                object : FacebookCallback<GameRequestDialog.Result> {
                    override fun onSuccess(result: GameRequestDialog.Result) {
                        try {
                            val resultJson = JSONObject()
                            val recipients = JSONArray(result.requestRecipients)
                            resultJson.put("request", result.requestId)
                            resultJson.put("to", recipients)
                            sendSuccess(resultJson, callbackContext)
                        } catch (e: Exception) {
                            LogReader.logException(activity, e, false)
                        }
                    }

                    // A cancel reaches the caller through the error callback, marked by the
                    // APPREQUEST_CANCELED code.
                    override fun onCancel() {
                        sendError(
                            FacebookConnectError.APPREQUEST_CANCELED.code,
                            FacebookConnectError.APPREQUEST_CANCELED.description,
                            callbackContext
                        )
                    }

                    // The exception's localized message becomes the description, sent with the
                    // APPREQUEST_ERROR code.
                    override fun onError(e: FacebookException) {
                        sendError(
                            FacebookConnectError.APPREQUEST_ERROR.code,
                            e.localizedMessage,
                            callbackContext
                        )
                    }
                })
            appRequestDialog.show(builder.build())
        } catch (e: Exception) {
            LogReader.logException(activity, e, false)
        }
    }

    //region Private functions

    private fun dispatchAction(action: String, args: JSONArray, callbackContext: CallbackContext) {
        if (!FacebookSdk.isInitialized()) return

        // Actions not listed here fall through silently, with no callback.
        when (action) {
            "login" ->  try {
                // Expects args[0].data.permissions to be an array of strings. A missing key or a
                // non-array skips login and leaves only a log entry.
                val permissionsArray = args.getJSONObject(0).getJSONObject("data").getJSONArray("permissions")
                val permissions: MutableList<String> = ArrayList()
                for (i in 0 until permissionsArray.length()) {
                    permissions.add(permissionsArray.getString(i))
                }
                login(permissions, callbackContext)
            } catch (e: Exception) {
                LogReader.logException(activity, e, false)
            }
            "getLoginStatus" -> sendLoginStatus(callbackContext)
            "logout" -> logout()
            "api" -> try {
                // Needs data.params, data.method and data.path. If any one is missing, the Graph
                // call is not made.
                val data = args.getJSONObject(0).getJSONObject("data")
                val params = data.getJSONObject("params")
                val method = data.getString("method")
                val graphPath = data.getString("path")
                requestGraphApi(params, method, graphPath, callbackContext)
            } catch (e: Exception) {
                LogReader.logException(activity, e, false)
            }
            "ui" -> try {
                // data.params must carry the "method" key that showUiDialog uses to pick the
                // dialog.
                val params = args.getJSONObject(0).getJSONObject("data").getJSONObject("params")
                showUiDialog(params, callbackContext)
            } catch (e: Exception) {
                LogReader.logException(activity, e, false)
            }
        }
    }

    /**
     * Returns early when FacebookSdk.isInitialized() is false. If any publish permission is present, only the write
     * set is requested. For ["email", "publish_actions"], "email" lands in readPermissions but is
     * not asked for in this call.
     */
    private fun login(permissions: List<String>, callbackContext: CallbackContext) {
        if (!FacebookSdk.isInitialized()) return

        // Set permissions required for reading and publishing activity
        val readPermissions = HashSet<String>(permissions.size)
        val writePermissions = HashSet<String>(permissions.size)
        try {
            for (i in permissions.indices) {
                if (isPublishPermission(permissions[i])) {
                    writePermissions.add(permissions[i])
                } else {
                    readPermissions.add(permissions[i])
                }
            }
        } catch (e: Exception) {
            LogReader.logException(activity, e, false)
        }

        // Assign a callback for the permission request
        val manager = LoginManager.getInstance()
        // The callback must be registered before the permission request so that the result
        // delivered via onActivityResult reaches LoginCallback.
        manager.registerCallback(callbackManager, LoginCallback(callbackContext, this))

        // Ask for permissions
        if (writePermissions.size > 0) {
            // Request publish permissions
            LoginManager.getInstance().logInWithPublishPermissions(activity, writePermissions)
        }
        else {
            // Request read permissions
            LoginManager.getInstance().logInWithReadPermissions(activity, readPermissions)
        }
    }

    private fun sendLoginStatus(callbackContext: CallbackContext) {
        val response = buildLoginStatus()
        sendSuccess(response, callbackContext)
    }

    /**
     * Without a token the status is "unknown" and there is no authResponse. If building the object
     * throws, the partly filled response is returned, and sendLoginStatus still sends it as
     * success.
     */
    private fun buildLoginStatus(): JSONObject {
        val response = JSONObject()
        return try {
            val accessToken = AccessToken.getCurrentAccessToken()
            if (accessToken != null) {
                val authResponse = JSONObject()
                authResponse.put("accessToken", accessToken.token)
                authResponse.put("userID", accessToken.userId)
                authResponse.put("grantedScopes", accessToken.permissions)
                response.put("status", "connected")
                response.put("authResponse", authResponse)
            } else {
                response.put("status", "unknown")
            }
            response
        } catch (e: Exception) {
            e.printStackTrace()
            response
        }
    }

    private fun runGraphRequest(params: JSONObject, method: String, graphPath: String, callbackContext: CallbackContext) {
        try {
            // The lambda hands the asynchronous response to handleGraphResponse, which answers the
            // caller.
            val graphRequest = GraphRequest.newGraphPathRequest(
                AccessToken.getCurrentAccessToken(),graphPath
            ) { response -> handleGraphResponse(callbackContext, response) }

            // Set the HTTP method
            when (method) {
                "get" -> {
                    graphRequest.httpMethod = HttpMethod.GET
                }
                "post" -> {
                    graphRequest.httpMethod = HttpMethod.POST
                }
                else -> {
                    // Returns before the request is sent, so the caller gets no callback.
                    LogReader.logMessage(activity, "Unknown Graph request method. Use 'GET' or 'SET' ", false)
                    return
                }
            }

            // Only "limit" is copied from params and all other keys are ignored. getString turns a
            // number into a string, so {"limit": 10, "fields": "name"} yields a bundle of just
            // limit="10". A missing limit leaves the bundle empty.
            val bundle = Bundle()

            // Add limit if available
            try {
                bundle.putString("limit", params.getString("limit"))
            } catch (e: Exception) {
            }
            graphRequest.parameters = bundle
            graphRequest.executeAsync()
        } catch (e: Exception) {
            LogReader.logException(activity, e, false)
        }
    }

    /**
     * Matched as substrings, so names such as "publish_actions" or "manage_pages" count as publish
     * permissions.
     */
    private val publishPermission = "publish"
    private val managePermission = "manage"
    private val otherPublishPermissions = OtherPublishPermissions()// Further publish permissions checked by exact name

    /**
     * Checks if the given permission is for write/publish.
     */
    private fun isPublishPermission(permission: String?): Boolean {
        // null gives false. The checks use substrings, so "publish" or "manage" anywhere in the
        // name is enough. "email" fails all three checks and is treated as a read permission.
        return permission != null && (permission.contains(publishPermission)
                || permission.contains(managePermission)
                || otherPublishPermissions.contains(permission))
    }

    /**
     * Error takes precedence. If response.error and its errorMessage are both non-null, only the error is
     * sent. Otherwise the jsonObject is sent when it is non-null, and if that is also null the
     * caller gets no callback.
     */
    private fun handleGraphResponse(callbackContext: CallbackContext, response: GraphResponse) {
        val error = response.error

        error?.errorMessage?.run {
            sendError(FacebookConnectError.GRAPH_PATH_RESPONSE.code, this, callbackContext)
            // Because run is inline, this return leaves handleGraphResponse itself, so the success
            // path is skipped.
            return
        }

        // Handle successful request
        response.jsonObject?.run {
            sendSuccess(this, callbackContext)
        }
    }

    /**
     * Sends {"code": code, "description": description}. A null callbackContext is only logged.
     */
    private fun sendError(code: Int, description: String, callbackContext: CallbackContext?) {
        if (callbackContext != null) {
            try {
                val error = JSONObject()
                error.put("code", code)
                error.put("description", description)
                callbackContext.error(error)
            } catch (e: Exception) {
                LogReader.logException(activity, e, false)
            }
        } else {
            LogReader.logMessage(activity, "CallbackContext is missing. Callback is ignored.", false)
        }
    }

    /**
     * A null callbackContext is only logged, never thrown.
     */
    private fun sendSuccess(response: JSONObject, callbackContext: CallbackContext?) {
        if (callbackContext != null) {
            try {
                callbackContext.success(response)
            } catch (e: Exception) {
                LogReader.logException(activity, e, false)
            }
        } else {
            LogReader.logMessage(activity, "CallbackContext is missing. Callback is ignored.", false)
        }
    }

    /**
     * Keeps the FacebookConnect so that, as a nested class, it can use the private sendError and
     * activity.
     */
    private class LoginCallback(callbackContext: CallbackContext?, facebookConnect: FacebookConnect) : FacebookCallback<LoginResult> {
        private val connect = facebookConnect
        private val callbackContext = callbackContext

        override fun onSuccess(loginResult: LoginResult) {
            // With a null callbackContext a successful login is dropped silently, whereas onCancel
            // and onError log the missing callbackContext through sendError.
            if (callbackContext != null) {
                try {
                    val authResponse = JSONObject()
                    authResponse.put("accessToken", loginResult.accessToken.token)
                    authResponse.put("userID", loginResult.accessToken.userId)
                    // The scopes are joined by commas. Scopes email and user_friends give
                    // "email,user_friends", a string here where buildLoginStatus puts permissions in
                    // directly.
                    var grantedScopes = ""
                    for (s in loginResult.accessToken.permissions) {
                        grantedScopes = if (grantedScopes.isEmpty()) "$s" else "$grantedScopes,$s"
                    }
                    authResponse.put("grantedScopes", grantedScopes)

                    val response = JSONObject()
                    response.put("status", "connected")
                    response.put("authResponse", authResponse)

                    callbackContext.success(response)
                } catch (e: Exception) {
                    LogReader.logException(connect.activity, e, false)
                }
            }
        }

        override fun onCancel() {
            // A cancelled login reaches the caller through the error callback with the
            // LOGIN_CANCELLED code.
            connect.sendError(FacebookConnectError.LOGIN_CANCELLED.code, FacebookConnectError.LOGIN_CANCELLED.description, callbackContext)
        }

        override fun onError(e: FacebookException) {
            // Every FacebookException is reported with the UNKNOWN code and the exception's
            // localized message.
            connect.sendError(FacebookConnectError.UNKNOWN.code, e.localizedMessage, callbackContext)
        }
    }
    //endregion
}
