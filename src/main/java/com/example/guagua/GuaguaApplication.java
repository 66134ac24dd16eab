/*
 * Hands the application context to the shared DataCollectionCenter as the app process starts,
 * before any activity is created.
 */
package com.example.guagua;

import android.app.Application;

import com.example.guagua.mode.DataCollectionCenter;

public class GuaguaApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        DataCollectionCenter.getInstance().Init(this);
    }
}
