/*
 * On process start, publishes the application through static fields and installs CrashHandler as
 * the default uncaught exception handler, giving the handler the context and the previous default.
 */
package com.example.ffmpeg_test.Util;

import android.app.Application;
import android.content.Context;

import app.player.CrashHandler;

public class SuperPlayerApplication extends Application {
    public static Context context;
    public static Context appContext;
    public static SuperPlayerApplication instance;
    /**
     * 1 while the player screen is not running; it sets 0 while it runs.
     */
    public int launchState = 1;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Both static fields hold the same application context.
        context = appContext = getApplicationContext();
        CrashHandler handler = CrashHandler.instance;
        handler.context = context;
        // Read before the replacement below, otherwise the handler would store itself as the
        // previous one.
        handler.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }
}
