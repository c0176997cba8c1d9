/*
 * Profile fields from user data; the boxed values stay null until a successful parse.
 */
package com.fenrivel.base.userdata;

public class Profile {
    public String id;
    public String username;
    public Boolean isVip;
    public Integer level;
    public String device;
    public String avatar;
    public Integer membershipLevel;
    public Boolean online;
}
