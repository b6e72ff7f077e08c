package com.pwrd.onefunction.open;

/**
 * Stand-in for the publisher's function SDK: it only keeps whether the game is in the foreground.
 */
public class OneFunctionSDK {
    private static boolean started;

    public static void onStart() {
        started = true;
    }

    public static void onStop() {
        started = false;
    }
}
