package com.evnotor.android.pillid;

import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

/**
 * Unpacks the gzipped database asset to dbpath on the worker thread, then broadcasts the result
 * code to the Splash action.
 */
public class MakeDBService extends IntentService {
	private String dbName;
	private String dbPath;
	/**
	 * Stays RESULT_CANCELED unless the whole stream is copied.
	 */
	private int result = Activity.RESULT_CANCELED;
	/**
	 * A constructor is required, and must call the super IntentService(String)
	 * constructor with a name for the worker thread.
	 */
	public MakeDBService() {
		super("MakeDBService");
	}

	private void sendResult(int op) {
	    Intent localIntent = new Intent("com.evnotor.android.pillid.Splash");
	    localIntent.putExtra("result", op);
	    sendBroadcast(localIntent);
	  }

	  /**
	 * The IntentService calls this method from the default worker thread with
	 * the intent that started the service. When this method returns, IntentService
	 * stops the service, as appropriate.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle bundle = intent.getExtras();
		dbName = bundle.getString("dbname");
		dbPath = bundle.getString("dbpath");
		// dbpath must contain '/'. Otherwise lastIndexOf returns -1 and substring throws.
		File dir = new File(dbPath.substring(0, dbPath.lastIndexOf("/")));
		File db = new File(dbPath);
		GZIPInputStream gis = null;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			// mkdir creates only the last directory, so its parent must already exist.
			if (!dir.exists())
				dir.mkdir();

			// Any existing database file is replaced by a fresh copy.
			if (db.exists())
				db.delete();

			if (!db.exists())
				db.createNewFile();
		}
		catch (IOException ioe) {
		}

		try {
			fos = new FileOutputStream(dbPath);
			// The bundled database is a gzipped asset named <dbname>.jpg
			is = ApplicationContextProvider.getAppContext().getAssets().open(dbName + ".jpg");
			gis = new GZIPInputStream(new BufferedInputStream(is));
			int length = 65536;
			byte[] buffer = new byte[length];
			int bytesRead = 0;
			// bytesRead starts at 0, so the first pass writes nothing. The loop ends when read
			// returns -1 at the end of the stream.
			do {
				fos.write(buffer, 0, bytesRead);
				bytesRead = gis.read(buffer, 0, buffer.length);
			} while(bytesRead != -1);
			result = Activity.RESULT_OK;
		} catch (IOException e) {
			// do nothing
		} finally {
			try {
				// Each stream is null when opening it failed.
				if (fos != null) {
					fos.flush();
					fos.close();
				}
				if (is != null)
					is.close();
				if (gis != null)
					gis.close();
			} catch (IOException ioe) {
			}
		}
		SystemClock.sleep(500);
		// Sent on both success and failure, so receivers always get an answer.
		sendResult(result);
	}

}
