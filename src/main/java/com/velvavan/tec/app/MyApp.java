/*
 * Application entry point. It publishes itself through a static instance, switches off debug and
 * file logging, initializes the toast library once, and starts the LitePal database.
 */
package com.velvavan.tec.app;

import android.app.Application;
import android.util.Log;

import com.hjq.toast.Toaster;

import org.litepal.LitePal;

import app.photo.LogUtils;

public class MyApp extends Application {

    public static MyApp instance;

    @Override
    public final void onCreate() {
        super.onCreate();
        Log.d("MyApp", "onCreate: ");
        // Set before anything else, because ChatListRefreshReceiver builds its action string from
        // instance when that class loads.
        instance = this;
        LogUtils.debugEnabled = false;
        LogUtils.fileLogEnabled = false;
        if (!Toaster.isInit()) {
            Toaster.init(MyApp.this);
        }
        // The profile screens read and write PersonInfo whichever launcher started the app.
        LitePal.initialize(this);
    }
}
