/*
 * Daily bonus state; requirements starts non-null so the parser can write into it.
 */
package com.fenrivel.base.userdata;

public class DailyBonus {
    public Boolean ready;
    public Long currency;
    public BonusRequirements requirements = new BonusRequirements();
}
