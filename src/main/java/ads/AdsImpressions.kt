/*
 * The sink of paid ad impressions: each one, with its network, format, placement and revenue, is
 * logged to Analytics as an ad impression event.
 */
package ads

import android.os.Bundle
import com.fenrivel.base.analytics.Analytics
import com.google.firebase.analytics.FirebaseAnalytics

class AdsImpressions {

    fun logImpression(bundle: Bundle) {
        Analytics.logEvent(FirebaseAnalytics.Event.AD_IMPRESSION, bundle)
    }
}
