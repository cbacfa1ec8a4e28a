/*
 * Loads JPEG, PNG, GIF and BMP rows from the external MediaStore images table, oldest modification
 * first. Each cursor goes to a callback on the load thread before the loader returns it.
 */
package com.cytevel.filetransfer.ui.adapter.loader;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.support.v4.content.CursorLoader;

import com.cytevel.filetransfer.ShareFileApplication;
import com.cytevel.filetransfer.ui.media.ImageLoadCallback;

public class ImageLoader extends CursorLoader{
	
	/**
	 * Static, so the latest create call's callback receives cursors from every ImageLoader
	 * instance.
	 */
	private static ImageLoadCallback callback;
	
	/**
	 * Image, video and music loaders use the ids 0, 1 and 2, so each gets its own slot when run by
	 * one loader manager.
	 */
	public static int LOADER_ID = 0;
	
	/**
	 * 需要查询的字段信息
	 */
	public static String[] projection = new String[] {
		BaseColumns._ID,
		MediaStore.MediaColumns.DATA,
		MediaStore.MediaColumns.SIZE,
		MediaStore.MediaColumns.DISPLAY_NAME,
		MediaStore.MediaColumns.TITLE,
		MediaStore.MediaColumns.MIME_TYPE,
		MediaStore.MediaColumns.DATE_MODIFIED
		};
	
	/**
	 * 针对mime type做过滤
	 */
	public static String selection = MediaStore.MediaColumns.MIME_TYPE
			+ "=?" +" or " + MediaStore.MediaColumns.MIME_TYPE + "=?" +" or " + MediaStore.MediaColumns.MIME_TYPE + "=?" +" or " + MediaStore.MediaColumns.MIME_TYPE + "=?";
	
	/**
	 * Bound in order to the four "=?" placeholders in selection. Adding a type needs another "or
	 * mime_type=?" clause, or the argument count no longer matches.
	 */
	public static String[] mimeTypes = new String[] {
			"image/jpeg","image/png", "image/gif", "image/bmp" 
	};
	
	/**
	 * Ascending, so the oldest modified image comes first.
	 */
	public static String sortOrder = MediaStore.MediaColumns.DATE_MODIFIED + " asc";
	
	public ImageLoader(Context context) {
		super(context);
	}

	public ImageLoader(Context context, Uri uri, String[] projection,
			String selection, String[] selectionArgs, String sortOrder) {
		super(context, uri, projection, selection, selectionArgs, sortOrder);
	}
	
	public static ImageLoader create(ImageLoadCallback callback){
		ImageLoader.callback = callback;
		return new ImageLoader(ShareFileApplication.getContext(), Media.EXTERNAL_CONTENT_URI,projection, selection, mimeTypes, sortOrder);
	}
	
	@Override
	public Cursor loadInBackground() {
		Cursor cursor = super.loadInBackground();
		if (cursor == null) {
			return null;
		} else {
			// Called on the background thread with the same cursor that is then returned, so the
			// callback must not close it.
			callback.onCursorLoaded(cursor);
		}
		return cursor;
	}
}
