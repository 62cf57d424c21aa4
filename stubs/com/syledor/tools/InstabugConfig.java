/*
 * Stand-in for the app's wrapper of the bug-reporting SDK (Instabug), which is not served. The
 * account sync marks here that the directory's log setting has arrived; no SDK is behind it.
 */
package com.syledor.tools;

/**
 * The bug-reporting SDK's settings; the remote "InstabugLogEnabled" value itself is kept in the
 * preferences under "instabuglogenable".
 */
public final class InstabugConfig {

    /** Set once the directory's settings have been read this run. */
    public static boolean remoteSettingsLoaded;

    private InstabugConfig() {
    }
}
