/*
 * A single user role, holding only the name from each roles entry.
 */
package com.fenrivel.base.userdata;

public class Role {
    public String name;
}
