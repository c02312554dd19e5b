/*
 * Reacts to each connectivity-change broadcast by checking the active network and recording the
 * result as a stored application flag. Only a lost connection sends the custom status broadcast;
 * regaining a connection updates the flag quietly. Any failure, including a missing database, is
 * caught and only printed.
 */
package com.ixsavio.timedata.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixsavio.timedata.commons.DependencyInjector;
import com.ixsavio.timedata.database.DatabaseManager;

public class ConnectionChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent)
    {
        try
        {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // This returns null when no network is active, and the next line treats that as
            // disconnected.
            NetworkInfo netInfo = cm.getActiveNetworkInfo();

            // A network that is still connecting already counts as connected.
            boolean isConnected = netInfo != null && netInfo.isConnectedOrConnecting();

            // A lost connection sets the stored "appstatu" flag to "1" and notifies listeners;
            // a connection sets it back to "0", so saves go to the server again.
            if( !isConnected )
            {
                DatabaseManager dbManager = DependencyInjector.instance().getDB();

                dbManager.getApplicationDataAccess().setAppData("appstatu", "1");

                // The action string is what registered receivers filter on.
                Intent appStatu = new Intent("com.ixsavio.timedata.SYSTEM_APP_STATU");
                context.sendBroadcast(appStatu);
            } else {
                DependencyInjector.instance().getDB().getApplicationDataAccess().setAppData("appstatu", "0");
            }
        } catch( Exception e ){
            e.printStackTrace();
        }

    }
}
