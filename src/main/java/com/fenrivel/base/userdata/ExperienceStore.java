package com.fenrivel.base.userdata;

/**
 * The user's experience as the client last reported it (userExperienceUpdate); it is the score
 * submitted to the Play Games leaderboard.
 */
public class ExperienceStore {
    public static long experience;
}
