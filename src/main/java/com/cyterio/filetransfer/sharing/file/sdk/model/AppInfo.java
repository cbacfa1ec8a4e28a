package com.cyterio.filetransfer.sharing.file.sdk.model;

import android.content.Context;

import com.trailblazer.framework.utils.AppContextHolder;

/**
 * This app, as the hotspot code names it in its log.
 */
public class AppInfo {
    public static AppInfo current = new AppInfo(AppContextHolder.getContext());

    public String appName;

    public AppInfo(Context context) {
        appName = context == null ? null : String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }
}
