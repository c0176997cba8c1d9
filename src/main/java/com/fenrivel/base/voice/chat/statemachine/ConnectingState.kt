/*
 * Handles events while a connection is pending: ConnectedSuccess moves to connected, Leave
 * abandons the attempt, and any other event is logged and yields a desync state.
 */
package com.fenrivel.base.voice.chat.statemachine

import logging.log

class ConnectingState: VivoxState {
    override fun consumeEvent(event: VivoxEvent): VivoxState {
        return when (event) {
            is VivoxEvent.ConnectedSuccess -> {
                log("(Vivox) ConnectedSuccess event passed to Connecting State")
                ConnectedState()
            }
            is VivoxEvent.Leave -> {
                log("(Vivox) Leave event passed to Connecting State")
                // Leave goes to the same initialized state that Leave from the connected state
                // returns.
                InitializedState()
            }
            else -> {
                log("(Vivox) Invalid action $event passed to state $this")
                DesyncState()
            }
        }
    }
}
