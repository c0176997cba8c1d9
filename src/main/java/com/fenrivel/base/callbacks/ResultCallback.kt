package com.fenrivel.base.callbacks

/**
 * Told once whether a step failed.
 */
interface ResultCallback {
    fun onResult(isFailed: Boolean)
}
