package com.cytevel.filetransfer;

import android.app.Application;
import android.content.Context;

import com.trailblazer.framework.utils.AppContextHolder;

/**
 * The application: holds the one application context that the rest of the app asks for.
 */
public class ShareFileApplication extends Application {
    private static ShareFileApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppContextHolder.init(this);
    }

    public static ShareFileApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }
}
