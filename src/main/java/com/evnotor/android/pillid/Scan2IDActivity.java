/*
 * Looks up a scanned or typed drug code in the local NDC provider and shows the matching pill and
 * its pictures. searchNdc turns the launching intent's "BARCODE" text into up to three
 * dash-formatted candidates, which loader 0 queries one after another. A hit becomes the Pill
 * handed to pillListener, and loader 1 then fetches that pill's stored image URLs. When few URLs
 * are stored and a connection is allowed, PillPicsService is started; otherwise showResults hands
 * the URLs to imageListener. Two flags record whether pill data and pictures are finished, and
 * onCreate uses them with the saved pill to resume a recreated activity.
 */
package com.evnotor.android.pillid;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.net.http.HttpResponseCache;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.Html;

import com.evnotor.android.net.CursorMapper;
import com.evnotor.android.net.NetworkChecker;
import com.evnotor.android.net.UrlUtils;
import com.evnotor.android.provider.NDCLookupProvider;
import com.nostra13.universalimageloader.core.assist.DiscCacheUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Scan2IDActivity extends BaseActivity implements LoaderCallbacks<Cursor>, PillPicsHostListener{

	Pill pill;
	/**
	 * Position in ndcCandidates of the code being queried; searchNdc resets it to 0 and
	 * handleLoaderResult advances it after each miss.
	 */
	int ndcIndex;
	/**
	 * Alternative spellings of one code, tried in index order; a product code fills only slot 0.
	 */
	private String[] ndcCandidates;
	private String searchQuery;
	private boolean displayAllPics = true;
	/**
	 * Progress flags saved in onSaveInstanceState; once both are true, the saved state marks the
	 * search as finished.
	 */
	boolean picsCollectionDone = false, pillDataCollectionDone = false;
	/**
	 * Static, so every instance shares it; onCreate and retrySearch refresh it, and it decides
	 * whether PillPicsService may start.
	 */
	static boolean hasConnection;
	/**
	 * Each buildLoaderArgs call rebuilds it and it goes straight to restartLoader, so only the
	 * latest query's arguments are kept.
	 */
	Bundle loaderArgs;
	private LoaderCallbacks<Cursor> loaderCallbacks;

	public PillResultListener pillListener;
	public ImageResultListener imageListener;
	private BroadcastReceiver resultReceiver;
	final long cacheSize = 10 * 1024 * 1024; // 10 MiB
	/**
	 * Directory for the HTTP response cache under the app cache dir, handed to whichever cache
	 * onCreate manages to install.
	 */
	final File httpCacheDir = new File(ApplicationContextProvider.getAppContext().getCacheDir(), "http");
	private Intent pillPicsIntent;

	AboutDialog aboutDialog;

	public Scan2IDActivity() {
		super();
		// Created once here so onPostResume and onStop register and unregister the same receiver
		// instance.
		resultReceiver = new ScanResultReceiver(this);
	}

	/**
	 * Without extras there is nothing to search, so the activity closes; otherwise the scanned
	 * text is kept as searchQuery for retries and then searched.
	 */
	private void handleIntent(Intent i) {
		Bundle ex = i.getExtras();
		if (ex == null) {
			finish();
			return;
		}
		searchQuery = ex.getString("BARCODE");
		searchNdc(searchQuery);
	}
	
	/**
	 * Handles loader 1's URL cursor. With stored URLs, the pill takes them and the service runs
	 * only if connected, all pictures are shown and at most one URL is stored. With none, the
	 * service runs if connected and pictures are not yet done. Example: three stored URLs skip the
	 * service and go straight to showResults.
	 */
	private void handlePillCursor(Cursor cursor) {
		boolean startService;
		ArrayList<String> urls = CursorMapper.distinctFirstColumn(cursor);
		if (urls != null) {
			pill.setImageUrls(urls);
			startService = (hasConnection && displayAllPics
					&& urls.size() <= 1);
		} else {
			startService = (hasConnection && !picsCollectionDone);
		}

		if (startService) {
			startPillPicsService();
		} else {
			showResults();
		}
	}

	/**
	 * Opens the swipe tutorial only when more than one picture is shown and the "newtoswipey"
	 * preference is absent or true.
	 */
	private void maybeStartSwipey(ArrayList<String> urls) {
		if (urls != null && displayAllPics && urls.size() > 1) {
			// show a tutorial for first time pill id swiping
			final SharedPreferences shPref = PreferenceManager
					.getDefaultSharedPreferences(getBaseContext());
			boolean isFirstTime = shPref.getBoolean("newtoswipey", true);

			if (isFirstTime) {
				Intent intent = new Intent(this, SwipeyActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				startActivityForResult(intent, 99);
			}
		}
	}
	
	/**
	 * Queries the candidate at ndcIndex under loader id 0, so the result returns to the ndc branch
	 * of handleLoaderResult.
	 */
	private void queryNdcCandidate() {
		buildLoaderArgs(null, "ndc", new String[]{ndcCandidates[ndcIndex]}, null);
		getSupportLoaderManager().restartLoader(0, loaderArgs, loaderCallbacks);
	}
	
	private void queryPillUrls() {
		// The pill's id is the key under which saveImageUrls stores the URLs.
		buildLoaderArgs(new String[]{"url"}, "ndc_id =? ", new String[]{String.valueOf(pill.getId())} , null);
		getSupportLoaderManager().restartLoader(1, loaderArgs, loaderCallbacks);
	}

	/**
	 * Issues one insert per image URL, pairing each with the pill's id so queryPillUrls can read
	 * them back.
	 */
	final void saveImageUrls() {
		long id = pill.getId();
		InsertHandler handler = new InsertHandler(this);
		ArrayList<String> urls = pill.getImageUrls();
		for (String url : urls) {
			ContentValues cv = new ContentValues();
			cv.put("ndc_id", id);
			cv.put("url", url);
			handler.startInsert(0, null, NDCLookupProvider.URL_INSERT_URI, cv);
		}
	}

	@Override
	public Intent createShareIntent() {
		// Builds a mail share of the pill's details: each non-null field adds an HTML line, colors
		// and shape are looked up as string resources by name, and cached pictures are attached.
		String mailtoQuery = "mailto:";
		Intent shareIntent = new Intent(Intent.ACTION_SEND, Uri.parse(mailtoQuery));
		String subject = getStringByName("send_result_subject");
		shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject + " " + pill.getNdc());
		shareIntent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		String body = "<h4>Search Result for: " + (pill.getNdc()!=null?pill.getNdc():"") + "</h4>"
				+ "<br/>" + (pill.getBrandName()!=null?"<b>Drug: </b>" + pill.getBrandName() + ", " + (pill.getNote()!=null?pill.getNote():""):"")
				+ (pill.getGenericName()!=null?"<br/><b>Generic: </b>" + pill.getGenericName():"")
				+ (pill.getStrength()!=null?"<br/><b>Strength: </b>" + pill.getStrength():"")
				+ (pill.getImprint()!=null?"<br/><b>Imprint: </b>" + pill.getImprint():"");
		StringBuilder sb = new StringBuilder(16);
		if (pill.getColors()!=null) {
			sb.append("<br/><b>Color: </b>");
			// colors holds ';'-separated names, each resolved as a string resource.
			String[] colors = pill.getColors().split(";");
			for (String color : colors) {
				sb.append(getStringByName(color));
				sb.append(" ");
			}
		}
		body += sb.toString()
				+ (pill.getShape()!=null?"<br/><b>Shape: </b>" + getStringByName(pill.getShape()):"")
				+ (pill.getSize()!=null?"<br/><b>Size: </b>" + pill.getSize() + " mm" :"")
				+ "<br/><b>Scored: </b>" + (pill.getScoredPieces() > 1 ? pill.getScoredPieces() + " (pieces when cut)":"No")
				+ (pill.getDrugClass()!=null? "<br/><b>Class: </b>" + pill.getDrugClass():"")
				+ (pill.getInactiveIngredients()!=null?"<br/><b>Inactive ingredients: </b>" + pill.getInactiveIngredients():"")
				+ (pill.getLabeler()!=null?"<br/><b>Labeler: </b>" + pill.getLabeler():"")
				+ "<p>" + getStringByName("send_result_body") + "</p>" + "<p>" + getStringByName("email_link") + "</p><p>" + getStringByName("email_link_text") + "</p>";
		if (pill.getImageUrls() != null) {
			ArrayList<Uri> files = new ArrayList<Uri>();
			ArrayList<String> urls = pill.getImageUrls();
			for (String url : urls) {
				// Each image is looked up in the image loader's disc cache, copied beside itself
				// with a .jpg suffix, and exposed through a content URI built from the copy's
				// name. Images that are not cached or fail to copy are left out.
				File file = DiscCacheUtil.findInCache(url, ApplicationContextProvider.getImageLoader().getDiscCache());
				if (file != null){
					String dir = file.getParent();
					String filename = file.getName();
					File extFile = new File(dir, filename + ".jpg");
					try {
						UrlUtils.copyFile(file, extFile);
						Uri afile = Uri.parse("content://com.evnotor.android.provider.CachedFileProvider/" + filename + ".jpg");
						files.add(afile);
					} catch (FileNotFoundException e) {

					} catch (IOException e) {

					}
				}
			}
			// The intent switches to ACTION_SEND_MULTIPLE with an image type only when at least
			// one copy succeeded.
			if (!files.isEmpty()) {
				shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
				shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
				shareIntent.setType("image/*");
			}
		}else {
			shareIntent.setType("text/html");
		}
		// The body is converted from HTML to styled text before it is set as the text extra.
		shareIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(body));				
		return shareIntent;
	}

	@Override
	public void retrySearch() {
		// Clearing the pill and both flags makes the repeated search behave like a fresh one.
		pill = null;
		picsCollectionDone = false;
		pillDataCollectionDone = false;
		NetworkChecker checker = new NetworkChecker();
		hasConnection = checker.isConnectionAllowed(this);
		searchNdc(searchQuery.trim());
	}

	/**
	 * Dispatches on loader id and ignores null cursors. For id 0, a found pill takes the queried
	 * candidate as its NDC and is shown, and its URLs are queried only if it has colors. A miss
	 * moves to the next candidate, and after the last one an invalid-code error is shown.
	 */
	public void handleLoaderResult(Loader<Cursor> loader, Cursor cursor) {
		if (cursor != null) {
			int id = loader.getId();
			switch(id){
			case 0: // ndc lookup
				pill = CursorMapper.toPill(cursor);
				if (pill != null) {
					pill.setNdc(ndcCandidates[ndcIndex]);
					notifyPillReady();
					if (pill.getColors() == null) {
						showResults();
					} else {
						queryPillUrls();
					}
				}
				else {
					if (ndcIndex < ndcCandidates.length - 1){
						++ndcIndex;
						queryNdcCandidate();
					}
					else {
						showError(getStringByName("non_valid_ndc"));
					}
				}
				break;
			case 1: // image urls of the pill
				handlePillCursor(cursor);
				break;
			default:
				break;
			}		  
		}
	}

	@Override
	protected void searchNdc(String ndc) {
		// A product code skips all normalising and is queried exactly as given.
		boolean isProductCode = getIntent().getExtras().getBoolean("is_product_code");
		ndcIndex = 0;
		this.ndcCandidates = new String[3];
		if (!isProductCode) {
			// Hyphens are removed first so the patterns see an unbroken run of characters.
			ndc = ndc.replaceAll("-", "");
			Pattern pat;
			Matcher m;
			pat = Pattern.compile("\\d{10}");
			m = pat.matcher(ndc);
			// The input must contain a run of ten digits, or it is rejected before any pattern is
			// tried.
			if (m.find()) {
				// The patterns below are tried in turn, and each extracts a ten-digit code. This
				// one needs three things anywhere in the text: 01, then 0, 1 or |, then 03 before
				// ten captured digits and one more digit; 17 with six digits; and 10 with some
				// letters or digits before 21 and up to twenty digits.
				pat = Pattern.compile("^(?=.*01[0|1]03(\\d{10})\\d)(?=.*17(\\d{6}))(?=.*10([a-zA-Z0-9]*?)21\\d{1,20}).*?$", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);
				m = pat.matcher(ndc);
				if (m.find()) {
					ndc = m.group(1);
				} else {
					m.reset();
					// At a line start: optional N, optional 01, an optional digit followed by 0,
					// then 3, ten captured digits and one more digit. Example: 00312345678905
					// matches through 00 and 3, giving 1234567890.
					pat = Pattern.compile("^N?(01)?(\\d0)?3(\\d{10})\\d", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);
					m = pat.matcher(ndc);
					if (m.find()) {
						ndc = m.group(3);
					} else {
						m.reset();
						// Exactly fourteen digits: one digit, 03, ten captured digits and one more
						// digit.
						pat = Pattern.compile("^\\d03(\\d{10})\\d$");
						m = pat.matcher(ndc);
						if (m.find()){
							ndc = m.group(1);
						} else {
							m.reset();
							// Any leading zeros, then 3, ten captured digits, then any trailing
							// digits.
							pat = Pattern.compile("^0*?3(\\d{10})\\d*?$");
							m = pat.matcher(ndc);
							if (m.find()) {
								ndc = m.group(1);
							} else {
								// When nothing matched, a 10- or 11-character input is used
								// unchanged and anything else is rejected.
								if (ndc.length() == 10 || ndc.length() == 11) {
									// take ndc at face value.
								}
								else {
									showError(getStringByName("non_valid_ndc"));
									return;
								}
							}
						}
					}
				}
			}
			else {
				showError(getStringByName("non_valid_ndc"));
				return;
			}

			searchQuery = ndc;
			// The dash splits the first part from the rest. Example: 1234567890 gives 1234-5678,
			// 12345-6789 and 12345-678, while 01234567890 gives 1234-5678, 01234-5678 and
			// 01234-678.
			ndcCandidates[1] = ndc.substring(0, 5) + "-" + ndc.substring(5, 9);
			if (ndc.length() == 11) {
				ndcCandidates[0] = ndc.substring(1, 5) + "-" + ndc.substring(5, 9);
				ndcCandidates[2] = ndc.substring(0, 5) + "-" + ndc.substring(6, 9);
			}
			else if (ndc.length() == 10) {
				ndcCandidates[0] =ndc.substring(0, 4) + "-" + ndc.substring(4, 8);
				ndcCandidates[2] = ndc.substring(0, 5) + "-" + ndc.substring(5, 8);
			}	
		} else {
			ndcCandidates[0] = ndc;
		}

		// Only the first candidate is queried here; later ones follow through handleLoaderResult
		// after a miss.
		buildLoaderArgs(null, "ndc", new String[]{ndcCandidates[0]}, null);
		// restartLoader discards an earlier lookup's loader and result, so this code is queried.
		getSupportLoaderManager().restartLoader(0, loaderArgs, loaderCallbacks);
	}

	/**
	 * A null sortOrder is left out of the bundle, while a null projection or selectionArgs is
	 * stored as null.
	 */
	public void buildLoaderArgs(String[] projection,String selection,String[] selectionArgs, String sortOrder){
		loaderArgs = new Bundle();
		loaderArgs.putStringArray("projection", projection);
		loaderArgs.putString("selection", selection);
		loaderArgs.putStringArray("selectionArgs", selectionArgs);

		if (sortOrder != null){
			loaderArgs.putString("sortOrder", sortOrder);
		}
	}

	/**
	 * Pill data is marked done only when a listener actually receives the pill, so without a
	 * listener a recreated activity searches again.
	 */
	public void notifyPillReady() {
		if (pillListener != null && pill != null) {
			pillDataCollectionDone = true;
			pillListener.showPill(pill);
		}
	}

	/**
	 * Marks both stages done so saved state treats the search as finished, updates the picture
	 * area through showResults, then reports the error together with the query.
	 */
	public void showError(String error) {
		pillDataCollectionDone = true;
		picsCollectionDone = true;
		showResults();
		// send the error msg back to the listener
		if (pillListener != null) {
			pillListener.showUnrecognized(error, searchQuery);
		}

	}

	/**
	 * Sets picsCollectionDone and passes on the URLs: all of them, or only the first, depending on
	 * displayAllPics. With no URLs it passes null plus a flag that is true when no pill was found.
	 */
	protected void showResults() {
		ArrayList<String> imageUrls = pill!=null ? pill.getImageUrls() : null;
		picsCollectionDone = true;
		// show all
		if (imageListener != null) {
			if (imageUrls != null) {
				String[] array;
				if (displayAllPics) {
					array = imageUrls.toArray(new String[imageUrls.size()]);
				} else {
					// show 1st pic only
					array = new String[]{imageUrls.get(0)};
				}
				imageListener.onImagesLoaded(array, false);
			} else {
				imageListener.onImagesLoaded(null, pill==null);
			}
		}
		maybeStartSwipey(imageUrls);
	}

	/**
	 * Returns without change when the service already runs for this pill's id; a run for another
	 * pill is stopped before the new one starts.
	 */
	public void startPillPicsService() {	
		// if already running, stop current and start new		 
		boolean running = PillPicsService.isRunning();
		if (running && pillPicsIntent != null) {
			long id = pillPicsIntent.getLongExtra("id", 0L);
			if (id == pill.getId()) {
				return;
			} else {
				stopService(pillPicsIntent);	
			}
		}
		if (pill != null) {
		pillPicsIntent = new Intent(this , PillPicsService.class); 		
		Bundle extras = new Bundle();
		// These extras are what the service receives; the id is also read back above to detect a
		// repeated start.
		extras.putLong("id", pill.getId());
		extras.putString("imprint", pill.getImprint());
		extras.putString("brand", pill.getBrandName());
		extras.putString("generic", pill.getGenericName());
		extras.putString("ndc9", pill.getNdc());
		pillPicsIntent.putExtras(extras);		
		startService(pillPicsIntent);
		}
	}

	/* Activity callbacks */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scan2id);
		// Must be set before handleIntent below, because every restartLoader call passes it.
		loaderCallbacks = this;
		try {
			// Installs the platform HTTP response cache by reflection; if that fails, the library
			// copy with the same API is installed, and a failure of both is ignored.
			Class.forName("android.net.http.HttpResponseCache")
					.getMethod("install", File.class, long.class)
					.invoke(null, httpCacheDir, cacheSize);
		} catch (Exception httpResponseCacheNotAvailable) {
			try {
				com.integralblue.httpresponsecache.HttpResponseCache.install(httpCacheDir, cacheSize);
			} catch (Exception e) {}
		}
		NetworkChecker checker = new NetworkChecker();
		hasConnection = checker.isConnectionAllowed(this);
		if (savedInstanceState == null) {
			// no saved state: handle the launching intent
			handleIntent(getIntent());
		} else {
			// restore field data and resume where the search left off
			pill = savedInstanceState.getParcelable("myPill");
			searchQuery = savedInstanceState.getString("searchquery");
			boolean statusChanged = savedInstanceState.getBoolean("status_changed");
			pillDataCollectionDone = savedInstanceState.getBoolean("pilldata_collection_done");
			picsCollectionDone = savedInstanceState.getBoolean("pics_collection_done");
			
			// status_changed means both stages finished. Otherwise the search restarts if pill
			// data is missing, or the pill is re-sent and the picture service started if only
			// pictures are missing.
			if (!statusChanged) {
				if (!pillDataCollectionDone){
					searchNdc(searchQuery.trim());
				}
				else if (pillDataCollectionDone && !picsCollectionDone) {
					notifyPillReady();
					if (!picsCollectionDone && !PillPicsService.isRunning()) {
						startPillPicsService();
					}
				}
			}
			else {
				// A finished search is redisplayed from the saved pill, or shown as the
				// invalid-code error when no pill was found.
				if (pill != null) {
					notifyPillReady();
					showResults();	
				}
				else {
					showError(getStringByName("non_valid_ndc"));
				}
			}
		}		
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		Loader<Cursor> load = null;
		switch (id) {
		// Loader ids: 0 reads pill data, 1 reads stored image URLs and 2 reads PILL_IMAGE_URI; any
		// other id yields null.
		case 0:
			load = new CursorLoader(this,
					NDCLookupProvider.PILL_DRUG_URI, args.getStringArray("projection"),
					args.getString("selection"), args.getStringArray("selectionArgs"), null);
			break;
		case 2:
			load = new CursorLoader(this,
					NDCLookupProvider.PILL_IMAGE_URI, args.getStringArray("projection"),
					args.getString("selection"), args.getStringArray("selectionArgs"), null);
			break;
		case 1:
			load = new CursorLoader(this, 
		    		NDCLookupProvider.URL_CONTENT_URI, args.getStringArray("projection"),
		    		args.getString("selection"), args.getStringArray("selectionArgs"), null);
			break;
		default:
			break;
		}

		return load;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		handleLoaderResult(loader, cursor);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
	}

	@Override
	protected void onNewIntent(Intent i) {
		super.onNewIntent(i);
		// setIntent comes first because searchNdc reads is_product_code through getIntent.
		setIntent(i);
		handleIntent(i);
	}
	
	@Override
	protected void onPostResume() {
		super.onPostResume();		
		SharedPreferences shPref = PreferenceManager.getDefaultSharedPreferences(ApplicationContextProvider.getAppContext());
		// The preference is reread on each resume, so a changed setting applies to the next
		// showResults.
		displayAllPics = shPref.getBoolean("pref_displayAllPics", true);
		IntentFilter filter = new IntentFilter("com.evnotor.android.pillid");
		// Registered on each resume and unregistered in onStop, so broadcasts arrive only while
		// the activity is visible.
		this.registerReceiver(resultReceiver, filter);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("searchquery", searchQuery);
		outState.putBoolean("pics_collection_done", picsCollectionDone);
		outState.putBoolean("pilldata_collection_done", pillDataCollectionDone);
		// Both flags combined; onCreate reads this as the search being finished.
		outState.putBoolean("status_changed", picsCollectionDone & pillDataCollectionDone);
		outState.putParcelable("myPill", pill);
	}

	@Override
	public void onStop() {
		if(aboutDialog != null){
			aboutDialog.dismiss();
		}
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
			// The flush runs only on API 14 and later, where the platform cache class exists.
			HttpResponseCache cache = HttpResponseCache.getInstalled();
			if (cache != null) {
				cache.flush();
			}			
		}
		this.unregisterReceiver(resultReceiver);
		super.onStop();
	}
}
