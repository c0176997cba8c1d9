/*
 * A single Robolectric test of UIActivity's splash handler. "show" adds a background view and a
 * Lottie animation directly to the content frame, above the web view. "hide" stops the animation
 * and removes both views, leaving the web view as the frame's only child.
 */
package com.fenrivel.base.activities

import android.view.View
import android.widget.FrameLayout
import com.airbnb.lottie.LottieAnimationView
import com.fenrivel.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SplashScreenTest {

    @Test
    fun splashScreenShowCoversTheWebViewAndHideTakesItAway() {
        val activity = Robolectric.buildActivity(UIActivity::class.java).setup().get()
        val container = activity.findViewById<FrameLayout>(android.R.id.content)
        // The web view is taken as the content frame's first child before any splash view is
        // added.
        val webView = container.getChildAt(0)

        activity.handleSplashScreen("show")

        val animation = activity.findViewById<LottieAnimationView>(R.id.lottieAnimationId)
        val background = activity.findViewById<View>(R.id.splash_background_view_id)
        // Both splash views are direct children of the content frame, not of a nested layout.
        assertSame(container, animation.parent)
        assertSame(container, background.parent)
        // Drawn in the order added: web view, then the background, then the animation on top.
        assertEquals(listOf(webView, background, animation), (0 until container.childCount).map { container.getChildAt(it) })

        activity.handleSplashScreen("hide")

        // After hide, the animation is stopped and both views are gone from the tree, so the id
        // lookups return null.
        assertFalse(animation.isAnimating)
        assertNull(activity.findViewById(R.id.lottieAnimationId))
        assertNull(activity.findViewById(R.id.splash_background_view_id))
        assertEquals(listOf(webView), (0 until container.childCount).map { container.getChildAt(it) })
    }
}
