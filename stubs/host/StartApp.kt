/*
 * The start command's host, not part of the app: under Robolectric it starts the app the way
 * Android does and plays the web client's part.
 * Robolectric creates App from the manifest; InitialActivity is launched (-Duri=<launch URI> makes
 * it a VIEW intent with that data) and its chain runs with the main looper idled while real time
 * passes for the SDKs' background callbacks; each activity of the app that is started is opened
 * from the intent that started it, and a finished one is destroyed. Each screen reached and each
 * alert shown is printed, and each screen is drawn to target/screens/<name>.png.
 * -Dnetwork=absent reports the network as absent. -Dmessages=<file> sends each line of the file
 * ({"action": "...", "args": [...]}) through the Messages plugin that UIActivity's plugin manager
 * registered, as PluginManager.exec hands a cordova.exec call to it, and prints each answer.
 * HostMicrophone, below, stands in for the microphone.
 *
 *   mvn -B -q test -Dtest=StartApp [-Dnetwork=absent] [-Duri=...] [-Dmessages=<file>]
 */
package com.fenrivel.host

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.fenrivel.R
import com.fenrivel.base.activities.InitialActivity
import com.fenrivel.base.activities.UIActivity
import org.apache.cordova.CallbackContext
import org.apache.cordova.CordovaWebView
import org.apache.cordova.PluginResult
import org.apache.cordova.engine.SystemWebView
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.junit.Test
import com.facebook.internal.FacebookInitProvider
import gameserver.GameServer
import common.core.util.config.SessionData
import android.Manifest
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaRecorder
import android.media.MediaRecorder
import kotlin.math.PI
import kotlin.math.sin
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [HostMicrophone::class])
class StartApp {

    private val app = RuntimeEnvironment.getApplication()
    private val controllers = mutableListOf<ActivityController<out Activity>>()
    private val printedDialogs = mutableListOf<Dialog>()
    private val screenCounts = mutableMapOf<String, Int>()
    private val problems = mutableListOf<String>()
    private var gameScreen: UIActivity? = null
    private var lastEvent = System.currentTimeMillis()

    @Test
    fun start() {
        println("App created: ${app.javaClass.name}")
        // What Android does at process start and Robolectric does not: manifest permissions granted
        // (the user allows the microphone and storage the recorder checks), manifest providers
        // created. The game's server stand-in answers on this machine.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE)
        Robolectric.setupContentProvider(FacebookInitProvider::class.java)
        val server = GameServer().apply { start() }
        // The native key stand-in gives no ids, and AppLovin and Google sign-in refuse an empty
        // one: these stand for the flavour's ids (no ad or account answers to them)
        SessionData.getInstance().admobBannerId = "banner-unit"
        SessionData.getInstance().admobInterstitialId = "interstitial-unit"
        SessionData.getInstance().admobRewardedVideoIds = arrayOf("rewarded-old", "rewarded-new")
        SessionData.getInstance().googleWebClientId = "web-client.apps.googleusercontent.com"
        // One frame every 16 ms of looper time, as on a 60 Hz screen (the splash animates for ever),
        // for frames asked by the choreographer and by animators alike
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        ShadowChoreographer.setPostFrameCallbackDelay(16)
        if (System.getProperty("network") == "absent") {
            val connectivity = shadowOf(app.getSystemService(ConnectivityManager::class.java))
            connectivity.setActiveNetworkInfo(null)
            connectivity.setDefaultNetworkActive(false)
            println("network: absent")
        }

        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClass(app, InitialActivity::class.java)
        System.getProperty("uri")?.let { launch.setAction(Intent.ACTION_VIEW).setData(Uri.parse(it)) }
        open(launch)
        runChain()

        val messages = System.getProperty("messages")
        if (!messages.isNullOrEmpty()) {
            File(messages).readLines().filter { it.isNotBlank() }.forEach { send(it) }
        }
        server.stop()
        assertTrue("messages that threw or were not sent: $problems", problems.isEmpty())
    }

    /** Runs the start-up chain until the game screen opens or an alert waits for the user. */
    private fun runChain() {
        runUntil(60_000) {
            gameScreen != null || (printedDialogs.any { it.isShowing } && quietFor(3_000))
        }
        if (gameScreen == null) println("stopped: no game screen")
    }

    /** Sends one line of the message file as the client's cordova.exec call would. */
    private fun send(line: String) {
        val message = JSONObject(line)
        val action = message.getString("action")
        val args = message.optJSONArray("args") ?: JSONArray()
        println("message: $action $args")

        val activity = gameScreen
        if (activity == null || activity.isFinishing) {
            println("  not sent: no game screen")
            problems += "$action (not sent)"
            return
        }
        val webView = cordovaWebView(activity)
        val plugin = webView.pluginManager.getPlugin("Messages")
        val callback = PrintingCallback(action, webView)
        try {
            if (!plugin.execute(action, args, callback)) {
                callback.sendPluginResult(PluginResult(PluginResult.Status.INVALID_ACTION))
            }
        } catch (e: JSONException) {
            callback.sendPluginResult(PluginResult(PluginResult.Status.JSON_EXCEPTION))
        } catch (e: Exception) {
            println("  uncaught exception from the plugin: $e")
            e.printStackTrace(System.out)
            problems += "$action (uncaught)"
            callback.error(e.message)
        }
        runUntil(3_000) { callback.isFinished }
        if (!callback.isFinished) println("  no answer in 3 s")
        // A message that restarted the app runs the start-up chain again
        if (gameScreen == null && controllers.any { it.get() is InitialActivity }) runChain()
    }

