/*
 * Builds a splash screen in code. It creates an image background and a Lottie animation, loaded
 * from the asset data.json with images from the images/ asset folder, and adds both to
 * viewContainer, which must be a FrameLayout. run() picks between a centered layout sized by
 * computeWidth and a full-screen layout. Each layout starts the animation at a frame read from
 * resources and attaches a listener that replays it every time it ends. The two nested listeners
 * either hold the animation on its last frame or loop frames 60 to 120.
 */
package com.fenrivel.base.commands.controllers

import android.animation.Animator
import android.app.Activity
import android.content.Context
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.fenrivel.R
import com.airbnb.lottie.LottieAnimationView
import com.fenrivel.base.tasks.Task

class FrameSplashController(
    private val activity: Activity,
    private val context: Context,
    private val viewContainer: View
) : Task {

    /**
     * Returns the logo width in pixels. The logo width cancels out, so the result equals
     * phoneWidth * resizeFactor / logoResizeFactor; for example 1080 * 0.5 / 1.5 = 360. If the
     * background-size integer is 0, the product becomes 0 * Infinity = NaN, which toInt() turns
     * into 0.
     */
    private fun computeWidth(): Double {
        // Phone width in pixels
        val screenMetrics = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(screenMetrics)
        val phoneWidth = screenMetrics.widthPixels

        // Logo width in pixels
        val displayMetrics = context.resources.displayMetrics
        val density = displayMetrics.density
        val tmpValue = TypedValue()

        // With resolveRefs set to true, getValue fills tmpValue. Each float is read out before the
        // next call reuses the same TypedValue.
        context.resources.getValue(R.dimen.LOTTIE_WEB_RESIZE_FACTOR, tmpValue, true)
        val resizeFactor = tmpValue.float

        context.resources.getValue(R.dimen.LOTTIE_LOGO_RESIZE_FACTOR, tmpValue, true)
        val logoResizeFactor = tmpValue.float

        val logoWidth = context.resources.getInteger(R.integer.LOTTIE_BACKGROUND_SIZE) / density
        val videoWidth = phoneWidth * resizeFactor

        return logoWidth.toDouble() * (videoWidth / (logoResizeFactor * logoWidth))
    }

    private fun addCenteredSplash() {
        // Throws ClassCastException if the container is not a FrameLayout.
        val parent = viewContainer as FrameLayout
        val logoWidth = computeWidth()
        // The width is fixed from computeWidth, the height comes from the animation, and the view
        // is centered in the frame.
        val splashLayoutParams = FrameLayout.LayoutParams(
            logoWidth.toInt(),
            FrameLayout.LayoutParams.WRAP_CONTENT,
            Gravity.CENTER
        )

        val splashView = LottieAnimationView(context)
        val backgroundView = ImageView(context)

        backgroundView.id = R.id.splash_background_view_id
        backgroundView.setImageResource(R.drawable.screen)
        backgroundView.scaleType = ImageView.ScaleType.CENTER_CROP

        splashView.id = R.id.lottieAnimationId
        splashView.layoutParams = splashLayoutParams
        splashView.setAnimation("data.json")
        splashView.imageAssetsFolder = "images/"

        // The background is added first, so the animation added after it draws on top. The
        // background has no layout params of its own, so it gets FrameLayout's defaults, which
        // fill the parent.
        parent.addView(backgroundView)
        parent.addView(splashView)

        val frame = context.resources.getInteger(R.integer.LOOTIE_ANIMATION_FRAME_START)
        // The first play starts at this frame instead of frame 0. Later plays depend on what the
        // listener sets.
        splashView.setMinFrame(frame)

        val listener = ResetFrameListener(splashView)
        splashView.addAnimatorListener(listener)
        splashView.playAnimation()
    }

    private fun addFullscreenSplash() {
        val parent = viewContainer as FrameLayout

        val wrapContentLayoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT,
        )
        val fullscreenLayoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )

        val splashView = LottieAnimationView(context)
        val backgroundView = ImageView(context)

        splashView.id = R.id.lottieAnimationId
        // No gravity is given, so the animation sits at its own size in the top-start corner, over
        // a background that fills the parent.
        splashView.layoutParams = wrapContentLayoutParams
        splashView.setAnimation("data.json")
        splashView.imageAssetsFolder = "images/"

        backgroundView.id = R.id.splash_background_view_id
        backgroundView.setImageResource(R.drawable.screen)
        backgroundView.layoutParams = fullscreenLayoutParams
        backgroundView.scaleType = ImageView.ScaleType.CENTER_CROP

        parent.addView(backgroundView)
        parent.addView(splashView)

        val frame = context.resources.getInteger(R.integer.LOOTIE_ANIMATION_FRAME_START)
        splashView.setMinFrame(frame)

        val listener = LoopRangeListener(splashView)
        splashView.addAnimatorListener(listener)
        splashView.playAnimation()
    }

    override fun run() {
        if ("viptarneeb" == "casinomasino") addCenteredSplash()
        else addFullscreenSplash()
    }

    class ResetFrameListener(private val lottieView: LottieAnimationView): Animator.AnimatorListener {
        override fun onAnimationStart(animator: Animator) {
            // Not implemented
        }

        /**
         * Never stops on its own. After each end it pins the minimum frame to the last frame and
         * calls playAnimation() again.
         */
        override fun onAnimationEnd(animator: Animator) {
            lottieView.setMinFrame(lottieView.maxFrame.toInt())
            lottieView.playAnimation()
        }

        override fun onAnimationCancel(animator: Animator) {
            // Not implemented
        }

        override fun onAnimationRepeat(animator: Animator) {
            // Not implemented
        }
    }

    /**
     * Used by addFullscreenSplash. The first play runs from the resource start frame to the end.
     * Every later end resets the range to frames 60 to 120 and replays it, so this range loops
     * with no exit.
     */
    class LoopRangeListener(private val lottieView: LottieAnimationView): Animator.AnimatorListener {
        override fun onAnimationStart(animator: Animator) {
            // Not implemented
        }

        override fun onAnimationEnd(animator: Animator) {
            lottieView.setMinAndMaxFrame(60, 120)
            lottieView.playAnimation()
        }

        override fun onAnimationCancel(animator: Animator) {
            // Not implemented
        }

        override fun onAnimationRepeat(animator: Animator) {
            // Not implemented
        }
    }
}
