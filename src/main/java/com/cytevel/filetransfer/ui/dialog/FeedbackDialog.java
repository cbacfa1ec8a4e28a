/*
 * Shows a chooser of installed e-mail apps and reports which one was picked. onCreate builds the
 * list view and its adapter once. onStart runs on every show and copies the clients from
 * EmailClientManager into clients and their labels into the adapter, so list positions and clients
 * indices match. A click dismisses the dialog first and then hands clients.get(position) to the
 * listener, if one is set.
 */
package com.cytevel.filetransfer.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cytevel.filetransfer.email.EmailClient;
import com.cytevel.filetransfer.email.EmailClientManager;
import com.cyterio.filetransfer.sharing.file.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user choose which installed e-mail app sends the feedback. The list is read again each
 * time the dialog is shown; a choice closes the dialog and goes to the listener.
 */
public class FeedbackDialog extends Dialog implements AdapterView.OnItemClickListener {

    public interface OnEmailClientSelectedListener {
        void onEmailClientSelected(EmailClient client);
    }

    private OnEmailClientSelectedListener listener;
    private ArrayAdapter<CharSequence> adapter;
    /**
     * Parallel to the adapter's labels: index i here is row i in the list, and onItemClick relies
     * on that match.
     */
    private final List<EmailClient> clients = new ArrayList<>();

    public FeedbackDialog(Context context) {
        super(context);
    }

    public void setOnEmailClientSelectedListener(OnEmailClientSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_feedback_email);
        // The adapter is created here, so onStart depends on onCreate having run; Dialog runs
        // onCreate before the first onStart.
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1);
        ListView list = (ListView) findViewById(R.id.email_client_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Both lists are cleared before refilling, so showing the dialog again does not append
        // duplicate rows.
        clients.clear();
        clients.addAll(EmailClientManager.getInstance().getEmailClients());
        adapter.clear();
        for (EmailClient client : clients) {
            adapter.add(client.label);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With no listener set, a click only closes the dialog.
        dismiss();
        if (listener != null) {
            listener.onEmailClientSelected(clients.get(position));
        }
    }
}
