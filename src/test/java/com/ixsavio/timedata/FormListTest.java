/*
 * Starts MainActivity under Robolectric and checks the form list it builds from the test server.
 * Each test first sets up the server or the local database; then startWithUser waits until the
 * GetFormTemplate call has been made and the list shows the expected number of rows. Each row
 * carries the form name and a line with the version and today's fill count. A tap starts
 * FormActivity with the form's local id and details.
 */
package com.ixsavio.timedata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsavio.timedata.activities.FormActivity;
import com.ixsavio.timedata.activities.MainActivity;
import com.ixsavio.timedata.commons.Constants;
import com.ixsavio.timedata.commons.DependencyInjector;
import com.ixsavio.timedata.commons.Form;
import com.ixsavio.timedata.core.FileHelper;
import com.ixsavio.timedata.dataaccess.FormDataAccess;
import com.ixsavio.timedata.dataaccess.FormStatisticDataAccess;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FormListTest extends AppTestBase {

    private MainActivity activity;

    /**
     * The sync runs in the background, so this polls with waitUntil; waiting for the template call
     * as well keeps a list left by an earlier sync from passing early.
     */
    private ListView startWithUser(int formsListed) {
        hostHasLocation();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView forms = (ListView) activity.findViewById(R.id.form_list);
        waitUntil(() -> server.requests.contains("GetFormTemplate") && forms.getAdapter().getCount() == formsListed);
        return forms;
    }

    private String row(ListView list, int position, int line) {
        // Builds the row view afresh from the adapter, so no layout pass is needed.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(line)).getText().toString();
    }

    private FormDataAccess forms() {
        return DependencyInjector.instance().getDB().getFormDataAccess();
    }

    @Test
    public void theStartSyncsTheFormsAndATapOpensOne() throws Exception {
        loggedIn();
        ListView list = startWithUser(2);

        assertEquals("Bina Tespit Formu", row(list, 0, android.R.id.text1));
        assertEquals("v.1.0.2.0 · Bugün: 0", row(list, 0, android.R.id.text2));
        assertEquals("Daire Tespit Formu", row(list, 1, android.R.id.text1));

        shadowOf(list).performItemClick(0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        Form form = forms().getByFormId(11);
        assertEquals(FormActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(form.getId(), intent.getLongExtra(Constants.FORM_ID, -1));
        assertEquals("Bina Tespit Formu", intent.getStringExtra(Constants.FORM_NAME));
        assertEquals("v.1.0.2.0", intent.getStringExtra(Constants.FORM_VERSION));
        // Form 11 asks for at least one photo, which FormActivityTest relies on.
        assertEquals(1, intent.getLongExtra(Constants.FORM_REQUIRED_MIN_PHOTO_COUNT, -1));
        // FormFragment finds the template under the local id that the intent carries.
        assertTrue(FileHelper.readObjectFromInternalStorage(app, String.valueOf(form.getId())).toString().contains("Bina Tipi"));
    }

    @Test
    public void aFormRemovedOnTheServerGoesAndANewVersionIsFetchedAgain() throws Exception {
        formsSynced();
        server.forms.remove(server.findForm(12));
        // Raising Minor from 2 to 3 changes the version line from v.1.0.2.0 to v.1.0.3.0, which
        // the start must fetch.
        server.findForm(11).put("Minor", 3);

        ListView list = startWithUser(1);

        assertNull(forms().getByFormId(12));
        assertEquals("v.1.0.3.0 · Bugün: 0", row(list, 0, android.R.id.text2));
        Form form = forms().getByFormId(11);
        // After the refetch, the json path again names the local id.
        assertEquals(String.valueOf(form.getId()), form.getJsonPath());
    }

    @Test
    public void aFailedTemplateCallLeavesTheFormUnlisted() {
        loggedIn();
        // Without questions for form 12, its template call fails; the form row stays in the
        // database with no json path and is left off the list.
        server.questions.remove("12");

        ListView list = startWithUser(1);

        assertEquals("Bina Tespit Formu", row(list, 0, android.R.id.text1));
        assertNull(forms().getByFormId(12).getJsonPath());
    }

    @Test
    public void onlyTodaysFillsAreCounted() throws Exception {
        formsSynced();
        FormStatisticDataAccess statistics = new FormStatisticDataAccess(forms().getDatabase());
        statistics.updateFormStatistics(11);
        statistics.updateFormStatistics(11);
        statistics.updateFormStatistics(12);
        // Form 11 is counted twice today, while form 12's single row is moved to a past date, so
        // it shows 0 and not 1.
        ContentValues yesterday = new ContentValues();
        yesterday.put(FormStatisticDataAccess.KEY_FORMSTATISTICS_DATE, "01/01/2000");
        forms().getDatabase().update(FormStatisticDataAccess.TABLE_NAME, yesterday, "formId = ?", new String[] { "12" });

        ListView list = startWithUser(2);

        assertEquals("v.1.0.2.0 · Bugün: 2", row(list, 0, android.R.id.text2));
        assertEquals("v.1.0.0.3 · Bugün: 0", row(list, 1, android.R.id.text2));
    }
}
