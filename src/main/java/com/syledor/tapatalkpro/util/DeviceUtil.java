/*
 * Holds a process-wide static device id that any class can read or assign; it lives only in
 * memory, so it is null again after the process restarts.
 */
package com.syledor.tapatalkpro.util;

/**
 * Device facts kept for the life of the process.
 */
public final class DeviceUtil {

    /** The device id once it is known; null until then, so callers work it out themselves. */
    public static String getDeviceId;

    private DeviceUtil() {
    }
}
