/*
 * Opens the NDCdbase SQLite database and makes sure it has a urlcache table with an ndc_id column.
 * onCreate creates the table if it is missing. If the table exists without ndc_id, onCreate adds
 * that column and fills it from the _id of the master_ndc row whose ndc equals the cache row's
 * ndc. onUpgrade reruns the same checks, so raising DB_VERSION applies them to existing databases.
 */
package com.evnotor.android.pillid;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class NdcDatabaseHelper extends SQLiteOpenHelper {

    private static final int DB_VERSION = 35;
    private static String databaseName = "NDCdbase";
    public static String urlCacheTable = "urlcache";
    public static String masterNdcTable = "master_ndc";    
    public static String historyTable = "history"; 
    
	public NdcDatabaseHelper(Context context) {
		super(context, databaseName, null, DB_VERSION);
	}

	private boolean hasUrlCacheTable(SQLiteDatabase db) {
		boolean exists;
		// count(*) returns one row: 1 when a table named urlcache exists, 0 otherwise.
		Cursor cursor = db.rawQuery("SELECT count(*) FROM sqlite_master WHERE type=? AND name=?", new String[] {"table",urlCacheTable});
        if (cursor==null || cursor.isAfterLast()) {
        	exists = false;
        } else {
        	cursor.moveToFirst();
        	// The count is read as text and compared with "1".
        	exists = cursor.getString(0).equals("1");
        }
        if ((cursor != null) && !cursor.isClosed()) {
        	cursor.close();
        }
        return exists;
	}
	
	/**
	 * @param db
	 * @param columnToCheck
	 * @return Whether a specific column exists in the urlcache table.
	 */
	private boolean columnExists(SQLiteDatabase db, String columnToCheck) {
		Cursor c = db.rawQuery("PRAGMA table_info('urlcache')", null);
		if (c.moveToFirst()) {
			do {
			    if (c.getString(1).equals(columnToCheck)) {
			        c.close();
			        return true;
			    };
			} while (c.moveToNext());
		}
		c.close();
		return false;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		if (!hasUrlCacheTable(db)) {
		    // add url cache table
		    db.execSQL("CREATE TABLE IF NOT EXISTS 'urlcache' (_id INTEGER PRIMARY KEY AUTOINCREMENT ,ndc_id INTEGER NOT NULL DEFAULT(0) ,url TEXT DEFAULT (''));");
		} else if (!columnExists(db,"ndc_id")) {
			db.execSQL("ALTER TABLE 'urlcache' ADD COLUMN 'ndc_id' INTEGER NOT NULL DEFAULT (0);");
			// Gives each cache row the _id of the master_ndc row with the same ndc. This needs
			// urlcache to have an ndc column and master_ndc to exist.
			db.execSQL("update urlcache set ndc_id = ( select _id from master_ndc where ndc = urlcache.ndc);");
		}		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// For example, opening a version 34 database as version 35 reruns onCreate's checks.
		if (oldVersion < newVersion) {
			onCreate(db);
		}
	}
	
}
