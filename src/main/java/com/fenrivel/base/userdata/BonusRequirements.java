/*
 * Daily bonus conditions; both fields stay null until the parser fills them.
 */
package com.fenrivel.base.userdata;

public class BonusRequirements {
    public Long timeToNextBonus;
    public Boolean playedGame;
}
