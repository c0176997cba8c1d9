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
        loader.cancelAnimation()
    }

    override fun run() {
        hideAnimation()
    }
}
