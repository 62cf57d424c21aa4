/*
 * Holds one static flag that starts false in each new process and can only be read or set; the
 * class cannot be instantiated.
 */
package com.syledor.tools;

/**
 * The bug-reporting settings: the account sync marks here that the directory's log setting has
 * arrived this run; the remote "InstabugLogEnabled" value itself is kept in the preferences under
 * "instabuglogenable".
 */
public final class InstabugConfig {

    /** Set once the directory's settings have been read this run. */
    public static boolean remoteSettingsLoaded;

    private InstabugConfig() {
    }
}
