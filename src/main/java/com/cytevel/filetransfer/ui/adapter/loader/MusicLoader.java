/*
 * Loads every row of the external MediaStore audio table, ordered by title key. Each cursor is
 * passed, with the application context, to a callback on the load thread before being returned.
 */
package com.cytevel.filetransfer.ui.adapter.loader;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.Media;
import android.support.v4.content.CursorLoader;

import com.cytevel.filetransfer.ShareFileApplication;
import com.cytevel.filetransfer.ui.media.MusicLoadCallback;

public class MusicLoader extends CursorLoader{
	
	/**
	 * Static, so each create call replaces the callback for all MusicLoader instances.
	 */
	private static MusicLoadCallback callback;
	
	public static int LOADER_ID = 2;
	
	public static String[] projection = {
		BaseColumns._ID, 
		MediaStore.Audio.Media.TITLE, 
		MediaStore.Audio.Media.ARTIST,
		MediaStore.Audio.Media.ALBUM,
		MediaStore.Audio.Media.DISPLAY_NAME,
		MediaStore.Audio.Media.ALBUM_ID,
		MediaStore.Audio.Media.DURATION,
		MediaStore.Audio.Media.SIZE,
		MediaStore.Audio.Media.DATA,
		MediaStore.Audio.Media.IS_MUSIC ,
		MediaStore.Audio.Media.DATE_ADDED
	};

	public MusicLoader(Context context) {
		super(context);
	}

	public MusicLoader(Context context, Uri uri, String[] projection,
			String selection, String[] selectionArgs, String sortOrder) {
		super(context, uri, projection, selection, selectionArgs, sortOrder);
	}
	
	public static MusicLoader create(MusicLoadCallback callback){
		MusicLoader.callback = callback;
		// A null selection keeps every audio row. IS_MUSIC is only projected, so telling music
		// apart from other audio is left to the callback.
		return new MusicLoader(ShareFileApplication.getContext(), Media.EXTERNAL_CONTENT_URI,projection, null, null, Media.TITLE_KEY);
	}

	@Override
	public Cursor loadInBackground() {
		Cursor cursor = super.loadInBackground();
		if (cursor == null) {
			return null;
		} else {
			// Runs on the loader thread. A null cursor skips the callback and is returned as null.
			callback.onCursorLoaded(cursor,ShareFileApplication.getContext());
		}
		return cursor;
	}
}
