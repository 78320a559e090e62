package com.cynetor.blutechdrone;

import android.app.Application;
import android.content.Context;

/**
 * Hands out the application context to the static helpers (ConfigHelper, the adapters). It is set
 * when the application is created, before any screen starts.
 */
public class MyApplication extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
