package com.syledor.tapatalkpro.action;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The start's report for ads, with the location allowed: the device has no Play services, so no
 * advertising id or location is known, the location client's connection fails, and nothing is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationReporterTest {

    @Test
    public void withoutPlayServicesNoLocationIsKnownAndNothingIsSent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.ACCESS_COARSE_LOCATION");
        LocationReporter reporter = new LocationReporter(app);
        reporter.fetchAdId();
        long end = System.currentTimeMillis() + 30000;
        while ((reporter.apiClient == null || reporter.apiClient.isConnecting()) && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertTrue(reporter.apiClient != null && !reporter.apiClient.isConnecting());
        assertFalse(reporter.apiClient.isConnected());
        assertNull(reporter.adId);
        assertNull(reporter.lastLocation);
    }
}
