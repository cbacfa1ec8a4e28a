package com.cytevel.filetransfer.email;

import android.graphics.drawable.Drawable;

/**
 * One installed e-mail app: the activity that takes a mailto: send, with the label and icon the
 * chooser shows.
 */
public class EmailClient {

    public final String packageName;
    public final String activityName;
    public final CharSequence label;
    public final Drawable icon;

    public EmailClient(String packageName, String activityName, CharSequence label, Drawable icon) {
        this.packageName = packageName;
        this.activityName = activityName;
        this.label = label;
        this.icon = icon;
    }
}
