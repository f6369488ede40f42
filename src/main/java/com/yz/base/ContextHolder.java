package com.yz.base;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Holds the application context (set by the Application) and the foreground activity (set by
 * BaseActivity). Static fields, so Java reads them as fields and Kotlin as properties.
 */
public class ContextHolder {
    public static Context applicationContext;
    public static AppCompatActivity currentActivity;

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
