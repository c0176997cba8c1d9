package com.fenrivel.base.userdata;

/**
 * Chip and gem counts. Both stay null until "wallet" parses.
 */
public class Wallet {
    public Long chips;
    public Long gems;
}
