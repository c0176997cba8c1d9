package ads

/**
 * The ad SDK starts up on a thread of its own the first time a session starts in the process. A test
 * that starts a session waits for that thread to end, so that it does not run on into the next test
 * and reach that test's torn-down application.
 */
object AdSdkStart {

    @JvmStatic
    fun awaitEnd() {
        val startUp = Regex("com\\.applovin\\.impl\\.sdk\\.j(\\$.*)?")
        Thread.getAllStackTraces().filter { (_, stack) -> stack.dropLast(1).lastOrNull()?.className?.matches(startUp) == true }
            .keys.forEach { it.join(30_000) }
    }
}
