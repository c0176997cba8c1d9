/*
 * The error codes and descriptions FacebookConnect sends to the client as {"code", "description"}.
 */
package com.fenrivel.base.constants

enum class FacebookConnectError(val code: Int, val description: String) {
    LOGIN_CANCELLED(1, "Login cancelled"),
    APPREQUEST_CANCELED(2, "App request canceled"),
    APPREQUEST_ERROR(3, "App request error"),
    GRAPH_PATH_RESPONSE(4, "Graph path response error"),
    UNKNOWN(5, "Unknown error")
}
