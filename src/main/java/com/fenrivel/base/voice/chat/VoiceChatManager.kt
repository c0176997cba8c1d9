/*
 * The voice chat of the client's channels (Vivox). Every step goes through the state machine in
 * statemachine/: join initializes, connects to the Vivox api, logs the player in and joins the
 * channel, one step after another as the voice service reports each result back as an event.
 * Login, join, mute and kick each take an access token that the game server issues for the action,
 * the player and the channel. The player's Vivox account and the channels are addressed with the
 * Vivox domain and issuer that App stores in SessionData.
 */
package com.fenrivel.base.voice.chat

import com.fenrivel.base.requests.api.RetrofitClient
import com.fenrivel.base.requests.vivox.VivoxTokenActions
import com.fenrivel.base.userdata.SessionState
import com.fenrivel.base.voice.chat.statemachine.ConnectedState
import com.fenrivel.base.voice.chat.statemachine.ConnectingState
import com.fenrivel.base.voice.chat.statemachine.IdleState
import com.fenrivel.base.voice.chat.statemachine.InitializedState
import com.fenrivel.base.voice.chat.statemachine.JoinedState
import com.fenrivel.base.voice.chat.statemachine.JoiningState
import com.fenrivel.base.voice.chat.statemachine.LoggedInState
import com.fenrivel.base.voice.chat.statemachine.LoggingInState
import com.fenrivel.base.voice.chat.statemachine.VivoxEvent
import com.fenrivel.base.voice.chat.statemachine.VivoxState
import com.google.gson.JsonObject
import com.vivox.sdk.VoiceClient
import common.core.util.config.SessionData
import logging.log
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class VoiceChatManager : VoiceClient.Listener {

    private val client = VoiceClient(this)

    var state: VivoxState = IdleState()
        private set

    /** The channel join was asked for, until it is joined or left. */
    private var pendingChannel: String? = null

    /** The joined channel's address. */
    private var channel: String? = null

    private val issuer get() = SessionData.getInstance().vivoxIssuer.orEmpty()
    private val domain get() = SessionData.getInstance().vivoxDomain.orEmpty()
    private fun account(userId: String?) = "sip:.$issuer.$userId.@$domain"
    private fun channelAddress(name: String) = "sip:confctl-g-$issuer.$name@$domain"
    private val self get() = account(SessionState.instance.userData.profile.id)

    private fun consume(event: VivoxEvent) {
        state = state.consumeEvent(event)
        log("(Vivox) $event -> $state")
    }

    fun join(channelName: String) {
        pendingChannel = channelName
        advance()
    }

    /** Takes the next step towards the pending channel; while a step is under way, waits for its result. */
    private fun advance() {
        val channelName = pendingChannel ?: return
        when (state) {
            is IdleState -> {
                consume(VivoxEvent.Initialize)
                client.initialize()
                advance()
            }
            is InitializedState -> {
                consume(VivoxEvent.Connect)
                client.connect(SessionData.getInstance().vivoxApi)
            }
            is ConnectedState -> {
                consume(VivoxEvent.Login)
                val account = self
                requestToken(VivoxTokenActions.LOGIN, account, null, null) { client.login(account, it) }
            }
            is LoggedInState -> {
                consume(VivoxEvent.Join)
                val address = channelAddress(channelName)
                requestToken(VivoxTokenActions.JOIN, self, address, null) { client.join(address, it) }
            }
        }
    }

    /** Leaves what the voice chat is in or on its way to: the channel, else the login, else the connection. */
    fun leave() {
        pendingChannel = null
        when (state) {
            is JoinedState, is JoiningState -> channel?.let { client.leave(it) }
            is LoggedInState, is LoggingInState -> client.logout()
            is ConnectedState, is ConnectingState -> client.disconnect()
        }
        channel = null
        consume(VivoxEvent.Leave)
    }

    /** Mutes a player (by id) of the joined channel for everyone in it. */
    fun mute(userId: String) = moderate(VivoxTokenActions.MUTE, userId) { address, target, token ->
        client.mute(address, target, token)
    }

    /** Removes a player (by id) from the joined channel. */
    fun kick(userId: String) = moderate(VivoxTokenActions.KICK, userId) { address, target, token ->
        client.kick(address, target, token)
    }

    /** "true" turns the microphone on, anything else off. */
    fun toggleMic(on: String) = client.setMicMuted(!on.toBoolean())

    /** "true" turns the sound on, anything else off. */
    fun toggleSound(on: String) = client.setSpeakerMuted(!on.toBoolean())

    private fun moderate(action: VivoxTokenActions, userId: String, request: (String, String, String) -> Unit) {
        val address = channel
        if (address == null) {
            log("(Vivox) ${action.value} without a joined channel")
            return
        }
        val target = account(userId)
        requestToken(action, self, address, target) { request(address, target, it) }
    }

    /** Asks the game server for the action's token; the answer's token goes to then. */
    private fun requestToken(action: VivoxTokenActions, user: String, channel: String?, target: String?, then: (String) -> Unit) {
        val body = JsonObject()
        body.addProperty("action", action.value)
        body.addProperty("issuer", issuer)
        body.addProperty("user", user)
        channel?.let { body.addProperty("channel", it) }
        target?.let { body.addProperty("target", it) }

        RetrofitClient.apiInterface.vivoxToken(body).enqueue(object : Callback<JsonObject> {
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                val token = response.body()?.get("token")?.asString
                if (token == null) {
                    log("(Vivox) No ${action.value} token: ${response.code()}")
                    return
                }
                then(token)
            }

            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                log("(Vivox) No ${action.value} token: ${t.message}")
            }
        })
    }

    override fun onConnected() {
        consume(VivoxEvent.ConnectedSuccess)
        advance()
    }

    override fun onLoggedIn(account: String) {
        consume(VivoxEvent.LoggedInSuccess)
        advance()
    }

    override fun onJoined(channel: String) {
        this.channel = channel
        pendingChannel = null
        consume(VivoxEvent.JoinedSuccess)
    }

    override fun onError(request: String, reason: String) {
        log("(Vivox) $request failed: $reason")
    }
}
