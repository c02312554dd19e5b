/*
 * Drives FormActivity through its generated views the way a user would. formIntent builds the
 * extras from the locally synced form, open waits until the questions are built, and find and
 * answer locate an input through the label shown above it. takePhoto registers a camera app,
 * clicks the capture button, writes a JPEG at the path the activity asked for and returns
 * RESULT_OK. The save helpers click save, confirm the latest MaterialDialog and then poll with
 * waitUntil for the dialog that follows. Most steps that click end with one waitUntil pass, so
 * queued main-looper work runs before the next check.
 */
package com.ixsavio.timedata;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ixsavio.timedata.activities.FormActivity;
import com.ixsavio.timedata.commons.Constants;
import com.ixsavio.timedata.commons.DependencyInjector;
import com.ixsavio.timedata.commons.Form;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Opens FormActivity as the form list does, and works its questions, camera and dialogs as a user
 * would.
 */
public abstract class FormTestBase extends AppTestBase {

    /** The extras the form list gives, for the form with this server id. */
    protected Intent formIntent(long serverFormId) {
        // The lookup uses the server's form id, so formsSynced must have run first to create the
        // row. FORM_ID then carries the local row id, not the server id that was passed in.
        Form form = DependencyInjector.instance().getDB().getFormDataAccess().getByFormId(serverFormId);
        return new Intent(app, FormActivity.class)
                .putExtra(Constants.FORM_ID, (long) form.getId())
                .putExtra(Constants.FORM_NAME, form.getName())
                .putExtra(Constants.FORM_VERSION, form.getVersion())
                .putExtra(Constants.FORM_REQUIRED_MIN_PHOTO_COUNT, form.getRequiredMinPhotosCount())
                .putExtra(Constants.FORM_REQUIRED_FORM_COUNT, form.getRequiredFormsCount());
    }

    protected FormActivity open(Intent intent) {
        // setup() runs the activity through create, start and resume, but the questions are not in
        // place when it returns.
        FormActivity activity = Robolectric.buildActivity(FormActivity.class, intent).setup().get();
        // The reference-number label sits on top of each form, so once it exists the generated
        // question views are there for find and answer.
        waitUntil(() -> find(activity.getWindow().getDecorView(), "RefNo") != null);
        return activity;
    }

    /** The label of a generated question. */
    protected static TextView find(View view, String label) {
        // The class must match exactly rather than by instanceof, because EditText and other
        // inputs extend TextView. An input whose text equals the label would otherwise be returned
        // instead of the label.
        if (view.getClass() == TextView.class && label.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        // The search is depth first in child order, so when two labels share a text the earliest
        // one wins.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        // With no match this returns null, and answer then throws a NullPointerException.
        return null;
    }

    /** The input under a question's label. */
    protected static View answer(Activity activity, String label) {
        // The input is taken as the second child of the label's parent, so this depends on how the
        // generated layout places a question's views.
        return ((ViewGroup) find(activity.getWindow().getDecorView(), label).getParent()).getChildAt(1);
    }

    protected static EditText text(Activity activity, String label) {
        return (EditText) answer(activity, label);
    }

    protected static void choose(Activity activity, String label, String option) {
        Spinner spinner = (Spinner) answer(activity, label);
        // Every position whose item equals the option gets selected, so the last match wins. An
        // option that isn't present leaves the selection unchanged and does not fail.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (option.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
            }
        }
        // A condition that is already true makes waitUntil idle the main looper once, which lets
        // the selection listener run.
        waitUntil(() -> true);
    }

    /** The building of form 11 filled in with valid answers. */
    protected static void fillBuilding(Activity activity) {
        // These are the answers for form 11. Bina Tipi is a spinner, and the other three questions
        // are text inputs.
        text(activity, "Bina No").setText("42");
        choose(activity, "Bina Tipi", "Konut");
        text(activity, "Kat Sayısı").setText("3");
        text(activity, "Açıklama").setText("Köşe bina");
    }

    protected void takePhoto(FormActivity activity) throws Exception {
        takePhoto(activity, 64, 48);
    }

    /** A camera app on the device, that writes a photo of this size where it is told. */
    protected void takePhoto(FormActivity activity, int width, int height) throws Exception {
        // The entry makes ACTION_IMAGE_CAPTURE resolve to an activity on the host's package
        // manager.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);

        activity.findViewById(R.id.fab_capturefromcamera).performClick();
        // The capture was started for a result. The Uri in its EXTRA_OUTPUT is the file the
        // activity expects the camera to fill.
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        writePhoto(new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), width, height);
        // The result comes back with null data, so the activity has to read the photo from the
        // file it named.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        // This takes the next started intent off the queue, so later checks of started activities
        // don't pick it up.
        shadowOf(activity).getNextStartedActivity();
        waitUntil(() -> true);
    }

    /** A JPEG, as a camera writes it. */
    protected static File writePhoto(File file, int width, int height) throws Exception {
        try (FileOutputStream output = new FileOutputStream(file)) {
            // The blank bitmap of the given size (64 by 48 by default) is written as JPEG at
            // quality 90.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, output);
        }
        return file;
    }

    /** The label under the first photo of the grid on page 1. */
    protected static TextView firstPhotoLabel(Activity activity) {
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler_view);
        RecyclerView.Adapter adapter = grid.getAdapter();
        // Position 0 is created and bound directly through the adapter, so the label can be read
        // without the grid laying out its children.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(grid, 0);
        adapter.bindViewHolder(holder, 0);
        return (TextView) holder.itemView.findViewById(R.id.tv_species);
    }

    /** Taps save and confirms, then waits for the dialog that ends the save. */
    protected static MaterialDialog save(FormActivity activity, String content) {
        // The dialog that ends the save is matched by its exact content text.
        confirmSave(activity);
        return dialog(content);
    }

    /** Taps save and confirms, then waits until the save stops without a closing dialog. */
    protected static void attemptSave(FormActivity activity) {
        MaterialDialog confirm = confirmSave(activity);
        // The wait ends when a dialog other than the confirmation is the latest one and it is no
        // longer showing, for example a progress dialog that was shown and then closed.
        waitUntil(() -> ShadowDialog.getLatestDialog() != confirm && !ShadowDialog.getLatestDialog().isShowing());
    }

    private static MaterialDialog confirmSave(FormActivity activity) {
        activity.findViewById(R.id.fab_save).performClick();
        // One idle pass lets the click show the confirmation, which is then taken as the latest
        // dialog. The cast fails if that dialog is not a MaterialDialog.
        waitUntil(() -> true);
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        return confirm;
    }

    protected static MaterialDialog dialog(String content) {
        // The null check on the content view skips dialogs that show no content text. If no
        // matching dialog appears within 20 seconds, the test fails with "timed out".
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && ShadowDialog.getLatestDialog().isShowing()
                && ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView() != null
                && content.equals(((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString()));
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    protected static void press(MaterialDialog dialog, DialogAction action) {
        // Idling once after the click lets the dialog's callback run before the caller checks the
        // result.
        dialog.getActionButton(action).performClick();
        waitUntil(() -> true);
    }
}
