/*
 * Opens FormActivity for the synced forms 11 and 12 and checks what a user sees, what a save sends
 * and stores, and what opens next. Form 11 names 12 as its related form, so a save of 11 offers a
 * follow-up and a save of 12 carries the foreign key. Each test reads its outcome from the test
 * server's recorded requests, uploads and responses, from the local database or from the next
 * started intent. setUpApp in AppTestBase resets the server and starts a new database before each
 * test, so counts such as server.responses start at zero.
 */
package com.ixsavio.timedata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ixsavio.timedata.activities.FormActivity;
import com.ixsavio.timedata.commons.Constants;
import com.ixsavio.timedata.commons.DependencyInjector;
import com.ixsavio.timedata.commons.Form;
import com.ixsavio.timedata.commons.FormImage;
import com.ixsavio.timedata.commons.FormMetadataResponse;
import com.ixsavio.timedata.commons.FormResponse;
import com.ixsavio.timedata.dataaccess.FormDataAccess;
import com.ixsavio.timedata.database.DatabaseManager;
import com.ixsavio.timedata.dynamicform.MultiSpinner;
import com.ixsavio.timedata.fragments.FormFragment;
import com.ixsavio.timedata.fragments.ImageFragment;
import com.ixsavio.timedata.tasks.FormSaveTask;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import java.util.List;
import java.util.Map;

public class FormActivityTest extends FormTestBase {

    @Before
    public void setUpForms() throws Exception {
        // JUnit runs AppTestBase.setUpApp before this, so the device, user and templates written
        // by formsSynced go into the new database.
        hostHasLocation();
        formsSynced();
    }

    /**
     * Form 11's success text, which offers the related form; form 12 ends with
     * R.string.fromresponse_saved instead.
     */
    private String saved() {
        return app.getString(R.string.fromresponse_saved_another_horizon);
    }

    @Test
    public void questionsFollowTheTemplate() throws Exception {
        FormActivity activity = open(formIntent(11));
        // The question rows are the children of the RefNo field's grandparent, so child i is row i
        // and its first child holds the label compared with the template order.
        ViewGroup form = (ViewGroup) find(activity.getWindow().getDecorView(), "RefNo").getParent().getParent();

        String[] order = { "RefNo", "Bina No", "Bina Tipi", "Kat Sayısı", "Faaliyet Alanları", "Açıklama" };
        for (int i = 0; i < order.length; i++) {
            assertEquals(order[i], ((TextView) ((ViewGroup) form.getChildAt(i)).getChildAt(0)).getText().toString());
        }
        // RefNo is filled in by the activity and cannot be edited.
        assertEquals(activity.getRefNo(), text(activity, "RefNo").getText().toString());
        assertFalse(text(activity, "RefNo").isEnabled());
        // Input types follow each question's type: whole number, sentence text and decimal.
        assertEquals(InputType.TYPE_CLASS_NUMBER, text(activity, "Bina No").getInputType());
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES, text(activity, "Açıklama").getInputType());
        assertEquals(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, text(activity, "Kat Sayısı").getInputType());

