/*
 * Maps an event received while connected to the next state: Login starts logging in, Leave drops
 * back to initialized, and any other event is logged and yields a desync state.
 */
package com.fenrivel.base.voice.chat.statemachine

import logging.log

class ConnectedState: VivoxState {
    override fun consumeEvent(event: VivoxEvent): VivoxState {
        return when (event) {
            is VivoxEvent.Login -> {
                log("(Vivox) Login event passed to Connected State")
                LoggingInState()
            }

            is VivoxEvent.Leave -> {
                log("(Vivox) Leave event passed to Connected State")
                InitializedState()
            }

            else -> {
                log("(Vivox) Invalid action $event passed to state $this")
                DesyncState()
            }
        }
    }
}
