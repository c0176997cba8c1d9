/*
 * Process-wide session holder; reset clears the token and user data but keeps api.
 */
package com.fenrivel.base.userdata;

public class SessionState {
    public String api;
    public String token;
    public UserData userData = new UserData();

    public static SessionState instance = new SessionState();

    public void reset() {
        token = null;
        userData = new UserData();
    }
}
