/*
 * Language and push notification preference, both null until the settings section parses.
 */
package com.fenrivel.base.userdata;

public class Settings {
    public String lang;
    public Boolean pushNotifications;
}
