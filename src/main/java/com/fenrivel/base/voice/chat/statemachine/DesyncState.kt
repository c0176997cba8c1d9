/*
 * Recovery state entered after an unexpected event: a JoinedSuccess, ConnectedSuccess or
 * LoggedInSuccess report moves directly to the matching state without logging, while every other
 * event is logged and stays desynced.
 */
package com.fenrivel.base.voice.chat.statemachine

import logging.log

class DesyncState: VivoxState {
    override fun consumeEvent(event: VivoxEvent): VivoxState {
        return when (event) {
            is VivoxEvent.JoinedSuccess -> {
                JoinedState()
            }
            is VivoxEvent.ConnectedSuccess -> {
                ConnectedState()
            }
            is VivoxEvent.LoggedInSuccess -> {
                LoggedInState()
            }
            else -> {
                log("(Vivox) Invalid action $event passed to state $this")
                DesyncState()
            }
        }
    }
}
