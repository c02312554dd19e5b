package com.ixsavio.timedata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
import com.ixsavio.timedata.dynamicform.MultiSpinner;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

public class FormActivityTest extends FormTestBase {

    @Before
    public void setUpForms() throws Exception {
        hostHasLocation();
        formsSynced();
    }

    private String saved() {
        return app.getString(R.string.fromresponse_saved_another_horizon);
    }

    @Test
    public void questionsFollowTheTemplate() {
        FormActivity activity = open(formIntent(11));
        ViewGroup form = (ViewGroup) find(activity.getWindow().getDecorView(), "RefNo").getParent().getParent();

        String[] order = { "RefNo", "Bina No", "Bina Tipi", "Kat Sayısı", "Faaliyet Alanları", "Açıklama" };
        for (int i = 0; i < order.length; i++) {
            assertEquals(order[i], ((TextView) ((ViewGroup) form.getChildAt(i)).getChildAt(0)).getText().toString());
        }
        assertEquals(activity.getRefNo(), text(activity, "RefNo").getText().toString());
        assertFalse(text(activity, "RefNo").isEnabled());
        assertEquals(InputType.TYPE_CLASS_NUMBER, text(activity, "Bina No").getInputType());
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES, text(activity, "Açıklama").getInputType());
        assertEquals(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, text(activity, "Kat Sayısı").getInputType());

        MultiSpinner activities = (MultiSpinner) answer(activity, "Faaliyet Alanları");
        activities.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 2, 2);
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        waitUntil(() -> true);
        assertEquals("Gıda, Hizmet", activities.getSelectedItem().toString());
    }

    @Test
    public void aComboBoxShowsTheQuestionsItsOptionToggles() {
        FormActivity activity = open(formIntent(11));
        View floors = (View) answer(activity, "Kat Sayısı").getParent();
        View activities = (View) answer(activity, "Faaliyet Alanları").getParent();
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
        takePhoto(activity);

        save(activity, saved());

        assertEquals(1, server.uploads.size());
        assertTrue((Long) server.uploads.get(0).get("Size") > 0);
        Map<String, Object> response = server.responses.get(0);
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
        assertTrue(response.get("StartTime").toString().compareTo(response.get("EndTime").toString()) <= 0);
        List<?> answers = (List<?>) response.get("MetaDatas");
        assertEquals(5, answers.size());
        assertEquals("{FormQuestionId=101, Response=42, SecretResponse=}", answers.get(0).toString());
        assertEquals("{FormQuestionId=102, Response=Konut, SecretResponse=K}", answers.get(1).toString());
        assertEquals("{FormQuestionId=103, Response=3, SecretResponse=}", answers.get(2).toString());
        assertEquals("{FormQuestionId=105, Response=Köşe bina, SecretResponse=}", answers.get(4).toString());
        Map<?, ?> picture = (Map<?, ?>) ((List<?>) response.get("Pictures")).get(0);
        assertEquals(1, picture.get("StorageId"));
        assertEquals("41.0082", picture.get("Latitude"));
        // Counted for today on the form list.
        assertEquals(1, DependencyInjector.instance().getDB().getFormDataAccess().getAllFormsWithJsonData().get(0).getCount());
    }
}
