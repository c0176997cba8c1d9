package device

import android.app.Activity
import android.content.Context
import android.view.WindowManager
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

/**
 * The screen settings of the app's screens, for the screen whose context it is built with: the
 * display stays on while the screen shows, and the start screen fills the whole display. A context
 * that is no activity has no window, and nothing is applied.
 */
class ScreenManager(private val context: Context) {

    private val window get() = (context as? Activity)?.window

    /**
     * Keeps the display on while this screen shows.
     */
    fun applyScreenSettings() {
        window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * Applies the settings again, as when the screen comes back to the front.
     */
    fun refresh() = applyScreenSettings()

    /**
     * Shows the screen over the whole display, with the system bars hidden.
     */
    fun show() {
        val window = window ?: return
        WindowInsetsControllerCompat(window, window.decorView).hide(WindowInsetsCompat.Type.systemBars())
    }
}
