/*
 * Serves files from the app's cache directory to other apps through content URIs. openFile turns
 * the URI's last path segment into a file name under getCacheDir() and opens that file read-only.
 * getType reports image/jpeg for every URI, and query, insert, delete and update do nothing and
 * report no rows.
 */
package com.evnotor.android.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Lets a mail app read the picture copies that Scan2IDActivity.createShareIntent puts beside the
 * image loader's disc cache (the app's cache dir), by name, read-only.
 */
public class CachedFileProvider extends ContentProvider {

	@Override
	public boolean onCreate() {
		// Nothing is prepared here; the cache directory is looked up on each openFile call.
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		File file = new File(getContext().getCacheDir(), uri.getLastPathSegment());
		return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public String getType(Uri uri) {
		return "image/jpeg";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
