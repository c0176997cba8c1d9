/*
 * What the voice chat is asked to do (Initialize, Connect, Login, Join, Leave) and what the voice
 * service reports back (ConnectedSuccess, LoggedInSuccess, JoinedSuccess).
 */
package com.fenrivel.base.voice.chat.statemachine

sealed class VivoxEvent {
    data object Initialize : VivoxEvent()
    data object Connect : VivoxEvent()
    data object ConnectedSuccess : VivoxEvent()
    data object Login : VivoxEvent()
    data object LoggedInSuccess : VivoxEvent()
    data object Join : VivoxEvent()
    data object JoinedSuccess : VivoxEvent()
    data object Leave : VivoxEvent()
}
