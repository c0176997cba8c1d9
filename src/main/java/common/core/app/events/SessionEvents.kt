package common.core.app.events

import com.fenrivel.base.support.SessionCallback
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The listeners told of each session start, after the starter's own callback.
 */
object SessionEvents {

    private val listeners = CopyOnWriteArrayList<SessionCallback>()

    @JvmStatic
    fun addListener(listener: SessionCallback) {
        listeners.add(listener)
    }

    @JvmStatic
    fun notifySessionStarted() {
        listeners.forEach { it.onSessionStarted() }
    }
}
