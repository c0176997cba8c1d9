/*
 * Drives app start-up as a chain of tasks, each run through its own TaskQueue, with each callback
 * triggering the next step. Init leads to a connectivity check, which then loads the app: first
 * the logo, then the splash screen that opens UIActivity. Meanwhile a RemoteConfigFetcher
 * branches either to the update check or to bundle extraction, and extraction leads on to
 * environment preparation. Updates go through the Play in-app update API under request code 9002.
 * onActivityResult and onResume pick up flows that failed or were interrupted, and the activity
 * finishes itself once it has launched UIActivity.
 */
package com.fenrivel.base.activities

import com.fenrivel.R

import android.content.Intent
import android.content.IntentSender
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.fenrivel.base.commands.controllers.AfterInitCommand
import com.fenrivel.base.commands.controllers.InternetChecker
import com.fenrivel.base.commands.controllers.LoadingAnimationStopper
import com.fenrivel.base.commands.controllers.BundleUpdater
import com.fenrivel.base.commands.controllers.DeepLinkHandler
import com.fenrivel.base.commands.controllers.RemoteConfigFetcher
import com.fenrivel.base.commands.controllers.LogoScreenCommand
import com.fenrivel.base.commands.controllers.EnvironmentSetup
import com.fenrivel.base.commands.controllers.SplashController
import com.fenrivel.base.commands.controllers.RemoteVersionChecker
import com.fenrivel.utils.helpers.AppPreferences
import com.fenrivel.utils.helpers.AppSettings
import com.fenrivel.utils.helpers.StoreRedirectHelper
import com.fenrivel.utils.helpers.parseVersion
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import core.app.base.firebase.config.FirebaseRemoteConfigs

import logging.LogReader

import device.ProxyConfig
import device.ScreenManager

import com.fenrivel.base.tasks.Task
import com.fenrivel.base.tasks.TaskQueue

/**
 * Is the starting point of the user interface.
 */
class InitialActivity : AppCompatActivity() {

    private val tag = "InitialActivity"

    /**
     * This field is assigned in onCreate and read again in onResume, so onResume relies on
     * onCreate having run first.
     */
    private lateinit var screenManagement: ScreenManager

    //A reference to the app update manager
    private lateinit var appUpdateManager: AppUpdateManager

    /**
     * Called on creation of the activity
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_initial)

        //Sets up the proxy
        configureProxy()

        //show scheduled screens if any
        screenManagement = ScreenManager(this)
        screenManagement.refresh()
        screenManagement.show()

        // Both checkUpdates and the onResume listener dereference this lateinit manager.
        appUpdateManager = AppUpdateManagerFactory.create(this)

        //Execute initialization command and after command
        val initCommand = DeepLinkHandler(this)
        // The lambda continues the start-up chain: once init is done, connectivity checking
        // begins.
        val afterInitCommand = AfterInitCommand(this) {
            checkInternetConnection()
        }
        TaskQueue(arrayListOf<Task>(initCommand, afterInitCommand)).runAll()

        // Passing 0 clears the window's animation style for this activity.
        window.setWindowAnimations(0)
    }

    private fun runUpdateCommands() {
        // The first lambda leads to the Play update check and the second to bundle extraction;
        // RemoteVersionChecker decides which one runs.
        val updateCheckCommand = RemoteVersionChecker(this,
            { scheduleUpdateCheck() },
            { runBundleExtraction() })
        TaskQueue(arrayListOf<Task>(updateCheckCommand)).runAll()
    }

    private fun runBundleExtraction() {
        val extractBundleCommand = BundleUpdater(this) {
            prepareEnvironment()
        }
        TaskQueue(arrayListOf<Task>(extractBundleCommand)).runAll()
    }

    private fun scheduleUpdateCheck() = checkUpdates()

    private fun loadApp() {

        // When the logo step completes, the splash screen step is started from here.
        val logoCommand = LogoScreenCommand(this) {
            AppPreferences.isFeedbackAlert
            showSplashScreen()
        }

        // The integer resource is widened to Long for RemoteConfigFetcher.
        val logoDurationMillis = resources.getInteger(R.integer.logoDuration).toLong()

        // Queued after the logo command, this receives the logo duration and two branches, either
        // the update path or direct bundle extraction.
        val remoteConfigCommand = RemoteConfigFetcher(logoDurationMillis,
            { runUpdateCommands() },
            { runBundleExtraction() })

        TaskQueue(arrayListOf<Task>(logoCommand, remoteConfigCommand)).runAll()
    }

    private fun startUIActivity() {
        // The intent carries an extra flag and custom transitions, and finish removes this
        // activity from the back stack.
        val intent = Intent(this, UIActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        startActivity(intent)
        overridePendingTransition(R.anim.enterTransition, R.anim.exitTransition)
        finish()
    }

    /**
     * Prepares the environment.
     */
    private fun prepareEnvironment() {
        // The callback only records in AppSettings that the environment is prepared; no later step
        // is chained from it.
        val prepareEnvironmentCommand = EnvironmentSetup(this) {
            AppSettings.getInstance().setEnvironmentPrepared(true)
        }
        TaskQueue(arrayListOf<Task>(prepareEnvironmentCommand)).runAll()
    }

