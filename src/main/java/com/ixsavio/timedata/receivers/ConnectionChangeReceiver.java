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
            NetworkInfo netInfo = cm.getActiveNetworkInfo();

            boolean isConnected = netInfo != null && netInfo.isConnectedOrConnecting();

            // Only a lost connection is acted on: the stored "appstatu" flag is set to "1" and
            // listeners are notified.
            if( !isConnected )
            {
                DatabaseManager dbManager = DependencyInjector.instance().getDB();

                dbManager.getApplicationDataAccess().setAppData("appstatu", "1");

                Intent appStatu = new Intent("com.ixsavio.timedata.SYSTEM_APP_STATU");
                context.sendBroadcast(appStatu);
            }
        } catch( Exception e ){
            e.printStackTrace();
        }

    }
}
