/*
 * Test callback that keeps what the store code answers the web client.
 */
package com.fenrivel.base.store

import org.apache.cordova.CallbackContext
import org.apache.cordova.PluginResult

class RecordingCallback : CallbackContext("store", null) {

    val results = mutableListOf<PluginResult>()

    override fun sendPluginResult(pluginResult: PluginResult) {
        results += pluginResult
    }
}
