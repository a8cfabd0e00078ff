// Stand-in for the QuickSDK channel SDK (sign-in, billing): no registry serves it.
package com.quicksdk;

public class Extend {
    private static final Extend instance = new Extend();

    public static Extend getInstance() {
        return instance;
    }

    /** The stand-in's own channel number. */
    public int getChannelType() {
        return 1;
    }
}
