package com.fenrivel.base.userdata;

/**
 * Null fields mean the membership.vip section has not parsed.
 */
public class VipSubscription {
    public Long remainingTime;
    public Long purchasedAt;
    public Boolean activeSubscription;
}
