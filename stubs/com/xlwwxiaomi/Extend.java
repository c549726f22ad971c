package com.xlwwxiaomi;

/** Stand-in for the channel SDK's extras (the SDK itself cannot be had here). */
public class Extend {
    private static final Extend instance = new Extend();
    /** The channel type the stand-in reports; a test may set another. */
    public int channelType = 1;

    public static Extend getInstance() {
        return instance;
    }

    public int getChannelType() {
        return channelType;
    }
}
