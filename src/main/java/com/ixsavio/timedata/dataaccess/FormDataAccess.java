/*
 * Maps Form objects to rows of the forms table and back. Writes build ContentValues from Form
 * getters. Reads run a query, position the cursor and hand each row to fill, which rebuilds a Form
 * by column name. Rows are found by the local primary key id or by the formId column, and a null
 * or non-null jsonpath splits forms into those without and with stored JSON.
 * getAllFormsWithJsonData also takes today's count for each form from FormStatisticDataAccess on
 * the same database.
 */
package com.ixsavio.timedata.dataaccess;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ixsavio.timedata.commons.Form;
import com.ixsavio.timedata.commons.FormStatistics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FormDataAccess extends BaseDataAccess {
	public static final String TABLE_NAME = "forms";
	private static final String TAG = "[" + FormDataAccess.class.getSimpleName() + "]";

	/**
	 * id is the local row key; formId is a separate column with no uniqueness constraint, so
	 * several rows may share one formId and single-row lookups by formId take the first row the
	 * query yields.
	 */
	public static final String TABLE_QUERY = "CREATE TABLE " + TABLE_NAME
			+ " (id INTEGER PRIMARY KEY,formId INTEGER,name TEXT,desc TEXT,projectname TEXT,"
			+ "projectcode TEXT,formcount INTEGER,minphotoscount INTEGER,maxphotoscount INTEGER,"
			+ "version INTEGER,jsonpath TEXT,HasRelatedForm INTEGER,RelatedFormId INTEGER,PrimaryKeyId INTEGER,ForeignKeyId INTEGER)";

	public static final String KEY_PROJECT_NAME = "projectname";
	public static final String KEY_DESC = "desc";
	public static final String KEY_JSONPATH = "jsonpath";
	public static final String KEY_VERSION = "version";
	public static final String KEY_FORM_COUNT = "formcount";
	public static final String KEY_MINPHOTOCOUNT = "minphotoscount";
	public static final String KEY_MAXPHOTOCOUNT = "maxphotoscount";
	public static final String KEY_PROJECT_CODE = "projectcode";

	public static final String KEY_HASRELATEDFORM = "HasRelatedForm";
	public static final String KEY_RELATEDFORMID = "RelatedFormId";
	public static final String KEY_PRIMARYKEYID = "PrimaryKeyId";
	public static final String KEY_FOREIGNKEYID = "ForeignKeyId";

	public FormDataAccess(SQLiteDatabase db) {
		super(db);
	}

	/**
	 * Returns the new row id, or -1 when SQLiteDatabase.insert reports failure or building the
	 * values throws; the id column is left for SQLite to assign.
	 */
	public long save(Form f) {
		long result = -1;
		try {
			ContentValues values = new ContentValues();
			values.put(KEY_NAME, f.getName());
			values.put(KEY_DESC, f.getDescription());
			values.put(KEY_MINPHOTOCOUNT, f.getRequiredMinPhotosCount());
			values.put(KEY_MAXPHOTOCOUNT, f.getRequiredMaxPhotosCount());
			values.put(KEY_HASRELATEDFORM, f.hasRelatedForm() ? 1 : 0);
			values.put(KEY_RELATEDFORMID, f.getRelatedFormId());
			values.put(KEY_PRIMARYKEYID, f.getPrimaryKeyId());
			values.put(KEY_FOREIGNKEYID, f.getForeignKeyId());
			values.put(KEY_FORM_COUNT, f.getRequiredFormsCount());
			values.put(KEY_FORM_ID, f.getFormId());
			values.put(KEY_VERSION, f.getVersion());
			values.put(KEY_JSONPATH, f.getJsonPath());
			values.put(KEY_PROJECT_NAME, f.getProjectName());
			values.put(KEY_PROJECT_CODE, f.getProjectCode());

			result = this.getDatabase().insert(TABLE_NAME, null, values);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}

		return result;
	}

	/**
	 * When no row matches, moveToFirst leaves the cursor before the first row and fill throws on
	 * its first read. The exception is logged and null is returned.
	 */
	public Form getById(long id) {
		Form form = null;
		String selectQuery = "SELECT  * FROM " + TABLE_NAME + " WHERE " + KEY_ID + " = " + id;

		Cursor cursor = null;

		try {
			cursor = this.getDatabase().rawQuery(selectQuery, null);

			if (cursor != null) {
				cursor.moveToFirst();
			}
			form = fill(cursor);

		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return form;
	}

	/**
	 * Works like getById but matches the formId column, so with duplicate formIds it returns
	 * whichever matching row comes first.
	 */
	public Form getByFormId(long id) {
		Form form = null;
		String selectQuery = "SELECT  * FROM " + TABLE_NAME + " WHERE " + KEY_FORM_ID + " = " + id;

		Cursor cursor = null;

		try {
			cursor = this.getDatabase().rawQuery(selectQuery, null);

			if (cursor != null) {
				cursor.moveToFirst();
			}
			form = fill(cursor);

		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return form;
	}

	/**
	 * Reads the row the cursor is on, so callers must position it first. HasRelatedForm is written
	 * as 1 or 0, and any other stored value reads back as false.
	 */
	protected Form fill(Cursor c) {
		Form form = new Form();

		form.setId(c.getInt(c.getColumnIndex(KEY_ID)));
		form.setFormId(c.getLong(c.getColumnIndex(KEY_FORM_ID)));
		form.setName(c.getString(c.getColumnIndex(KEY_NAME)));
		form.setDescription(c.getString(c.getColumnIndex(KEY_DESC)));
		form.setRequiredMinPhotosCount(c.getLong(c.getColumnIndex(KEY_MINPHOTOCOUNT)));
		form.setRequiredMaxPhotosCount(c.getLong(c.getColumnIndex(KEY_MAXPHOTOCOUNT)));
		form.setRequiredFormsCount(c.getLong(c.getColumnIndex(KEY_FORM_COUNT)));
		form.setVersion(c.getString(c.getColumnIndex(KEY_VERSION)));
		form.setJsonPath(c.getString(c.getColumnIndex(KEY_JSONPATH)));
		form.setHasRelatedForm(c.getInt(c.getColumnIndex(KEY_HASRELATEDFORM)) == 1 ? true : false);
		form.setRelatedFormId(c.getInt(c.getColumnIndex(KEY_RELATEDFORMID)));
		form.setPrimaryKeyId(c.getInt(c.getColumnIndex(KEY_PRIMARYKEYID)));
		form.setForeignKeyId(c.getInt(c.getColumnIndex(KEY_FOREIGNKEYID)));
		form.setProjectName(c.getString(c.getColumnIndex(KEY_PROJECT_NAME)));
		form.setProjectCode(c.getString(c.getColumnIndex(KEY_PROJECT_CODE)));

		return form;
	}

	/**
	 * Matches on formId, not on the row id; a failed query is logged and reported as false.
	 */
	public Boolean isExists(long id) {
		int result = 0;
		String selectQuery = "SELECT  * FROM " + TABLE_NAME + " WHERE " + KEY_FORM_ID + " = " + id;

		Cursor cursor = null;
		try {
			cursor = this.getDatabase().rawQuery(selectQuery, null);

			result = cursor.getCount();
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return result > 0 ? true : false;
	}

	/**
	 * An empty table gives an empty list; if a row fails to read, the forms filled before it are
	 * still returned.
	 */
	public List<Form> getAllForms() {
		List<Form> forms = new ArrayList<Form>();

		String selectQuery = "SELECT  * FROM " + TABLE_NAME;

		Cursor cursor = null;

		try {
			cursor = this.getDatabase().rawQuery(selectQuery, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						Form form = fill(cursor);
						forms.add(form);

					} while (cursor.moveToNext());
				}

			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return forms;
	}

	public List<Form> getAllFormsWithJsonData() {
		List<Form> forms = new ArrayList<Form>();

		String selectQuery = "SELECT  * FROM " + TABLE_NAME + " WHERE " + KEY_JSONPATH + " is not null ";

		Cursor cursor = null;
		// Today's date is formatted once before the loop, so every row is compared with the same
		// day even if the loop runs past midnight.
		String today = new SimpleDateFormat(FormStatisticDataAccess.DATE_PATTERN).format(new Date());

		try {
			cursor = this.getDatabase().rawQuery(selectQuery, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						Form form = fill(cursor);
						// The count comes from today's statistics entry for the same formId. With no
						// entry, or only an older day's, the count is 0.
						FormStatisticDataAccess formStatisticDataAccess = new FormStatisticDataAccess(this.getDatabase());
						FormStatistics fs = formStatisticDataAccess.get(form.getFormId());

						if (fs != null && today.equals(fs.getDate())) {
							form.setCount(fs.getCount());
						} else {
							form.setCount(0);
						}

						forms.add(form);
					} while (cursor.moveToNext());
				}

			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return forms;
	}

	/**
	 * Unlike the other list readers this one has no catch, so query errors reach the caller, while
	 * the finally block still closes the cursor.
	 */
	public List<Form> getAllFormsWithoutJsonData() {
		List<Form> forms = new ArrayList<Form>();

		String selectQuery = "SELECT  * FROM " + TABLE_NAME + " WHERE " + KEY_JSONPATH + " is null ";
		Cursor cursor = null;

		try {
			cursor = this.getDatabase().rawQuery(selectQuery, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						Form form = fill(cursor);
						forms.add(form);

					} while (cursor.moveToNext());
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return forms;
	}

	/**
	 * Removes the single row with this local id.
	 */
	public void deleteById(long id) {
		this.getDatabase().delete(TABLE_NAME, KEY_ID + " = ?", new String[] { String.valueOf(id) });
	}

	/**
	 * Removes every form row.
	 */
	public void delete() {
		this.getDatabase().delete(TABLE_NAME, null, null);
	}

	/**
	 * Removes every row with this formId, duplicates included.
	 */
	public void deleteByFormId(long formId) {
		this.getDatabase().delete(TABLE_NAME, KEY_FORM_ID + " = ?", new String[] { String.valueOf(formId) });
	}

	/**
	 * True when at least one row has this formId and its version equals formVersion. The version
	 * column has INTEGER affinity, so SQLite converts a numeric string such as "3" before
	 * comparing it with a stored 3. Errors propagate because there is no catch.
	 */
	public Boolean checkFormVersion(long formId, String formVersion) {
		int result = 0;
		String selectQuery = "SELECT  * FROM " + TABLE_NAME + " WHERE " + KEY_FORM_ID + " = " + formId + " and "
				+ KEY_VERSION + "=?";
		Cursor cursor = null;

		try {
			cursor = this.getDatabase().rawQuery(selectQuery, new String[] { String.valueOf(formVersion) });

			result = cursor.getCount();
		} finally {
			if (cursor != null) {
				cursor.close();
			}

		}

		return result > 0 ? true : false;
	}

	/**
	 * Updates the row whose id is f.getId() and returns the number of rows changed, 0 when none
	 * match. Project name and code are not written, so those columns keep their stored values.
	 */
	public int update(Form f) {
		ContentValues values = new ContentValues();
		values.put(KEY_NAME, f.getName());
		values.put(KEY_DESC, f.getDescription());
		values.put(KEY_MINPHOTOCOUNT, f.getRequiredMinPhotosCount());
		values.put(KEY_MAXPHOTOCOUNT, f.getRequiredMaxPhotosCount());
		values.put(KEY_FORM_COUNT, f.getRequiredFormsCount());
		values.put(KEY_FORM_ID, f.getFormId());
		values.put(KEY_VERSION, f.getVersion());
		values.put(KEY_JSONPATH, f.getJsonPath());
		values.put(KEY_HASRELATEDFORM, f.hasRelatedForm() ? 1 : 0);
		values.put(KEY_RELATEDFORMID, f.getRelatedFormId());
		values.put(KEY_PRIMARYKEYID, f.getPrimaryKeyId());
		values.put(KEY_FOREIGNKEYID, f.getForeignKeyId());

		return this.getDatabase().update(TABLE_NAME, values, KEY_ID + " = ?", new String[] { String.valueOf(f.getId()) });
	}

}
