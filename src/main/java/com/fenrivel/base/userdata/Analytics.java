/*
 * Holds the analytics user and session ids read from user data.
 */
package com.fenrivel.base.userdata;

public class Analytics {
    public String userId;
    public String sessionId;
}
