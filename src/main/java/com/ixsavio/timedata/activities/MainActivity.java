/*
 * Runs the start-up sequence and shows two lists from the local database: forms that have their
 * template, and responses still stored on the device. Tasks are chained by name in
 * onServicePostExecute. The start task leads either to the login screen or to sending images and
 * fetching the template list; the list leads to the templates; and the templates lead to sending
 * responses when any are stored. refreshLists rebuilds both lists together with the parallel
 * mForms and mResponses lists that the click handlers index into, and it runs on each resume and
 * after each step that can change them.
 */
package com.ixsavio.timedata.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.devspark.appmsg.AppMsg;
import com.ixsavio.timedata.R;
import com.ixsavio.timedata.commons.Constants;
import com.ixsavio.timedata.commons.DependencyInjector;
import com.ixsavio.timedata.commons.Form;
import com.ixsavio.timedata.commons.FormResponse;
import com.ixsavio.timedata.database.DatabaseManager;
import com.ixsavio.timedata.tasks.ApplicationStartTask;
import com.ixsavio.timedata.tasks.FormTemplateListTask;
import com.ixsavio.timedata.tasks.FormTemplateTask;
import com.ixsavio.timedata.tasks.IChangedTaskClient;
import com.ixsavio.timedata.tasks.ITaskClient;
import com.ixsavio.timedata.tasks.SendFormImagesTask;
import com.ixsavio.timedata.tasks.SendFormResponseAndMetadataTask;
import com.ixsavio.timedata.utils.AppPermissions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The launcher. It registers the device on the first run, sends a user without stored credentials
 * to LoginActivity, and otherwise syncs and lists the forms and the responses waiting to be sent.
 */
public class MainActivity extends AppCompatActivity implements ITaskClient, IChangedTaskClient {
    private static final String TAG = "[" + MainActivity.class.getSimpleName() + "]";
    private static final String KEY_TITLE = "title";
    private static final String KEY_SUBTITLE = "subtitle";

    protected TextView mStatus;
    protected ListView mFormList;
    protected ListView mResponseList;
    /**
     * Row positions in the list views match these lists' indexes because refreshLists builds both
     * from them in the same order.
     */
    protected List<Form> mForms = new ArrayList<Form>();
    protected List<FormResponse> mResponses = new ArrayList<FormResponse>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mStatus = (TextView) findViewById(R.id.main_status);
        mFormList = (ListView) findViewById(R.id.form_list);
        mResponseList = (ListView) findViewById(R.id.response_list);

