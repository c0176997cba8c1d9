/*
 * Checks the voice state machine's transition table. Each row builds a fresh state, feeds it one
 * event through consumeEvent and compares the class of the returned state with the expected one.
 * Rows pair each state's forward event with a Leave and with an event it must not take, which
 * lands in DesyncState.
 */
package com.fenrivel.base.voice.chat.statemachine

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The states log through android.util.Log, which Robolectric serves. */
@RunWith(RobolectricTestRunner::class)
class VivoxStateTest {

    @Test
    fun eachStateTakesItsEventsAndDesyncsOnOthers() {
        // Once a state is past InitializedState, Leave steps back one stage: JoiningState and
        // JoinedState go to LoggedInState, and LoggingInState goes to ConnectedState.
        // InitializedState keeps itself on Leave and on Initialize, and IdleState falls into
        // DesyncState on Leave. The three success events take DesyncState to the matching settled
        // state, while Leave keeps it there.
        val transitions = listOf(
            Triple(IdleState(), VivoxEvent.Initialize, InitializedState::class),
            Triple(IdleState(), VivoxEvent.Leave, DesyncState::class),
            Triple(InitializedState(), VivoxEvent.Connect, ConnectingState::class),
            Triple(InitializedState(), VivoxEvent.Leave, InitializedState::class),
            Triple(InitializedState(), VivoxEvent.Initialize, InitializedState::class),
            Triple(InitializedState(), VivoxEvent.Join, DesyncState::class),
            Triple(ConnectingState(), VivoxEvent.ConnectedSuccess, ConnectedState::class),
            Triple(ConnectingState(), VivoxEvent.Leave, InitializedState::class),
            Triple(ConnectingState(), VivoxEvent.Login, DesyncState::class),
            Triple(ConnectedState(), VivoxEvent.Login, LoggingInState::class),
            Triple(ConnectedState(), VivoxEvent.Leave, InitializedState::class),
            Triple(ConnectedState(), VivoxEvent.Join, DesyncState::class),
            Triple(LoggingInState(), VivoxEvent.LoggedInSuccess, LoggedInState::class),
            Triple(LoggingInState(), VivoxEvent.Leave, ConnectedState::class),
            Triple(LoggingInState(), VivoxEvent.Join, DesyncState::class),
            Triple(LoggedInState(), VivoxEvent.Join, JoiningState::class),
            Triple(LoggedInState(), VivoxEvent.Leave, ConnectedState::class),
            Triple(LoggedInState(), VivoxEvent.Login, DesyncState::class),
            Triple(JoiningState(), VivoxEvent.JoinedSuccess, JoinedState::class),
            Triple(JoiningState(), VivoxEvent.Leave, LoggedInState::class),
            Triple(JoiningState(), VivoxEvent.Join, DesyncState::class),
            Triple(JoinedState(), VivoxEvent.Leave, LoggedInState::class),
            Triple(JoinedState(), VivoxEvent.JoinedSuccess, DesyncState::class),
            Triple(DesyncState(), VivoxEvent.JoinedSuccess, JoinedState::class),
            Triple(DesyncState(), VivoxEvent.ConnectedSuccess, ConnectedState::class),
            Triple(DesyncState(), VivoxEvent.LoggedInSuccess, LoggedInState::class),
            Triple(DesyncState(), VivoxEvent.Leave, DesyncState::class),
        )
        for ((state, event, next) in transitions) {
            // Only the returned type is compared, not its contents. The message names the failing
            // row through the toString of the state and the event, and the first mismatch ends the
            // loop.
            assertEquals("$state + $event", next, state.consumeEvent(event)::class)
        }
    }
}
