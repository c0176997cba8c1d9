package core.app.base.device.network

import android.content.Context
import android.net.ConnectivityManager

object Connectivity {

    /**
     * True when the device has an active network that is connected.
     */
    @JvmStatic
    fun isConnected(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }
}
