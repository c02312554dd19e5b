/*
 * Shows one data-entry form as two pager tabs: page 0 holds the questions and page 1 holds the
 * photos. It saves the answers together with the device location and the photos. onCreate sets up
 * the toolbar, binds the views and checks the location permissions. onLoad then starts the
 * location listeners, reads the form and key extras from the launching intent, and builds the
 * pager. Camera photos are written to a temp file, downscaled, and added to the photo page. Saving
 * runs on a worker thread behind a progress dialog, and that thread shares mThread,
 * mDeviceLocation and mForeignKeyValue with the UI thread, reaching the UI through runOnUiThread.
 */
package com.ixsavio.timedata.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.astuetz.PagerSlidingTabStrip;
import com.ixsavio.timedata.R;
import com.ixsavio.timedata.TimeDataApplication;
import com.ixsavio.timedata.adapters.MyPagerAdapter;
import com.ixsavio.timedata.commons.Constants;
import com.ixsavio.timedata.commons.DependencyInjector;
import com.ixsavio.timedata.commons.FileStatu;
import com.ixsavio.timedata.commons.Form;
import com.ixsavio.timedata.commons.FormData;
import com.ixsavio.timedata.commons.FormImage;
import com.ixsavio.timedata.commons.FormMetadataResponse;
import com.ixsavio.timedata.commons.FormResponse;
import com.ixsavio.timedata.commons.ImageInfo;
import com.ixsavio.timedata.commons.Metadata;
import com.ixsavio.timedata.core.FileHelper;
import com.ixsavio.timedata.core.GPSHelper;
import com.ixsavio.timedata.core.Helper;
import com.ixsavio.timedata.core.Locator;
import com.ixsavio.timedata.dataaccess.ApplicationDataAccess;
import com.ixsavio.timedata.dataaccess.FormDataAccess;
import com.ixsavio.timedata.dataaccess.FormStatisticDataAccess;
import com.ixsavio.timedata.database.DatabaseManager;
import com.ixsavio.timedata.dynamicform.DynamicFormData;
import com.ixsavio.timedata.dynamicform.FormResult;
import com.ixsavio.timedata.fragments.FormFragment;
import com.ixsavio.timedata.fragments.ImageFragment;
import com.ixsavio.timedata.syncmanagers.FormResponseSaverManager;
import com.ixsavio.timedata.syncmanagers.IFormResponseSaver;
import com.ixsavio.timedata.utils.AppPermissions;
import com.ixsavio.timedata.utils.AppPreferences;
import com.ixsavio.timedata.utils.UtilsUI;
import com.devspark.appmsg.AppMsg;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * onLoad registers this activity as the Locator listener. The two callbacks at the end either
 * store the latest fix or close the form.
 */
public class FormActivity extends AppCompatActivity implements Locator.Listener {
    /**
     * Log tag made of the class name in brackets, used for the error messages logged below.
     */
    private static final String TAG = "[" + FormActivity.class.getSimpleName() + "]";
    /**
     * Set when save starts, before any check runs, and sent as the response end time together with
     * mStartDate.
     */
    public String mEndDate;
    /**
     * A unique reference created in each onLoad, so every opening of the form gets its own. It is
     * sent with the response and exposed through getRefNo.
     */
    public String mRefNo;
    /**
     * This field and the five below are filled by ButterKnife.bind in onCreate. They are null
     * before that call, which is why onBackPressed checks fab for null.
     */
    @Bind(R.id.fab)
    FloatingActionsMenu fab;
    @Bind(R.id.fab_save)
    FloatingActionButton fab_save;
    @Bind(R.id.app_name)
    TextView app_name;
    @Bind(R.id.app_version)
    TextView app_version;
    @Bind(R.id.tabs)
    PagerSlidingTabStrip tabs;
    @Bind(R.id.pager)
    ViewPager pager;
    /**
     * Starts empty and is then replaced by the ForeignKeyValue extra, which may be null. During
     * save it can be overwritten by the answer to the form's primary-key question. That value is
     * then handed to the next form opened from the success dialog.
     */
    protected String mForeignKeyValue = "";
    /**
     * The local id used to load mForm. It is sent as the response form id only when the saver
     * works offline.
     */
    protected long mFormId;
    /**
     * Collects the form id and the key ids and values from the intent. The pages read it through
     * getDynamicFormData, which returns null until onLoad has run.
     */
    protected DynamicFormData mDynamicFormData;
    /**
     * Started in onLoad. save uses it to turn coordinates into an address, and onDestroy removes
     * it as a location listener.
     */
    protected GPSHelper mGPSHelper;
    protected Locator mLocator;
    /**
     * Null until onLocationFound runs. save stops while it is null or has a zero coordinate, and
     * onActivityResult reads it for each photo.
     */
    protected Location mDeviceLocation = null;
    /**
     * Holds the last address lookup, or an empty string when the lookup threw an IOException.
     */
    protected String mDeviceAddress = "";
    protected String mFormName, mFormVersion;
    /**
     * Timestamp taken when onLoad runs and sent as the response start time.
     */
    public String mStartDate;
    /**
     * Loaded by mFormId in onLoad. It supplies the photo limits, the related-form id and the key
     * ids that save relies on.
     */
    protected Form mForm;
    /**
     * Target file of the pending camera capture. It stays set until the photo is added to the
     * photo page.
     */
    private File mImageFile;
    /**
     * The running save worker. startThread sets it, each UI-thread exit of save clears it, and the
     * progress dialog's cancel listener interrupts it.
     */
    private Thread mThread;
    /**
     * Supplies the toolbar and bar colours and the black-navigation flag that
     * setInitialConfiguration uses.
     */
    private AppPreferences appPreferences;

    public long getFormId() {
        return mFormId;
    }

    public DynamicFormData getDynamicFormData() {
        return mDynamicFormData;
    }

