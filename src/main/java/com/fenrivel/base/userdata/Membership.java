/*
 * Wraps the VIP subscription, created up front so the parser can fill it.
 */
package com.fenrivel.base.userdata;

public class Membership {
    public VipSubscription vip = new VipSubscription();
}
