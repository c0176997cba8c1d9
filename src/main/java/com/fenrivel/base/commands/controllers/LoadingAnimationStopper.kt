package com.fenrivel.base.commands.controllers

import android.app.Activity
import com.fenrivel.R
import com.airbnb.lottie.LottieAnimationView
import com.fenrivel.base.tasks.Task

internal class LoadingAnimationStopper(private val activity: Activity) : Task {

    private fun hideAnimation() {
        // Expects lottieAnimationId in the current layout; if the view is absent, the call below
        // throws.
        val loader = activity.findViewById<LottieAnimationView>(R.id.lottieAnimationId)
        // Lottie reports a cancel as an end too: without its listeners the splash's end does not
        // start the game screen a second time.
        loader.removeAllAnimatorListeners()
        loader.cancelAnimation()
    }

    override fun run() {
        hideAnimation()
    }
}