        MultiSpinner activities = (MultiSpinner) answer(activity, "Faaliyet Alanları");
        // Clicking rows 0 and 2 ticks them through MultiSpinner.onClick, and the dismiss joins
        // their labels with ", ". waitUntil(() -> true) only idles the main looper once, so the
        // dismiss listener has run before the check.
        activities.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 2, 2);
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        waitUntil(() -> true);
        assertEquals("Gıda, Hizmet", activities.getSelectedItem().toString());

        // Two questions of the same order keep the template's order.
        server.questions.get("12").get(2).put("QuestionOrder", 2);
        // Form 12 is deleted locally so the next sync stores its questions again with the changed
        // order.
        DependencyInjector.instance().getDB().getFormDataAccess().deleteByFormId(12);
        formsSynced();
        form = (ViewGroup) find(open(formIntent(12)).getWindow().getDecorView(), "RefNo").getParent().getParent();
        // The third question now shares order 2 with the second, yet Daire No still comes before
        // Oturum Durumu, so equal orders keep the template's sequence.
        assertEquals("Daire No", ((TextView) ((ViewGroup) form.getChildAt(2)).getChildAt(0)).getText().toString());
        assertEquals("Oturum Durumu", ((TextView) ((ViewGroup) form.getChildAt(3)).getChildAt(0)).getText().toString());
    }

    @Test
    public void aComboBoxShowsTheQuestionsItsOptionToggles() {
        FormActivity activity = open(formIntent(11));
        // The parents are the rows whose visibility the combo box switches.
        View floors = (View) answer(activity, "Kat Sayısı").getParent();
        View activities = (View) answer(activity, "Faaliyet Alanları").getParent();
        // Both rows start hidden; each Bina Tipi option shows its own row and hides the other's.
        assertEquals(View.GONE, floors.getVisibility());
        assertEquals(View.GONE, activities.getVisibility());

        choose(activity, "Bina Tipi", "Konut");
        assertEquals(View.VISIBLE, floors.getVisibility());
        assertEquals(View.GONE, activities.getVisibility());

        choose(activity, "Bina Tipi", "İşyeri");
        assertEquals(View.GONE, floors.getVisibility());
        assertEquals(View.VISIBLE, activities.getVisibility());
    }

    @Test
    public void saveOnlineUploadsThePhotoAndPostsWhatTheUserEntered() throws Exception {
        FormActivity activity = open(formIntent(11));
        fillBuilding(activity);
        // Form 11 needs at least one photo, so without this the save would stop at the photo
        // check.
        takePhoto(activity);

        save(activity, saved());

        // Exactly one non-empty file reached the server.
        assertEquals(1, server.uploads.size());
        assertTrue((Long) server.uploads.get(0).get("Size") > 0);
        Map<String, Object> response = server.responses.get(0);
        // Values come back as strings, except the related-form ids, which are numbers.
        assertEquals("11", response.get("FormId"));
        assertEquals("1", response.get("DeviceId"));
        assertEquals("7", response.get("OwnerId"));
        assertEquals(activity.getRefNo(), response.get("RefNo"));
        assertEquals("41.0082", response.get("Latitude"));
        assertEquals("28.9784", response.get("Longtitude"));
        assertEquals("true", response.get("HasRelatedForm"));
        assertEquals(12, response.get("RelatedFormId"));
        assertEquals(101, response.get("PrimaryKeyId"));
        assertEquals(201, response.get("ForeignKeyId"));
        // The timestamps are compared as text; equal values pass, since opening and saving can
        // fall within one timestamp.
        assertTrue(response.get("StartTime").toString().compareTo(response.get("EndTime").toString()) <= 0);
        List<?> answers = (List<?>) response.get("MetaDatas");
        // Five answers for the five questions after RefNo, which travels as its own field.
        assertEquals(5, answers.size());
        assertEquals("{FormQuestionId=101, Response=42, SecretResponse=}", answers.get(0).toString());
        // For the combo box, Response is the option's text and SecretResponse carries a second
        // value for it; text answers leave it empty.
        assertEquals("{FormQuestionId=102, Response=Konut, SecretResponse=K}", answers.get(1).toString());
        assertEquals("{FormQuestionId=103, Response=3, SecretResponse=}", answers.get(2).toString());
        assertEquals("{FormQuestionId=105, Response=Köşe bina, SecretResponse=}", answers.get(4).toString());
        Map<?, ?> picture = (Map<?, ?>) ((List<?>) response.get("Pictures")).get(0);
        // The picture refers to storage id 1 and carries the fix of the save.
        assertEquals(1, picture.get("StorageId"));
        assertEquals("41.0082", picture.get("Latitude"));
        // Counted for today on the form list.
        assertEquals(1, DependencyInjector.instance().getDB().getFormDataAccess().getAllFormsWithJsonData().get(0).getCount());
    }

    @Test
    public void aCameraPhotoIsShownInTheGridAndItsLabelDeletesIt() throws Exception {
        FormActivity activity = open(formIntent(11));
        // A 3000 by 1000 photo has 3,000,000 pixels; scaling both sides by sqrt(2,000,000 /
        // 3,000,000) ≈ 0.8165 gives 2449.5 and 816.5, which are the 2449 and 816 checked below
        // once truncated.
        takePhoto(activity, 3000, 1000);

        // Brought near 2,000,000 pixels in the photo's own shape.
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        BitmapFactory.Options size = new BitmapFactory.Options();
        // Bounds-only decoding reads the saved file's size without loading its pixels.
        size.inJustDecodeBounds = true;
        // Page 1 of the pager is the ImageFragment holding the taken photos.
        BitmapFactory.decodeFile(((ImageFragment) pager.getAdapter().instantiateItem(pager, 1)).getItems().get(0).getPath(), size);
        assertEquals(2449, size.outWidth);
        assertEquals(816, size.outHeight);

        RecyclerView.Adapter adapter = ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter();
        assertEquals(1, adapter.getItemCount());
        // Tapping the photo's label asks for confirmation, and the positive answer removes the
        // photo from the grid.
        firstPhotoLabel(activity).performClick();
        press(dialog("Resmi silmek istediğinize eminmisiniz?"), DialogAction.POSITIVE);
        assertEquals(0, adapter.getItemCount());
    }

    @Test
    public void theFormsPhotoCountsAreChecked() throws Exception {
        // Form 11 allows 1 to 3 photos; the same message appears for none and for four.
        String message = "Formunuza en az 1 adet en fazla 3 adet resim eklemeniz gerekmektedir.";
        FormActivity activity = open(formIntent(11));
        fillBuilding(activity);
        // No photo has been taken yet, so the save stops at the count check.
        press(save(activity, message), DialogAction.POSITIVE);

        for (int i = 0; i < 4; i++) {
            takePhoto(activity);
        }
        press(save(activity, message), DialogAction.POSITIVE);
        // Neither refused save reached the server.
        assertTrue(server.uploads.isEmpty());
        assertTrue(server.responses.isEmpty());

        // A minimum with no maximum.
        FormDataAccess forms = DependencyInjector.instance().getDB().getFormDataAccess();
        Form flat = forms.getByFormId(12);
        // The change lives only in the local database; form 12 has no maximum, so the message
        // names only the minimum.
        flat.setRequiredMinPhotosCount(1);
        forms.update(flat);
        activity = open(formIntent(12));
        text(activity, "Bina No").setText("42");
        text(activity, "Daire No").setText("3");
        press(save(activity, "Formunuza en az 1 adet resim eklemeniz gerekmektedir."), DialogAction.POSITIVE);
        assertTrue(server.responses.isEmpty());
    }

    @Test
    public void requiredAndPatternChecksStopTheSave() throws Exception {
        FormActivity activity = open(formIntent(11));
        takePhoto(activity);
        choose(activity, "Bina Tipi", "Konut");

        attemptSave(activity);
        // An empty Bina No fails the required check first.
        assertEquals(app.getString(R.string.error_field_required), text(activity, "Bina No").getError().toString());

        // 123456 has six digits, one more than the pattern's five, so the error changes to the
        // pattern's message.
        text(activity, "Bina No").setText("123456");
        attemptSave(activity);
        assertEquals("Bina no en fazla 5 rakamdan oluşur.", text(activity, "Bina No").getError().toString());
        assertTrue(server.responses.isEmpty());
    }

    @Test
    public void withoutALocationTheSaveStops() throws Exception {
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // No last known fix, while GPS stays enabled.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        FormActivity activity = open(formIntent(12));
        text(activity, "Bina No").setText("42");
        text(activity, "Daire No").setText("3");
        attemptSave(activity);
        // The lambda needs an effectively final variable, and activity is reassigned below.
        FormActivity withoutFix = activity;
        // The message is shown on the window as an AppMsg and may need the main looper to run
        // first.
        waitUntil(() -> showsMessage(withoutFix, "L\u00fctfen , gps kontrol\u00fc yap\u0131p tekrar deneyiniz."));

        // The fix has a latitude but keeps the default longitude of 0.0, and the save refuses it
        // with gps_error_can_not_take_point.
        Location zero = new Location(LocationManager.GPS_PROVIDER);
        zero.setLatitude(41.0082);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, zero);
        activity = open(formIntent(12));
        text(activity, "Bina No").setText("42");
        text(activity, "Daire No").setText("3");
        press(save(activity, app.getString(R.string.gps_error_can_not_take_point)), DialogAction.POSITIVE);
        assertTrue(server.responses.isEmpty());

        // With GPS off, the form shows the error as soon as it opens, and confirming it finishes
        // the activity.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        activity = open(formIntent(12));
        press(dialog(app.getString(R.string.gps_error_can_not_take_point)), DialogAction.POSITIVE);
        assertTrue(activity.isFinishing());

        // A denied location permission is not asked again; the form closes the same way.
        shadowOf(app).denyPermissions(Constants.ALL_LOCATION_PERMISSIONS);
        // Built directly, so the permission request it makes can be read back.
        activity = Robolectric.buildActivity(FormActivity.class, formIntent(12)).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // The request is answered as denied.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] { PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED });
        // The last request is still the same object, so the denial did not lead to a new request.
        assertSame(asked, shadowOf(activity).getLastRequestedPermission());
        press(dialog(app.getString(R.string.gps_error_can_not_take_point)), DialogAction.POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theSaveTaskChecksTheFormAndHandsOnTheResponse() {
        FormActivity activity = open(formIntent(12));
        text(activity, "Bina No").setText("42");
        text(activity, "Daire No").setText("3");
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // A lambda can't assign locals, so the callback writes into this array; result[0] stays
        // null until the callback runs.
        Object[] result = new Object[2];
        // The task is given page 0 of the pager, the FormFragment holding the answers it checks.
        new FormSaveTask(activity, (isSuccess, isCancelled, taskName, message, resultObject) -> {
            result[0] = isSuccess;
            result[1] = resultObject;
        }, null, (FormFragment) pager.getAdapter().instantiateItem(pager, 0)).execute();
        waitUntil(() -> result[0] != null);
        assertEquals(true, result[0]);
        // The response carries the GPS fix and the device id set by deviceRegistered.
        assertEquals("41.0082", ((FormResponse) result[1]).getLatitude());
        assertEquals("1", ((FormResponse) result[1]).getDeviceId());
    }

    @Test
    public void aRefusalFromTheServerIsShownAndTheFormStaysOpen() throws Exception {
        // Form 11 stays on the device but is gone from the server, which refuses the post; the
        // dialog shows the server's message.
        server.forms.remove(server.findForm(11));
        FormActivity activity = open(formIntent(11));
        fillBuilding(activity);
        takePhoto(activity);

        press(save(activity, "Form bulunamadı: 11"), DialogAction.POSITIVE);
        // The form stays open for another try, and no response is recorded.
        assertFalse(activity.isFinishing());
        assertTrue(server.responses.isEmpty());
    }

    @Test
    public void afterALostConnectionTheResponseIsSavedLocallyAndOnceBackOnTheServer() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = connectivity.getActiveNetworkInfo();
        // A null active network followed by the connectivity broadcast switches the app offline,
        // which it records as appstatu 1.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitUntil(() -> "1".equals(DependencyInjector.instance().getDB().getApplicationDataAccess().getAppData("appstatu")));

        FormActivity activity = open(formIntent(11));
        fillBuilding(activity);
        takePhoto(activity);
        save(activity, saved());

        // While offline, neither the upload nor the post is requested.
        assertFalse(server.requests.contains("UploadFile") || server.requests.contains("PostForm"));
        DatabaseManager db = DependencyInjector.instance().getDB();
        // The response, its five answers and its photo are kept in the local database, with the
        // photo file on disk.
        FormResponse response = db.getFormResponseDataAccess().getAll().get(0);
        assertEquals(activity.getFormId(), response.getFormId());
        assertEquals(activity.getRefNo(), response.getRefNo());
        List<FormMetadataResponse> answers = db.getFormMetadataResponseDataAccess().getAllFormMetadataResponsesByFormResponseId(response.getId());
        assertEquals(5, answers.size());
        assertEquals("42", answers.get(0).getResponse());
        List<FormImage> images = db.getFormImageDataAccess().getAllByFormResponseId(response.getId());
        assertTrue(new File(images.get(0).getPath()).isFile());
        assertEquals("41.0082", images.get(0).getLatitude());

        // Restoring the network and broadcasting again switches appstatu back to 0.
        shadowOf(connectivity).setActiveNetworkInfo(connected);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitUntil(() -> "0".equals(db.getApplicationDataAccess().getAppData("appstatu")));
        // A new save made once back online goes straight to the server, while the offline response
        // remains the single local row.
        save(savedBuilding(), saved());
        assertEquals(1, server.responses.size());
        assertEquals(1, db.getFormResponseDataAccess().getAll().size());
    }

    /**
     * Opens form 11 filled in and with one photo; each caller saves it and picks its own dialog
     * answer.
     */
    private FormActivity savedBuilding() throws Exception {
        FormActivity activity = open(formIntent(11));
        fillBuilding(activity);
        takePhoto(activity);
        return activity;
    }

    @Test
    public void afterARelatedFormYesReopensItKeyedAndNoOpensTheRelatedForm() throws Exception {
        FormActivity activity = savedBuilding();
        // Positive reopens form 11 carrying the key answer 42 as PrimaryKeyValue, and the reopened
        // form shows it locked in Bina No.
        press(save(activity, saved()), DialogAction.POSITIVE);
        Intent again = shadowOf(activity).getNextStartedActivity();
        assertTrue(activity.isFinishing());
        assertEquals("42", again.getStringExtra("PrimaryKeyValue"));
        assertEquals(11, again.getLongExtra("RelatedFormId", 0));
        activity = open(again);
        assertEquals("42", text(activity, "Bina No").getText().toString());
        assertFalse(text(activity, "Bina No").isEnabled());

        activity = savedBuilding();
        // Negative opens form 12 with its key question filled in and locked from the building's
        // Bina No.
        press(save(activity, saved()), DialogAction.NEGATIVE);
        Intent related = shadowOf(activity).getNextStartedActivity();
        assertEquals(formIntent(12).getLongExtra(Constants.FORM_ID, 0), related.getLongExtra(Constants.FORM_ID, -1));
        FormActivity flat = open(related);
        // Form 12 shows its own version, not form 11's.
        assertEquals("v.1.0.0.3", ((TextView) flat.findViewById(R.id.app_version)).getText().toString());
        assertEquals("42", text(flat, "Bina No").getText().toString());
        assertFalse(text(flat, "Bina No").isEnabled());
        text(flat, "Daire No").setText("3A");
        press(save(flat, app.getString(R.string.fromresponse_saved)), DialogAction.POSITIVE);
        // Index 2, because the two saves of form 11 above were posted first.
        Map<String, Object> response = server.responses.get(2);
        assertEquals("12", response.get("FormId"));
        assertEquals("true", response.get("HasRelation"));
        assertEquals("42", response.get("ForeignKeyValue"));
        // Yes after the related form opens a new one of the form it came from.
        Intent next = shadowOf(flat).getNextStartedActivity();
        assertEquals(formIntent(11).getLongExtra(Constants.FORM_ID, 0), next.getLongExtra(Constants.FORM_ID, -1));
        // The new form 11 starts without a foreign key.
        assertNull(next.getStringExtra("ForeignKeyValue"));

        activity = savedBuilding();
        // Neutral ends the flow: the activity finishes and starts nothing.
        press(save(activity, saved()), DialogAction.NEUTRAL);
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void withoutADownloadedRelatedFormOrWithoutARelationYesOpensAnEmptyCopy() throws Exception {
        FormActivity flat = open(formIntent(12));
        text(flat, "Bina No").setText("7");
        text(flat, "Daire No").setText("1");
        press(save(flat, app.getString(R.string.fromresponse_saved)), DialogAction.POSITIVE);
        // Form 12 has no related form, so positive restarts it with the same extras.
        assertEquals(flat.getIntent().getExtras().toString(), shadowOf(flat).getNextStartedActivity().getExtras().toString());
        assertTrue(flat.isFinishing());

        flat = open(formIntent(12));
        text(flat, "Bina No").setText("7");
        text(flat, "Daire No").setText("2");
        // Negative only closes the form.
        press(save(flat, app.getString(R.string.fromresponse_saved)), DialogAction.NEGATIVE);
        assertNull(shadowOf(flat).getNextStartedActivity());
        assertTrue(flat.isFinishing());

        Intent building = formIntent(11);
        // With form 12 gone from the local database, form 11's save shows
        // fromresponse_saved_error1, and positive opens an empty form 11.
        DependencyInjector.instance().getDB().getFormDataAccess().deleteByFormId(12);
        FormActivity activity = open(building);
        fillBuilding(activity);
        takePhoto(activity);
        press(save(activity, app.getString(R.string.fromresponse_saved_error1)), DialogAction.POSITIVE);
        assertEquals(building.getLongExtra(Constants.FORM_ID, 0), shadowOf(activity).getNextStartedActivity().getLongExtra(Constants.FORM_ID, -1));
    }
}
