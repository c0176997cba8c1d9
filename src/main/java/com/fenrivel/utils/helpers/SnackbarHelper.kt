/*
 * Shows a message with one action button on a black snackbar anchored to the receiver view, and
 * does nothing when that view is null.
 */
package com.fenrivel.utils.helpers

import android.graphics.Color
import android.view.View
import com.google.android.material.snackbar.Snackbar

object SnackbarHelper {

    fun View?.showSnackbar(
        message: String,
        actionText: String,
        duration: Int,
        clickListener: View.OnClickListener,
    ) {
        this?.let {
            val snackbar = Snackbar.make(it, message, Snackbar.LENGTH_INDEFINITE)
            snackbar.view.setBackgroundColor(Color.BLACK)
            snackbar.setDuration(duration)
            snackbar.setAction(actionText, clickListener).show()
        }
    }
}
