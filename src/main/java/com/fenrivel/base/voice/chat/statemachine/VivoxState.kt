/*
 * One state of the voice chat: each event it is given yields the state that follows.
 */
package com.fenrivel.base.voice.chat.statemachine

interface VivoxState {
    fun consumeEvent(event: VivoxEvent): VivoxState
}