    public String getRefNo() {
        return mRefNo;
    }

    /**
     * The order of these steps matters. setInitialConfiguration needs appPreferences for its
     * colours and the content view for the toolbar. ButterKnife.bind has to run before
     * checkPermissions, because onLoad, which is reached from there, writes to the bound text
     * views and the pager.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form);
        appPreferences = TimeDataApplication.getAppPreferences();
        setInitialConfiguration();
        ButterKnife.bind(this);


        // The form may load right away here, or later in onRequestPermissionsResult once the user
        // answers the request.
        checkPermissions();

    }

    /**
     * On API 23 and above, loading waits for all location permissions, using ALL_REQUEST_CODE, and
     * continues in onRequestPermissionsResult, which does not ask again. Below API 23 it loads at
     * once. Exceptions are only logged, which leaves the form unloaded.
     */
    protected void checkPermissions() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                AppPermissions runtimePermission = new AppPermissions(FormActivity.this);
                if (!runtimePermission.hasPermission(Constants.ALL_LOCATION_PERMISSIONS)) {
                    runtimePermission.requestPermission(FormActivity.this, Constants.ALL_LOCATION_PERMISSIONS, Constants.ALL_REQUEST_CODE);
                } else {
                    onLoad();
                }
            } else {
                onLoad();
            }
        } catch (Exception ex) {
            // The stack trace is printed even when there is no message, but only a non-null
            // message goes to the error log.
            ex.printStackTrace();

            if (ex != null && ex.getMessage() != null) {
                Log.e(TAG, ex.getMessage());
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            // Only the location request this activity makes is handled here; other codes are
            // ignored.
            case Constants.ALL_REQUEST_CODE:
                boolean result = true;
                // A single denied permission makes the whole request fail. An empty grantResults
                // array leaves result true, so onLoad runs.
                for (int i : grantResults) {
                    if (i == PackageManager.PERMISSION_DENIED) {
                        result = false;
                        break;
                    }
                }
                // A denial is not asked again: the form closes as it does without a location.
                if (result) {
                    onLoad();
                } else {
                    onLocationNotFound();
                }

                break;
            default:
                break;
        }
    }

    /**
     * Runs once the location permissions allow it. It keeps the screen on and starts both location
     * sources, then reads the intent extras, loads the form record, fills the header and builds
     * the pager. Errors while setting up location are ignored, so the form still loads; in that
     * case save later stops at its location check while mDeviceLocation stays null.
     */
    protected void onLoad() {
        try {


            // Keeps the display awake while the form is open.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            mGPSHelper = new GPSHelper(this);
            mGPSHelper.start();

            mLocator = new Locator(this);

            // The answer comes back through onLocationFound or onLocationNotFound on this
            // activity.
            mLocator.getLocation(Locator.Method.GPS, this);
        } catch (Exception ex) {
        }

        // getExtras() has to be non-null here. Bundle getters return 0 for missing longs and null
        // for missing strings, so an absent formId loads form 0.
        mFormId = getIntent().getExtras().getLong("formId");
        mFormName = getIntent().getExtras().getString("formName");
        mFormVersion = getIntent().getExtras().getString("formVersion");
        app_name.setText(mFormName);
        app_version.setText(mFormVersion);
        mStartDate = Helper.getCurrentDate();

        // A fresh reference for this load; it is not restored from a saved state.
        mRefNo = Helper.GenerateUID();

        DatabaseManager databaseManager = DependencyInjector.instance().getDB();
        FormDataAccess formDataAccess = databaseManager.getFormDataAccess();
        // mForm has to exist for mFormId, because the title line below and save read it without a
        // null check.
        mForm = formDataAccess.getById(mFormId);


        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle(mForm.getProjectName() + " \\ " + mFormName);

        // The success dialogs in save fill the ForeignKeyValue, ForeignKeyId, PrimaryKeyId,
        // PrimaryKeyValue and RelatedFormId extras when they reopen this activity, which chains
        // related forms together.
        mForeignKeyValue = getIntent().getExtras().getString("ForeignKeyValue");
        long foreignKeyId = getIntent().getExtras().getLong("ForeignKeyId");
        mDynamicFormData = new DynamicFormData();
        mDynamicFormData.setFormId(mFormId);
        mDynamicFormData.setForeignKeyId(foreignKeyId);
        mDynamicFormData.setForeignKeyValue(mForeignKeyValue);
        mDynamicFormData.setPrimaryKeyId(getIntent().getExtras().getLong("PrimaryKeyId"));
        mDynamicFormData.setPrimaryKeyValue(getIntent().getExtras().getString("PrimaryKeyValue"));
        mDynamicFormData.setRelatedFormId(getIntent().getExtras().getLong("RelatedFormId"));


        // Other code casts page 0 to FormFragment and page 1 to ImageFragment, so the adapter must
        // keep that order.
        MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);

        // The tab strip reads its page titles from the pager's adapter, so the adapter has to be
        // set first.
        tabs.setViewPager(pager);

    }

    /**
     * Must run after setContentView, because it looks up the toolbar, and before onLoad sets the
     * real title. It blanks the title and turns on the up arrow.
     */
    private void setInitialConfiguration() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The arrow goes through onBackPressed, so an open action menu collapses before
                // the activity is left.
                onBackPressed();
            }
        });
        // Window bar colours need API 21. Older devices keep the theme defaults and only the
        // toolbar default applies.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // The status bar uses the primary colour darkened with a 0.8 factor, and the toolbar
            // uses the colour itself. The navigation bar is tinted only when the black-navigation
            // preference is off.
            getWindow().setStatusBarColor(UtilsUI.darker(appPreferences.getPrimaryColorPref(), 0.8));
            toolbar.setBackgroundColor(appPreferences.getPrimaryColorPref());
            if (!appPreferences.getNavigationBlackPref()) {
                getWindow().setNavigationBarColor(appPreferences.getPrimaryColorPref());
            }
        }
    }

    /**
     * Writes the camera photo to the "Temp" public image directory under a timestamped name.
     * CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE is matched in onActivityResult. If no camera app
     * resolves the intent, nothing is started, but mImageFile is already set.
     */
    @OnClick(R.id.fab_capturefromcamera)
    protected void getImageFromCamera() {
        try {
            // Collapses the action menu before the camera opens.
            closeFabButton();

            final File rootFile = FileHelper.getImagePublicDirectory("Temp");
            // The millisecond timestamp makes each capture's file name distinct. The File
            // constructor joins the leading-slash child under rootFile.
            mImageFile = new File(rootFile, "/img_" + System.currentTimeMillis() + ".jpg");
            Uri photoPath = Uri.fromFile(mImageFile);

            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                // With EXTRA_OUTPUT the camera app writes the full-size image to this file and
                // does not return a thumbnail in the result intent. onActivityResult therefore
                // reads the file, not the data.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoPath);
                startActivityForResult(takePictureIntent, Constants.CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
            }
        } catch (Exception ex) {
            // Errors show an alert with their message, or a generic text when the message is null.
            if (ex != null && ex.getMessage() != null) {
                AppMsg.makeText(this, ex.getMessage(), AppMsg.STYLE_ALERT).show();
                Log.e(TAG, ex.getMessage());
            } else {
                AppMsg.makeText(this, R.string.error_unknow_exception, AppMsg.STYLE_ALERT).show();
            }
        }
    }

    /**
     * Rewrites the JPEG at photoPath in place so that it holds about two million pixels. It first
     * reads only the dimensions and finds the smallest whole downsample factor that brings the
     * area to the target or below. It then steps back one, decodes, and resizes to exactly the
     * target area. A photo already at or below the target keeps scale 1 and is not rewritten. Any
     * exception is caught and ignored, so the caller always continues with whatever file is at the
     * path.
     */
    protected void scale(String photoPath) {
        try {
            // Target area of 2,000,000 pixels.
            double targetTotal = 2E06;

            // First decode with inJustDecodeBounds=true to check dimensions
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;

            BitmapFactory.decodeFile(photoPath, options); // calculate how many times we need to scale down the original
            int scale = 1;
            // Example: a 4000x3000 photo has 12e6 pixels. Scale 2 gives 3e6 and scale 3 gives
            // about 1.33e6, so the loop stops at 3. The product is an int, so very large
            // dimensions would overflow before the division.
            while ((options.outWidth * options.outHeight * (1 / Math.pow(scale, 2))) > (targetTotal)) {
                scale++;

            }
            Log.d("TAG", "scale = " + scale + ", orig-width: " + options.outWidth + ", orig-height: "
                    + options.outHeight);

            Bitmap pic = null;
            if (scale > 1) {
                scale--; // scale to max possible inSampleSize that still yields an image larger than
                // target
                options = new BitmapFactory.Options();
                // With the 4000x3000 example, scale 2 decodes to about 2000x1500, or 3e6 pixels.
                // The decoder may round inSampleSize down to a power of two, so the bitmap can be
                // larger than width over scale; the exact resize below brings it to the target
                // either way.
                options.inSampleSize = scale;
                pic = BitmapFactory.decodeFile(photoPath, options);

                // resize to desired dimensions, keeping the photo's own aspect
                int width = pic.getWidth();
                int height = pic.getHeight();

                Log.d("TAG", "1th scale operation dimenions - width: " + width + ", height: " + height);

                // These solve x*y = 2e6 with x/y = width/height. For a 1920x1080 photo,
                // y = sqrt(2e6/1.778) ≈ 1060 and x ≈ 1885, which gives a 1885x1060 bitmap of about
                // 2.0e6 pixels.
                double y = Math.sqrt(targetTotal / ((double) width / height));
                double x = (y / height) * width;

                // The casts truncate, so each side can come out up to one pixel short of the
                // computed value.
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(pic, (int) x, (int) y, true);
                // The decoded bitmap is freed as soon as the resized copy exists, so only one
                // large bitmap is held during compression.
                pic.recycle();
                pic = scaledBitmap;
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // Quality 100 keeps the JPEG loss low. Encoding into memory first means the
                // original file is opened for writing only after the new bytes exist.
                pic.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                byte[] byteArray = stream.toByteArray();
                pic.recycle();
                pic = null;
                // Opening the stream truncates the original file, which is then replaced by the
                // resized bytes; the finally block closes it even if the write fails.
                FileOutputStream fos = new FileOutputStream(photoPath);
                try {
                    fos.write(byteArray);
                } finally {
                    fos.close();
                }
                // Asks for a collection after the large bitmaps and byte buffer are dropped.
                System.gc();
            }
            Log.d("TAG", "bitmap size - width: " + pic.getWidth() + ", height: " + pic.getHeight());
        } catch (Exception e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful capture with the camera request code is handled here. A cancelled
        // capture with that code and every other request go to the superclass, and mImageFile
        // keeps its value.
        if (requestCode == Constants.CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK) {
            if (mImageFile != null) {

                try {
                    // Tells the media scanner about the new JPEG so it appears in the device's
                    // image collections.
                    MediaScannerConnection.scanFile(this,
                            new String[]{mImageFile.getPath()}, new String[]{"image/jpeg"}, null);

                    // Index 1 of the pager adapter is the photo page. instantiateItem returns that
                    // page's fragment so the photo can be added to it.
                    ImageFragment imageFragment = (ImageFragment) pager.getAdapter().instantiateItem(pager, 1);

                    // The photo is tagged with the location known when the camera returns. With no
                    // fix yet, mDeviceLocation is null, this throws, and the catch below shows the
                    // error without adding the photo.
                    double latitude = mDeviceLocation.getLatitude();
                    double longtitude = mDeviceLocation.getLongitude();

                    try {
                        // Downscaling happens before the page receives the file, so the page and
                        // the later upload both see the resized image.
                        scale(mImageFile.getPath());
                    } catch (Exception e) {

                    }

                    imageFragment.addFile(mImageFile, latitude, longtitude);
                    // Cleared so that no later result can add the same file twice.
                    mImageFile = null;

                } catch (Exception e) {

                    if (e != null && e.getMessage() != null) {
                        AppMsg.makeText(this, e.getMessage(), AppMsg.STYLE_ALERT).show();
                        Log.e(TAG, e.getMessage());
                    } else {
                        AppMsg.makeText(this, R.string.error_unknow_exception, AppMsg.STYLE_ALERT).show();
                    }
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);

        }
    }

    /**
     * Called first by the camera and save handlers, so the menu is closed before the camera or a
     * dialog appears.
     */
    protected void closeFabButton() {
        if (fab.isExpanded()) {
            fab.collapse();
        }
    }

    @OnClick(R.id.fab_save)
    protected void presave() {
        try {
            closeFabButton();
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this)
                    .title(getResources().getString(R.string.app_name))
                    .content("Formu kaydetmek istiyor musunuz?")
                    .positiveText(getResources().getString(android.R.string.ok))
                    .negativeText(getResources().getString(android.R.string.cancel))
                    .cancelable(false)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            dialog.dismiss();
                            save();
                        }

                        @Override
                        public void onNegative(MaterialDialog dialog) {
                            dialog.cancel();
                        }
                    });
            builder.show();
        } catch (Exception ex) {


            if (ex != null && ex.getMessage() != null) {
                AppMsg.makeText(this, ex.getMessage(), AppMsg.STYLE_ALERT).show();
                Log.e(TAG, ex.getMessage());
            } else {
                AppMsg.makeText(this, R.string.error_unknow_exception, AppMsg.STYLE_ALERT).show();
            }
        }
    }

    /**
     * Keeps one save worker referenced at a time: an earlier worker is interrupted before the new
     * one starts. The interrupt takes effect at the worker's Thread.sleep calls, which throw
     * InterruptedException into its catch block.
     */
    private void startThread(Runnable run) {
        if (mThread != null) {
            mThread.interrupt();
        }

        mThread = new Thread(run);
        mThread.start();
    }

    /**
     * Reads the secure ALLOW_MOCK_LOCATION setting and returns true for any value other than "0".
     */
    protected boolean isMockLocation() {
        boolean mockLocation;
        String mockLocationSet = Settings.Secure.getString(getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION);// "0" means mock locatio is off

        if (!mockLocationSet.equals("0")) {
            mockLocation = true;
        } else {
            mockLocation = false;
        }
        return mockLocation;
    }

    /**
     * Runs the save pipeline. The progress dialog is shown first and its show listener starts the
     * worker, so the worker always has a dialog to update and dismiss. The worker checks, in
     * order, the photo count, the question controls, that there are answers, and that the location
     * is known and non-zero. The first check to fail dismisses the dialog and explains why. After
     * that it builds a FormResponse, saves the images and the response through the saver, updates
     * the statistics, and offers to open the next form or close this one.
     */
    protected void save() {
        try {

            // Both pages are fetched on the UI thread before the worker starts; the worker then
            // calls into them from its own thread.
            final FormFragment formFragment = (FormFragment) pager.getAdapter().instantiateItem(pager, 0);
            final ImageFragment imageFragment = (ImageFragment) pager.getAdapter().instantiateItem(pager, 1);
            // The end time is the moment save starts, even if a later check fails and the user
            // saves again.
            mEndDate = Helper.getCurrentDate();

            isMockLocation();

            final Activity activity = FormActivity.this;
            MaterialDialog.Builder materialBuilder = new MaterialDialog.Builder(this)
                    .title(R.string.app_name)
                    .content(R.string.please_wait_for_save)
                    .contentGravity(GravityEnum.CENTER)
                    .progress(false, 100, true)
                    .cancelable(false)
                    .cancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            if (mThread != null)
                                mThread.interrupt();
                        }
                    }).showListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialogInterface) {
                            final MaterialDialog dialog = (MaterialDialog) dialogInterface;
                            // Starting the worker from onShow means it begins only once the dialog
                            // is on screen, so every dismiss call it makes has a dialog to act on.
                            startThread(new Runnable() {
                                @Override
                                public void run() {

                                    try {

                                        // When the photo count is outside the form's limits, the
                                        // worker builds a message from the minimum, and from the
                                        // maximum where needed, and shows it in place of the
                                        // progress dialog.
                                        if (!checkTempFolderForImageCount()) {
                                            String msg = "Formunuza en az " + mForm.getRequiredMinPhotosCount() + " adet";
                                            // The maximum is added only when it is set and differs
                                            // from the minimum, so a minimum of 3 with a maximum
                                            // of 3 names a single number.
                                            if (mForm.getRequiredMaxPhotosCount() > 0 && mForm.getRequiredMinPhotosCount() != mForm.getRequiredMaxPhotosCount()) {
                                                msg += " en fazla " + mForm.getRequiredMaxPhotosCount() + " adet";
                                            }
                                            msg += " resim eklemeniz gerekmektedir.";
                                            final String errorMsg = msg;
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Each UI-thread exit clears mThread before
                                                    // dismissing, so the cancel listener and startThread
                                                    // find no finished worker to interrupt.
                                                    mThread = null;
                                                    dialog.dismiss();


                                                    MaterialDialog.Builder materialBuilder = new MaterialDialog.Builder(activity)
                                                            .title(getResources().getString(R.string.app_name))
                                                            .content(errorMsg)
                                                            .positiveText(getResources().getString(android.R.string.ok))
                                                            .cancelable(false)
                                                            .callback(new MaterialDialog.ButtonCallback() {
                                                                @Override
                                                                public void onPositive(MaterialDialog dialog) {
                                                                    dialog.dismiss();
                                                                }
                                                            });
                                                    materialBuilder.show();
                                                }
                                            });

                                        } else {

                                            // When checkControls returns false, the worker only
                                            // closes the progress dialog and shows no message of
                                            // its own.
                                            if (formFragment.checkControls()) {
                                                final FormResult formResult = formFragment.getSavedData();

                                                // A result with zero or fewer entries is refused
                                                // with the no-metadata message.
                                                if (formResult.getSize() <= 0) {
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            mThread = null;
                                                            dialog.dismiss();

                                                            MaterialDialog.Builder materialBuilder = new MaterialDialog.Builder(activity)
                                                                    .title(getResources().getString(R.string.app_name))
                                                                    .content(getResources().getString(R.string.dynamicform_error_no_metadata))
                                                                    .positiveText(getResources().getString(android.R.string.ok))
                                                                    .cancelable(false)
                                                                    .callback(new MaterialDialog.ButtonCallback() {
                                                                        @Override
                                                                        public void onPositive(MaterialDialog dialog) {
                                                                            dialog.dismiss();
                                                                        }
                                                                    });
                                                            materialBuilder.show();
                                                        }
                                                    });

                                                } else {

                                                    // mDeviceLocation can be replaced by onLocationFound
                                                    // at any time, so the worker reads the coordinates
                                                    // once into finals and uses only those.
                                                    if (mDeviceLocation != null) {
                                                        final double latitude = mDeviceLocation.getLatitude();
                                                        final double longtitude = mDeviceLocation.getLongitude();
                                                        // Exactly zero in either coordinate counts as no
                                                        // fix, so a point on the equator or on the prime
                                                        // meridian is also refused.
                                                        if (latitude == 0 || longtitude == 0) {
                                                            runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {

                                                                    mThread = null;
                                                                    dialog.dismiss();


                                                                    MaterialDialog.Builder materialBuilder = new MaterialDialog.Builder(activity)
                                                                            .title(getResources().getString(R.string.app_name))
                                                                            .content(getResources().getString(R.string.gps_error_can_not_take_point))
                                                                            .positiveText(getResources().getString(android.R.string.ok))
                                                                            .cancelable(false)
                                                                            .callback(new MaterialDialog.ButtonCallback() {
                                                                                @Override
                                                                                public void onPositive(MaterialDialog dialog) {
                                                                                    dialog.dismiss();
                                                                                }
                                                                            });
                                                                    materialBuilder.show();
                                                                }
                                                            });
                                                        } else {

                                                            try {
                                                                // Turns the coordinates into an address. An
                                                                // IOException from the lookup leaves the address
                                                                // empty and the save continues.
                                                                mDeviceAddress = mGPSHelper.GetAddress(latitude, longtitude);
                                                            } catch (IOException ioe) {
                                                                mDeviceAddress = "";
                                                            }

                                                            // Progress reaches 5. Each 50 ms sleep is also a
                                                            // point where an interrupt stops the worker.
                                                            dialog.incrementProgress(5);
                                                            Thread.sleep(50);

                                                            DatabaseManager databaseManager = DependencyInjector.instance().getDB();
                                                            ApplicationDataAccess applicationDataAccess = databaseManager.getApplicationDataAccess();
                                                            final FormDataAccess formDataAccess = databaseManager.getFormDataAccess();

                                                            // The device id stored under the "dId" key and the
                                                            // user id stored under "userId" identify who sent
                                                            // the response.
                                                            String deviceId = applicationDataAccess.getAppData("dId");

                                                            final FormResponse formResponse = new FormResponse();

                                                            formResponse.setDeviceId(deviceId);
                                                            formResponse.setAddress(mDeviceAddress);
                                                            formResponse.setLatitude(String.valueOf(latitude));
                                                            formResponse.setLongtitude(String.valueOf(longtitude));
                                                            formResponse.setActorId(applicationDataAccess.getIntParam("userId"));

                                                            // Online, the saver gets mForm.getFormId(); offline,
                                                            // it gets the local id the form was loaded with.
                                                            if (!FormResponseSaverManager.isOffline())
                                                                formResponse.setFormId(mForm.getFormId());
                                                            else
                                                                formResponse.setFormId(mFormId);

                                                            formResponse.setStartTime(mStartDate);
                                                            formResponse.setEndTime(mEndDate);
                                                            formResponse.setRefNo(mRefNo);

                                                            formResponse.setHasRelatedForm(mForm.hasRelatedForm());
                                                            formResponse.setRelatedFormId(mForm.getRelatedFormId());
                                                            formResponse.setPrimaryKeyId(mForm.getPrimaryKeyId());
                                                            formResponse.setForeignKeyId(mForm.getForeignKeyId());

                                                            // The relation flag and the foreign key value are
                                                            // set only when the form was opened with a non-empty
                                                            // ForeignKeyValue extra.
                                                            if (!TextUtils.isEmpty(mForeignKeyValue)) {
                                                                formResponse.setHasRelation(true);
                                                                formResponse.setForeignKeyValue(mForeignKeyValue);
                                                            }
                                                            List<Metadata> datas = formResult.getData();
                                                            List<FormMetadataResponse> metadatas = new ArrayList<FormMetadataResponse>();

                                                            for (Metadata item : datas) {
                                                                // Entries whose question id is 0 or less are left
                                                                // out of the response.
                                                                if (item.getQuestionId() > 0) {
                                                                    FormMetadataResponse formMetadataResponse = new FormMetadataResponse();
                                                                    formMetadataResponse.setFormQuestionId(item.getQuestionId());
                                                                    formMetadataResponse.setResponse(item.getValue());
                                                                    formMetadataResponse.setSecretResponse(item.getSecretValue());
                                                                    // When the form has a related form, the answer to
                                                                    // its primary-key question becomes mForeignKeyValue,
                                                                    // which the success dialog hands on. If several
                                                                    // entries match, the last one wins.
                                                                    if (mForm.hasRelatedForm() && item.getQuestionId() == mForm.getPrimaryKeyId())
                                                                        mForeignKeyValue = item.getValue();
                                                                    metadatas.add(formMetadataResponse);
                                                                }
                                                            }
                                                            formResponse.setQuestionResponse(metadatas);

                                                            // Progress reaches 15 after the answers are built.
                                                            dialog.incrementProgress(10);
                                                            Thread.sleep(50);

                                                            List<ImageInfo> files = imageFragment.getItems();

                                                            List<FormImage> images = new ArrayList<FormImage>();

                                                            // Each photo on the photo page becomes a FormImage
                                                            // with its path and its stored coordinates as
                                                            // strings.
                                                            for (int i = 0; i < files.size(); i++) {
                                                                FormImage image = new FormImage();
                                                                image.setPath(files.get(i).getPath());
                                                                image.setLatitude(String.valueOf(files.get(i).getLatitude()));
                                                                image.setLongtitude(String.valueOf(files.get(i).getLongtitude()));

                                                                images.add(image);
                                                            }

                                                            // Progress reaches 25 after the images are listed.
                                                            dialog.incrementProgress(10);
                                                            Thread.sleep(50);

                                                            // FormResponseSaverManager.create picks the saver
                                                            // for the current mode. The same isOffline test
                                                            // decides both the form id above and the image
                                                            // handling below.
                                                            IFormResponseSaver saver = FormResponseSaverManager.create(activity);
                                                            if (!FormResponseSaverManager.isOffline()) {
                                                                // Online, the images are uploaded before the
                                                                // response. A failed upload throws, which skips the
                                                                // response save and ends in the catch at the end of
                                                                // the worker. On success, the returned file statuses
                                                                // travel with the response.
                                                                FormData imageSaveResult = saver.saveImages(images);

                                                                if (!imageSaveResult.getIsSuccess()) {
                                                                    throw new Exception(imageSaveResult.getErrors().toString());
                                                                }

                                                                List<FileStatu> pictures = (List<FileStatu>) imageSaveResult.getData();

                                                                formResponse.setPictures(pictures);
                                                            } else {
                                                                // Offline, the local image records go with the
                                                                // response instead of upload statuses.
                                                                formResponse.setFiles(images);
                                                            }


                                                            // Progress reaches 85 before the response itself is
                                                            // saved.
                                                            dialog.incrementProgress(60);

                                                            final FormData saverResult = saver.saveFormResponse(formResponse);

                                                            // A null result leaves the progress dialog in place
                                                            // and mThread set, because neither branch below
                                                            // runs.
                                                            if (saverResult != null) {
                                                                if (saverResult.getIsSuccess()) {

                                                                    // Progress reaches 100 on a successful save.
                                                                    dialog.incrementProgress(15);

                                                                    Thread.sleep(50);

                                                                    // Counted for today's total on the form list.
                                                                    new FormStatisticDataAccess(formDataAccess.getDatabase()).updateFormStatistics(mForm.getFormId());

                                                                    // Whether the related form is stored locally decides
                                                                    // which success dialog appears. Its record is loaded
                                                                    // now, on the worker, so the dialog buttons can use
                                                                    // it.
                                                                    final boolean isRelatedFormDownload = formDataAccess.isExists(mForm.getRelatedFormId());
                                                                    Form relatedForm = null;

                                                                    if (isRelatedFormDownload) {
                                                                        relatedForm = formDataAccess.getByFormId(mForm.getRelatedFormId());
                                                                    }

                                                                    final Form finalRelatedForm = relatedForm;
                                                                    runOnUiThread(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            mThread = null;
                                                                            dialog.dismiss();
                                                                            // With a related form stored locally, yes restarts
                                                                            // this form carrying the new primary-key value, no
                                                                            // opens the related form, and cancel closes. With
                                                                            // the related form not stored, yes opens a fresh
                                                                            // copy of this form. Without a related form, see the
                                                                            // dialog further down.
                                                                            if (mForm.hasRelatedForm()) {
                                                                                if (isRelatedFormDownload) {
                                                                                    MaterialDialog.Builder materialBuilder = new MaterialDialog.Builder(activity)
                                                                                            .callback(new MaterialDialog.ButtonCallback() {
                                                                                                @Override
                                                                                                public void onPositive(MaterialDialog dialog) {
                                                                                                    // Reuses this activity's extras, overwriting the
                                                                                                    // three key entries. formId is unchanged, so the new
                                                                                                    // activity opens the same form linked to the value
                                                                                                    // just saved.
                                                                                                    Intent activityIntent = activity.getIntent();
                                                                                                    Bundle bundle = activityIntent.getExtras();
                                                                                                    bundle.putString("PrimaryKeyValue", mForeignKeyValue);
                                                                                                    bundle.putLong("RelatedFormId", mForm.getFormId());
                                                                                                    bundle.putLong("PrimaryKeyId", mForm.getPrimaryKeyId());
                                                                                                    Intent intent = new Intent(activity, FormActivity.class);
                                                                                                    intent.putExtras(bundle);

                                                                                                    activity.startActivity(intent);
                                                                                                    dialog.dismiss();
                                                                                                    activity.finish();
                                                                                                }

                                                                                                @Override
                                                                                                public void onNegative(MaterialDialog dialog) {

                                                                                                    try {

                                                                                                        // Switches to the related form: its name, version,
                                                                                                        // local id and required counts go into the bundle,
                                                                                                        // with this form's key ids and value so the new form
                                                                                                        // links back to this one.
                                                                                                        Intent activityIntent = getIntent();
                                                                                                        Bundle bundle = activityIntent.getExtras();
                                                                                                        bundle.putString("formName", finalRelatedForm.getName());
                                                                                                        bundle.putString("formVersion", finalRelatedForm.getVersion());
                                                                                                        bundle.putLong("formId", finalRelatedForm.getId());
                                                                                                        bundle.putLong("photoCount", finalRelatedForm.getRequiredMinPhotosCount());
                                                                                                        bundle.putLong("formCount", finalRelatedForm.getRequiredFormsCount());
                                                                                                        bundle.putString("ForeignKeyValue", mForeignKeyValue);
                                                                                                        bundle.putLong("RelatedFormId", mForm.getFormId());
                                                                                                        bundle.putLong("PrimaryKeyId", mForm.getPrimaryKeyId());
                                                                                                        bundle.putLong("ForeignKeyId", mForm.getForeignKeyId());
                                                                                                        Intent intent = new Intent(activity, FormActivity.class);
                                                                                                        intent.putExtras(bundle);
                                                                                                        activity.startActivity(intent);
                                                                                                        dialog.dismiss();
                                                                                                        // Any exception while building the switch intent is
                                                                                                        // ignored, and the dialog stays open.
                                                                                                        activity.finish();
                                                                                                    } catch (Exception e) {
                                                                                                    }
                                                                                                }

                                                                                                @Override
                                                                                                public void onNeutral(MaterialDialog dialog) {

                                                                                                    try {
                                                                                                        dialog.dismiss();
                                                                                                        activity.finish();
                                                                                                    } catch (Exception e) {
                                                                                                    }
                                                                                                }
                                                                                            })
                                                                                            .title(getResources().getString(R.string.app_name))
                                                                                            .content(getResources().getString(R.string.fromresponse_saved_another_horizon))
                                                                                            .positiveText(getResources().getString(R.string.yes))
                                                                                            .negativeText(getResources().getString(R.string.no))
                                                                                            .neutralText(getResources().getString(android.R.string.cancel))
                                                                                            .cancelable(false);
                                                                                    materialBuilder.show();
                                                                                } else {
                                                                                    MaterialDialog.Builder materialBuilder = new MaterialDialog.Builder(activity)
                                                                                            .callback(new MaterialDialog.ButtonCallback() {
                                                                                                @Override
                                                                                                public void onPositive(MaterialDialog dialog) {
                                                                                                    // Starts this same form again with unchanged extras,
                                                                                                    // so it gets a new reference number and start time.
                                                                                                    Intent intent = new Intent(activity, FormActivity.class);
                                                                                                    intent.putExtras(activity.getIntent().getExtras());
                                                                                                    activity.startActivity(intent);
                                                                                                    dialog.dismiss();
                                                                                                    activity.finish();
                                                                                                }

                                                                                                @Override
                                                                                                public void onNegative(MaterialDialog dialog) {

                                                                                                    try {
                                                                                                        dialog.dismiss();
                                                                                                        activity.finish();
                                                                                                    } catch (Exception e) {
                                                                                                    }
                                                                                                }
                                                                                            })
                                                                                            .title(getResources().getString(R.string.app_name))
                                                                                            .content(getResources().getString(R.string.fromresponse_saved_error1))
                                                                                            .positiveText(getResources().getString(R.string.yes))
                                                                                            .negativeText(getResources().getString(R.string.no))
                                                                                            .cancelable(false);
                                                                                    materialBuilder.show();

                                                                                }
                                                                            } else {
                                                                                MaterialDialog.Builder materialBuilder = new MaterialDialog.Builder(activity)
                                                                                        .callback(new MaterialDialog.ButtonCallback() {
                                                                                            @Override
                                                                                            public void onPositive(MaterialDialog dialog) {
                                                                                                Intent intent = new Intent(activity, FormActivity.class);
                                                                                                Bundle bundle;
                                                                                                // A RelatedFormId above 0 means this activity was
                                                                                                // started from another form by the dialogs above.
                                                                                                // Yes then opens that form with a new bundle holding
                                                                                                // only its name, version, id and counts.
                                                                                                long relatedFormId = activity.getIntent().getExtras().getLong("RelatedFormId");
                                                                                                if (relatedFormId > 0) {

                                                                                                    Form newForm = formDataAccess.getByFormId(relatedFormId);

                                                                                                    bundle = new Bundle();
                                                                                                    bundle.putString("formName", newForm.getName());
                                                                                                    bundle.putString("formVersion", newForm.getVersion());
                                                                                                    bundle.putLong("formId", newForm.getId());
                                                                                                    bundle.putLong("formRequiredMinPhotosCount", newForm.getRequiredMinPhotosCount());
                                                                                                    bundle.putLong("formRequiredFormCount", newForm.getRequiredFormsCount());
                                                                                                    intent.putExtras(bundle);
                                                                                                    activity.startActivity(intent);
                                                                                                } else {
                                                                                                    // Without a RelatedFormId extra, yes starts a fresh
                                                                                                    // copy of this form with the same extras.
                                                                                                    intent.putExtras(activity.getIntent().getExtras());
                                                                                                    activity.startActivity(intent);
                                                                                                }

                                                                                                // On both paths the dialog closes and this activity
                                                                                                // finishes, so only the newly started form remains.
                                                                                                dialog.dismiss();
                                                                                                activity.finish();
                                                                                            }

                                                                                            @Override
                                                                                            public void onNegative(MaterialDialog dialog) {
                                                                                                try {
                                                                                                    // No closes the dialog and finishes the activity
                                                                                                    // without opening another form.
                                                                                                    dialog.dismiss();
                                                                                                    activity.finish();
                                                                                                } catch (Exception e) {
                                                                                                }
                                                                                            }
                                                                                        })
                                                                                        .title(getResources().getString(R.string.app_name))
                                                                                        .content(getResources().getString(R.string.fromresponse_saved))
                                                                                        .positiveText(getResources().getString(R.string.yes))
                                                                                        .negativeText(getResources().getString(R.string.no))
                                                                                        .cancelable(false);
                                                                                materialBuilder.show();
                                                                            }

                                                                        }
                                                                    });
                                                                } else {

                                                                    // When the saver reports failure, its errors are
                                                                    // shown, or a generic message when it has none. The
                                                                    // form stays open so the user can try again.
                                                                    runOnUiThread(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            mThread = null;
                                                                            dialog.dismiss();

                                                                            MaterialDialog.Builder materialBuilder = new MaterialDialog.Builder(activity)
                                                                                    .title(getResources().getString(R.string.app_name))
                                                                                    .content(saverResult.getErrors() != null ? saverResult.getErrors().toString() : getResources().getString(R.string.error_unknow_exception))
                                                                                    .positiveText(getResources().getString(android.R.string.ok))
                                                                                    .cancelable(false)
                                                                                    .callback(new MaterialDialog.ButtonCallback() {
                                                                                        @Override
                                                                                        public void onPositive(MaterialDialog dialog) {
                                                                                            dialog.dismiss();
                                                                                        }
                                                                                    });
                                                                            materialBuilder.show();
                                                                        }
                                                                    });
                                                                }
                                                            }
                                                        }
                                                    } else {
                                                        // With no location at all, a short alert replaces
                                                        // the progress dialog.
                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                AppMsg.makeText(activity, "L\u00fctfen , gps kontrol\u00fc yap\u0131p tekrar deneyiniz.", AppMsg.STYLE_ALERT).show();
                                                                mThread = null;
                                                                dialog.dismiss();
                                                            }
                                                        });
                                                    }
                                                }
                                            } else {
                                                // Failed question validation ends the save here,
                                                // with only the progress dialog closed.
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        mThread = null;
                                                        dialog.dismiss();
                                                    }
                                                });
                                            }
                                        }

                                    } catch (final Exception e) {
                                        // Any exception in the worker ends here, including a
                                        // failed image upload and an interrupt during a sleep. An
                                        // alert appears only when the exception has a message.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                mThread = null;
                                                dialog.dismiss();
                                                if (e != null && e.getMessage() != null) {
                                                    AppMsg.makeText(activity, e.getMessage(), AppMsg.STYLE_ALERT).show();
                                                }
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    });
            materialBuilder.show();
        } catch (Exception ex) {

            // Catches errors while building or showing the progress dialog, before any worker
            // exists.
            if (ex != null && ex.getMessage() != null) {
                AppMsg.makeText(this, ex.getMessage(), AppMsg.STYLE_ALERT).show();
                Log.e(TAG, ex.getMessage());
            } else {
                AppMsg.makeText(this, R.string.error_unknow_exception, AppMsg.STYLE_ALERT).show();
            }
        }
    }

    /**
     * A minimum or a maximum of 0 sets no limit on that side. With min 2 and max 5, counts 2 to 5
     * pass, while 1 or 6 fail; with min 2 and max 0, any count from 2 passes.
     */
    protected boolean checkTempFolderForImageCount() {
        boolean retVal = true;

        // When neither limit is set, the photo page is not looked up and the check passes.
        if (mForm.getRequiredMinPhotosCount() > 0 || mForm.getRequiredMaxPhotosCount() > 0) {

            FileHelper.getImagePublicDirectory("Temp");
            // Reads the photo count from page 1 of the adapter, the same page that
            // onActivityResult adds photos to.
            ImageFragment imageFragment = (ImageFragment) pager.getAdapter().instantiateItem(pager, 1);
            if (mForm.getRequiredMinPhotosCount() > imageFragment.Count()) {
                retVal = false;
            }
            if (mForm.getRequiredMaxPhotosCount() > 0 && mForm.getRequiredMaxPhotosCount() < imageFragment.Count()) {
                retVal = false;
            }
        }

        return retVal;
    }

    @Override
    public void onBackPressed() {

        // Back first collapses an open action menu. Only a press while it is closed leaves the
        // activity, with the fade and slide animations.
        if (fab != null && fab.isExpanded()) {
            fab.collapse();
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.fade_forward, R.anim.slide_out_right);
        }
    }

    @Override
    protected void onDestroy() {
        // The location listeners that onLoad started stop with the form.
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // Either listener is null when onLoad never ran, for example after a permission denial, or
        // when its setup threw; only existing listeners are removed.
        if (mGPSHelper != null)
            locationManager.removeUpdates(mGPSHelper);
        if (mLocator != null)
            locationManager.removeUpdates(mLocator);
        super.onDestroy();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //handle the click on the back arrow click
        boolean isDone = true;
        switch (item.getItemId()) {
            // Finishes directly, without the collapse check or the exit animation that
            // onBackPressed adds.
            case R.id.home:
                finish();
                break;

            default:
                isDone = super.onOptionsItemSelected(item);
                break;

        }

        return isDone;
    }

    @Override
    public void onLocationFound(Location location) {

        mDeviceLocation = location;
    }

    @Override
    public void onLocationNotFound() {
        final Activity activity = FormActivity.this;
        MaterialDialog.Builder materialBuilder = new MaterialDialog.Builder(this)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        try {
                            dialog.dismiss();
                            activity.finish();
                        } catch (Exception e) {
                        }
                    }
                })
                .title(getResources().getString(R.string.app_name))
                .content(getResources().getString(R.string.gps_error_can_not_take_point))
                .positiveText(getResources().getString(android.R.string.ok))
                .cancelable(false);
        materialBuilder.show();
    }
}
