package app.common.utils.ui

import android.view.View

class ViewHelper {

    /** Slides the view to the translation (x, y), in dp. */
    fun move(view: View, x: Int, y: Int) {
        val density = view.resources.displayMetrics.density
        view.animate().translationX(x * density).translationY(y * density)
    }
}
