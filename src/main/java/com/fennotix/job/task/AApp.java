/*
 * Application subclass that, on creation, stores itself, its application context and a main-thread
 * Handler in static fields that other code reads without holding a Context.
 */
package com.fennotix.job.task;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AApp extends Application {

    public static AApp instance;
    public static Context context;
    public static Handler handler;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = getApplicationContext();
        handler = new Handler(Looper.getMainLooper());
    }
}
