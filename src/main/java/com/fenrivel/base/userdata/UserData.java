/*
 * Root of the parsed user data. The nested objects and the roles list start non-null, so each
 * parser section can write into them. The plain boxed fields stay null until their key parses.
 */
package com.fenrivel.base.userdata;

import java.util.ArrayList;
import java.util.List;

public class UserData {
    public Profile profile = new Profile();
    public Long createdAt;
    public Wallet wallet = new Wallet();
    public Boolean verified;
    public String affiliateId;
    public Boolean globalFeedMuted;
    public List<Role> roles = new ArrayList<>();
    public DailyBonus dailyBonus = new DailyBonus();
    public Stats stats = new Stats();
    public Membership membership = new Membership();
    public Analytics analytics = new Analytics();
    public Settings settings = new Settings();
    public Long notifications;
    public ChatState chat = new ChatState();
}
