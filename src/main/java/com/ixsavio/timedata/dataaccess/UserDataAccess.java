/*
 * Reads a single user by id from the users table and builds a User from its name, email, password,
 * username, lastname and actorId columns.
 */
package com.ixsavio.timedata.dataaccess;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixsavio.timedata.commons.User;

	public class UserDataAccess extends BaseDataAccess {

		public static final String TABLE_NAME = "users";
		public static final String TABLE_QUERY = "CREATE TABLE users (id INTEGER PRIMARY KEY,"
				+ "name TEXT," + 
				"email TEXT," + 
				"password TEXT," + 
				"username TEXT," + 
				"lastname TEXT," + 
				"actorId INTEGER" +
			")";
		
				
		public static final String KEY_USERNAME = "username";
		public static final String KEY_PASS = "password";
		public static final String KEY_EMAIL = "email";
		public static final String KEY_LASTNAME = "lastname";
		
		public UserDataAccess(SQLiteDatabase _database)	{
			super(_database);
		}

		/**
		 * Has no catch, so query and cursor errors reach the caller; when no row has this id, the
		 * first cursor read throws after moveToFirst fails, and the finally still closes the
		 * cursor.
		 */
		public User get(int id) {
			String selectQuery = "SELECT  * FROM " + TABLE_NAME + " WHERE id = " + id;
	 
			Cursor cursor = null;
			User user = null;
			try {
				cursor = getDatabase().rawQuery(selectQuery, null);
	 
				if (cursor != null)
					cursor.moveToFirst();
				
				user = new User();
				user.setId(cursor.getInt(cursor.getColumnIndex("id")));
				user.setName(cursor.getString(cursor.getColumnIndex("name")));
				user.setPassword(cursor.getString(cursor.getColumnIndex(KEY_PASS)));
				user.setEmail(cursor.getString(cursor.getColumnIndex(KEY_EMAIL)));
				user.setUserName(cursor.getString(cursor.getColumnIndex(KEY_USERNAME)));
				user.setLastName(cursor.getString(cursor.getColumnIndex(KEY_LASTNAME)));
				user.setActorId(cursor.getInt(cursor.getColumnIndex("actorId")));
			}
			finally {
				if(cursor != null)
					cursor.close();	
			}

			return user;
		}
	}
