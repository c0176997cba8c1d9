/*
 * Waits for a join to complete: JoinedSuccess moves to joined, Leave goes back to logged in just
 * as Leave from joined does, and any other event is logged and yields a desync state.
 */
package com.fenrivel.base.voice.chat.statemachine

import logging.log

class JoiningState: VivoxState {
    override fun consumeEvent(event: VivoxEvent): VivoxState {
        return when (event) {
            is VivoxEvent.JoinedSuccess -> {
                log("(Vivox) Joined event passed to Joining State")
                JoinedState()
            }
            is VivoxEvent.Leave -> {
                log("(Vivox) Leave event passed to Joining State")
                LoggedInState()
            }
            else -> {
                log("(Vivox) Invalid action $event passed to state $this")
                DesyncState()
            }
        }
    }
}
