/*
 * Tests the start that MainActivity runs against the server. With a location available, it
 * registers the device with its model and coordinates and then opens LoginActivity. Without a GPS
 * fix, or with the location permission denied, it shows the GPS error, registers nothing and opens
 * no screen. The last test runs ApplicationStartTask directly and passes null as its third
 * argument, and checks that the device is still stored.
 */
package com.ixsavio.timedata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import com.ixsavio.timedata.activities.LoginActivity;
import com.ixsavio.timedata.activities.MainActivity;
import com.ixsavio.timedata.commons.DependencyInjector;
import com.ixsavio.timedata.dataaccess.ApplicationDataAccess;
import com.ixsavio.timedata.tasks.ApplicationStartTask;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class StartTest extends AppTestBase {

    @Test
    public void firstStartRegistersTheDeviceAndOpensLogin() {
        hostHasLocation();
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The start works off the main thread, so the test waits until an activity start is
        // queued.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        // This only prints the screen reached and has no effect on the test.
        System.out.println("Screen reached: " + next.getComponent().getShortClassName());

        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        ApplicationDataAccess data = DependencyInjector.instance().getDB().getApplicationDataAccess();
        assertEquals("1", data.getAppData(ApplicationDataAccess.DEVICE_ID));
        // The remote id stored locally is the Identity the server gave the device.
        assertEquals(server.devices.get(0).get("Identity"), data.getAppData(ApplicationDataAccess.DEVICE_REMOTEID));
        assertEquals(Build.MODEL, data.getAppData(ApplicationDataAccess.DEVICE_MODEL));
        // The server receives the latitude of the fix set in hostHasLocation, as a string.
        assertEquals("41.0082", server.devices.get(0).get("Latitude"));
    }

    @Test
    public void withoutAGpsFixTheStartStopsAndSaysSo() {
        hostHasLocation();
        // Only the last known fix is cleared. The permission and the enabled provider stay, so a
        // missing fix is the only thing that stops the start.
        shadowOf((android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE))
                .setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, null);
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        String gpsError = app.getString(R.string.gps_error_can_not_take_point);
        waitUntil(() -> showsMessage(activity, gpsError));
        assertTrue(server.devices.isEmpty());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aDeniedLocationPermissionIsNotAskedAgainAndTheStartSaysSo() {
        // Without hostHasLocation no permission is granted, so setup triggers the permission
        // request read on the next line.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // Both requested permissions are answered as denied.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] { PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED });
        // The last request is still the same object, so the denial did not lead to a second
        // request.
        assertSame(asked, shadowOf(activity).getLastRequestedPermission());
        waitUntil(() -> showsMessage(activity, app.getString(R.string.gps_error_can_not_take_point)));
        assertTrue(server.devices.isEmpty());
    }

    @Test
    public void theStartTaskRunsWithoutAProgressClient() {
        hostHasLocation();
        Boolean[] result = new Boolean[1];
        // The callback stores isSuccess in the array, and the wait below ends once it is set.
        new ApplicationStartTask(app, (isSuccess, isCancelled, taskName, message, resultObject) -> result[0] = isSuccess, null).execute();
        waitUntil(() -> result[0] != null);
        assertTrue(result[0]);
        // A successful run stores the device id as a start from MainActivity does.
        assertEquals("1", DependencyInjector.instance().getDB().getApplicationDataAccess().getAppData(ApplicationDataAccess.DEVICE_ID));
    }
}
