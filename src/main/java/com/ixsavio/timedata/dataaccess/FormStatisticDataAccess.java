/*
 * Keeps a count of how often each form was recorded today in the formstatistics table.
 * updateFormStatistics first deletes every row dated other than today, then either increments the
 * form's row for today or inserts one with a count of 1. get reads a form's row back and relies on
 * that delete to find today's row. After each update the table holds only the current day's rows.
 */
package com.ixsavio.timedata.dataaccess;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ixsavio.timedata.commons.FormStatistics;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FormStatisticDataAccess extends BaseDataAccess {

	public static final String TABLE_NAME = "formstatistics";
	public static final String TABLE_QUERY = "CREATE TABLE formstatistics (id INTEGER PRIMARY KEY," + 
					"date TEXT," + 
					"formId INTEGER," + 
					"formcount INTEGER" +
	")";
	
	public static final String KEY_FORMSTATISTICS_FORMID = "formId";
	public static final String KEY_FORMSTATISTICS_DATE = "date";
	public static final String KEY_FORMSTATISTICS_COUNT = "formcount";
	
	/**
	 * The day a row counts for, as stored in its date column.
	 */
	public static final String DATE_PATTERN = "dd/MM/yyyy";

	private static final String TAG = "[" + FormStatisticDataAccess.class.getSimpleName() + "]";
	
	public FormStatisticDataAccess(SQLiteDatabase _database)
	{
		super(_database);
	}
	
	/**
	 * Filters by formId only; this finds today's row because updateFormStatistics removes other
	 * dates first. Returns null when the form has no row or the query fails.
	 */
	public FormStatistics get(long formId) {

		String selectQuery = "SELECT  * FROM " + TABLE_NAME + " WHERE " + KEY_FORMSTATISTICS_FORMID + " = " + formId;
		
		FormStatistics fs = null;
		
		Cursor cursor = null;
		try {
			cursor = getDatabase().rawQuery(selectQuery, null);
			
			if(cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				fs = new FormStatistics();
				
				fs.setId(cursor.getInt(cursor.getColumnIndex("id")));
				fs.setFormId(cursor.getInt(cursor.getColumnIndex(FormStatisticDataAccess.KEY_FORMSTATISTICS_FORMID)));
				fs.setDate(cursor.getString(cursor.getColumnIndex(FormStatisticDataAccess.KEY_FORMSTATISTICS_DATE)));
				fs.setCount(cursor.getInt(cursor.getColumnIndex(FormStatisticDataAccess.KEY_FORMSTATISTICS_COUNT)));
			}			
		}
		catch(Exception ex)	{
			Log.e(TAG, ex.getMessage());
		}
		finally 
		{
			if(cursor != null)
				cursor.close();
		}
		
		return fs;
	}
	
	public void updateFormStatistics(long formId) {
		
		try
		{
			// The date is formatted in the device's default time zone, so the day changes at local
			// midnight.
			SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_PATTERN);
			String strDate = dateFormat.format(new Date());
			
			// clean old statistics
			getDatabase().delete(TABLE_NAME, KEY_FORMSTATISTICS_DATE + " != ?", new String[] { strDate });
			
			Cursor dataCount = getDatabase().rawQuery("select count(*) from " + TABLE_NAME + " where " + KEY_FORMSTATISTICS_DATE + " = ? and " + KEY_FORMSTATISTICS_FORMID + " = ? ", new String[] { strDate, String.valueOf(formId) });
			dataCount.moveToFirst();
			int rowCount = 0;
			
			// COUNT(*) gives a single row, so rowCount is the number of today's rows for this
			// form, 0 when none exist.
			if(dataCount.getCount() > 0 && dataCount.getColumnCount() > 0)
				rowCount = dataCount.getInt(0);
			dataCount.close();
			
			if(rowCount > 0) {
				FormStatistics fs = get(formId);
				
				ContentValues values = new ContentValues();
				// Read-then-write increment, so a count of 3 becomes 4; get returns the row
				// updated here because only today's rows remain.
				values.put(KEY_FORMSTATISTICS_COUNT, (fs.getCount() + 1));
				getDatabase().update(TABLE_NAME, values,  KEY_FORMSTATISTICS_DATE + " = ? and " + KEY_FORMSTATISTICS_FORMID + " = ? ", new String[] { strDate, String.valueOf(formId) });	
			}
			else
			{
				ContentValues values = new ContentValues();
				values.put(KEY_FORMSTATISTICS_FORMID, formId);
				values.put(KEY_FORMSTATISTICS_DATE, strDate);
				// The first recording of this form today starts its count at 1.
				values.put(KEY_FORMSTATISTICS_COUNT, 1);
				// save 
				getDatabase().insert(TABLE_NAME, null, values);
			}
		}
		catch(Exception ex)	{
			Log.e(TAG, ex.getMessage());
		}
	}
}
