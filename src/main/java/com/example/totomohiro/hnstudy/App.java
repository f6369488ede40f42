package com.example.totomohiro.hnstudy;

import android.app.Application;

import com.yz.base.ContextHolder;

/**
 * The application named in the manifest: gives the base modules their context before the first screen.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ContextHolder.applicationContext = this;
    }
}
