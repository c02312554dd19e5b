/*
 * Runs a login on a background thread. It builds a Device from the injected device id, executes a
 * LoginCommand with the entered email and password, and parses the returned data as a User. It
 * then stores that user's fields as application parameters and registers the user as the current
 * one. Any exception makes the result false and keeps the exception's message for the activity.
 * The activity gets the outcome through onServicePostExecute tagged "login", either after a normal
 * finish or with the cancelled flag set.
 */
package com.ixsavio.timedata.tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.ixsavio.timedata.activities.LoginActivity;
import com.ixsavio.timedata.commands.Command;
import com.ixsavio.timedata.commands.LoginCommand;
import com.ixsavio.timedata.commons.DependencyInjector;
import com.ixsavio.timedata.commons.Device;
import com.ixsavio.timedata.commons.FormData;
import com.ixsavio.timedata.commons.User;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.MappingIterator;
import com.fasterxml.jackson.databind.ObjectMapper;

public class UserLoginTask extends AsyncTask<Void, Void, Boolean> {

	private static final String TAG = "[" + UserLoginTask.class.getSimpleName()
			+ "]";
	protected LoginActivity mBaseActivity;
	protected String mEmail;
	protected String mPassword;
	/**
	 * Starts empty so the activity gets "" rather than null when login fails without an exception,
	 * or with an exception that has no message.
	 */
	protected String mErrorMessage = "";

	public UserLoginTask(LoginActivity baseActivity, String email,
			String password) {
		mBaseActivity = baseActivity;
		mEmail = email;
		mPassword = password;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		Boolean retValue = false;
		try {
			Device device = new Device();
			// Long.parseLong throws if the stored device id is not a number, and the catch below
			// turns that into a failed login.
			device.setId(Long.parseLong(DependencyInjector.instance()
					.getDeviceId()));

			Command cmd = new LoginCommand(device, mEmail, mPassword);
			FormData result = cmd.execute();
			// A null result, or one not flagged as success, leaves retValue false and
			// mErrorMessage still empty.
			if (result != null && result.getIsSuccess()) {
				ObjectMapper mapper = new ObjectMapper();
				JsonFactory factory = new JsonFactory();
				JsonParser parser = factory.createParser(result.getData().toString());
				MappingIterator<User> iterator = mapper
						.readValues(parser, User.class);

				// Only the first User in the data is used; if the data holds no value, next()
				// throws and the login ends in the catch.
				User user = iterator.next();
				// These overwrite the parsed email, username and password with the entered values,
				// which the writes below then read back from user.
				user.setEmail(mEmail);
				user.setUserName(mEmail);
				user.setPassword(mPassword);

				DependencyInjector
						.instance()
						.getDB()
						.getApplicationDataAccess()
						.setParam("allowSyncOver3g",
								true);
				DependencyInjector
						.instance()
						.getDB()
						.getApplicationDataAccess()
						.setParam("showSyncMsg",
								false);
				DependencyInjector
						.instance()
						.getDB()
						.getApplicationDataAccess()
						.setParam(
								"userId",
								user.getId());
				DependencyInjector
						.instance()
						.getDB()
						.getApplicationDataAccess()
						.setParam(
								"username",
								user.getUserName());
				DependencyInjector
						.instance()
						.getDB()
						.getApplicationDataAccess()
						.setParam(
								"name",
								user.getName());
				DependencyInjector
						.instance()
						.getDB()
						.getApplicationDataAccess()
						.setParam(
								"lastname",
								user.getLastName());
				DependencyInjector
						.instance()
						.getDB()
						.getApplicationDataAccess()
						.setParam(
								"password",
								user.getPassword());
				// The department name is stored under the "Company" key.
				DependencyInjector
						.instance()
						.getDB()
						.getApplicationDataAccess()
						.setParam(
								"Company",
								user.getDepartmentName());
				DependencyInjector
						.instance()
						.getDB()
						.getApplicationDataAccess()
						.setParam(
								"ContactInformation",
								user.getContactInformation());
				DependencyInjector
				  .instance()
				  .getDB()
				  .getApplicationDataAccess()
				  .setParam(
				      "timerSpan",
				      1);


				// Comes after every parameter write, so the current user is set only if all of
				// them succeeded.
				DependencyInjector.instance().setCurrentUser(user);

				retValue = true;
			}
		} catch (Exception ex) {
			// An exception with a null message is neither logged nor recorded.
			if(ex != null && ex.getMessage() != null)
			{
				Log.e(TAG, ex.getMessage());
				mErrorMessage = ex.getMessage();
			}
			retValue = false;
			

		}

		return retValue;
	}

	@Override
	protected void onPostExecute(Boolean success) {
		try {
			// The false argument marks a normal finish, as opposed to the call in onCancelled.
			if (mBaseActivity != null) {
				mBaseActivity.onServicePostExecute(success, false,
						"login", mErrorMessage,
						null);
			}

		} catch (Exception ex) {
			Log.e(TAG, ex.getMessage());
		}
	}

	@Override
	protected void onCancelled() {
		try {

			// Reports true with the cancelled flag set and an empty message; unlike onPostExecute,
			// there is no null check on mBaseActivity here.
			mBaseActivity.onServicePostExecute(true, true,
					"login", "", null);
		} catch (Exception ex) {
			Log.e(TAG, ex.getMessage());
		}
	}
}
