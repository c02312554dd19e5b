package com.ixsavio.timedata;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.ixsavio.timedata.commons.Constants;
import com.ixsavio.timedata.commons.DependencyInjector;
import com.ixsavio.timedata.dataaccess.ApplicationDataAccess;
import com.ixsavio.timedata.syncmanagers.SyncManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import webapi.ApiServer;

/**
 * Runs each test in the app as Robolectric hosts it, against the stand-in web API that
 * Constants.SERVER_URL points at. The host's state (permissions, location) is set as a device
 * would have it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    public static final String USER = "saha1";
    public static final String PASSWORD = "Gizli.123";

    protected static ApiServer server;
    protected Application app;

    @Before
    public void setUpApp() throws Exception {
        if (server == null) {
            server = new ApiServer(new File("stubs/webapi/data"), new File("target/webapi-test"));
            server.start(new URL(Constants.SERVER_URL).getPort());
        }
        server.reset();
        app = RuntimeEnvironment.getApplication();
        // The injector and its database outlive a test; each test starts with its own database.
        Field databaseManager = DependencyInjector.class.getDeclaredField("mDatabaseManager");
        databaseManager.setAccessible(true);
        databaseManager.set(null, null);
        DependencyInjector.instance().setCurrentUser(null);
        DependencyInjector.instance().setContext(app);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION, "0");
    }

    /** The location permissions granted and a GPS fix in Istanbul. */
    protected void hostHasLocation() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(41.0082);
        location.setLongitude(28.9784);
        location.setTime(System.currentTimeMillis());
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** A device registered as the start leaves it. */
    protected ApplicationDataAccess deviceRegistered() {
        Map<String, Object> device = new LinkedHashMap<>();
        device.put("Id", 1L);
        server.devices.add(device);
        ApplicationDataAccess data = DependencyInjector.instance().getDB().getApplicationDataAccess();
        data.setParam(ApplicationDataAccess.DEVICE_ID, "1");
        return data;
    }

    /** A registered device and a logged-in user, as the start and the login leave them. */
    protected void loggedIn() {
        ApplicationDataAccess data = deviceRegistered();
        data.setParam(ApplicationDataAccess.USER_ID, 7);
        data.setParam(ApplicationDataAccess.USER_USERNAME, USER);
        data.setParam(ApplicationDataAccess.USER_PASSWORD, PASSWORD);
        data.setParam(ApplicationDataAccess.USER_NAME, "Ayşe");
    }

    /** Logged in, with the forms and their templates synced. */
    protected void formsSynced() throws Exception {
        loggedIn();
        SyncManager syncManager = new SyncManager(app);
        syncManager.syncFormTemplateList();
        syncManager.syncFormJsonTemplate();
    }

    /** Whether the activity shows an AppMsg with this text. */
    protected static boolean showsMessage(Activity activity, String text) {
        View message = activity.getWindow().getDecorView().findViewById(android.R.id.message);
        return message instanceof TextView && text.equals(((TextView) message).getText().toString());
    }

    /** Runs the main looper until the condition holds, while background work goes on. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
