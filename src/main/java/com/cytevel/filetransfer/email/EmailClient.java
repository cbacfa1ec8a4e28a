package com.cytevel.filetransfer.email;

/**
 * One installed e-mail app: the activity that takes a mailto: send, with the label the chooser
 * shows.
 */
public class EmailClient {

    public final String packageName;
    public final String activityName;
    public final CharSequence label;

    public EmailClient(String packageName, String activityName, CharSequence label) {
        this.packageName = packageName;
        this.activityName = activityName;
        this.label = label;
    }
}
