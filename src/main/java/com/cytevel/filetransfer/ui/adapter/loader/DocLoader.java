/*
 * Queries the external MediaStore Files table with no selection and no sort order, so every file
 * row comes back in provider order. Each loaded cursor is handed to a callback on the load thread
 * before the loader delivers it.
 */
package com.cytevel.filetransfer.ui.adapter.loader;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;

import com.cytevel.filetransfer.ShareFileApplication;
import com.cytevel.filetransfer.ui.media.DocLoadCallback;

public class DocLoader extends CursorLoader{
	
	/**
	 * Static, so each create call replaces it, and every DocLoader instance reports to the
	 * callback from the latest create.
	 */
	private static DocLoadCallback callback;
	
	public static String[] projection = {BaseColumns._ID,MediaStore.MediaColumns.DISPLAY_NAME,MediaStore.MediaColumns.DATA,MediaStore.MediaColumns.MIME_TYPE,MediaStore.MediaColumns.SIZE,MediaStore.MediaColumns.DATE_ADDED};

	public DocLoader(Context context) {
		super(context);
	}

	public DocLoader(Context context, Uri uri, String[] projection,
			String selection, String[] selectionArgs, String sortOrder) {
		super(context, uri, projection, selection, selectionArgs, sortOrder);
	}
	
	public static DocLoader create(DocLoadCallback callback){
		DocLoader.callback = callback;
		return new DocLoader(ShareFileApplication.getContext(), MediaStore.Files.getContentUri("external"),projection, null, null, null);
	}
	
	@Override
	public Cursor loadInBackground() {
		Cursor cursor = super.loadInBackground();
		if (cursor == null) {
			return null;
		} else {
			// Runs on the loader's background thread, so the callback must not touch views
			// directly. A null cursor skips the callback.
			callback.onCursorLoaded(cursor);
		}
		return cursor;
	}
}
