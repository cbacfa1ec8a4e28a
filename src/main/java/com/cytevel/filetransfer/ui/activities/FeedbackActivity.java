/*
 * Collects feedback text and an optional contact, then sends it either to a server through
 * FeedbackSender or through an email client on the device. A submit click first checks the
 * network, then runs validateContent, then picks a route. A non-empty contact goes to the server.
 * An empty contact tries the email clients first and falls back to the server when none are
 * listed. The loading dialog and the email chooser are built when first needed, reused after that,
 * and dismissed in onStop. hasSubmitted decides whether leaving the screen asks the user to
 * confirm.
 */
package com.cytevel.filetransfer.ui.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.cytevel.filetransfer.email.EmailClient;
import com.cytevel.filetransfer.email.EmailClientManager;
import com.cytevel.filetransfer.feedback.FeedbackCallback;
import com.cytevel.filetransfer.feedback.FeedbackPrefs;
import com.cytevel.filetransfer.feedback.FeedbackSender;
import com.cytevel.filetransfer.ui.activities.base.BaseActivity;
import com.cytevel.filetransfer.ui.dialog.CustomLoadingDialog;
import com.cytevel.filetransfer.ui.dialog.FeedbackDialog;
import com.cytevel.filetransfer.util.analytics.Analytics;
import com.trailblazer.framework.utils.NetworkUtils;
import com.cyterio.filetransfer.sharing.file.R;

