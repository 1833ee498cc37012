/*
 * Fragment that shows one pill's details, or a no-result note, in a table of rows, and opens a
 * popup with the full text of long fields. onAttach registers it as the Scan2IDActivity's
 * pillListener, so showPill and showUnrecognized are called from there; onCreateView binds the
 * views and starts in the empty state. Each show call first hides the rows through showEmptyState,
 * then reveals only the rows whose data is present. The drug class and inactive ingredients
 * buttons open the popup; onPause, the popup's OK button and outside touches close it. The host
 * activity must be both a Scan2IDActivity and a BaseActivity, as the casts require.
 */
package com.evnotor.android.pillid;

import android.animation.LayoutTransition;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Layout;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ScanPillidFragment extends Fragment implements View.OnClickListener,
		PillResultListener {

	/**
	 * Both buttons send their clicks to this fragment's onClick, which opens the popup for the
	 * matching field.
	 */
	Button drugClassButton;
	Button inactiveIngredientsButton;
	Map cache = new HashMap();
	/**
	 * The host activity, set in onAttach; it serves as the Context for inflating and system
	 * services and is cast to BaseActivity for string lookups by name.
	 */
	private Context activity;
	/**
	 * A new window is made by each showPopup call; it stays null until the first popup, which is
	 * why onPause checks it.
	 */
	private PopupWindow popupWindow;

	private TextView titleText;
	private TextView strengthText;
	private TableRow strengthRow;
	private TextView imprintText;
	private TableRow imprintRow;
	private TextView colorText;
	private TableRow colorRow;
	private TextView ndcText;
	private TextView shapeText;
	private TableRow shapeRow;
	private TextView piecesText;
	private TableRow piecesRow;
	private TextView sizeText;
	private TableRow sizeRow;
	private TextView labelerText;
	private TableRow labelerRow;
	private TableRow inactiveIngredientsRow;
	private TextView genericText;
	private TableRow genericRow;
	private TableRow drugClassRow;
	private TextView noteText;
	private TableRow noteRow;
	private RelativeLayout rootLayout;
	private TextView footerText;
	private TableLayout resultTable;
	private LinearLayout resultLayout;

	/**
	 * Field names and layout id names do not always match (imprintText reads R.id.colorText,
	 * colorText reads R.id.ingText), so the pairings here decide which row shows which value.
	 */
	private void bindViews(View view) {

		titleText = (TextView) view.findViewById(R.id.titleText);
		imprintText = (TextView) view.findViewById(R.id.colorText);
		imprintRow = (TableRow) view.findViewById(R.id.colorRow);
		strengthText = (TextView) view.findViewById(R.id.quantityText);
		strengthRow = (TableRow) view.findViewById(R.id.quantityRow);
		colorText = (TextView) view.findViewById(R.id.ingText);
		colorRow = (TableRow) view.findViewById(R.id.ingRow);
		shapeText = (TextView) view.findViewById(R.id.shapeText);
		shapeRow = (TableRow) view.findViewById(R.id.shapeRow);
		piecesText = (TextView) view.findViewById(R.id.piecesText);
		piecesRow = (TableRow) view.findViewById(R.id.piecesRow);
		sizeText = (TextView) view.findViewById(R.id.strengthText);
		sizeRow = (TableRow) view.findViewById(R.id.strengthRow);
		labelerText = (TextView) view.findViewById(R.id.descriptionText);
		labelerRow = (TableRow) view.findViewById(R.id.descriptionRow);
		TextView inactiveIngredientsText = (TextView) view
				.findViewById(R.id.activeIngredientsText);
		inactiveIngredientsRow = (TableRow) view.findViewById(R.id.activeIngredientsRow);
		ndcText = (TextView) view.findViewById(R.id.rxcuiText);
		genericText = (TextView) view.findViewById(R.id.brandText);
		genericRow = (TableRow) view.findViewById(R.id.brandRow);
		TextView drugClassText = (TextView) view
				.findViewById(R.id.inactiveIngredientsText);
		drugClassRow = (TableRow) view.findViewById(R.id.inactiveIngredientsRow);

		noteText = (TextView) view.findViewById(R.id.noteText);
		noteRow = (TableRow) view.findViewById(R.id.noteRow);
		footerText = (TextView) view.findViewById(R.id.footerText);

		drugClassButton = (Button) view.findViewById(R.id.drugClassButton);
		inactiveIngredientsButton = (Button) view
				.findViewById(R.id.inactiveIngredientsButton);

		resultLayout = (LinearLayout) view.findViewById(R.id.resultLayout);

		inactiveIngredientsText.setClickable(true);
		drugClassText.setClickable(true);
		inactiveIngredientsButton.setOnClickListener(this);
		drugClassButton.setOnClickListener(this);
		// Global layout listeners fire after each layout pass, when the text views' Layout objects
		// and line counts exist.
		ViewTreeObserver vto = drugClassText.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new FragmentLayoutListener(this,
				drugClassText, vto));
		inactiveIngredientsText.getViewTreeObserver().addOnGlobalLayoutListener(
				new InactiveTextListener(this, inactiveIngredientsText, vto));
	}

	/**
	 * Needs a prior showPopup, since popupWindow is null until then; the slide-out animation is
	 * started on the content view after the window is dismissed.
	 */
	final void dismissPopup() {
		Animation hideAnim = AnimationUtils.loadAnimation(
				activity, R.anim.pillid_anim_slide_out_down);
		popupWindow.dismiss();
		popupWindow.getContentView().startAnimation(hideAnim);
	}

	/**
	 * Hides the title and every detail row but leaves the NDC text visible. The note row is hidden
	 * only when noteText was found, because the layout may lack it until showUnrecognized inflates
	 * one.
	 */
	void showEmptyState() {
		titleText.setVisibility(View.GONE);
		strengthRow.setVisibility(View.GONE);
		imprintRow.setVisibility(View.GONE);
		colorRow.setVisibility(View.GONE);
		shapeRow.setVisibility(View.GONE);
		sizeRow.setVisibility(View.GONE);
		piecesRow.setVisibility(View.GONE);
		labelerRow.setVisibility(View.GONE);
		inactiveIngredientsRow.setVisibility(View.GONE);
		genericRow.setVisibility(View.GONE);
		drugClassRow.setVisibility(View.GONE);
		ndcText.setVisibility(View.VISIBLE);
		if(noteText != null)
		{
			noteRow.setVisibility(View.GONE);
		}

	}

	/**
	 * Shows bt only when the last laid-out line of tv is ellipsized, so the text was cut. It does
	 * nothing before tv has a Layout or when there are no lines; e.g. with three lines, line index
	 * 2 is checked, and a nonzero count there shows the button.
	 */
	public void updateButtonVisibility(TextView tv, Button bt) {
		Layout lo = tv.getLayout();
		if (lo != null) {
			int numberOfLines = lo.getLineCount();
			if (numberOfLines > 0) {
				int ellipsisCount = lo.getEllipsisCount(numberOfLines - 1);
				if (ellipsisCount == 0) {
					bt.setVisibility(View.GONE);
				} else {
					bt.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	public void showPill(Pill p) {

		showEmptyState();
		if (p != null) {
			String note = p.getNote();
			if (p.getBrandName() != null) {
				// The title is the brand name, or the generic name when there is none, upper-cased in
				// the default locale, with the note appended after a space. If both are null, the
				// title keeps its previous text but is still made visible.
				titleText.setText(p.getBrandName().toUpperCase(Locale.getDefault())
						+ (note != null ? " " + p.getNote() : ""));
			} else if (p.getGenericName() != null) {
				titleText.setText(p.getGenericName().toUpperCase(Locale.getDefault())
						+ (note != null ? " " + p.getNote() : ""));
			}
			titleText.setVisibility(View.VISIBLE);

			// The NDC line is the digitndc string and a space, then the NDC, or nothing after the
			// space when the NDC is null.
			ndcText.setText(  ((BaseActivity) activity).getStringByName("digitndc")+" " +(p.getNdc() != null ? p.getNdc() : ""));

		
			if (p.getGenericName() != null) {
				genericText.setText(p.getGenericName());
				genericRow.setVisibility(View.VISIBLE);
			} else {
				genericRow.setVisibility(View.GONE);
			}
			if (p.getImprint() != null) {
				imprintText.setText(p.getImprint());
				imprintRow.setVisibility(View.VISIBLE);
			} else {
				imprintRow.setVisibility(View.GONE);
			}
			if (p.getColors() != null && p.getColors().length() > 0) {
				
				// The colors are a ';'-separated list of string names, each trimmed, resolved
				// by name and joined with spaces. For example, "a; b" shows the text for "a", a
				// space, then the text for "b".
				String[] colors = p.getColors().split(";");
				StringBuilder builder = new StringBuilder(8);
				for (String c:colors){
					builder.append((((BaseActivity) activity).getStringByName(c.trim())));
					builder.append(" ");
				}
				// trim drops the space added after the last color.
				colorText.setText(builder.toString().trim());
				colorRow.setVisibility(View.VISIBLE);
			} else {
				colorRow.setVisibility(View.GONE);
			}
			if (p.getShape() != null) {
				// The shape is a string name too, resolved through BaseActivity.
				shapeText.setText(((BaseActivity) activity).getStringByName(p.getShape()));
				shapeRow.setVisibility(View.VISIBLE);
			} else {
				shapeRow.setVisibility(View.GONE);
			}
			// 1 scored piece shows "No" and 4 shows "4 (pieces when cut)". 0 pieces or less hides
			// the row.
			int pieces = p.getScoredPieces();
			piecesRow.setVisibility(View.VISIBLE);
			if (pieces == 1) {
				piecesText.setText("No");
			} else if (pieces > 1) {
				piecesText.setText(p.getScoredPieces() + " (pieces when cut)");
			} else {
				piecesRow.setVisibility(View.GONE);
			}
			// These are looked up again through getView, so showPill must not run before
			// onCreateView has returned a view.
			TextView inactiveIngredientsText = (TextView) this.getView()
					.findViewById(R.id.activeIngredientsText);
			TextView drugClassText = (TextView) this.getView()
					.findViewById(R.id.inactiveIngredientsText);

			if (p.getDrugClass() != null) {
				drugClassText.setText(p.getDrugClass());
				drugClassRow.setVisibility(View.VISIBLE);
			} else {
				drugClassRow.setVisibility(View.GONE);
			}
			if (p.getLabeler() != null) {
				// Every -n- in the labeler is shown as &, e.g. A-n-B becomes A&B.
				labelerText.setText(p.getLabeler().replaceAll("-n-", "&"));
				labelerRow.setVisibility(View.VISIBLE);
			} else {
				labelerRow.setVisibility(View.GONE);
			}
			if (p.getInactiveIngredients() != null) {
				inactiveIngredientsText.setText(p.getInactiveIngredients());
				inactiveIngredientsRow.setVisibility(View.VISIBLE);
			} else {
				inactiveIngredientsRow.setVisibility(View.GONE);
			}
			// Size and strength also hide on an empty string, while most other fields hide only on
			// null.
			if (p.getSize() != null && p.getSize().length() > 0) {
				sizeText.setText(p.getSize());
				sizeRow.setVisibility(View.VISIBLE);
			} else {
				sizeRow.setVisibility(View.GONE);
			}
			if (p.getStrength() != null && p.getStrength().length() > 0) {
				strengthText.setText(p.getStrength());
				strengthRow.setVisibility(View.VISIBLE);
			} else {
				strengthRow.setVisibility(View.GONE);
			}
			// The footer is cleared explicitly because showEmptyState leaves it alone. Without
			// this, the previous pill's footer would remain.
			if (p.getFooter() != null && p.getFooter().length() > 0) {
				footerText.setText(p.getFooter());
			} else {
				footerText.setText("");
			}

		}
	}

	/**
	 * Opens a popup headed by title whose body copies the text of anchor, which must be a
	 * TextView. The width is 90% of the screen's shorter side, e.g. 1080 by 1920 pixels gives 972.
	 * The popup sits at the bottom center, raised by a third of fling_legal_spacing. Each call
	 * replaces popupWindow, so only the latest popup is tracked for dismissal.
	 */
	protected void showPopup(String title, View anchor) {

	
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View popupView = inflater.inflate(R.layout.pillidpopup, null, false);
			TextView titleArea = (TextView) popupView.findViewById(R.id.popupTitle);
			titleArea.setText(title);
			TextView bodyArea = (TextView) popupView.findViewById(R.id.popupText);
			bodyArea.setText(((TextView)anchor).getText());
			Button buttonOK = (Button) popupView.findViewById(R.id.popupDismiss);
			// The OK button gets both the outside-touch listener and a click listener, and either
			// one dismisses the popup.
			buttonOK.setOnTouchListener(new PopupTouchListener(this));
			buttonOK.setOnClickListener(new PopupDismissClickListener(this));

			// Initialize a new instance of popup window
			popupWindow = new PopupWindow(popupView);

			// Set content width and height
			WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics metrics = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(metrics);
			int popupWidth = (int) (Math.min(metrics.heightPixels, metrics.widthPixels) * 0.9);
			popupWindow.setWidth(popupWidth);
			popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);



			// The interceptor dismisses the popup on ACTION_OUTSIDE touches.
			popupWindow.setTouchInterceptor(new PopupTouchListener(this));

			// closes the popup window when touch outside of popup window
			popupWindow.setFocusable(true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());

			// Set a animation style
			popupWindow.setAnimationStyle(R.style.pillid_slide_from_bottom);

			// Show the popup window at an absolute position:
			// pass the parent view, gravity and x,y position in this chronological manner
			popupWindow.showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
					 0,
					(int) getResources().getDimension(R.dimen.fling_legal_spacing)/3);
	}

	@Override
	public void showUnrecognized(String message, String code) {

		showEmptyState();
		
		if(noteRow != null && noteText != null){
			noteText.setText(Html.fromHtml(message));
			noteRow.setVisibility(View.VISIBLE);
		} else {
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		resultTable = (TableLayout) getView().findViewById(
				R.id.pillidResultTable);
		

			noteRow = (TableRow) inflater.inflate(
					R.layout.pillid_row, null);
			TableRow.LayoutParams params = new TableRow.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER;
			
				noteText = (TextView) noteRow
						.findViewById(R.id.noteText);
		
			// Centers the note text in its row at wrap-content size.
			noteText.setLayoutParams(params);

			noteText.setText(Html.fromHtml(message));
			resultTable.addView(noteRow);
		}

	
			ndcText.setText( ((BaseActivity) activity).getStringByName("input")+" "+code);
		resultLayout.setVisibility(View.VISIBLE);
		titleText.setVisibility(View.VISIBLE);
		titleText.setText(((BaseActivity) activity).getStringByName("noresult"));
		Toast toast = Toast.makeText(activity,
				((BaseActivity) activity).getStringByName("ndc_unrecognized"), Toast.LENGTH_LONG);
		toast.show();

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The stored value comes from getActivity, not the argument; setting pillListener is what
		// sends pill results to this fragment.
		this.activity = getActivity();
		((Scan2IDActivity) this.activity).pillListener = this;

	}

	@Override
	public void onDetach() {
		// Clearing the listener stops the activity from calling into a detached fragment.
		super.onDetach();
		((Scan2IDActivity) activity).pillListener = null;
	}

	@Override
	public void onClick(View view) {

		TextView inactiveIngredientsText = (TextView) this.getView().findViewById(
				R.id.activeIngredientsText);
		TextView drugClassText = (TextView) this.getView()
				.findViewById(R.id.inactiveIngredientsText);

		switch (view.getId()) {

		case R.id.drugClassButton:
			showPopup("DRUG CLASS", drugClassText);
			break;

		case R.id.inactiveIngredientsButton:
			showPopup("INACTIVE INGREDIENTS", inactiveIngredientsText);
			break;

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.pillid_activity_main,
				container, false);

		bindViews(view);

		showEmptyState();

		return view;
	}


	@Override
	public void onPause() {
		super.onPause();
		
		if (popupWindow != null) {
			if (popupWindow.isShowing()) {
				dismissPopup();
			}
		}
	}

	@Override
	public void onStart() {
		// From Jelly Bean on, CHANGING transitions are enabled so that row visibility changes
		// animate the layout size. The root layout must have a LayoutTransition, since its return
		// value is dereferenced.
		super.onStart();

		rootLayout = (RelativeLayout) this.getView().findViewById(
				R.id.pillIDFragRoot);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			rootLayout.getLayoutTransition().enableTransitionType(
					LayoutTransition.CHANGING);
		}


	}
}
