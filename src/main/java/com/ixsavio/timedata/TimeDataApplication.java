package com.ixsavio.timedata;

import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.ixsavio.timedata.commons.DependencyInjector;
import com.ixsavio.timedata.receivers.ConnectionChangeReceiver;
import com.ixsavio.timedata.utils.AppPreferences;

public class TimeDataApplication extends Application {
    private static AppPreferences mAppPreferences;

    public static AppPreferences getAppPreferences() {
        return mAppPreferences;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Every screen opens the database through the injector, so it gets the context first.
        DependencyInjector.instance().setContext(this);
        mAppPreferences = new AppPreferences(this);
        // Connectivity changes reach only receivers registered at run time on the targeted SDK.
        registerReceiver(new ConnectionChangeReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
