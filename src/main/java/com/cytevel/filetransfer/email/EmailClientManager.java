package com.cytevel.filetransfer.email;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.cytevel.filetransfer.ShareFileApplication;
import com.cyterio.filetransfer.sharing.file.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the installed e-mail apps through the PackageManager and sends the feedback text through
 * the one the user picked.
 */
public class EmailClientManager {

    private static final EmailClientManager INSTANCE = new EmailClientManager();

    public static EmailClientManager getInstance() {
        return INSTANCE;
    }

    private static Intent mailtoIntent(String address) {
        return new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
    }

    /** The activities that answer a mailto: send, in the PackageManager's order. */
    public List<EmailClient> getEmailClients() {
        Context context = ShareFileApplication.getContext();
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> infos = pm.queryIntentActivities(mailtoIntent(""), 0);
        List<EmailClient> clients = new ArrayList<>();
        for (ResolveInfo info : infos) {
            clients.add(new EmailClient(info.activityInfo.packageName, info.activityInfo.name,
                    info.loadLabel(pm)));
        }
        return clients;
    }

    /** Opens the client's compose screen addressed to the feedback address, with the text filled in. */
    public void sendEmail(EmailClient client, String content) {
        Context context = ShareFileApplication.getContext();
        Intent intent = mailtoIntent(context.getString(R.string.feedback_email_address));
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.feedback_email_subject));
        intent.putExtra(Intent.EXTRA_TEXT, content);
        intent.setClassName(client.packageName, client.activityName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
