/*
 * Process-wide holder for the Context, the signed-in User and one shared DatabaseManager, all
 * reached through instance(). getDB must run after setContext and before the user methods, because
 * getUserInfo, hasUser and getDeviceId read the database field directly. getCurrentUser loads the
 * user from stored parameters the first time it is needed.
 */
package com.ixsavio.timedata.commons;

import android.content.Context;
import android.util.Log;

import com.ixsavio.timedata.database.DatabaseManager;

public class DependencyInjector {
    private static final String TAG = "[" + DependencyInjector.class.getSimpleName() + "]";
    protected static DependencyInjector mInstance = null;
    protected Context mContext;
    protected User mUser;
    /**
     * Static, so one database manager is shared by every instance.
     */
    protected static DatabaseManager mDatabaseManager;

    public static  DependencyInjector instance()
    {
        if (mInstance == null) {
            mInstance = new DependencyInjector();
        }
        return mInstance;
    }

    public Context getContext() {
        return mContext;
    }
    public void setContext(Context context) {
        this.mContext = context;
    }

    public User getCurrentUser() {
        if (mUser == null) {
            // A null result is not cached, so each call tries the load again until a user is found
            // or set.
            mUser = getUserInfo();
        }
        return mUser;
    }

    public void setCurrentUser(User user) {
        mUser = user;
    }

    public synchronized DatabaseManager getDB() {
        try
        {
            if (mDatabaseManager == null)
            {
                // Built with whatever context is set at the time. If the constructor fails, the
                // error is logged, null is returned, and the next call tries again.
                mDatabaseManager = new DatabaseManager(mContext);
            }

        }
        catch (Exception e)
        {
            Log.e(TAG, e.toString());
        }

        return mDatabaseManager;
    }

    public User getUserInfo()
    {
        User user = new User();
        try
        {
            // Throws when getDB has not run yet, and the catch below turns that into a null user.
            String username = mDatabaseManager.getApplicationDataAccess().getStringParam("username");
            String password = mDatabaseManager.getApplicationDataAccess().getStringParam("password");
            int id = mDatabaseManager.getApplicationDataAccess().getIntParam("userId");

            // A stored id of zero or below means there is no signed-in user.
            if (id > 0)
            {
                String name = mDatabaseManager.getApplicationDataAccess().getStringParam("name");
                String lastname = mDatabaseManager.getApplicationDataAccess().getStringParam("lastname");

                user.setId(id);
                user.setUserName(username);
                // The user name doubles as the email.
                user.setEmail(username);
                user.setPassword(password);
                user.setName(name);
                user.setLastName(lastname);
            }
            else
            {
                user = null;
            }
        }
        catch (Exception ex)
        {
            if (ex.getMessage() != null)
                Log.e(TAG, ex.getMessage());

            user = null;
        }

        return user;
    }

    public boolean hasUser() {
        boolean hasUserFlag = false;
        if (mDatabaseManager != null) {
            // Uses the stored name parameter, not username, together with the password. Both must
            // be non-empty.
            String username = mDatabaseManager.getApplicationDataAccess().getStringParam("name");
            String password = mDatabaseManager.getApplicationDataAccess().getStringParam("password");

            if (username != null && !username.isEmpty() && password != null && !password.isEmpty()) {
                hasUserFlag = true;
            }
        }
        return hasUserFlag;
    }

    public String getDeviceId() {
        if(mDatabaseManager != null) {
            return mDatabaseManager.getApplicationDataAccess().getAppData("dId");
        }

        // Empty when the database has not been opened.
        return "";
    }
}
