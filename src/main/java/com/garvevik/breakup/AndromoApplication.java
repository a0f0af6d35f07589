/*
 * Stores the running Application in a static field in onCreate, so getInstance() gives null until
 * the system has called onCreate.
 */
package com.garvevik.breakup;

import android.app.Application;

/**
 * The application named in the manifest. It keeps itself at hand for code that has no Context.
 */
public class AndromoApplication extends Application {
    private static AndromoApplication instance;

    public static AndromoApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
