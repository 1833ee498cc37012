/*
 * Lets the user type a drug code, suggests matching rows from NDCLookupProvider while they type,
 * and opens Scan2IDActivity for text that passes the pattern check. Typing reaches onTextChanged
 * only after onPostResume registers the activity as its own TextWatcher. Trimmed input of three or
 * more characters rebuilds queryArgs and restarts loader 0 (numeric, by NDC) or loader 1 (by
 * brand). onLoadFinished passes the cursor to showCursor, which swaps it into the adapter and
 * shows the list only when rows came back. activatedPosition tracks the checked row and survives
 * configuration changes through the saved state.
 */
package com.evnotor.android.pillid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.evnotor.android.provider.NDCLookupProvider;

import java.util.regex.Pattern;

public class EnterNDCActivity extends BaseActivity implements LoaderCallbacks,
		TextWatcher {
	/**
	 * Set by loadInstructions when onCreate runs.
	 */
	AsyncTask loadTask;
	private Button leftButton;
	private Button rightButton;
	private ListView resultList;
	ProgressBar progressBar;
	WebView webView;
	EditText ndcEditText;
	TextWatcher textWatcher;
	private LoaderCallbacks loaderCallbacks;
	private Bundle queryArgs;
	private NdcCursorAdapter cursorAdapter;
	/**
	 * -1 equals ListView.INVALID_POSITION and means no row is checked; onSaveInstanceState saves
	 * nothing in that case.
	 */
	int activatedPosition = -1;
	boolean resumed;

	private void loadInstructions() {
		loadTask = new InstructionsLoadTask(this).execute();
	}

	private boolean isValidNdc(String ndc) {
		// Optional leading characters, then one of the NDC layouts (dashes
		// optional), a GS1 string carrying the 01/17/10/21 identifiers, or an
		// optional N/01/[01]03 prefix followed by 11 digits
		Pattern ndcPattern = Pattern
				.compile("^\\w*?3*?(0\\d{4}-*\\d{4}-*\\d{2}|\\d{5}-*\\d{4}-*0\\d{1}|\\d{5}-*0\\d{3}-*\\d{2}|\\d{4}-*\\d{4}-*\\d{2}|\\d{5}-*\\d{4}-*\\d{1}|"
						+ "\\d{5}-*\\d{3}-*\\d{2}|(?=.*01[0|1]03(\\d{10})\\d)(?=.*17(\\d{6}))(?=.*10([a-zA-Z0-9]*?)21\\d{1,20})(?=.*21(\\d{1,20})).*?|N*?(01)*?([0|1]03)*?\\d{11})$");
		// The pattern is anchored with ^ and $, so find() succeeds only when the whole string
		// fits. For example, 12345-6789-01 matches the five-four-two layout ending in 0 and a
		// digit, while 12-34 matches nothing.
		return ndcPattern.matcher(ndc).find();
	}

	/**
	 * With INVALID_POSITION it unchecks the previously activated row; otherwise it checks the
	 * given row. Any exception from the list is swallowed, so activatedPosition is updated even
	 * when the list call fails.
	 */
	private void activatePosition(int position) {
		try {
			if (position == ListView.INVALID_POSITION) {
				resultList.setItemChecked(activatedPosition, false);
			} else {
				resultList.setItemChecked(position, true);
			}
		} catch (Exception e) {
		}

		this.activatedPosition = position;
	}

	/**
	 * Does nothing when the adapter or the cursor is null. Otherwise changeCursor replaces the
	 * adapter's cursor and closes the old one, and an empty result hides the list.
	 */
	public void showCursor(Loader<Cursor> loader, Cursor cursor) {
		if (cursorAdapter != null && cursor != null) {
			cursorAdapter.changeCursor(cursor);
			if (cursor.getCount() > 0) {
				resultList.setVisibility(View.VISIBLE);
			} else {
				resultList.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void searchNdc(String searchText) {
		searchText = searchText.trim();
		// Invalid input only shows the toast; the keyboard and the field are left as they are.
		if (!isValidNdc(searchText)) {
			Toast.makeText(this, "That does not look like a valid NDC! "
					+ "Please try again...", Toast.LENGTH_LONG).show();
		} else {

			// Hide keyboard
			InputMethodManager inputMethodManager = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(
					ndcEditText.getWindowToken(), 0);

			// Passes false for is_product_code.
			launchScan(searchText, false);
		}
	}

	/**
	 * Sends the text under the BARCODE extra and the flag under is_product_code.
	 */
	protected void launchScan(String searchText, boolean isProductCode) {

		Bundle bundle = new Bundle();
		bundle.putBoolean("is_product_code", isProductCode);
		bundle.putString("BARCODE", searchText);
		Intent intent = new Intent(this, Scan2IDActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * Builds a new queryArgs bundle on every call. sortOrder is stored only when it is non-null,
	 * and onCreateLoader reads a missing key as null, so both cases produce the same query.
	 */
	public void setQueryArgs(String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {

		queryArgs = new Bundle();
		queryArgs.putStringArray("projection", projection);
		queryArgs.putString("selection", selection);
		queryArgs.putStringArray("selectionArgs", selectionArgs);
		if (sortOrder != null)
			queryArgs.putString("sortOrder", sortOrder);
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.enter_ndc);

		ndcEditText = (EditText) findViewById(R.id.searchText);
		ndcEditText.setRawInputType(InputType.TYPE_CLASS_TEXT);
		resultList = (ListView) findViewById(R.id.searchResultsList);

		resultList.setItemsCanFocus(false);

		// The header occupies ListView position 0, so list positions are one higher than the
		// adapter's cursor rows.
		View line = getLayoutInflater().inflate(R.layout.line, null);
		resultList.addHeaderView(line);

		// Maps the ndc and brand columns onto the two text views; the cursor starts null and
		// arrives later through showCursor.
		cursorAdapter = new NdcCursorAdapter(this, R.layout.ndc_result_item,
				null, new String[] { "ndc", "brand" }, new int[] {
						R.id.ndcTextView, R.id.brandTextView }, 0);

		resultList.setAdapter(cursorAdapter);

		ndcEditText.setOnEditorActionListener(new SearchEditorActionListener(
				this));

		resultList
				.setOnItemClickListener(new ResultItemClickListener(this));

		leftButton = (Button) findViewById(R.id.leftButton);
		rightButton = (Button) findViewById(R.id.rightButton);
		progressBar = (ProgressBar) findViewById(R.id.ndcProgressBar);
		webView = (WebView) findViewById(R.id.ndcWebView);
		leftButton.setOnClickListener(new SearchButtonClickListener(this));
		rightButton.setOnClickListener(new ClearButtonClickListener(this));

		// The key exists only when onSaveInstanceState had a checked row to save.
		if (savedInstanceState != null
				&& savedInstanceState.containsKey("activated_position")) {
			activatePosition(savedInstanceState.getInt("activated_position"));
		}
		ndcEditText.requestFocus();
		loadInstructions();
	}

	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		CursorLoader loader = null;

		switch (id) {
		case 0:
			loader = new CursorLoader(
					this,
					args == null ? NDCLookupProvider.CONTENT_URI
							: NDCLookupProvider.NDC_CONTENT_URI,
					(args != null) ? args.getStringArray("projection") != null ? args
							.getStringArray("projection") : null
							: null,
					(args != null) ? args.getString("selection") != null ? args
							.getString("selection") : null
							: null,
					(args != null) ? args.getStringArray("selectionArgs") != null ? args
							.getStringArray("selectionArgs") : null
							: null,
					(args != null) ? args.getString("sortOrder") != null ? args
							.getString("sortOrder") : null
							: null);
			break;
		case 1:
			loader = new CursorLoader(
					this,
					args == null ? NDCLookupProvider.CONTENT_URI
							: NDCLookupProvider.BRAND_NAME_CONTENT_URI,
					(args != null) ? args.getStringArray("projection") != null ? args
							.getStringArray("projection") : null
							: null,
					(args != null) ? args.getString("selection") != null ? args
							.getString("selection") : null
							: null,
					(args != null) ? args.getStringArray("selectionArgs") != null ? args
							.getStringArray("selectionArgs") : null
							: null,
					(args != null) ? args.getString("sortOrder") != null ? args
							.getString("sortOrder") : null
							: null);
			break;
		default:
			break;
		}
		return loader;
	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		showCursor(loader, (Cursor) data);
	}

	@Override
	public void onLoaderReset(Loader loader) {
		if (cursorAdapter != null) {
			cursorAdapter.changeCursor(null);
			resultList.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();

		// textWatcher and loaderCallbacks both refer to this activity. loaderCallbacks must be set
		// before onTextChanged passes it to restartLoader.
		resumed = true;
		textWatcher = this;
		loaderCallbacks = this;
		ndcEditText.addTextChangedListener(textWatcher);
	}

	// Keep the activated position across configuration changes.
	@Override
	public void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
		if (activatedPosition != ListView.INVALID_POSITION) {
			bundle.putInt("activated_position", activatedPosition);
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The selection argument keeps the untrimmed text, while the length check and the routing
		// below use the trimmed text.
		String[] selectionArgs = { s.toString() };

		try {
			resultList.setItemChecked(activatedPosition, false);
		} catch (Exception e) {
		}
		cursorAdapter.notifyDataSetChanged();
		// Fewer than three trimmed characters hide the list without a query; for example, " 12 "
		// trims to length 2 and is skipped.
		switch (s.toString().trim().length()) {
		case 0:
		case 1:
		case 2:
			resultList.setVisibility(View.GONE);
			break;
		default:
			String[] projection = { "_id", "ndc", "brand", "strength", "labeler", "SPLIMPRINT" };
			String sortOrder = null;

			setQueryArgs(projection, null, selectionArgs, sortOrder);
			// Replacing dashes with 0 lets "12345-678" parse as 123450678, so it goes to loader 0.
			// "aspirin" throws and goes to loader 1. A digit string too long for a long also
			// throws and is routed to loader 1.
			try {
				// Numeric input (dashes allowed) is looked up as an NDC, anything else by brand name
				Long.valueOf(s.toString().trim().replace('-', '0')).longValue();
				getSupportLoaderManager().restartLoader(0, queryArgs,
						loaderCallbacks);
			} catch (NumberFormatException e) {
				getSupportLoaderManager().restartLoader(1, queryArgs,
						loaderCallbacks);
			}
		}
	}

}
