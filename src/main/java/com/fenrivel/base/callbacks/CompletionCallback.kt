package com.fenrivel.base.callbacks

/**
 * Told once when a step has finished.
 */
fun interface CompletionCallback {
    fun onComplete()
}
