/*
 * Drives a splash animation on views that already exist in the activity layout: an ImageView with
 * id splashBackgroundId and a LottieAnimationView with id lottieAnimationId. Both must be present,
 * or the first call on them throws. run() picks one of two variants, and each loads data.json with
 * images from images/ and plays it. On every end, the listener checks whether the session is
 * logged in. If it is, onComplete is called and the animation is not restarted; otherwise it
 * replays, either held on its last frame or looping frames 60 to 120.
 */
package com.fenrivel.base.commands.controllers

import android.animation.Animator
import android.app.Activity
import android.content.Context
import android.util.DisplayMetrics
import android.util.TypedValue
import android.widget.ImageView
import com.fenrivel.R
import com.airbnb.lottie.LottieAnimationView
import com.fenrivel.base.tasks.Task
import common.core.util.config.SessionData

class SplashController(
    private val activity: Activity,
    private val context: Context,
    var onComplete: () -> Unit
): Task {

    /**
     * The result reduces to phoneWidth * resizeFactor / logoResizeFactor pixels, the same as in
     * FrameSplashController.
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

        context.resources.getValue(R.dimen.LOTTIE_WEB_RESIZE_FACTOR, tmpValue, true)
        val resizeFactor = tmpValue.float

        context.resources.getValue(R.dimen.LOTTIE_LOGO_RESIZE_FACTOR, tmpValue, true)
        val logoResizeFactor = tmpValue.float

        val logoWidth = context.resources.getInteger(R.integer.LOTTIE_BACKGROUND_SIZE) / density
        val videoWidth = phoneWidth * resizeFactor

        return logoWidth.toDouble() * (videoWidth / (logoResizeFactor * logoWidth))
    }

    private fun showSplashWithBackground() {
        val backgroundView = activity.findViewById<ImageView>(R.id.splashBackgroundId)
        val splashView = activity.findViewById<LottieAnimationView>(R.id.lottieAnimationId)

        backgroundView.setImageResource(R.drawable.screen)
        backgroundView.scaleType = ImageView.ScaleType.CENTER_CROP

        val logoWidth = computeWidth()

        // This changes the width on the view's existing layout params, so the view must already
        // have params from the layout.
        splashView.layoutParams.width = logoWidth.toInt()
        splashView.setAnimation("data.json")
        splashView.imageAssetsFolder = "images/"
        splashView.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {
                // Nothing to implement
            }

            override fun onAnimationEnd(animator: Animator) {
                // onComplete is read when the animation ends, so a value assigned after run()
                // still takes effect. Logging in during the splash stops the loop at the next end
                // of the animation.
                if (SessionData.getInstance().isLoggedIn()) onComplete() else {
                    // Pins the start to the last frame, so each replay shows only that frame until
                    // the session is logged in.
                    splashView.setMinFrame(splashView.maxFrame.toInt())
                    splashView.playAnimation()
                }
            }

            override fun onAnimationCancel(animator: Animator) {
                // Nothing to implement
            }

            override fun onAnimationRepeat(animator: Animator) {
                // Nothing to implement
            }
        })
        splashView.playAnimation()
    }

    private fun showSplashLooped() {
        val backgroundView = activity.findViewById<ImageView>(R.id.splashBackgroundId)
        val splashView = activity.findViewById<LottieAnimationView>(R.id.lottieAnimationId)

        backgroundView.setImageResource(R.drawable.screen)
        backgroundView.scaleType = ImageView.ScaleType.CENTER_CROP
        splashView.setAnimation("data.json")
        splashView.imageAssetsFolder = "images/"
        splashView.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {
                // Nothing to implement
            }

            override fun onAnimationEnd(animator: Animator) {
                // Checked on every end, so while the session stays logged out the loop never
                // stops.
                if (SessionData.getInstance().isLoggedIn()) onComplete() else {
                    // The first pass plays the whole animation; later passes loop only frames 60
                    // to 120.
                    splashView.setMinAndMaxFrame(60, 120)
                    splashView.playAnimation()
                }
            }

            override fun onAnimationCancel(animator: Animator) {
                // Nothing to implement
            }

            override fun onAnimationRepeat(animator: Animator) {
                // Nothing to implement
            }
        })
        splashView.playAnimation()
    }

    override fun run() {
        if ("viptarneeb" == "casinomasino") showSplashWithBackground()
        else showSplashLooped()
    }
}
