/*
 * Tells the main process from the others by comparing this process's name with the package name of
 * the application context that ShareFileApplication gives.
 */
package com.cytevel.filetransfer.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import com.cytevel.filetransfer.ShareFileApplication;

/**
 * Tells whether this code runs in the app's main process, the one named after the package.
 */
public class ProcessUtils {

    public static boolean isMainProcess() {
        Context context = ShareFileApplication.getAppContext();
        return context.getPackageName().equals(getProcessName(context));
    }

    private static String getProcessName(Context context) {
        // From Android 9 the framework gives the process name directly; older versions search the
        // running processes for the one with this pid.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null && manager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        // With no service, no list or no match the name is null, and isMainProcess then returns
        // false because equals(null) is false.
        return null;
    }
}
