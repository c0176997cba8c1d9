/*
 * Lists Vivox token actions, each paired with its lowercase string value.
 */
package com.fenrivel.base.requests.vivox

enum class VivoxTokenActions(val value: String) {
    LOGIN("login"),
    JOIN("join"),
    JOIN_MUTED("join_muted"),
    MUTE("mute"),
    KICK("kick"),
}
