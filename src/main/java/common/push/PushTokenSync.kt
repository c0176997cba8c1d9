package common.push

import android.app.Activity
import com.helpshift.Core

/**
 * Hands the device's push token to the support SDK, which delivers its replies through it.
 */
object PushTokenSync {

    @JvmStatic
    fun sync(activity: Activity, token: String) {
        Core.registerDeviceToken(activity, token)
    }
}
