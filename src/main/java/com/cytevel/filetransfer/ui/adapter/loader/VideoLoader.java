/*
 * Loads rows from the external MediaStore video table whose MIME type is one of sixteen listed
 * types, oldest modification first. Each cursor is handed, with the application context, to a
 * callback on the background thread before the loader delivers it.
 */
package com.cytevel.filetransfer.ui.adapter.loader;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.provider.MediaStore.Video.Media;
import android.support.v4.content.CursorLoader;

import com.cytevel.filetransfer.ShareFileApplication;
import com.cytevel.filetransfer.ui.media.VideoLoadCallback;

public class VideoLoader extends CursorLoader{
	
	/**
	 * Static, so every VideoLoader instance reports to the callback set by the most recent create.
	 */
	private static VideoLoadCallback callback;
	
	public static int LOADER_ID = 1;
	
	/**
	 * 需要查询的字段信息
	 */
	public static String[] projection = new String[] {
			BaseColumns._ID,
			Media.DATA,
			Media.DURATION,
			Media.SIZE,
			Media.DISPLAY_NAME,
			Media.MIME_TYPE,
			MediaStore.Video.VideoColumns.ARTIST, 
			MediaStore.Video.VideoColumns.TITLE,
			MediaStore.Video.VideoColumns.ALBUM,
			Media.DATE_ADDED
		};
	
	/**
	 * 针对mime type做过滤
	 */
	public static String selection = Media.MIME_TYPE + "=?"
			+" or " + Media.MIME_TYPE + "=?" 
			+" or " + Media.MIME_TYPE + "=?" 
			+" or " + Media.MIME_TYPE + "=?" 
			+" or " + Media.MIME_TYPE + "=?" 
			+" or " + Media.MIME_TYPE + "=?" 
			+" or " + Media.MIME_TYPE + "=?" 
			+" or " + Media.MIME_TYPE + "=?" 
			+" or " + Media.MIME_TYPE + "=?" 
			+" or " + Media.MIME_TYPE + "=?" 
			+" or " + Media.MIME_TYPE + "=?" 
			+" or " + Media.MIME_TYPE + "=?" 
			+" or " + Media.MIME_TYPE + "=?" 
			+" or " + Media.MIME_TYPE + "=?" 
			+" or " + Media.MIME_TYPE + "=?" 
			+" or " + Media.MIME_TYPE + "=?" ;
	
	/**
	 * Sixteen entries, bound in order to the sixteen "=?" placeholders in selection. Both lists
	 * must grow together, or the query's argument count no longer matches.
	 */
	public static String[] mimeTypes = new String[] {
			"video/mp4","video/3gpp", "video/x-msvideo", "video/mpeg", "video/ogg", "audio/x-pn-realaudio","video/x-flv", "video/x-ms-wmv","video/jpeg",
			"video/jpm","video/mj2","video/x-matroska","video/avi","video/flv","video/mp2ts","video/quicktime"
	};
	
	
	/**
	 * Sorts on DATE_MODIFIED, which is not in the projection; SQL allows ordering by an unselected
	 * column.
	 */
	public static String sortOrder = MediaStore.MediaColumns.DATE_MODIFIED + " asc";
	
	public VideoLoader(Context context) {
		super(context);
	}

	public VideoLoader(Context context, Uri uri, String[] projection,
			String selection, String[] selectionArgs, String sortOrder) {
		super(context, uri, projection, selection, selectionArgs, sortOrder);
	}
	
	public static VideoLoader create(VideoLoadCallback callback){
		VideoLoader.callback = callback;
		// Uses the video table's external URI, so items on internal storage are not included.
		return new VideoLoader(ShareFileApplication.getContext(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI,projection, selection, mimeTypes, sortOrder);
	}
	
	@Override
	public Cursor loadInBackground() {
		Cursor cursor = super.loadInBackground();
		if (cursor == null) {
			return null;
		} else {
			// Called on the loader's worker thread, so UI updates inside the callback must be
			// posted to the main thread.
			callback.onCursorLoaded(cursor,ShareFileApplication.getContext());
		}
		return cursor;
	}
}
