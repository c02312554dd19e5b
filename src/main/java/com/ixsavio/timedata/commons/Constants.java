/*
 * Shared constants: web API endpoint URLs, an intent action, key names for form details, and
 * permission and request codes.
 */
package com.ixsavio.timedata.commons;

import android.Manifest;

public class Constants {
    /**
     * SERVER_URL must end with "/", because WEBAPI_URL appends "api/Clients/" directly and every
     * endpoint is built on that. The system property timedata.server.url points the app at another
     * server, such as the stand-in web API.
     */
    public static final String SERVER_URL = System.getProperty("timedata.server.url", "https://api.survey.example/");

    /**
     * Every endpoint is built from this value when the class loads, so the system property must be
     * set before Constants is first used. For a base ending in a slash, the login URL is base +
     * api/Clients/Login.
     */
    public static final String WEBAPI_URL = SERVER_URL + "api/Clients/";
    public static final String WEBAPI_LOGIN_URL = WEBAPI_URL + "Login";
    public static final String WEBAPI_CHECKPUNCHIN_URL = WEBAPI_URL + "CheckPunchIn";
    public static final String WEBAPI_GETFORMTEMPLATELIST_URL = WEBAPI_URL + "GetFormTemplateList";
    public static final String WEBAPI_GETFORMTEMPLATE_URL = WEBAPI_URL + "GetFormTemplate";
    public static final String WEBAPI_FORM_RESPONSE_SAVE_URL = WEBAPI_URL + "PostForm";
    public static final String WEBAPI_FILE_UPLOAD_URL = WEBAPI_URL + "UploadFile";

    public static final String INTENT_SYSTEM_APP_STATU = "com.ixsavio.timedata.SYSTEM_APP_STATU";

    /**
     * Key strings for form details. Each one is distinct, so none overwrites another in the same
     * key-value store.
     */
    public static final String FORM_ID = "formId";
    public static final String FORM_VERSION = "formVersion";
    public static final String FORM_NAME = "formName";
    public static final String FORM_RESPONSE_ID = "formresponseId";
    public static final String FORM_REQUIRED_MIN_PHOTO_COUNT = "formRequiredMinPhotosCount";
    public static final String FORM_REQUIRED_FORM_COUNT = "formRequiredFormCount";

    public static final int ALL_REQUEST_CODE = 0;
    public static final String[] ALL_LOCATION_PERMISSIONS = { Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION };
    /**
     * Request codes for camera captures. They differ from each other and from ALL_REQUEST_CODE, so
     * results can be told apart.
     */
    public static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
    public static final int CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE = 200;
}
