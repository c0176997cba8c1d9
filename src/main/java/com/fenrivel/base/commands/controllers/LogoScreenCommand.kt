package com.fenrivel.base.commands.controllers

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import com.fenrivel.R
import com.fenrivel.base.tasks.Task

/**
 * Shows the logo screen (the screen image in the activity's background view) for logoDuration
 * milliseconds, then calls onDone on the main thread.
 */
internal class LogoScreenCommand(val activity: Activity, private val onDone: () -> Unit) : Task {

    override fun run() {
        val background = activity.findViewById<ImageView>(R.id.splashBackgroundId)
        background.setImageResource(R.drawable.screen)
        background.scaleType = ImageView.ScaleType.CENTER_CROP

        val duration = activity.resources.getInteger(R.integer.logoDuration).toLong()
        Handler(Looper.getMainLooper()).postDelayed({ onDone() }, duration)
    }
}
