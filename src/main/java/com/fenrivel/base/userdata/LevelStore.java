package com.fenrivel.base.userdata;

/**
 * The user's level as the client last reported it (userExperienceUpdate); it is the progress
 * reported to the Play Games "level" achievement.
 */
public class LevelStore {
    public static int level;
}