import java.util.List;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener,
        FeedbackDialog.OnEmailClientSelectedListener
{

    private EditText editor;
    private EditText contactEditor;
    /**
     * Set to true by the first submission that passes validation and never reset, so later back
     * presses skip the discard prompt even if that send failed.
     */
    private boolean hasSubmitted;

    /**
     * Starts this screen with a plain explicit intent that carries no extras.
     */
    public static void start(Context context)
    {
        Intent intent = new Intent(context, FeedbackActivity.class);
        context.startActivity(intent);
    }

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(com.selrorel.cytevel.R.string.common_google_play_services_unknown_issue);
        initToolbar();
        editor = (EditText) findViewById(R.id.editor);
        contactEditor = (EditText) findViewById(R.id.editor_contact);
        // Prefills the contact that the last submission saved, so the user does not have to type
        // it again.
        String contact = FeedbackPrefs.getContact();
        contactEditor.setText(contact);
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    @Override
    protected void onStop()
    {
        // Dismisses both dialogs whenever the screen stops, so neither is left showing over a
        // stopped window. hideLoading does nothing once the activity is finishing.
        super.onStop();
        hideLoading();
        dismissEmailChooser();
    }

    private void initToolbar()
    {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setVisibility(View.VISIBLE);
        toolbar.setTitle(R.string.feedback);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back_arrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View v)
            {
                onBackPressed();
            }
        });
    }

    @Override public void onClick(View v)
    {
        if (v.getId() == R.id.btn_submit)
        {
            // The event is logged before the network and length checks, so rejected attempts are
            // counted too.
            Analytics.getInstance().sendEvent("feedback", "feedback_submit",
                    false);
            String contact;
            String content = editor.getText().toString().trim();
            contact = contactEditor.getText().toString().trim();
            submitFeedback(contact, content);
        }
    }

    private void onFeedbackSuccess()
    {
        // The sender's callback can arrive after the screen has started finishing; in that case
        // the toast and finish are skipped. On success the screen closes, while on failure it
        // stays open with the text kept so the user can retry.
        if (isFinishing()) return;
        Toast.makeText(FeedbackActivity.this, getString(R.string.feedback_suc), Toast.LENGTH_SHORT)
             .show();
        hideLoading();
        finish();
    }

    private void onFeedbackFailure()
    {
        if (isFinishing()) return;
        Toast.makeText(FeedbackActivity.this, getString(R.string.feedback_fail), Toast.LENGTH_SHORT)
             .show();
        hideLoading();
    }

    private CustomLoadingDialog loadingDialog;

    private void submitFeedback(final String contact, final String content)
    {

        // The network check runs for the email route as well, so with no connection nothing is
        // sent and hasSubmitted stays false.
        if (!NetworkUtils.isNetworkAvailable())
        {
            Toast.makeText(FeedbackActivity.this, R.string.network_send_error, Toast.LENGTH_SHORT)
                 .show();
            return;
        }

        if (!validateContent(content)) return;
        // Both steps happen before the send result is known. The contact is saved exactly as
        // typed, including when it is empty.
        hasSubmitted = true;
        FeedbackPrefs.saveContact(contact);
        // The route depends only on the contact: empty goes to sendByEmail, anything else goes
        // straight to the server.
        if (TextUtils.isEmpty(contact))
        {
            sendByEmail(contact, content);
        } else
        {
            sendFeedbackToServer(contact, content);
        }
    }

    /**
     * Checks the trimmed text in order: empty, shorter than 20, longer than 1000. For example, 12
     * characters fails the second check and the message is formatted with 20 - 12 = 8. Lengths of
     * exactly 20 or exactly 1000 pass. Length counts UTF-16 units, not words.
     */
    private boolean validateContent(String content)
    {
        if (TextUtils.isEmpty(content))
        {
            Toast.makeText(FeedbackActivity.this, R.string.empty_feedback, Toast.LENGTH_SHORT)
                 .show();
            return false;
        }
        if (content.length() < 20)
        {
            int lackWords = 20 - content.length();

            Toast.makeText(FeedbackActivity.this,
                    String.format(getString(R.string.feedback_lack_words), lackWords),
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        if (content.length() > 1000)
        {
            Toast.makeText(FeedbackActivity.this, R.string.feedback_limit_words,
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void sendFeedbackToServer(String contact, String content)
    {
        // The loading dialog stays up until one of the two callbacks below hides it.
        showLoading();
        FeedbackSender.send(contact, content, new FeedbackCallback()
        {
            @Override public void onSuccess()
            {
                onFeedbackSuccess();
            }

            @Override public void onFailure()
            {
                onFeedbackFailure();
            }
        });
    }

    private void sendViaEmailClient(EmailClient emailClient, String content)
    {
        // A null client is ignored without any message. The email route never shows loading or
        // calls finish, so the screen stays open after the content is handed to the client.
        if (emailClient == null) return;
        EmailClientManager.getInstance().sendEmail(emailClient, content);
    }

    private void showLoading()
    {
        // Built once and then reused; later calls only show it again.
        if (loadingDialog == null)
        {
            loadingDialog = new CustomLoadingDialog(this);
        }
        loadingDialog.show();
    }

    private void hideLoading()
    {
        // Skipped while finishing; onStop still calls this as the screen goes away.
        if (isFinishing()) return;
        if (loadingDialog != null)
        {
            loadingDialog.dismiss();
        }
    }

    private FeedbackDialog feedbackDialog;

    /**
     * Works as a toggle: a call while the chooser is already visible dismisses it instead of
     * showing it again.
     */
    private void showEmailChooser()
    {
        if (isFinishing()) return;
        if (feedbackDialog == null)
        {
            feedbackDialog = new FeedbackDialog(this);
            feedbackDialog.setOnEmailClientSelectedListener(this);
        }
        if (feedbackDialog.isShowing())
        {
            feedbackDialog.dismiss();
            return;
        }
        feedbackDialog.show();
    }

    private void dismissEmailChooser()
    {
        if (feedbackDialog == null) return;
        if (!feedbackDialog.isShowing()) return;
        feedbackDialog.dismiss();
    }

    private void sendByEmail(String contact, String content)
    {
        // Three cases. A null or empty list falls back to the server with the empty contact.
        // Exactly one client is used directly, with no chooser. Two or more open the chooser, and
        // the choice comes back through onEmailClientSelected.
        List<EmailClient> emailClients = EmailClientManager.getInstance().getEmailClients();
        if (emailClients == null || emailClients.size() == 0)
        {
            sendFeedbackToServer(contact, content);
        } else if (emailClients.size() == 1)
        {
            Analytics.getInstance().sendEvent("feedback", "feedback_by_email",
                    false);//Analytics
            sendViaEmailClient(emailClients.get(0), content);
        } else
        {
            Analytics.getInstance().sendEvent("feedback", "feedback_by_email",
                    false);//Analytics
            showEmailChooser();
        }
    }

    @Override public void onEmailClientSelected(EmailClient selected)
    {
        // The content is read and trimmed again from the editor when the choice arrives, not
        // carried over from submitFeedback.
        String content = editor.getText().toString().trim();
        sendViaEmailClient(selected, content);
    }

    @Override public void onBackPressed()
    {
        String content = editor.getText().toString().trim();
        // The prompt appears only for text that is non-empty and not yet submitted. The yes button
        // calls finish directly, skipping the base back handling. The cancel listener does
        // nothing, so the screen stays as it is.
        if (!hasSubmitted && !TextUtils.isEmpty(content))
        {
            new AlertDialog.Builder(this).setMessage(R.string.feedback_exit_prompt_msg)
                                         .setPositiveButton(R.string.txt_yes,
                                                 new DialogInterface.OnClickListener()
                                                 {
                                                     @Override public void onClick(
                                                             DialogInterface dialog, int which)
                                                     {
                                                         FeedbackActivity.this.finish();
                                                     }
                                                 })
                                         .setNegativeButton(R.string.txt_cancel,
                                                 new DialogInterface.OnClickListener()
                                                 {
                                                     @Override public void onClick(
                                                             DialogInterface dialog, int which)
                                                     {

                                                     }
                                                 }).create().show();
            return;
        }
        super.onBackPressed();
    }
}