    /** Idles the main looper while real time passes, reporting what happens, until done or timeout. */
    private fun runUntil(timeoutMillis: Long, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            report()
            if (done()) return
            Thread.sleep(20)
        }
    }

    private fun quietFor(millis: Long) = System.currentTimeMillis() - lastEvent > millis

    /** Prints new alerts, follows started activities and destroys finished ones. */
    private fun report() {
        ShadowDialog.getShownDialogs().filter { dialog -> printedDialogs.none { it === dialog } }.forEach {
            printedDialogs += it
            println("alert: ${describe(it)}")
            lastEvent = System.currentTimeMillis()
        }
        while (true) {
            val intent = shadowOf(app).nextStartedActivity ?: break
            val name = intent.component?.className
            if (name != null && name.startsWith(app.packageName)) open(intent) else println("intent: $intent")
            lastEvent = System.currentTimeMillis()
        }
        controllers.filter { it.get().isFinishing }.forEach {
            it.pause().stop().destroy()
            controllers -= it
            if (it.get() === gameScreen) gameScreen = null
            println("finished: ${it.get().javaClass.simpleName}")
            lastEvent = System.currentTimeMillis()
        }
    }

    private fun open(intent: Intent) {
        val type = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        val controller = Robolectric.buildActivity(type, intent).setup()
        controllers += controller
        val activity = controller.get()
        shadowOf(Looper.getMainLooper()).idle()

        if (activity is UIActivity) {
            val webView = find(activity.window.decorView, SystemWebView::class.java)!!
            val url = shadowOf(webView).lastLoadedUrl
            println("screen: ${type.simpleName} (loaded $url)")
            // The client's page loads
            webView.webViewClient.onPageStarted(webView, url, null)
            webView.webViewClient.onPageFinished(webView, url)
            gameScreen = activity
        } else {
            println("screen: ${type.simpleName}")
        }
        screenshot(activity, type.simpleName)
        lastEvent = System.currentTimeMillis()
    }

    private fun screenshot(activity: Activity, name: String) {
        val count = (screenCounts[name] ?: 0) + 1
        screenCounts[name] = count
        val file = File("target/screens/${if (count == 1) name else "$name-$count"}.png")
        val view = activity.window.decorView
        if (view.width == 0 || view.height == 0) {
            val metrics = activity.resources.displayMetrics
            view.measure(
                View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY))
            view.layout(0, 0, metrics.widthPixels, metrics.heightPixels)
        }
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("  png: $file")
    }

    /** Title, message and buttons of an alert. */
    private fun describe(dialog: Dialog): String {
        val title = (dialog.findViewById<View>(R.id.alertTitle) as? TextView)?.text ?: shadowOf(dialog).title
        val message = (dialog.findViewById<View>(android.R.id.message) as? TextView)?.text
        val buttons = listOf(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL)
            .mapNotNull { which ->
                when (dialog) {
                    is androidx.appcompat.app.AlertDialog -> dialog.getButton(which)
                    is android.app.AlertDialog -> dialog.getButton(which)
                    else -> null
                }
            }
            .filter { it.visibility == View.VISIBLE }
            .joinToString(" ") { "[${it.text}]" }
        return "\"$title\" \"$message\" $buttons"
    }

    private fun cordovaWebView(activity: UIActivity): CordovaWebView =
        find(activity.window.decorView, SystemWebView::class.java)!!.cordovaWebView

    private fun <T : View> find(view: View, type: Class<T>): T? {
        if (type.isInstance(view)) return type.cast(view)
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) find(view.getChildAt(i), type)?.let { return it }
        }
        return null
    }

    /** Prints each answer of the plugin as it arrives. */
    private class PrintingCallback(private val action: String, webView: CordovaWebView) :
        CallbackContext("host-$action", webView) {

        override fun sendPluginResult(result: PluginResult) {
            println("  answer to $action: ${PluginResult.Status.values()[result.status]} ${result.message}")
            if (!result.keepCallback) finished = true
        }
    }
}

/*
 * Stand-in for the device's microphone, not part of the app: Robolectric's MediaRecorder writes no
 * file, so while the app records, the recorder's output file holds the host's sound, a few 8-bit
 * samples of a 440 Hz tone at the recorder's sampling rate.
 */
@Implements(MediaRecorder::class)
class HostMicrophone : ShadowMediaRecorder() {

    @Implementation
    override fun start() {
        super.start()
        File(outputPath).writeBytes(ByteArray(48) { (127 * sin(2 * PI * 440 * it / audioSamplingRate)).toInt().toByte() })
    }
}
