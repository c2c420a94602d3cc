/*
 * Host stand-in for the device's media provider, for runs under Robolectric, which has none:
 * each inserted image gets a row and a file of its own, which openFile writes, and a query of its
 * uri answers its _id, _display_name and _data. HostApplication registers it for every run.
 */
package com.brivenex.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

public class MediaProviderStandIn extends ContentProvider {
	private static final String[] COLUMNS = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA };

	private final Map<Long, ContentValues> rows = new HashMap<Long, ContentValues>();

	private File folder;

	@Override
	public boolean onCreate() {
		folder = new File(getContext().getCacheDir(), "media");
		return folder.mkdirs() || folder.isDirectory();
	}

	@Override
	public synchronized Uri insert(Uri uri, ContentValues values) {
		long id = rows.size() + 1;
		ContentValues row = new ContentValues(values);
		row.put(MediaStore.Images.Media._ID, id);
		row.put(MediaStore.Images.Media.DATA, new File(folder, id + ".jpg").getPath());
		rows.put(id, row);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		ContentValues row = rows.get(ContentUris.parseId(uri));
		if (row == null) {
			return 0;
		}
		row.putAll(values);
		return 1;
	}

	@Override
	public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
		return rows.remove(ContentUris.parseId(uri)) == null ? 0 : 1;
	}

	/**
	 * Projection, selection and sort order are ignored here, unlike the device's provider: every
	 * cursor has the same three columns, with one row for a known id and none otherwise.
	 */
	@Override
	public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(COLUMNS);
		ContentValues row = rows.get(ContentUris.parseId(uri));
		if (row != null) {
			cursor.addRow(new Object[] { row.get(COLUMNS[0]), row.get(COLUMNS[1]), row.get(COLUMNS[2]) });
		}
		return cursor;
	}

	@Override
	public synchronized ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		ContentValues row = rows.get(ContentUris.parseId(uri));
		if (row == null) {
			throw new FileNotFoundException(uri.toString());
		}
		return ParcelFileDescriptor.open(new File(row.getAsString(COLUMNS[2])), ParcelFileDescriptor.parseMode(mode) | ParcelFileDescriptor.MODE_CREATE);
	}

	/**
	 * One fixed type answers every uri, a collection uri included.
	 */
	@Override
	public String getType(Uri uri) {
		return "image/jpeg";
	}
}
