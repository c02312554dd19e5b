/*
 * Opens one saved response by its id from the intent and fills the form screen in preview mode.
 * The response row gives the form id and reference number. The metadata rows for that response
 * become the preview answers in a DynamicFormData, and the stored images go to the pager adapter.
 * The activity keeps these three values in fields and hands them out through its getters, so they
 * are set in onCreate before the pager is attached.
 */
package com.ixsavio.timedata.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.ixsavio.timedata.R;
import com.ixsavio.timedata.adapters.MyPagerAdapter;
import com.ixsavio.timedata.commons.Constants;
import com.ixsavio.timedata.commons.DependencyInjector;
import com.ixsavio.timedata.commons.Form;
import com.ixsavio.timedata.commons.FormResponse;
import com.ixsavio.timedata.database.DatabaseManager;
import com.ixsavio.timedata.dynamicform.DynamicFormData;

/**
 * Shows a response saved offline, read-only, on the same two pages as FormActivity.
 */
public class FormResponseActivity extends AppCompatActivity {
    protected long mFormId;
    protected String mRefNo;
    protected DynamicFormData mDynamicFormData;

    public long getFormId() {
        return mFormId;
    }

    public String getRefNo() {
        return mRefNo;
    }

    public DynamicFormData getDynamicFormData() {
        return mDynamicFormData;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Nothing is saved or photographed here.
        findViewById(R.id.fab).setVisibility(View.GONE);

        // A missing extra reads as 0.
        long responseId = getIntent().getLongExtra(Constants.FORM_RESPONSE_ID, 0);
        DatabaseManager databaseManager = DependencyInjector.instance().getDB();
        FormResponse response = databaseManager.getFormResponseDataAccess().getById(responseId);
        // Saved offline, the response holds the local form id that the template is stored under.
        mFormId = response.getFormId();
        mRefNo = response.getRefNo();

        mDynamicFormData = new DynamicFormData();
        mDynamicFormData.setFormId(mFormId);
        mDynamicFormData.setPreviewMode(true);
        mDynamicFormData.setPreviewData(databaseManager.getFormMetadataResponseDataAccess().getAllFormMetadataResponsesByFormResponseId(responseId));

        Form form = databaseManager.getFormDataAccess().getById(mFormId);
        // When the template row is gone, the title and version views keep what the layout gives
        // them.
        if (form != null) {
            ((TextView) findViewById(R.id.app_name)).setText(form.getName());
            ((TextView) findViewById(R.id.app_version)).setText(form.getVersion());
        }

        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager());
        // The saved images are handed over before setAdapter, so the adapter holds them when the
        // pager first asks it for pages.
        adapter.setPreviewImages(databaseManager.getFormImageDataAccess().getAllByFormResponseId(responseId));
        // The tab strip below takes its tabs from the pager's adapter, so the adapter has to be
        // set first.
        pager.setAdapter(adapter);
        ((PagerSlidingTabStrip) findViewById(R.id.tabs)).setViewPager(pager);
    }
}
