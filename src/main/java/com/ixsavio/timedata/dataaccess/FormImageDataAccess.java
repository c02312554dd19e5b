/*
 * Keeps image records for form responses in the formimages table: a file path plus latitude and
 * longitude stored as text. save inserts one row per image. getAllByFormResponseId rebuilds a
 * FormImage from every row of one response, and deleteAllByFormResponseId removes those rows
 * together.
 */
package com.ixsavio.timedata.dataaccess;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ixsavio.timedata.commons.FormImage;

import java.util.ArrayList;
import java.util.List;

public class FormImageDataAccess extends BaseDataAccess {
	private final static String TBL_IMAGES_PATH = "filePath";
	private final static String TBL_IMAGES_KEY_FORMRESPONSEID = "formresponseId";
	private final static String TBL_IMAGES_LATITUDE = "latitude";
	private final static String TBL_IMAGES_LONGTITUDE = "longtitude";
	private static final String TAG = "[" + FormDataAccess.class.getSimpleName() + "]";

	public final static String TABLE_NAME = "formimages";

	/**
	 * formresponseId links each image to a response; one response can own many rows, and nothing
	 * here checks that the response exists.
	 */
	public final static String TABLE_QUERY = "CREATE TABLE " + TABLE_NAME + " (" + KEY_ID + " INTEGER PRIMARY KEY,"
			+ TBL_IMAGES_KEY_FORMRESPONSEID + " INTEGER," + TBL_IMAGES_PATH + " TEXT," + TBL_IMAGES_LATITUDE + " TEXT,"
			+ TBL_IMAGES_LONGTITUDE + " TEXT)";

	public FormImageDataAccess(SQLiteDatabase db) {
		super(db);
	}

	/**
	 * insertOrThrow raises on failure instead of returning -1; the catch logs the error, so the
	 * method returns -1 for a failed insert and the new row id otherwise.
	 */
	public long save(FormImage image) {
		long result = -1;
		try {
			ContentValues values = new ContentValues();
			
			values.put(TBL_IMAGES_PATH, image.getPath());
			values.put(TBL_IMAGES_KEY_FORMRESPONSEID, image.getFormResponseId());
			values.put(TBL_IMAGES_LATITUDE, image.getLatitude());
			values.put(TBL_IMAGES_LONGTITUDE, image.getLongtitude());

			result = this.getDatabase().insertOrThrow(TABLE_NAME, null, values);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}

		return result;
	}

	/**
	 * Removes every image row of the response; the files at the stored paths are not touched here.
	 */
	public void deleteAllByFormResponseId(long formResponseId) {
		this.getDatabase().delete(TABLE_NAME, TBL_IMAGES_KEY_FORMRESPONSEID + " = ?", new String[] { String.valueOf(formResponseId) });
	}

	/**
	 * Returns an empty list when the response has no images. Query errors propagate because there
	 * is no catch, and the finally block still closes the cursor.
	 */
	public List<FormImage> getAllByFormResponseId(long formResponseId) {
		List<FormImage> answers = new ArrayList<FormImage>();
		String selectQuery = "SELECT  * FROM " + TABLE_NAME + " WHERE " + TBL_IMAGES_KEY_FORMRESPONSEID + " = " + formResponseId;

		Cursor cursor = null;

		try {
			cursor = this.getDatabase().rawQuery(selectQuery, null);

			if (cursor.moveToFirst()) {
				do {
					FormImage image = new FormImage();

					image.setId(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
					image.setFormResponseId(cursor.getInt(cursor.getColumnIndex(TBL_IMAGES_KEY_FORMRESPONSEID)));
					image.setLatitude(cursor.getString(cursor.getColumnIndex(TBL_IMAGES_LATITUDE)));
					image.setLongtitude(cursor.getString(cursor.getColumnIndex(TBL_IMAGES_LONGTITUDE)));
					image.setPath(cursor.getString(cursor.getColumnIndex(TBL_IMAGES_PATH)));
					answers.add(image);
				} while (cursor.moveToNext());
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return answers;
	}
}
