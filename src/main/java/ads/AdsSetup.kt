/*
 * Starts the app's ads: App registers MaxAdsModule in Koin as the one AdsManager, with the
 * AdsImpressions sink handed in, and each session start initialises the ad SDK for the session's
 * user with the privacy policy and terms of use links.
 */
package ads

import android.app.Activity
import android.content.Context
import com.fenrivel.R
import com.fenrivel.base.userdata.SessionState
import com.fenrivel.external.ads.MaxAdsModule
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.koin.java.KoinJavaComponent

object AdsSetup {

    @JvmStatic
    fun start(context: Context) {
        // A process has one Application; should another be created in it (as each Robolectric
        // test does), its graph replaces the earlier one.
        stopKoin()
        startKoin {
            androidContext(context)
            modules(module {
                single<AdsManager> { MaxAdsModule().apply { setAdsImpressions(AdsImpressions()) } }
            })
        }
    }

    /**
     * Called once a session has started, when the user's id is known.
     */
    @JvmStatic
    fun initialize(activity: Activity) {
        KoinJavaComponent.get<AdsManager>(AdsManager::class.java).initialize(
            activity.getString(R.string.applovin_sdk_key),
            activity,
            SessionState.instance.userData.profile.id.orEmpty(),
            false,
            activity.getString(R.string.privacy_policy_url),
            activity.getString(R.string.terms_of_use_url),
            null
        )
    }
}
