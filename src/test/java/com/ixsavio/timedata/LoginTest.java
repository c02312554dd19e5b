/*
 * Tests the login screen on a registered device. logIn fills the two fields and clicks sign-in,
 * and each test then checks the screen that opens or the message shown, the user parameters stored
 * locally and the requests the server received. A field left empty is rejected on the screen
 * before any request is made.
 */
package com.ixsavio.timedata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.ixsavio.timedata.activities.LoginActivity;
import com.ixsavio.timedata.activities.MainActivity;
import com.ixsavio.timedata.commons.DependencyInjector;
import com.ixsavio.timedata.dataaccess.ApplicationDataAccess;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginTest extends AppTestBase {

    private LoginActivity logIn(String username, String password) {
        // The device is registered before the activity is built, so its id is already stored when
        // the screen starts.
        deviceRegistered();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.username)).setText(username);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.sign_in_button).performClick();
        return activity;
    }

    @Test
    public void loginStoresTheUserAndOpensTheFormList() {
        final LoginActivity activity = logIn(USER, PASSWORD);

        // peek only looks at the queue without consuming the intent, so the next line can still
        // take it.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        ApplicationDataAccess data = DependencyInjector.instance().getDB().getApplicationDataAccess();
        // Nothing in the test stores the last name or the company, so those values can only come
        // from the server's answer.
        assertEquals(7, data.getIntParam(ApplicationDataAccess.USER_ID));
        assertEquals("Ayşe", data.getStringParam(ApplicationDataAccess.USER_NAME));
        assertEquals("Yılmaz", data.getStringParam(ApplicationDataAccess.USER_LASTNAME));
        assertEquals("Saha Ekibi", data.getStringParam(ApplicationDataAccess.USER_COMPANY));
        assertTrue(DependencyInjector.instance().hasUser());
    }

    @Test
    public void aWrongPasswordIsRefusedAndTheScreenStays() {
        final LoginActivity activity = logIn(USER, "yanlis");

        // The login runs off the main thread, so the test waits for the message rather than
        // checking at once.
        waitUntil(() -> showsMessage(activity, activity.getString(R.string.error_login_failed)));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        assertFalse(DependencyInjector.instance().hasUser());
        // Exactly one request reached the server, which means the refused login was not retried.
        assertEquals(1, server.requests.size());
    }

    @Test
    public void anEmptyFieldIsMarkedAndNothingIsSent() {
        LoginActivity activity = logIn(USER, "");

        // Only the empty password is marked. The username has text and keeps no error.
        assertEquals(activity.getString(R.string.error_field_required),
                ((EditText) activity.findViewById(R.id.password)).getError().toString());
        assertNull(((EditText) activity.findViewById(R.id.username)).getError());
        // One idle pass runs any queued work before the test checks that no request reached the
        // server.
        waitUntil(() -> true);
        assertTrue(server.requests.isEmpty());
    }
}
