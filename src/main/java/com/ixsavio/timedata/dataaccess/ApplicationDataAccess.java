/*
 * Stores application settings as key/value text rows in the appdata table and reads them back as
 * strings, ints or booleans. Every typed getter goes through getStringParam to getAppData. Every
 * setter turns its value into a string with String.valueOf and ends in setAppData, which asks
 * isExistAppData whether to insert or update. clear empties the table, while exitApp deletes the
 * rows of all but the four device keys. Errors in getAppData, isExistAppData and setAppData are
 * logged and not rethrown.
 */
package com.ixsavio.timedata.dataaccess;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class ApplicationDataAccess extends BaseDataAccess {
	private static final String TABLE_NAME = "appdata";

	private static final String TAG = "[" + ApplicationDataAccess.class.getSimpleName() + "]";

	/**
	 * The key column has no UNIQUE constraint, so one row per key holds only because setAppData
	 * updates instead of inserting when a row with that key already exists.
	 */
	public static final String TABLE_QUERY = "CREATE TABLE " + TABLE_NAME + " (id INTEGER PRIMARY KEY,key TEXT,value TEXT)";

	public static final String KEY_VALUE = "value";
	public static final String KEY_KEY = "key";

	public static final String SYSTEM_APP_STATU = "appstatu";

	public static final String SYSTEM_OVERLAY = "overlay";
	public static final String SYSTEM_ALLOW_SYNC_OVER_3G = "allowSyncOver3g";
	public static final String SYSTEM_SHOW_SYNC_MESSAGE = "showSyncMsg";
	public static final String SYSTEM_TIMER_SPAN = "timerSpan";

	public static final String USER_ID = "userId";
	public static final String USER_LASTNAME = "lastname";
	public static final String USER_NAME = "name";
	public static final String USER_USERNAME = "username";
	public static final String USER_CONTACTINFORMATION = "ContactInformation";
	public static final String USER_COMPANY = "Company";
	public static final String USER_PASSWORD = "password";
	public static final String USER_LOGGEDIN = "loggedIn";

	// device info
	public static final String DEVICE_ID = "dId";
	public static final String DEVICE_NAME = "dname";
	public static final String DEVICE_MODEL = "dmodel";
	public static final String DEVICE_REMOTEID = "dRemoteId";


	public ApplicationDataAccess(SQLiteDatabase db) {
		super(db);
	}

	public String getStringParam(String key) {
		return getAppData(key);
	}

	/**
	 * A missing key reads as 0; a stored value that is not a decimal integer, such as "" or "abc",
	 * makes Integer.valueOf throw NumberFormatException.
	 */
	public int getIntParam(String key) {
		String temp = getStringParam(key);
		if (temp == null) {
			temp = "0";
		}
		return Integer.valueOf(temp);
	}

	/**
	 * A missing key reads as false; Boolean.valueOf gives true only for "true" in any letter case,
	 * so "1" or "yes" also read back as false.
	 */
	public boolean getBooleanParam(String key) {
		String temp = getStringParam(key);
		if (temp == null) {
			temp = "false";
		}
		return Boolean.valueOf(temp);
	}

	
	/**
	 * A null Boolean resolves to String.valueOf(Object) and is stored as the text "null", which
	 * getBooleanParam later reads as false.
	 */
	public void setParam(String key, Boolean value) {
		setParam(key, String.valueOf(value));
	}

	public void setParam(String key, int value) {
		setParam(key, String.valueOf(value));
	}

	public void setParam(String key, String value) {
		setAppData(key, value);
	}

	public void clear() {
		deleteAllAppData();
	}
	public void exitApp() {
		// keeps the device entries, removes everything else
		String whereClause =KEY_KEY+"  <> '"+DEVICE_NAME+"' AND "+KEY_KEY+"  <> '"+DEVICE_ID+"' AND "+KEY_KEY+"  <> '"+DEVICE_REMOTEID+"' AND "+KEY_KEY+"  <> '"+DEVICE_MODEL+"'";
		// SQL '<>' on a NULL key yields NULL rather than true, so rows whose key is NULL also
		// survive this delete.
		getDatabase().delete(TABLE_NAME,whereClause, null);
	}
	/**
	 * Returns null when no row has the key and the stored value otherwise; the result stays ""
	 * only when the second query throws after isExistAppData found a row.
	 */
	public String getAppData(String key) {
		String val = "";

		if (isExistAppData(key)) {
			String selectQuery = "SELECT  " + KEY_VALUE + " FROM " + TABLE_NAME + " where " + KEY_KEY + "  = ?";
			Cursor c = null;
			try {
				c = this.getDatabase().rawQuery(selectQuery, new String[] { String.valueOf(key) });

				if (c.moveToFirst()) {
					val = c.getString(c.getColumnIndex(KEY_VALUE));
				}
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
			} finally {
				if (c != null)
					c.close();
			}

		}
		else {
			val = null;
		}
		return val;
	}

	/**
	 * Returns false both when no row matches and when the query throws, so in either case
	 * setAppData takes the insert branch.
	 */
	public boolean isExistAppData(String key) {
		boolean retVal = false;
		String selectQuery = "SELECT  " + BaseDataAccess.KEY_ID + " FROM " + TABLE_NAME + " where " + KEY_KEY + "  = ?";
		Cursor c = null;
		try {
			c = this.getDatabase().rawQuery(selectQuery, new String[] { String.valueOf(key) });
			if (c.getCount() > 0) {
				retVal = true;
			} else {
				retVal = false;
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		} finally {
			if (c != null)
				c.close();
		}

		return retVal;
	}

	/**
	 * A new key is inserted; an existing key has the value of every row with that key updated, so
	 * duplicate rows stay in step. Failures are logged and not rethrown.
	 */
	public void setAppData(String key, String val) {
		try {
			if (!isExistAppData(key)) {

				ContentValues values = new ContentValues();
				values.put(KEY_KEY, key);
				values.put(KEY_VALUE, val);

				this.getDatabase().insert(TABLE_NAME, null, values);
			} else {
				ContentValues values = new ContentValues();
				values.put(KEY_VALUE, val);
				this.getDatabase().update(TABLE_NAME, values, KEY_KEY + " = ?", new String[] { key });
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
	}

	public void deleteAllAppData() {
		this.getDatabase().delete(TABLE_NAME, null, null);
	}
}
