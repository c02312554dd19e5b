/*
 * Maps form answers to and from the formmetadataresponses table through the SQLiteDatabase the
 * base class supplies. save writes one answer row and returns its new row id. getById and
 * getAllFormMetadataResponsesByFormResponseId run SELECT * queries and turn each cursor row into a
 * FormMetadataResponse through fill. deleteByFormResponseId drops every answer tied to one form
 * response. Read and write errors are logged under TAG rather than thrown, so callers see -1, null
 * or an empty list instead.
 */
package com.ixsavio.timedata.dataaccess;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ixsavio.timedata.commons.FormMetadataResponse;

import java.util.ArrayList;
import java.util.List;

public class FormMetadataResponseDataAccess extends BaseDataAccess {

	public static final String TABLE_NAME = "formmetadataresponses";
	/**
	 * Schema used to create the table; id is an INTEGER PRIMARY KEY, so SQLite assigns it when
	 * save leaves it out of the values.
	 */
	public static final String TABLE_QUERY = "CREATE TABLE formmetadataresponses (id INTEGER PRIMARY KEY," +
			"formresponseId INTEGER," +
			"formquestionId INTEGER," +
			"filledById INTEGER," +
			"response TEXT," +
			"secretresponse TEXT" +
	")";
	
	private static final String TBL_FORM_METADATA_RESPONSE_FORM_RESPONSE_ID = "formresponseId";
	private static final String TBL_FORM_METADATA_RESPONSE_FORM_QUESTION_ID = "formquestionId";
	private static final String TBL_FORM_METADATA_RESPONSE_FILLEDBY_ID = "filledById";
	private static final String TBL_FORM_METADATA_RESPONSE_RESPONSE = "response";
	private static final String TBL_FORM_METADATA_RESPONSE_SECRETRESPONSE = "secretresponse";
	
	private static final String TAG = "[" + FormMetadataResponseDataAccess.class.getSimpleName() + "]";
	
	public FormMetadataResponseDataAccess(SQLiteDatabase _database) {
		super(_database);
	}
	
	/**
	 * Returns the rowid of the new row, or -1 both when insert reports an error and when an
	 * exception is caught and logged.
	 */
	public long save(FormMetadataResponse meta)	{
		long insertId = -1;
		try {
			ContentValues values = new ContentValues();
			values.put(TBL_FORM_METADATA_RESPONSE_FORM_RESPONSE_ID, meta.getFormResponseId());
			values.put(TBL_FORM_METADATA_RESPONSE_FORM_QUESTION_ID, meta.getFormQuestionId());
			values.put(TBL_FORM_METADATA_RESPONSE_RESPONSE, meta.getResponse());
			values.put(TBL_FORM_METADATA_RESPONSE_SECRETRESPONSE, meta.getSecretResponse());

			
			insertId = getDatabase().insert(TABLE_NAME, null, values);
		}
		catch(Exception ex)	{
			Log.e(TAG, ex.getMessage());
		}
		
		return insertId;
	}
	
	/**
	 * Returns null when no row has this id: moveToFirst fails, the reads in fill throw on the
	 * unpositioned cursor, and the catch logs it and leaves meta unset.
	 */
	public FormMetadataResponse getById(long formMetadataResponseId) {
		String selectQuery = "SELECT  * FROM " + TABLE_NAME + " WHERE id = " + formMetadataResponseId;

		FormMetadataResponse meta = null;
		Cursor cursor = null;
		try {
			cursor = getDatabase().rawQuery(selectQuery, null);

			if (cursor != null)
				cursor.moveToFirst();

			meta = fill(cursor);
		}
		catch(Exception ex)	{
			Log.e(TAG, ex.getMessage());
		}
		finally {
			if(cursor != null)
				cursor.close();
		}

		return meta;
	}
	
	public List<FormMetadataResponse> getAllFormMetadataResponsesByFormResponseId(long formResponseId) {
		List<FormMetadataResponse> formMetadataResponseList = new ArrayList<FormMetadataResponse>();
		String selectQuery = "SELECT  * FROM " + TABLE_NAME + " WHERE " + TBL_FORM_METADATA_RESPONSE_FORM_RESPONSE_ID + " = " + formResponseId;

		Cursor cursor = null;
		try {
			cursor = getDatabase().rawQuery(selectQuery, null);

			// moveToFirst is false on an empty result, so a form response with no answers gives an
			// empty list rather than null.
			if (cursor != null && cursor.moveToFirst()) {
				do {
					FormMetadataResponse formMetadataResponse = fill(cursor);
					formMetadataResponseList.add(formMetadataResponse);
				} while (cursor.moveToNext());
			}		
		}
		catch(Exception ex)	{
			Log.e(TAG, ex.getMessage());
		}
		finally {
			if(cursor != null)
				cursor.close();
		}
		
		return formMetadataResponseList;
	}
	
	public void deleteByFormResponseId(long formResponseId)	{
		// Uses a bound argument, so a formResponseId of 12 deletes every row whose formresponseId
		// is 12; unlike the other methods, errors here are not caught.
		getDatabase().delete(TABLE_NAME, TBL_FORM_METADATA_RESPONSE_FORM_RESPONSE_ID + " = ?",	new String[] { String.valueOf(formResponseId)});
	}
	
	/**
	 * Reads the row the cursor is on now, so callers must position it first; column indexes are
	 * looked up by name, so the SELECT * column order does not matter.
	 */
	protected FormMetadataResponse fill(Cursor c) {
		FormMetadataResponse meta = new FormMetadataResponse();
		meta.setId(c.getInt(c.getColumnIndex("id")));
		meta.setFormResponseId(c.getInt(c.getColumnIndex(TBL_FORM_METADATA_RESPONSE_FORM_RESPONSE_ID)));
		meta.setFormQuestionId(c.getInt(c.getColumnIndex(TBL_FORM_METADATA_RESPONSE_FORM_QUESTION_ID)));
		meta.setResponse(c.getString(c.getColumnIndex(TBL_FORM_METADATA_RESPONSE_RESPONSE)));
		meta.setSecretResponse(c.getString(c.getColumnIndex(TBL_FORM_METADATA_RESPONSE_SECRETRESPONSE)));
		
		return meta;
	}
}
