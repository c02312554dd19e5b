/*
 * Opens the app's SQLite database "TimeDataDB" at schema version 2 and hands out one data-access
 * object per table group. Android calls onCreate the first time the file is opened, and onCreate
 * creates all seven tables. The getters open the database lazily with getWritableDatabase, so the
 * first getter call is what triggers table creation. Each access object is built once per manager
 * and reused after that.
 */
package com.ixsavio.timedata.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.ixsavio.timedata.dataaccess.ApplicationDataAccess;
import com.ixsavio.timedata.dataaccess.FormDataAccess;
import com.ixsavio.timedata.dataaccess.FormImageDataAccess;
import com.ixsavio.timedata.dataaccess.FormMetadataResponseDataAccess;
import com.ixsavio.timedata.dataaccess.FormResponseDataAccess;
import com.ixsavio.timedata.dataaccess.UserDataAccess;

public class DatabaseManager extends SQLiteOpenHelper {

	/**
	 * Static, so it holds the context of the most recently constructed manager, and every instance
	 * shares it.
	 */
	protected static Context mContext;
	/**
	 * Evaluates to "[SQLiteOpenHelper]", the superclass name, not this class's name.
	 */
	protected final static String TAG = "["+SQLiteOpenHelper.class.getSimpleName()+"]";
	protected final static String DATABASE_NAME = "TimeDataDB";
	/**
	 * SQLiteOpenHelper stores this number in the file. A file at a lower version is passed to
	 * onUpgrade, which here leaves its tables as they are, so columns added to onCreate reach only
	 * newly created databases.
	 */
	protected final static int DATABASE_VERSION = 2;
	/**
	 * The six access objects start null, and each getter fills its own on first request.
	 */
	protected ApplicationDataAccess mApplicationDataAccess;
	protected UserDataAccess mUserDataAccess;
	protected FormDataAccess mFormDataAccess;
	protected FormImageDataAccess mFormImageDataAccess;
	protected FormResponseDataAccess mFormResponseDataAccess;
	protected FormMetadataResponseDataAccess mFormMetadataResponseDataAccess;
	
	
	/**
	 * Does not open the file; SQLiteOpenHelper waits until getWritableDatabase or
	 * getReadableDatabase is called.
	 */
	public DatabaseManager(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		DatabaseManager.mContext = context;
			    
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// All statements share one try, so if one fails the later tables are not created and the
		// error is only logged. Because the exception is caught, the helper still records the
		// version, so onCreate won't run again for this file.
		try {
			// INTEGER PRIMARY KEY makes id the SQLite rowid, so an insert that leaves id null gets
			// the next free number, here and in every table below.
			String sqlStatement_ApplicationData = "CREATE TABLE appdata" +
	                "(" +
	                "id INTEGER PRIMARY KEY," +
	                "key TEXT," +
	                "value TEXT" +
	                ")";
	 
			db.execSQL(sqlStatement_ApplicationData);
			
			String sqlStatement_Users = "CREATE TABLE users" +
	                "(" +
	                "id INTEGER PRIMARY KEY," +
	                "name TEXT," +
	                "email TEXT," +
	                "password TEXT," +
	                "username TEXT," +
	                "lastname TEXT," +
	                "actorId INTEGER" +
	                ")";
	 
			db.execSQL(sqlStatement_Users);
			
			String sqlStatement_Forms = "CREATE TABLE forms" +
	                "(" +
	                "id INTEGER PRIMARY KEY," +
	                "formId INTEGER," +
	                "name TEXT," +
	                "desc TEXT," +
	                "projectname TEXT," +
	                "projectcode TEXT," +
	                "formcount INTEGER," +
	                "minphotoscount INTEGER," +
	                "maxphotoscount INTEGER," +
	                "version INTEGER," +
	                "jsonpath TEXT," +
	                "HasRelatedForm INTEGER," +
	                "RelatedFormId INTEGER," +
	                "PrimaryKeyId INTEGER," +
	                "ForeignKeyId INTEGER" +
	                ")";
	 
			db.execSQL(sqlStatement_Forms);
			
			String sqlStatement_FormStatistics = "CREATE TABLE formstatistics" +
	                "(" +
	                "id INTEGER PRIMARY KEY," +
	                "date TEXT," +
	                "formId INTEGER," +
	                "formcount INTEGER" +
	                ")";
	 
			db.execSQL(sqlStatement_FormStatistics);
			
			
			String sqlStatement_FormImages = "CREATE TABLE formimages" +
	                "(" +
	                "id INTEGER PRIMARY KEY," +
	                "formresponseId INTEGER," +
	                "filePath TEXT," +
	                "latitude TEXT," +
	                "longtitude TEXT" +
	                ")";
	 
			db.execSQL(sqlStatement_FormImages);
			
			
			// starttime and endtime are declared TIMESTAMP, which SQLite stores with NUMERIC
			// affinity rather than as a separate date type.
			String sqlStatement_FormResponses = "CREATE TABLE formresponses" +
	                "(" +
	                "id INTEGER PRIMARY KEY," +
	                "refNo TEXT," +
	                "actorId INTEGER," +
	                "formId INTEGER," +
	                "deviceId INTEGER," +
	                "latitude TEXT," +
	                "longtitude TEXT," +
	                "address TEXT," +
	                "starttime TIMESTAMP," +
	                "endtime TIMESTAMP," +
	                "statu INTEGER," +
	                "HasRelatedForm INTEGER," +
	                "RelatedFormId INTEGER," +
	                "PrimaryKeyId INTEGER," +
	                "HasRelation INTEGER," +
	                "ForeignKeyId INTEGER," +
	                "ForeignKeyValue TEXT" +
	                ")";
	 
			db.execSQL(sqlStatement_FormResponses);
			
			
			String sqlStatement_FormMetadataResponses = "CREATE TABLE formmetadataresponses" +
	                "(" +
	                "id INTEGER PRIMARY KEY," +
	                "formresponseId INTEGER," +
	                "formquestionId INTEGER," +
	                "filledById INTEGER," +
	                "response TEXT," +
	                "secretresponse TEXT" +
	                ")";
	 
			db.execSQL(sqlStatement_FormMetadataResponses);
			
		} catch (Exception exp) {
			Log.e(TAG, exp.getMessage());
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * The first call opens the writable database, which runs onCreate if the file is new, and the
	 * object is kept for later calls.
	 */
	public ApplicationDataAccess getApplicationDataAccess() {
		
		if (mApplicationDataAccess == null) {
			SQLiteDatabase db = this.getWritableDatabase();
			mApplicationDataAccess = new ApplicationDataAccess(db);
		}
		
		return mApplicationDataAccess;
	}
	
	/**
	 * Same lazy pattern as getApplicationDataAccess; all access objects share the one connection
	 * that the helper caches and getWritableDatabase returns.
	 */
	public UserDataAccess getUserDataAccess() {
		
		if (mUserDataAccess == null) {
			SQLiteDatabase db = this.getWritableDatabase();
			mUserDataAccess = new UserDataAccess(db);
		}
		
		return mUserDataAccess;
	}
	
	public FormDataAccess getFormDataAccess() {
		
		if (mFormDataAccess == null) {
			SQLiteDatabase db = this.getWritableDatabase();
			mFormDataAccess = new FormDataAccess(db);
		}
		
		return mFormDataAccess;
	}
	
	public FormImageDataAccess getFormImageDataAccess() {
		
		if (mFormImageDataAccess == null) {
			SQLiteDatabase db = this.getWritableDatabase();
			mFormImageDataAccess = new FormImageDataAccess(db);
		}
		
		return mFormImageDataAccess;
	}
	
	public FormResponseDataAccess getFormResponseDataAccess() {
		
		if (mFormResponseDataAccess == null) {
			SQLiteDatabase db = this.getWritableDatabase();
			mFormResponseDataAccess = new FormResponseDataAccess(db);
		}
		
		return mFormResponseDataAccess;
	}
	
	public FormMetadataResponseDataAccess getFormMetadataResponseDataAccess() {
		
		if (mFormMetadataResponseDataAccess == null) {
			SQLiteDatabase db = this.getWritableDatabase();
			mFormMetadataResponseDataAccess = new FormMetadataResponseDataAccess(db);
		}
		
		return mFormMetadataResponseDataAccess;
	}
	
}
