package common.core.util.device

import android.content.Context
import android.telephony.TelephonyManager

/**
 * The mobile network operator the device is registered with.
 */
class CarrierInfo(context: Context) {

    private val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?

    /**
     * The operator's name; empty when there is none (no SIM, or a device without telephony).
     */
    val name: String
        get() = telephonyManager?.networkOperatorName ?: ""
}
