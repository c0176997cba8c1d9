/*
 * Runs each queued Task in list order, then clears the list and returns itself for chaining.
 */
package com.fenrivel.base.tasks

import java.util.ArrayList

class TaskQueue(
    private val queue: ArrayList<Task>
) {
    fun runAll(): TaskQueue {
        queue.forEach { it.run() }
        queue.clear()

        return this
    }
}
