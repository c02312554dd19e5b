/*
 * Stores completed form submissions in the formresponses table and reads them back as FormResponse
 * objects. save flattens a FormResponse into one row, turning its start and end times into epoch
 * milliseconds and its two flags into 1 or 0, and marks each new row as waiting for transfer. fill
 * reverses that, rendering the stored milliseconds as UTC text, and both getById and getAll build
 * their results through it. Errors in save, getById and getAll are logged and turned into -1, null
 * or an empty list, while deleteById and count let them reach the caller.
 */
package com.ixsavio.timedata.dataaccess;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.ixsavio.timedata.commons.FormResponse;
import com.ixsavio.timedata.commons.TransferStatu;
import com.ixsavio.timedata.core.Helper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Captured data after filling form
 */
public class FormResponseDataAccess extends BaseDataAccess {

	public static final String TABLE_NAME = "formresponses";
	/**
	 * starttime and endtime are declared TIMESTAMP but hold the long millisecond values that save
	 * writes, which fill parses back with Long.parseLong.
	 */
	public static final String TABLE_QUERY = "CREATE TABLE formresponses (id INTEGER PRIMARY KEY," +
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
	
	private static final String TBL_FORM_RESPONSE_REFNO = "refNo";
	private static final String TBL_FORM_RESPONSE_ACTOR_ID = "actorId";
	private static final String TBL_FORM_RESPONSE_FORM_ID = "formId";
	private static final String TBL_FORM_RESPONSE_DEVICE_ID = "deviceId";
	private static final String TBL_FORM_RESPONSE_LATITUDE = "latitude";
	private static final String TBL_FORM_RESPONSE_LONGTITUDE = "longtitude";
	private static final String TBL_FORM_RESPONSE_ADDRESS = "address";
	private static final String TBL_FORM_RESPONSE_STARTTIME = "starttime";
	private static final String TBL_FORM_RESPONSE_ENDTIME = "endtime";
	private static final String TBL_FORM_RESPONSE_STATU = "statu";
	private static final String TBL_FORM_RESPONSE_HASRELATEDFORM = "HasRelatedForm";
	private static final String TBL_FORM_RESPONSE_RELATEDFORMID = "RelatedFormId";
	private static final String TBL_FORM_RESPONSE_PRIMARYKEYID = "PrimaryKeyId";
	private static final String TBL_FORM_RESPONSE_HASRELATION = "HasRelation";
	private static final String TBL_FORM_RESPONSE_FOREIGNKEYID = "ForeignKeyId";
	private static final String TBL_FORM_RESPONSE_FOREIGNKEYVALUE = "ForeignKeyValue";
	
	private static final String TAG = "[" + FormResponseDataAccess.class.getSimpleName() + "]";
	
	public FormResponseDataAccess(SQLiteDatabase _database) {
		super(_database);
	}
	
	public long save(FormResponse response)	{
		long insertId = -1;
		try {
			ContentValues values = new ContentValues();
			values.put(TBL_FORM_RESPONSE_REFNO, response.getRefNo());
			// Stores the getTime() value of what Helper.getTimestamp builds from the start-time
			// text; fill turns this number back into a date string.
			values.put(TBL_FORM_RESPONSE_STARTTIME, Helper.getTimestamp(response.getStartTime()).getTime());
			values.put(TBL_FORM_RESPONSE_ENDTIME, Helper.getTimestamp(response.getEndTime()).getTime());
			values.put(TBL_FORM_RESPONSE_ACTOR_ID, response.getActorId());
			values.put(TBL_FORM_RESPONSE_FORM_ID, response.getFormId());
			values.put(TBL_FORM_RESPONSE_DEVICE_ID, response.getDeviceId());
			values.put(TBL_FORM_RESPONSE_LATITUDE, response.getLatitude());
			values.put(TBL_FORM_RESPONSE_LONGTITUDE, response.getLongtitude());
			values.put(TBL_FORM_RESPONSE_ADDRESS, response.getAddress());
			// The status is not taken from the response: every newly saved row starts as
			// TransferStatu.Waiting.
			values.put(TBL_FORM_RESPONSE_STATU, TransferStatu.Waiting.getValue());
			// SQLite has no boolean type, so flags go in as 1 or 0 and fill treats only 1 as true.
			values.put(TBL_FORM_RESPONSE_HASRELATEDFORM, response.hasRelatedForm() ? 1 : 0);
			values.put(TBL_FORM_RESPONSE_RELATEDFORMID, response.getRelatedFormId());
			values.put(TBL_FORM_RESPONSE_PRIMARYKEYID, response.getPrimaryKeyId());
			values.put(TBL_FORM_RESPONSE_FOREIGNKEYID, response.getForeignKeyId());
			values.put(TBL_FORM_RESPONSE_FOREIGNKEYVALUE, response.getForeignKeyValue());
			values.put(TBL_FORM_RESPONSE_HASRELATION, response.getHasRelation() ? 1 : 0);

			// insertOrThrow throws instead of returning -1 on a failed insert, but the catch below
			// logs it, so the caller still gets -1.
			insertId = getDatabase().insertOrThrow(TABLE_NAME, null, values);
		}
		catch(Exception ex)	{
			Log.e(TAG, ex.getMessage());
		}
		
		return insertId;
	}
	
