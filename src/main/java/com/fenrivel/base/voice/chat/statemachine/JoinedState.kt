/*
 * In a joined channel only Leave is expected, stepping back to logged in; every other event,
 * including a repeated JoinedSuccess, is logged and yields a desync state.
 */
package com.fenrivel.base.voice.chat.statemachine

import logging.log

class JoinedState: VivoxState {
    override fun consumeEvent(event: VivoxEvent): VivoxState {
        return when (event) {
            is VivoxEvent.Leave -> {
                log("(Vivox) Leave event passed to Joined State")
                LoggedInState()
            }
            else -> {
                log("(Vivox) Invalid action $event passed to state $this")
                DesyncState()
            }
        }
    }
}