        mFormList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openForm(mForms.get(position));
            }
        });
        mResponseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MainActivity.this, FormResponseActivity.class);
                // The response's local id is what FormResponseActivity loads everything else from.
                intent.putExtra(Constants.FORM_RESPONSE_ID, mResponses.get(position).getId());
                startActivity(intent);
            }
        });

        checkPermissions();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from a form or response screen rebuilds the lists, so a response saved on the
        // form screen shows up here.
        refreshLists();
    }

    /**
     * As in FormActivity: the start waits for the location permissions.
     */
    protected void checkPermissions() {
        AppPermissions runtimePermission = new AppPermissions(MainActivity.this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !runtimePermission.hasPermission(Constants.ALL_LOCATION_PERMISSIONS)) {
            runtimePermission.requestPermission(MainActivity.this, Constants.ALL_LOCATION_PERMISSIONS, Constants.ALL_REQUEST_CODE);
        } else {
            // The activity fills all three constructor arguments; it implements both callback
            // interfaces the task reports through.
            new ApplicationStartTask(this, this, this).execute();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Started once all are granted; a denial is not asked again, the start stops and says so.
        if (requestCode == Constants.ALL_REQUEST_CODE) {
            // The permissions are checked again rather than read from grantResults; when they are
            // held, checkPermissions now takes its else branch and starts the task.
            if (new AppPermissions(this).hasPermission(Constants.ALL_LOCATION_PERMISSIONS)) {
                checkPermissions();
            } else {
                showMessage(getString(R.string.gps_error_can_not_take_point));
            }
        }
    }

    protected void openForm(Form form) {
        Intent intent = new Intent(this, FormActivity.class);
        // Stored as a long, so the reader must use getLongExtra to find it.
        intent.putExtra(Constants.FORM_ID, (long) form.getId());
        intent.putExtra(Constants.FORM_NAME, form.getName());
        intent.putExtra(Constants.FORM_VERSION, form.getVersion());
        intent.putExtra(Constants.FORM_REQUIRED_MIN_PHOTO_COUNT, form.getRequiredMinPhotosCount());
        intent.putExtra(Constants.FORM_REQUIRED_FORM_COUNT, form.getRequiredFormsCount());
        startActivity(intent);
    }

    /**
     * The forms that have their template, with today's count, and the responses saved offline.
     */
    protected void refreshLists() {
        DatabaseManager databaseManager = DependencyInjector.instance().getDB();
        // Only forms whose template JSON is stored are listed, so a form is not offered before its
        // template has been fetched.
        mForms = databaseManager.getFormDataAccess().getAllFormsWithJsonData();
        mResponses = databaseManager.getFormResponseDataAccess().getAll();

        List<Map<String, String>> formRows = new ArrayList<Map<String, String>>();
        for (Form form : mForms) {
            formRows.add(row(form.getName(), getString(R.string.form_list_count, form.getVersion(), form.getCount())));
        }
        List<Map<String, String>> responseRows = new ArrayList<Map<String, String>>();
        for (FormResponse response : mResponses) {
            // One lookup per response; a response whose form row is gone is titled by its
            // reference number instead.
            Form form = databaseManager.getFormDataAccess().getById(response.getFormId());
            responseRows.add(row(form != null ? form.getName() : response.getRefNo(), response.getStartTime()));
        }
        mFormList.setAdapter(adapter(formRows));
        mResponseList.setAdapter(adapter(responseRows));
    }

    private Map<String, String> row(String title, String subtitle) {
        Map<String, String> row = new HashMap<String, String>();
        row.put(KEY_TITLE, title);
        row.put(KEY_SUBTITLE, subtitle);
        return row;
    }

    private SimpleAdapter adapter(List<Map<String, String>> rows) {
        // simple_list_item_2 has two text views; the title key fills text1 and the subtitle key
        // fills text2.
        return new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[] { KEY_TITLE, KEY_SUBTITLE }, new int[] { android.R.id.text1, android.R.id.text2 });
    }

    protected void showMessage(String message) {
        // Both the status line and the alert get the text, with a generic error when the task gave
        // none.
        String text = TextUtils.isEmpty(message) ? getString(R.string.error_unknow_exception) : message;
        mStatus.setText(text);
        AppMsg.makeText(this, text, AppMsg.STYLE_ALERT).show();
    }

    @Override
    public void onServicePostExecute(Boolean isSuccess, Boolean isCancelled, String taskName, String message, Object resultObject) {
        Log.i(TAG, taskName + " " + isSuccess);
        // Tasks are told apart by the name string they report, so these literals must match each
        // task's name.
        if ("ApplicationStartTask".equals(taskName)) {
            if (!isSuccess) {
                showMessage(message);
            } else if (!DependencyInjector.instance().hasUser()) {
                startActivity(new Intent(this, LoginActivity.class));
                finish();
            } else {
                // Both run at once; only FormTemplateListTask continues the chain, and
                // SendFormImagesTask's result is only logged above.
                new SendFormImagesTask(this).execute();
                new FormTemplateListTask(this).execute();
            }
        } else if ("FormTemplateListTask".equals(taskName)) {
            if (isSuccess) {
                new FormTemplateTask(this).execute();
            } else {
                showMessage(message);
                // Without a fresh template list the screen still shows what the database already
                // holds.
                refreshLists();
            }
        } else if ("FormTemplateTask".equals(taskName)) {
            refreshLists();
            // Sending starts only when stored responses exist, and only after the template step
            // has finished.
            if (DependencyInjector.instance().getDB().getFormResponseDataAccess().count() > 0) {
                new SendFormResponseAndMetadataTask(this).execute();
            }
        } else if ("SendFormResponseAndMetadataTask".equals(taskName)) {
            if (!isSuccess) {
                showMessage(message);
            }
            // Rebuilt whether or not sending worked, so the response list shows what is still
            // stored.
            refreshLists();
        }
    }

    /**
     * Called from the start task's background thread too.
     */
    @Override
    public void onProgressUpdate(final int progress, final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The percent sign comes first: progress 40 with message "Forms" shows "%40
                // Forms".
                mStatus.setText("%" + progress + " " + message);
            }
        });
    }

    @Override
    public void onExceptionFromTask(String errorType, int errorId, String message) {
        // An empty message falls back to the GPS error text, not to the generic one showMessage
        // would use.
        showMessage(TextUtils.isEmpty(message) ? getString(R.string.gps_error_can_not_take_point) : message);
    }
}
