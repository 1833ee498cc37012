package com.evnotor.android.pillid;

/**
 * IDs use type byte 0x06; about = 0x7f060000 is entry 0.
 */
public final class R$raw {
    public static final int about = 0x7f060000;
    public static final int beep = 0x7f060001;
    public static final int camera = 0x7f060002;
    public static final int connection = 0x7f060003;
    public static final int directions = 0x7f060004;
    public static final int licenses = 0x7f060005;
}
