/*
 * Accepts only Initialize, which moves to initialized; any other event is logged and yields a
 * desync state, and no shown state ever returns here.
 */
package com.fenrivel.base.voice.chat.statemachine

import logging.log

class IdleState: VivoxState {
    override fun consumeEvent(event: VivoxEvent): VivoxState {
        return when (event) {
            is VivoxEvent.Initialize -> {
                log("(Vivox) Initialize event passed to Idle State")
                InitializedState()
            }

            else -> {
                log("(Vivox) Invalid action $event passed to state $this")
                DesyncState()
            }
        }
    }
}
