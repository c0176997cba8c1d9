/*
 * Player statistics from user data; elo is kept as a string and everything else as a boxed long.
 */
package com.fenrivel.base.userdata;

public class Stats {
    public Long likes;
    public Long experience;
    public Long previousLevelAt;
    public Long nextLevelAt;
    public Long gamesWon;
    public Long chipsEarned;
    public String elo;
    public Long gamesPlayed;
    public Long playTime;
}
