package device

import android.content.Context
import logging.LogReader

/**
 * Routes the app's HTTPS calls through the proxy that the http.proxyHost/http.proxyPort system
 * properties name, as its HTTP calls already are, unless https.proxyHost names another one.
 */
class ProxyConfig {

    fun configure(context: Context) {
        val host = System.getProperty("http.proxyHost") ?: return
        val port = System.getProperty("http.proxyPort") ?: "80"
        if (System.getProperty("https.proxyHost").isNullOrEmpty()) {
            System.setProperty("https.proxyHost", host)
            System.setProperty("https.proxyPort", port)
        }
        LogReader.log(context, "Proxy $host:$port", true)
    }
}
