/*
 * Holds the application context statically for code that is handed no context.
 */
package com.garvevik.horse;

import android.app.Application;
import android.content.Context;

public class AndromoApplication extends Application {

    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }

    /**
     * Returns null until the application's onCreate has run.
     */
    public static Context getAppContext() {
        return appContext;
    }
}