    /**
     * Shows the splash screen, then starts the UI activity.
     */
    private fun showSplashScreen() {
        val splashScreenCommand =
            SplashController(this, this) { startUIActivity() }
        TaskQueue(arrayListOf<Task>(splashScreenCommand)).runAll()
    }

    /**
     * Proxy initialization
     */
    private fun configureProxy() {
        try {
            // Proxy setup runs only when http.proxyHost is set and non-empty; a null or empty
            // value skips it. Any exception is printed and start-up continues.
            val proxyHost: String? = System.getProperty("http.proxyHost")
            val proxyConfiguration = ProxyConfig()
            if (proxyHost != null && proxyHost.length > 0) {
                proxyConfiguration.configure(applicationContext)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Checks the internet connection, then loads the app.
     */
    private fun checkInternetConnection() {
        val checkInternetCommand = InternetChecker(this) {
            loadApp()
        }
        TaskQueue(arrayListOf<Task>(checkInternetCommand)).runAll()
    }

    /**
     * Check if there's an update available for download
     */
    private fun checkUpdates() {
        // Runs only when the checkUpdates boolean resource is true, and starts no other start-up
        // step itself. The remote version string is read once, before the asynchronous query, and
        // is captured by the callback.
        if (resources.getBoolean(R.bool.checkUpdates)) {

            //Get a remote version
            val remoteVersion: String = FirebaseRemoteConfigs.getInstance().remoteConfig.getString("app_version")

            //Check for app updates availability
            val appUpdateInfoTask = appUpdateManager.appUpdateInfo

            //Define the listener to an update
            val updateCallback: (AppUpdateInfo) -> Unit = { appInfo: AppUpdateInfo ->
                if (appInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE &&
                    appInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)
                ) {
                    // Reached only when an update is available and the immediate type is allowed;
                    // otherwise the callback does nothing.
                    LogReader.log(
                        this,
                        "Immediate update is available with version: ${appInfo.availableVersionCode()}",
                        true
                    )

                    // If the parsed remote version is above the Play-offered version code, the
                    // user is sent to the store; an equal or lower value starts the immediate flow
                    // instead.
                    if (remoteVersion.parseVersion() > appInfo.availableVersionCode()) {
                        LogReader.log(
                            this,
                            "Remote version higher than available version from AppUpdateManger API. Redirect... ",
                            true
                        )
                        StoreRedirectHelper.redirect(this)

                    } else {
                        //Start Immediate update
                        try {
                            // The flow's outcome returns to onActivityResult under request code
                            // 9002; a SendIntentException is only printed.
                            appUpdateManager.startUpdateFlowForResult(
                                appInfo,
                                this,
                                AppUpdateOptions.newBuilder(AppUpdateType.IMMEDIATE).build(),
                                /* requestCode = */ 9002)

                        } catch (e: IntentSender.SendIntentException) {
                            e.printStackTrace()
                        }
                    }
                }
            }

            //Execute a callback listener
            appUpdateInfoTask.addOnSuccessListener(updateCallback)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 9002 is the request code of the in-app update flow
        if (requestCode == 9002) {
            // A non-OK result restarts the chain at the connectivity check; an OK result needs
            // nothing more here.
            if (resultCode != RESULT_OK) {
                LogReader.log(
                    this,
                    "Update flow failed! Result code: $resultCode",
                    true
                )
                checkInternetConnection()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        //Refresh the state of the scheduled screens
        screenManagement.refresh()

        //Check if there's an interrupted immediate flow
        appUpdateManager.appUpdateInfo.addOnSuccessListener { appInfo ->
            // This listener runs asynchronously after every resume, and the two checks below are
            // independent, so both can act on the same info.

            //Check if there is a downloaded flexible update but not installed
            if (appInfo.installStatus() == InstallStatus.DOWNLOADED) { //The app is downloaded, complete the flexible update
                appUpdateManager.completeUpdate()
                LogReader.log(
                    this,
                    "Update is downloaded but not installed, user is notified to complete the update",
                    true
                )
            }

            //Check if there is an ongoing immediate flow
            if (appInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) { //The app has been initiated, we need to resume the flow
                LogReader.log(
                    this,
                    "In-app update is already running, resuming the update.",
                    true
                )
                try {
                    // Uses the same immediate options and request code 9002 as checkUpdates, so
                    // onActivityResult treats both flows alike.
                    appUpdateManager.startUpdateFlowForResult(
                        appInfo,
                        this,
                        AppUpdateOptions.newBuilder(AppUpdateType.IMMEDIATE).build(),
                        /* requestCode = */ 9002)
                } catch (e: IntentSender.SendIntentException) {
                    e.printStackTrace()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Teardown work is delegated to LoadingAnimationStopper, which runs through a queue like every
        // other step.
        val destroyCommand = LoadingAnimationStopper(this)
        TaskQueue(arrayListOf<Task>(destroyCommand)).runAll()
    }

    //Disable the hardware back button
    override fun onBackPressed() {
    }
}
