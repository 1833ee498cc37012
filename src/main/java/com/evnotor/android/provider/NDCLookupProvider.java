/*
 * Turns content URIs into queries over NdcDatabaseHelper's master NDC table and URL cache table.
 * query uses the UriMatcher to choose the table, and for the ndc, brand and pill lookups it sets
 * its own selection. insert accepts only url_insert and adds the row to the URL cache table. Both
 * go through database(), which creates the helper on first use and works on its writable database;
 * delete, update and getType do nothing.
 */
package com.evnotor.android.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.evnotor.android.pillid.NdcDatabaseHelper;

/**
 * Answers the drug and picture lookups over the NDCdbase database. The database is opened at the
 * first query, since Splash's MakeDBService writes its file after the app has started.
 */
public class NDCLookupProvider extends ContentProvider {
	public static final String AUTHORITY = "com.evnotor.android.provider.NDCLookupProvider";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/master_ndc");
	public static final Uri NDC_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/ndc");
	public static final Uri BRAND_NAME_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/brand");
	public static final Uri PILL_DRUG_URI = Uri.parse("content://" + AUTHORITY + "/pill");
	public static final Uri PILL_IMAGE_URI = Uri.parse("content://" + AUTHORITY + "/pill_image");
	public static final Uri URL_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/urls");
	public static final Uri URL_INSERT_URI = Uri.parse("content://" + AUTHORITY + "/url_insert");

	/**
	 * Codes handed back by MATCHER; any URI not added below matches as NO_MATCH (-1), which query
	 * and insert turn into a null result.
	 */
	private static final int MASTER = 0, NDC = 1, BRAND = 2, PILL = 3, URLS = 4, URL_INSERT = 5;
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		MATCHER.addURI(AUTHORITY, "master_ndc", MASTER);
		MATCHER.addURI(AUTHORITY, "ndc", NDC);
		MATCHER.addURI(AUTHORITY, "brand", BRAND);
		MATCHER.addURI(AUTHORITY, "pill", PILL);
		MATCHER.addURI(AUTHORITY, "urls", URLS);
		MATCHER.addURI(AUTHORITY, "url_insert", URL_INSERT);
	}

	/** The pill columns in the order CursorMapper.toPill reads them. */
	private static final String[] PILL_COLUMNS = { "labeler", "SPLIMPRINT", "color", "scored",
			"shape", "brand", "generic", "dosage_form", "strength", "drug_class", "size", "footer",
			"_id", "inactive" };

	private NdcDatabaseHelper helper;

	/**
	 * The helper is built on the first call rather than in onCreate, so the database is first
	 * opened only when a query or insert arrives. Each call asks the helper for the writable
	 * database again.
	 */
	private SQLiteDatabase database() {
		if (helper == null) {
			helper = new NdcDatabaseHelper(getContext());
		}
		return helper.getWritableDatabase();
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		// The master table is the default; only the urls match switches to the URL cache table.
		String table = NdcDatabaseHelper.masterNdcTable;
		switch (MATCHER.match(uri)) {
		case MASTER:
			break;
		case NDC:
			// Dashes are stripped from both the stored ndc and the argument, and a trailing %
			// makes it a prefix match. For example, 0093-7146 becomes 00937146% and matches a
			// stored 0093-7146-56. The caller's selection is replaced, and only selectionArgs[0]
			// is used, so at least one argument must be passed.
			selection = "replace(ndc, '-', '') LIKE ?";
			selectionArgs = new String[] { selectionArgs[0].replace("-", "") + "%" };
			break;
		case BRAND:
			// A prefix match on brand: lipi becomes lipi%, and SQLite LIKE ignores ASCII case, so
			// Lipitor matches.
			selection = "brand LIKE ?";
			selectionArgs = new String[] { selectionArgs[0] + "%" };
			break;
		case PILL:
			// A null projection selects the fourteen pill columns in the order toPill reads them.
			// The caller's selectionArgs are passed unchanged, so the first one must be the exact
			// ndc.
			projection = (projection == null) ? PILL_COLUMNS : projection;
			selection = "ndc = ?";
			break;
		case URLS:
			table = NdcDatabaseHelper.urlCacheTable;
			break;
		default:
			// Any other URI, url_insert included, gives a null cursor.
			return null;
		}
		return database().query(table, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (MATCHER.match(uri) != URL_INSERT) {
			return null;
		}
		// SQLiteDatabase.insert returns -1 when the row cannot be added, and that -1 then becomes
		// the id at the end of the returned URI.
		long id = database().insert(NdcDatabaseHelper.urlCacheTable, null, values);
		return ContentUris.withAppendedId(URL_CONTENT_URI, id);
	}

	@Override
	public String getType(Uri uri) {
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
