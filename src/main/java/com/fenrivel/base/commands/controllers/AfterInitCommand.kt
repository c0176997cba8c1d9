package com.fenrivel.base.commands.controllers

import android.app.Activity
import com.fenrivel.base.tasks.Task
import logging.LogReader

/**
 * Runs once the launch intent has been read, and goes on with onDone.
 */
internal class AfterInitCommand(val activity: Activity, private val onDone: () -> Unit) : Task {

    override fun run() {
        LogReader.logDebug(activity, "Initialization done", true)
        onDone()
    }
}
