/*
 * A unit of work with one run() method, called by TaskQueue.
 */
package com.fenrivel.base.tasks

interface Task {
    fun run()
}
