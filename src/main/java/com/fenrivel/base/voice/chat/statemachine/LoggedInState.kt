/*
 * While logged in, Join begins joining a channel and Leave steps back to connected; any other
 * event, such as a second Login, is logged and yields a desync state.
 */
package com.fenrivel.base.voice.chat.statemachine

import logging.log

class LoggedInState: VivoxState {
    override fun consumeEvent(event: VivoxEvent): VivoxState {
        return when (event) {
            is VivoxEvent.Join -> {
                log("(Vivox) Join event passed to LoggedIn State")
                JoiningState()
            }
            is VivoxEvent.Leave -> {
                log("(Vivox) Leave event passed to LoggedIn State")
                ConnectedState()
            }
            else -> {
                log("(Vivox) Invalid action $event passed to state $this")
                DesyncState()
            }
        }
    }
}
