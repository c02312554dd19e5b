/*
 * Chooses how form responses are saved. When the stored application flag marks the app as offline,
 * OfflineFormResponseSaver keeps them in the local database; otherwise FormResponseSaver sends
 * them to the server.
 */
package com.ixsavio.timedata.syncmanagers;

import android.content.Context;

import com.ixsavio.timedata.commons.DependencyInjector;
import com.ixsavio.timedata.dataaccess.ApplicationDataAccess;
import com.ixsavio.timedata.database.DatabaseManager;

public class FormResponseSaverManager {

    public static IFormResponseSaver create(Context context){

        IFormResponseSaver retValue;

        if (isOffline()) {
            retValue = new OfflineFormResponseSaver(context);
        }
        else {
            retValue = new FormResponseSaver(context);
        }

        return retValue;
    }

    public static boolean isOffline(){

        boolean isOffline;

        DatabaseManager databaseManager = DependencyInjector.instance().getDB();
        ApplicationDataAccess applicationDataAccess = databaseManager.getApplicationDataAccess();

        // The app is offline only when the "appstatu" entry exists and equals "1"; a missing entry
        // or any other value means online.
        if (applicationDataAccess.isExistAppData("appstatu")){

            if (applicationDataAccess.getAppData("appstatu").equals("1"))
                isOffline = true;
            else
                isOffline = false;
        }
        else {
            isOffline = false;
        }

        return isOffline;
    }
}
