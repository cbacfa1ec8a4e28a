/*
 * The fragment builds its presenter in onCreate and inflates the shared file-list layout in
 * onCreateView. Once the activity exists, it shows the empty view and asks for contacts. The
 * presenter answers through setContacts, which swaps the adapter's list, redraws it and updates
 * the empty view. Rows reuse FileListAdapter's holder and layout with the size and check box
 * hidden and a contact icon, since contacts here are only listed, not selected.
 */
package com.cyterio.filetransfer.sharing.file.ui.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyterio.filetransfer.sharing.file.R;
import com.cyterio.filetransfer.sharing.file.ui.adapter.base.FileListAdapter;
import com.cyterio.filetransfer.sharing.file.ui.entry.ContactEntry;
import com.cyterio.filetransfer.sharing.file.ui.fragment.base.BaseFragment;
import com.cyterio.filetransfer.sharing.file.ui.presenter.ContactsPresenter;
import com.cyterio.filetransfer.sharing.file.ui.view.ContactsView;

import java.util.ArrayList;
import java.util.List;

/**
 * The contacts tab: the names of the device's contacts, through ContactsPresenter.
 */
public class ContactsFragment extends BaseFragment implements ContactsView {
    private ContactsPresenter presenter;
    /**
     * Created with the fragment, so setContacts and onActivityCreated always find an adapter, even
     * before or between views. Contacts loaded earlier survive a new view.
     */
    private ContactAdapter contactAdapter = new ContactAdapter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new ContactsPresenter(getContext(), this);
        presenter.attachView(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_files, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.file_list);
        emptyView = view.findViewById(R.id.empty_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(contactAdapter);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The empty view follows whatever the adapter already holds before the load starts, so an
        // earlier result shows at once instead of blinking empty.
        showEmptyView(contactAdapter.contacts.isEmpty());
        loadContacts();
    }

    /**
     * Loads the contacts when reading them is allowed; the main screen asks for that.
     */
    public void loadContacts() {
        // Without the permission nothing is loaded and the empty view stays. Calling loadContacts
        // again after the grant fills the list.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_CONTACTS)
                == PackageManager.PERMISSION_GRANTED) {
            presenter.loadData();
        }
    }

    /**
     * A null list (no contacts provider answered) shows as no contacts.
     */
    @Override
    public void setContacts(List<ContactEntry> contacts) {
        // The list is replaced, not merged, so each load shows only its own result.
        contactAdapter.contacts = contacts == null ? new ArrayList<ContactEntry>() : contacts;
        contactAdapter.notifyDataSetChanged();
        showEmptyView(contactAdapter.contacts.isEmpty());
    }

    /**
     * Static, so it keeps no reference to the fragment. Its contacts field is set directly by
     * setContacts.
     */
    private static class ContactAdapter extends RecyclerView.Adapter<FileListAdapter.FileHolder> {
        List<ContactEntry> contacts = new ArrayList<>();

        @Override
        public FileListAdapter.FileHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            FileListAdapter.FileHolder holder = new FileListAdapter.FileHolder(LayoutInflater
                    .from(parent.getContext()).inflate(R.layout.item_tab_file, parent, false));
            // Icon and hidden views are set once per holder rather than on each bind, since no
            // contact row changes them.
            holder.icon.setImageResource(R.drawable.ic_tab_contact);
            holder.size.setVisibility(View.GONE);
            holder.checkbox.setVisibility(View.GONE);
            return holder;
        }

        @Override
        public void onBindViewHolder(FileListAdapter.FileHolder holder, int position) {
            holder.name.setText(contacts.get(position).name);
        }

        @Override
        public int getItemCount() {
            return contacts.size();
        }
    }
}
