/*
 * Stand-in for the Vivox voice SDK, which is not served: the calls VoiceChatManager makes, with no
 * audio. It keeps the connection, the signed-in account and the joined channels, takes a login,
 * join, mute or kick only with an unexpired access token issued for it (the token's action and
 * addresses; the signature is the Vivox service's to check and is not checked here), and reports
 * each result on the main thread, as the SDK's responses arrive: connected, logged in, joined, or
 * the request's error.
 */
package com.vivox.sdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

public class VoiceClient {

    /** The results of the requests, on the main thread. */
    public interface Listener {
        void onConnected();

        void onLoggedIn(String account);

        void onJoined(String channel);

        void onError(String request, String reason);
    }

    private final Listener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Set<String> channels = new HashSet<>();
    private final Set<String> mutedParticipants = new HashSet<>();
    private boolean initialized;
    private String server;
    private String account;
    private boolean micMuted;
    private boolean speakerMuted;

    public VoiceClient(Listener listener) {
        this.listener = listener;
    }

    public synchronized void initialize() {
        initialized = true;
    }

    public synchronized void connect(String server) {
        if (!initialized) {
            error("connect", "not initialized");
            return;
        }
        this.server = server;
        handler.post(listener::onConnected);
    }

    public synchronized void disconnect() {
        logout();
        server = null;
    }

    public synchronized void login(String account, String token) {
        if (server == null) {
            error("login", "not connected");
        } else if (grants(token, "login", account, null, null)) {
            this.account = account;
            handler.post(() -> listener.onLoggedIn(account));
        } else {
            error("login", "token not valid for " + account);
        }
    }

    public synchronized void logout() {
        channels.clear();
        account = null;
    }

    public synchronized void join(String channel, String token) {
        if (account == null) {
            error("join", "not logged in");
        } else if (grants(token, "join", account, channel, null)) {
            channels.add(channel);
            handler.post(() -> listener.onJoined(channel));
        } else {
            error("join", "token not valid for " + channel);
        }
    }

    public synchronized void leave(String channel) {
        channels.remove(channel);
    }

    /** Mutes a participant of a joined channel for everyone in it. */
    public synchronized void mute(String channel, String participant, String token) {
        if (!channels.contains(channel) || !grants(token, "mute", account, channel, participant)) {
            error("mute", "not allowed for " + participant);
            return;
        }
        mutedParticipants.add(participant);
    }

    /** Removes a participant from a joined channel. */
    public synchronized void kick(String channel, String participant, String token) {
        if (!channels.contains(channel) || !grants(token, "kick", account, channel, participant)) {
            error("kick", "not allowed for " + participant);
            return;
        }
        mutedParticipants.remove(participant);
    }

    public synchronized void setMicMuted(boolean muted) {
        micMuted = muted;
    }

    public synchronized void setSpeakerMuted(boolean muted) {
        speakerMuted = muted;
    }

    /** Whether the token's claims (vxa, f, t, sub, exp) are those of this request. */
    private static boolean grants(String token, String action, String from, String to, String subject) {
        try {
            String[] parts = token.split("\\.");
            JSONObject claims = new JSONObject(new String(
                    Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP), StandardCharsets.UTF_8));
            return action.equals(claims.optString("vxa"))
                    && from.equals(claims.optString("f"))
                    && (to == null || to.equals(claims.optString("t")))
                    && (subject == null || subject.equals(claims.optString("sub")))
                    && claims.optLong("exp") > System.currentTimeMillis() / 1000;
        } catch (Exception e) {
            return false;
        }
    }

    private void error(String request, String reason) {
        handler.post(() -> listener.onError(request, reason));
    }
}
