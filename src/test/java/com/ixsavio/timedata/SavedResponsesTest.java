/*
 * Tests responses saved offline. savedOffline writes a form 11 response with three answers and one
 * photo through OfflineFormResponseSaver. MainActivity then lists it, FormResponseActivity shows
 * it read-only, and the start sync or SendFormResponseAndMetadataTask sends it. A successful send
 * is checked on the server's records and on the local response, image and answer tables. A refused
 * send must leave all three tables as they were.
 */
package com.ixsavio.timedata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixsavio.timedata.activities.FormResponseActivity;
import com.ixsavio.timedata.activities.MainActivity;
import com.ixsavio.timedata.commons.Constants;
import com.ixsavio.timedata.commons.DependencyInjector;
import com.ixsavio.timedata.commons.FormImage;
import com.ixsavio.timedata.commons.FormMetadataResponse;
import com.ixsavio.timedata.commons.FormResponse;
import com.ixsavio.timedata.core.FileHelper;
import com.ixsavio.timedata.core.Helper;
import com.ixsavio.timedata.database.DatabaseManager;
import com.ixsavio.timedata.syncmanagers.OfflineFormResponseSaver;
import com.ixsavio.timedata.tasks.SendFormResponseAndMetadataTask;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class SavedResponsesTest extends FormTestBase {

    private File photo(String folder) throws Exception {
        // The nanoTime in the name keeps two photos written in one test from sharing a file.
        return writePhoto(new File(FileHelper.getImagePublicDirectory(folder), "img_" + System.nanoTime() + ".jpg"), 64, 48);
    }

    /**
     * This overloads FormTestBase's answer(Activity, String) by its parameter types. It builds one
     * stored answer, not a view lookup.
     */
    private FormMetadataResponse answer(long questionId, String response, String secret) {
        FormMetadataResponse answer = new FormMetadataResponse();
        answer.setFormQuestionId(questionId);
        answer.setResponse(response);
        answer.setSecretResponse(secret);
        return answer;
    }

    /** A building form saved while offline, as FormActivity hands it to the offline saver. */
    private FormResponse savedOffline() throws Exception {
        FormResponse response = new FormResponse();
        // The response stores the local id of the synced form, not the server id 11.
        response.setFormId(db().getFormDataAccess().getByFormId(11).getId());
        response.setRefNo("REF-1");
        response.setStartTime(Helper.getCurrentDate());
        response.setEndTime(Helper.getCurrentDate());
        response.setLatitude("41.0082");
        response.setLongtitude("28.9784");
        response.setActorId(7);
        response.setDeviceId("1");
        response.setHasRelatedForm(true);
        response.setRelatedFormId(12);
        response.setPrimaryKeyId(101);
        response.setForeignKeyId(201);
        response.setQuestionResponse(new ArrayList<>(Arrays.asList(
                answer(101, "42", ""), answer(102, "Konut", "K"), answer(105, "Köşe bina", ""))));
        FormImage image = new FormImage();
        image.setPath(photo("Temp").getPath());
        image.setLatitude("41.0082");
        image.setLongtitude("28.9784");
        response.setFiles(new ArrayList<>(Arrays.asList(image)));
        // The saver must report success. The row is then read back so the caller has the id the
        // database gave it, and get(0) is used because this is the only response saved.
        assertTrue(new OfflineFormResponseSaver(app).saveFormResponse(response).getIsSuccess());
        return db().getFormResponseDataAccess().getAll().get(0);
    }

    private DatabaseManager db() {
        return DependencyInjector.instance().getDB();
    }

    @Test
    public void aWaitingResponseIsListedAndOpensReadOnly() throws Exception {
        formsSynced();
        FormResponse saved = savedOffline();
        // Without the location permission the start waits, so nothing is sent meanwhile.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = (ListView) main.findViewById(R.id.response_list);
        // The list fills in after setup, so the test waits for the single row.
        waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("Bina Tespit Formu", ((TextView) list.getAdapter().getView(0, null, list).findViewById(android.R.id.text1)).getText().toString());
        // The second line of the row shows the start time exactly as it was stored.
        assertEquals(saved.getStartTime(), ((TextView) list.getAdapter().getView(0, null, list).findViewById(android.R.id.text2)).getText().toString());

        shadowOf(list).performItemClick(0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The default of -1 makes a missing extra fail the comparison.
        assertEquals(saved.getId(), intent.getLongExtra(Constants.FORM_RESPONSE_ID, -1));

        FormResponseActivity preview = Robolectric.buildActivity(FormResponseActivity.class, intent).setup().get();
        // This is the same wait as open: the questions are built after setup, and the label on top
        // of the form marks when they are done.
        waitUntil(() -> find(preview.getWindow().getDecorView(), "RefNo") != null);
        assertEquals("REF-1", text(preview, "RefNo").getText().toString());
        assertEquals("42", text(preview, "Bina No").getText().toString());
        // Both the text input and the spinner are disabled in the preview, so a saved response
        // can't be edited.
        assertFalse(text(preview, "Bina No").isEnabled());
        assertEquals("Konut", ((Spinner) answer(preview, "Bina Tipi")).getSelectedItem());
        assertFalse(answer(preview, "Bina Tipi").isEnabled());
        assertEquals(1, ((RecyclerView) preview.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        assertEquals("", firstPhotoLabel(preview).getText().toString());
    }

    @Test
    public void theNextSyncSendsTheWaitingResponsesAndTheListEmpties() throws Exception {
        // Unlike the first test, a location is available here, so the start continues to the sync
        // that sends waiting responses.
        hostHasLocation();
        formsSynced();
        FormResponse saved = savedOffline();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = (ListView) main.findViewById(R.id.response_list);

        // The server record and the empty list are waited for together, since the list refreshes
        // only after the send.
        waitUntil(() -> server.responses.size() == 1 && list.getAdapter().getCount() == 0);
        Map<String, Object> response = server.responses.get(0);
        // The server receives the server form id "11", although the local row holds the local id.
        assertEquals("11", response.get("FormId"));
        assertEquals("REF-1", response.get("RefNo"));
        assertEquals(saved.getStartTime(), response.get("StartTime"));
        // Each answer goes out with its question id, its response and its secret response, in the
        // order it was saved.
        assertEquals("[{FormQuestionId=101, Response=42, SecretResponse=}, {FormQuestionId=102, Response=Konut, SecretResponse=K}, "
                + "{FormQuestionId=105, Response=Köşe bina, SecretResponse=}]", response.get("MetaDatas").toString());
        assertEquals(1, ((Map<?, ?>) ((List<?>) response.get("Pictures")).get(0)).get("StorageId"));
        assertEquals(1, server.uploads.size());
        // After a successful send, the response, its image rows and its answers are all removed
        // locally.
        assertEquals(0, db().getFormResponseDataAccess().count());
        assertTrue(db().getFormImageDataAccess().getAllByFormResponseId(saved.getId()).isEmpty());
        assertTrue(db().getFormMetadataResponseDataAccess().getAllFormMetadataResponsesByFormResponseId(saved.getId()).isEmpty());
    }

    private String[] send() {
        // The results go into an array because the callback lambda can only capture effectively
        // final variables. Index 0 stays null until the callback runs, which is what the wait
        // polls for.
        String[] result = new String[2];
        new SendFormResponseAndMetadataTask((isSuccess, isCancelled, taskName, message, resultObject) -> {
            result[0] = String.valueOf(isSuccess);
            result[1] = message;
        }).execute();
        waitUntil(() -> result[0] != null);
        return result;
    }

    /**
     * These are the counts savedOffline wrote: one response, one image and three answers.
     */
    private void stillWaiting(FormResponse saved) {
        assertEquals(1, db().getFormResponseDataAccess().count());
        assertEquals(1, db().getFormImageDataAccess().getAllByFormResponseId(saved.getId()).size());
        assertEquals(3, db().getFormMetadataResponseDataAccess().getAllFormMetadataResponsesByFormResponseId(saved.getId()).size());
    }

    @Test
    public void aRefusedSendKeepsTheResponseForTheNextSync() throws Exception {
        formsSynced();
        FormResponse saved = savedOffline();

        // With the server's password changed, the stored credentials are refused before any photo
        // is uploaded.
        server.users.get(0).put("Password", "degisti");
        assertEquals(Arrays.asList("false", "Kullanıcı adı veya şifre hatalı."), Arrays.asList(send()));
        assertTrue(server.uploads.isEmpty());
        stillWaiting(saved);

        // reset restores the server's data, so the form's removal is the only cause of the second
        // refusal.
        server.reset();
        server.forms.remove(server.findForm(11));
        // The refusal names the missing form's server id, and no response is recorded on the
        // server.
        assertEquals(Arrays.asList("false", "Form bulunamadı: 11"), Arrays.asList(send()));
        assertTrue(server.responses.isEmpty());
        stillWaiting(saved);

        // The form was removed here too, by the form list sync, and then saved again under a new
        // local id: a response saved after that is still sent.
        server.reset();
        db().getFormDataAccess().deleteByFormId(11);
        // The send fails and the waiting response stays.
        assertEquals("false", send()[0]);
        stillWaiting(saved);
        // The re-sync stores form 11 again under a new local id, and the second save uses that id.
        formsSynced();
        savedOffline();
        send();
        assertEquals(1, server.responses.size());
        // Only the newer response reaches the server. The first one, with its image and answers,
        // is still waiting, so the response count stays at one.
        stillWaiting(saved);
    }

    @Test
    public void theStartDeletesPhotosThatBelongToNoResponse() throws Exception {
        hostHasLocation();
        formsSynced();
        FormResponse saved = savedOffline();
        File kept = new File(db().getFormImageDataAccess().getAllByFormResponseId(saved.getId()).get(0).getPath());
        // The stray photo gets its own folder, so the test can check that the emptied folder is
        // deleted too.
        File orphan = photo("Orphans");
        FormImage image = new FormImage();
        image.setPath(orphan.getPath());
        // This image row is saved with no response id, which makes its file an orphan.
        db().getFormImageDataAccess().save(image);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = (ListView) main.findViewById(R.id.response_list);

        // Both conditions are polled together, since the cleanup and the sync run as part of the
        // same start.
        waitUntil(() -> !orphan.exists() && server.responses.size() == 1 && list.getAdapter().getCount() == 0);
        assertFalse(orphan.getParentFile().exists());
        // Only orphan files are deleted. The sent response's photo file stays on disk even though
        // its image row is removed after the send.
        assertTrue(kept.exists());
    }
}
