/*
 * Holds the SQLiteDatabase handle and the column names that several tables share; subclasses reach
 * the database through getDatabase.
 */
package com.ixsavio.timedata.dataaccess;

import android.database.sqlite.SQLiteDatabase;

public class BaseDataAccess {
	protected SQLiteDatabase mDatabase;

	public final static String KEY_ID = "id";
	public final static String KEY_NAME = "name";
	public final static String KEY_FORM_ID = "formId";
	public final static String KEY_ACTOR_ID = "actorId";

	public BaseDataAccess(SQLiteDatabase db) {
		this.mDatabase = db;
	}

	public SQLiteDatabase getDatabase() {
		return this.mDatabase;
	}
}
