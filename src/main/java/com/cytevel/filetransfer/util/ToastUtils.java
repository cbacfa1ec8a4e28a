/*
 * Shows short toasts on the context AppContextHolder holds, from a string resource or plain text;
 * showMessage and showMessageText only forward to show and showText.
 */
package com.cytevel.filetransfer.util;

import android.content.Context;
import android.widget.Toast;

import com.trailblazer.framework.utils.AppContextHolder;

/**
 * Short toasts on the application context.
 */
public class ToastUtils {
    public static void show(int resId) {
        Context context = AppContextHolder.getContext();
        Toast.makeText(context, context.getString(resId), Toast.LENGTH_SHORT).show();
    }

    public static void showMessage(int resId) {
        show(resId);
    }

    public static void showText(String text) {
        Toast.makeText(AppContextHolder.getContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void showMessageText(String text) {
        showText(text);
    }
}
