package com.cytevel.filetransfer.feedback;

import com.cyterio.filetransfer.sharing.file.R;
import com.cytevel.filetransfer.ShareFileApplication;
import com.cytevel.filetransfer.util.pref.SharedPrefs;

/**
 * Feedback settings: the contact the user gave last time, and the address of the feedback server
 * that FeedbackSender posts to.
 */
public class FeedbackPrefs {

    private static final String FILE = "feedback";
    private static final String KEY_CONTACT = "contact";
    private static final String KEY_SERVER_URL = "server_url";

    public static String getContact() {
        return SharedPrefs.getString(KEY_CONTACT, "", FILE);
    }

    public static void saveContact(String contact) {
        SharedPrefs.putString(KEY_CONTACT, contact, FILE);
    }

    /** The feedback server's URL: the one set, else the address that ships in R.string.feedback_server_url. */
    public static String getServerUrl() {
        return SharedPrefs.getString(KEY_SERVER_URL,
                ShareFileApplication.getAppContext().getString(R.string.feedback_server_url), FILE);
    }

    public static void setServerUrl(String url) {
        SharedPrefs.putString(KEY_SERVER_URL, url, FILE);
    }
}
