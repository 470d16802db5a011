package com.solvarix.india.idea.utils;

/**
 * Process-wide flags.
 */
public class AppConstance {
    /**
     * True while a manual sync is running; DashBoardActivity clears it when its sync task ends.
     */
    public static boolean isSyncing = false;
}
