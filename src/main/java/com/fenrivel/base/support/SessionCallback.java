package com.fenrivel.base.support;

/**
 * Told by SessionStarter once a session has started.
 */
public interface SessionCallback {
    void onSessionStarted();
}
