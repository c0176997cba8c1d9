/*
 * Waits for login to finish: LoggedInSuccess moves to logged in, Leave goes back to connected just
 * as Leave from logged in does, and any other event is logged and yields a desync state.
 */
package com.fenrivel.base.voice.chat.statemachine

import logging.log

class LoggingInState: VivoxState {
    override fun consumeEvent(event: VivoxEvent): VivoxState {
        return when (event) {
            is VivoxEvent.LoggedInSuccess -> {
                log("(Vivox) LoggedInSuccess event passed to LoggingIn State")
                LoggedInState()
            }
            is VivoxEvent.Leave -> {
                log("(Vivox) Leave event passed to LoggingIn State")
                ConnectedState()
            }
            else -> {
                log("(Vivox) Invalid action $event passed to state $this")
                DesyncState()
            }
        }
    }
}