	/**
	 * The id is concatenated into the SQL; with no match, fill throws on the empty cursor, the
	 * catch logs it and null is returned.
	 */
	public FormResponse getById(long formResponseId) {
		String selectQuery = "SELECT  * FROM " + TABLE_NAME + " WHERE id = " + formResponseId;

		FormResponse response = null;
		Cursor cursor = null;
		try {
			cursor = getDatabase().rawQuery(selectQuery, null);

			if (cursor != null)
				cursor.moveToFirst();

			response = fill(cursor);
		}
		catch(Exception ex)	{
			Log.e(TAG, ex.getMessage());
		}
		finally {
			if(cursor != null)
				cursor.close();
		}
		
		return response;
	}
	
	public List<FormResponse> getAll() {

		List<FormResponse> formResponseList = new ArrayList<FormResponse>();
		String selectQuery = "SELECT  * FROM " + TABLE_NAME;
		
		Cursor cursor = null;
		try {
			cursor = getDatabase().rawQuery(selectQuery, null);

			// Rows are added in the order SQLite returns them, since the query has no ORDER BY; an
			// empty table gives an empty list.
			if (cursor != null && cursor.moveToFirst()) {
				do {
					FormResponse formResponse = fill(cursor);
					formResponseList.add(formResponse);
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
		
		return formResponseList;
	}
	
	public void deleteById(long id)	{ 
		getDatabase().delete(TABLE_NAME, "id = ?",	new String[] { String.valueOf(id) });
	}
	
	/**
	 * No catch here, so database errors reach the caller; the statement is closed either way.
	 */
	public long count() {
		String sql = "SELECT COUNT(*) FROM " + TABLE_NAME;
		SQLiteStatement statement = mDatabase.compileStatement(sql);
		try {
			// COUNT(*) always yields exactly one row and one column, so simpleQueryForLong returns
			// 0 for an empty table.
			return statement.simpleQueryForLong();
		} finally {
			statement.close();
		}
	}
	
	protected FormResponse fill(Cursor c) {
		FormResponse response = new FormResponse();

		// The millisecond values are read as text; a null starttime or endtime makes
		// Long.parseLong throw, which getById and getAll catch and log.
		String startTime = c.getString(c.getColumnIndex(TBL_FORM_RESPONSE_STARTTIME));
		String endTime = c.getString(c.getColumnIndex(TBL_FORM_RESPONSE_ENDTIME));

		Date startDate=new Date(Long.parseLong(startTime));
		Date endDate=new Date(Long.parseLong(endTime));
		
		// Formats in UTC whatever the device zone is, so a stored 0 becomes 1970-01-01
		// 00:00:00.000+0000 and the offset in the text is always +0000.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZ");
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		
		response.setStartTime(sdf.format(startDate));
		response.setEndTime(sdf.format(endDate));
		
		response.setId(c.getInt(c.getColumnIndex("id")));
		response.setRefNo(c.getString(c.getColumnIndex(TBL_FORM_RESPONSE_REFNO)));
		
		response.setActorId(c.getLong(c.getColumnIndex(TBL_FORM_RESPONSE_ACTOR_ID)));
		response.setFormId(c.getLong(c.getColumnIndex(TBL_FORM_RESPONSE_FORM_ID)));
		// deviceId is an INTEGER column; getString returns its digits as text, so a stored 42
		// comes back as the string 42.
		response.setDeviceId(c.getString(c.getColumnIndex(TBL_FORM_RESPONSE_DEVICE_ID)));
		response.setLatitude(c.getString(c.getColumnIndex(TBL_FORM_RESPONSE_LATITUDE)));
		response.setLongtitude(c.getString(c.getColumnIndex(TBL_FORM_RESPONSE_LONGTITUDE)));
		response.setAddress(c.getString(c.getColumnIndex(TBL_FORM_RESPONSE_ADDRESS)));
		response.setHasRelatedForm(c.getInt(c.getColumnIndex(TBL_FORM_RESPONSE_HASRELATEDFORM)) == 1 ? true : false);
		response.setRelatedFormId(c.getInt(c.getColumnIndex(TBL_FORM_RESPONSE_RELATEDFORMID)));
		response.setPrimaryKeyId(c.getInt(c.getColumnIndex(TBL_FORM_RESPONSE_PRIMARYKEYID)));
		response.setForeignKeyId(c.getInt(c.getColumnIndex(TBL_FORM_RESPONSE_FOREIGNKEYID)));
		response.setHasRelation(c.getInt(c.getColumnIndex(TBL_FORM_RESPONSE_HASRELATION)) == 1 ? true : false);
		response.setForeignKeyValue(c.getString(c.getColumnIndex(TBL_FORM_RESPONSE_FOREIGNKEYVALUE)));
		
		return response;
	}
}
