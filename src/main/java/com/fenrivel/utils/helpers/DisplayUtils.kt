/*
 * Reads screen metrics for an Activity: the visible and real display heights, the navigation bar
 * height and visibility flag looked up by name as framework resources, and whether the screen is
 * large.
 */
package com.fenrivel.utils.helpers

import android.app.Activity
import android.content.res.Configuration
import android.graphics.Point

fun Activity.getRealScreenHeight(): Int {
    val point = Point()
    windowManager.defaultDisplay.getRealSize(point)
    return point.y
}

fun Activity.getNavigationBarHeight(): Int {
    val resourceId = resources.getIdentifier(
        "navigation_bar_height",
        "dimen",
        "android"
    )
    // An identifier of 0 means the framework resource is absent, so the height falls back to 0.
    return if(resourceId > 0)  resources.getDimensionPixelSize(resourceId) else 0
}

fun Activity.getDisplayHeight(): Int {
    val display = windowManager.defaultDisplay
    val point = Point()
    display.getSize(point)
    return point.y
}

fun Activity.isLargeScreen(): Boolean {
    val screenLayout = resources.configuration.screenLayout
    return (screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE
}

fun Activity.hasNavigationBar(): Boolean {
    val resourceId = resources
        .getIdentifier("config_showNavigationBar", "bool", "android")
    return if (resourceId > 0) {
        resources.getBoolean(resourceId)
    } else false
}
