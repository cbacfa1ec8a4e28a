/*
 * Loads contacts from the contacts provider through a CursorLoader and hands the parsed list to
 * the view. loadData starts the loader on the fragment's LoaderManager. onCreateLoader queries
 * name and photo columns, and its loadInBackground parses the cursor into ContactEntry objects on
 * the loader's background thread and stores them in contacts. onLoadFinished then passes that
 * stored list, not the cursor, to ContactsView.setContacts.
 */
package com.cyterio.filetransfer.sharing.file.ui.presenter;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.cyterio.filetransfer.sharing.file.ui.entry.ContactEntry;
import com.cyterio.filetransfer.sharing.file.ui.fragment.ContactsFragment;
import com.cyterio.filetransfer.sharing.file.ui.manager.ContactManager;
import com.cyterio.filetransfer.sharing.file.ui.presenter.base.BasePresenter;
import com.cyterio.filetransfer.sharing.file.ui.view.ContactsView;

import java.util.List;

/**
 * 联系人Presenter
 */

public class ContactsPresenter extends BasePresenter implements LoaderManager
        .LoaderCallbacks {
    /**
     * Only display name, thumbnail URI and full photo URI are queried; no selection or sort order
     * is given.
     */
    private String[] projection = {ContactsContract.Contacts.DISPLAY_NAME, ContactsContract
            .Contacts.PHOTO_THUMBNAIL_URI, ContactsContract.Contacts.PHOTO_URI};
    private ContactsFragment fragment;
    private ContactManager contactManager;
    private List<ContactEntry> contacts;

    public ContactsPresenter(Context context, ContactsFragment fragment) {
        this.context = context;
        this.fragment = fragment;
        contactManager = new ContactManager();
    }

    @Override
    public void loadData() {
        // initLoader reuses a live loader with id 6 if there is one and delivers its last result
        // instead of querying again.
        fragment.getLoaderManager().initLoader(6, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(context, ContactsContract.Contacts.CONTENT_URI, projection, null, null, null) {
            @Override
            public Cursor loadInBackground() {
                Cursor cursor = super.loadInBackground();
                // A null cursor leaves contacts as it was, so the view is later given the previous
                // list.
                if (cursor == null) {
                    return null;
                }
                contacts = contactManager.parseContacts(cursor);
                return cursor;
            }
        };
    }


    @Override
    public void onLoadFinished(Loader loader, Object data) {
        showContacts((Loader<Cursor>) loader, (Cursor) data);
    }

    /**
     * The loader and cursor arguments are not used; the list comes from the contacts field filled
     * in loadInBackground.
     */
    public void showContacts(Loader<Cursor> loader, Cursor data) {
        ((ContactsView) view).setContacts(contacts);
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }
}
