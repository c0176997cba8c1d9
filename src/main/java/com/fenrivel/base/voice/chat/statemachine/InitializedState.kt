/*
 * Reacts to events after initialization: Connect starts connecting, while Leave and Initialize are
 * treated as repeats that return a fresh initialized state instead of desyncing, so Leave from
 * connecting or connected lands here cleanly; anything else desyncs.
 */
package com.fenrivel.base.voice.chat.statemachine

import logging.log

class InitializedState: VivoxState {
    override fun consumeEvent(event: VivoxEvent): VivoxState {
        return when (event) {
            is VivoxEvent.Connect -> {
                log("(Vivox) Connect event passed to Initialized State")
                ConnectingState()
            }

            is VivoxEvent.Leave -> {
                log("(Vivox) Leave event passed to Initialized State")
                InitializedState()
            }

            is VivoxEvent.Initialize -> {
                log("(Vivox) Initialize event passed to Initialized State")
                InitializedState()
            }

            else -> {
                log("(Vivox) Invalid action $event passed to state $this")
                DesyncState()
            }
        }
    }
}
