/*
 * Resizes a view inside a FrameLayout to the visible display height minus an offset, adjusting for
 * the navigation bar by orientation and screen size, then raises it above its siblings.
 */
package com.fenrivel.utils.helpers

import android.app.Activity
import android.content.res.Configuration
import android.os.Build
import android.view.View
import android.widget.FrameLayout

// Sizes the view to the visible screen height, correcting for the navigation bar
fun View.fitViewToScreen(activity: Activity, offset: Int, gravity: Int) {
    val displayHeight = activity.getDisplayHeight()
    var height = displayHeight - offset

    if (activity.hasNavigationBar() && activity.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
        height += activity.getNavigationBarHeight()
    }
    // When the bar was added above and visible and real heights match in portrait on API 24 and
    // up, the bar is already inside displayHeight, so this undoes the addition; for example, 1920
    // for both heights gives 1920 minus the offset.
    if (activity.hasNavigationBar() && displayHeight == activity.getRealScreenHeight()
        && activity.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
        && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
    ) {
        height -= activity.getNavigationBarHeight()
    }

    if (activity.hasNavigationBar() && activity.isLargeScreen()
        && activity.resources.configuration.orientation != Configuration.ORIENTATION_PORTRAIT
    ) {
        height = displayHeight
    }

    layoutParams = FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.MATCH_PARENT,
        height,
        gravity
    )

    bringToFront()
}
