package core.app.base.runner

/**
 * Told once whether the environment setup failed.
 */
interface SetupListener {
    fun onSetup(isFailed: Boolean)
}
