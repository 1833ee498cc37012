/*
 * Base for the app's screens. onCreate sets up the action bar, a transparent window background and
 * the entry animation, and records whether this instance is a Splash, EnterNDCActivity or
 * Scan2IDActivity. Those flags then decide which menu items appear and where a scan result goes. A
 * barcode result is checked for a run of digits, then either passed to a new Scan2IDActivity or
 * given to the subclass's searchNdc. Menu items open the scanner, NDC entry and settings, or show
 * the legal, info and license dialogs.
 */
package com.evnotor.android.pillid;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import com.evnotor.android.net.NetworkChecker;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
abstract class BaseActivity extends ActionBarActivity {

	// kind of this activity
	boolean isSplash;
	boolean isEnterNdc;
	boolean isScan2Id;
	/**
	 * Static, so every subclass shares one value, and each onCreate overwrites it.
	 */
	static boolean hasCamera;
	private AboutDialog aboutDialog;

    /**
     * Looks up a string resource by name at run time. getIdentifier returns 0 when no resource has
     * that name, and the name itself is then returned, so a missing key shows as its own text
     * instead of throwing.
     */
    protected String getStringByName(String name) {
        String pkgName = getPackageName();
        int resId = getResources().getIdentifier(name, "string", pkgName);
        return (resId == 0) ? name : getString(resId);
    }
	
	/**
	 * Shows AboutDialog n with entry n of R.array.titles as its title; an n outside that array
	 * throws ArrayIndexOutOfBoundsException. A dialog already shown under the same tag is removed
	 * in the same transaction, so repeated calls replace it instead of stacking. The back stack
	 * entry lets Back close it.
	 */
	public void showLegalDialog(int n) {
    	String[] titles = getResources().getStringArray(R.array.titles);
        FragmentManager fm = getSupportFragmentManager();
    	FragmentTransaction ft = fm.beginTransaction();	
        Fragment prev = getSupportFragmentManager()
        		.findFragmentByTag("myDialogFragment");
        if (prev != null) {
             ft.remove(prev);
         }
        ft.addToBackStack(null);
        DialogFragment newFragment = AboutDialog.newInstance(n,titles[n],getStringByName("myLegalTextSize"));
        newFragment.show(ft, "myDialogFragment");		
	}
	
	/**
	 * Receives the scanned text from onActivityResult when this screen is neither Splash nor
	 * EnterNDCActivity.
	 */
	protected abstract void searchNdc(String ndc);
	
    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent intent) {
        // 49374 is the same value the scan menu item passes to ScanActivity as the requestCode
        // extra.
        if (requestCode == 49374) { 
            // result of a barcode scan
            if ((resultCode != RESULT_CANCELED) && (intent != null)) {
                String barcode = intent.getStringExtra("BARCODE");
                Log.i("BARCODESCAN", barcode);
    			// find() accepts the barcode if a run of 10 to 68 digits appears anywhere in it.
    			// For example, "0123456789" passes, while "12345" or "ABC" fails and shows the
    			// nonvalidndc message.
    			Pattern pattern = Pattern.compile("(\\d{10,68}\\s*)+", Pattern.MULTILINE);
    			Matcher matcher = pattern.matcher(barcode);
    			if (matcher.find()) {
                    // Splash and EnterNDCActivity do not search themselves; they start
                    // Scan2IDActivity with the raw barcode under the BARCODE extra.
                    if (isSplash||isEnterNdc) {
                        Bundle bundle = new Bundle();
                        bundle.putString("BARCODE", barcode);
                        Intent newIntent = new Intent( ApplicationContextProvider.getAppContext() , Scan2IDActivity.class);
                        newIntent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
    					newIntent.putExtras(bundle);
    			        startActivity(newIntent);
                    } else {
                        searchNdc(barcode);
                    }
    			} else {
    				Toast.makeText(getApplicationContext(), getStringByName("nonvalidndc"), Toast.LENGTH_LONG).show();
    			}
            }
        } else if (requestCode == 99) { 
        	// For request code 99, every screen except Splash and EnterNDCActivity sets the
        	// newtoswipey preference to false.
        	if (!(isSplash||isEnterNdc)) {
		    	SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences( ApplicationContextProvider.getAppContext());
				Editor editor = settings.edit();
				editor.putBoolean( "newtoswipey", false);
	            // apply writes asynchronously and exists from Gingerbread on; older versions use
	            // the blocking commit.
	            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
	                editor.apply();
	            } else {
	                editor.commit();
	            }
        	}
        }
    } 	
	
    @Override
    public void onBackPressed() {
        super.onBackPressed();
		int backSlide = R.anim.slide_out_to_top;
		int backFade = R.anim.fade_out;
		// Called after super.onBackPressed has finished the activity, so this pair replaces the
		// default exit transition: fade_out as the enter animation and slide_out_to_top as the
		// exit animation.
		overridePendingTransition( backFade, backSlide);
    }    
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setIcon(R.drawable.ic_drawer);
	    actionBar.setDisplayShowTitleEnabled(false);
	    actionBar.setDisplayUseLogoEnabled(true);
	    // Each screen creation repeats the camera check and stores it in the shared flag.
	    hasCamera = new NetworkChecker().hasCamera();
	    // These flags are read by onActivityResult, onCreateOptionsMenu and onOptionsItemSelected
	    // to vary behaviour by screen.
	    isSplash  = ( this  instanceof Splash );
	    isEnterNdc  = ( this  instanceof EnterNDCActivity );
	    isScan2Id   = ( this  instanceof Scan2IDActivity );
	    ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
	    getWindow().setBackgroundDrawable(colorDrawable);
	    int openSlide = R.anim.slide_in_from_top;
	    int openFade = R.anim.fade_out;
		// The new screen slides in from the top while the previous one fades out.
		overridePendingTransition( openSlide, openFade);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.acitivity_menu, menu);
	    // Before Gingerbread, the settings and info items use the ab_icon_ drawables instead of
	    // the icons from the menu resource.
	    if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
		    menu.findItem(R.id.action_settings).setIcon(R.drawable.ab_icon_setting);
		    menu.findItem(R.id.action_info).setIcon(R.drawable.ab_icon_info);
	    }
		// hasCamera holds the camera check made in onCreate.
		if (!hasCamera||isSplash) {
			menu.removeItem(R.id.action_scan);
		}
	    // Splash and EnterNDCActivity drop the NDC entry item; on EnterNDCActivity that item would
	    // reopen the same screen.
	    if (isSplash||isEnterNdc) {
	    	menu.removeItem(R.id.action_ndc);
	    }
	    return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the new intent so that later getIntent calls see its extras, not those of the
		// intent that first launched the activity.
		setIntent(intent);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Home returns to Splash. CLEAR_TOP finishes the screens above an existing Splash instead
		// of stacking a new one. On Splash itself nothing happens.
		case android.R.id.home:{
			if (!isSplash) {
				Intent intent = new Intent(this,Splash.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
			break;
		}
		case R.id.action_scan:{
			Intent intent = new Intent(this,ScanActivity.class);
			// CLEAR_TOP closes screens above an existing ScanActivity. The requestCode extra
			// carries 49374, the value onActivityResult treats as a barcode result.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Keeps onUserLeaveHint from finishing this screen when the scanner starts.
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			intent.putExtra("requestCode", 49374);
			startActivity(intent);
			break;
		}
		case R.id.action_ndc:{
			Intent intent = new Intent(this,EnterNDCActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		}
		case R.id.action_settings:{
			Intent intent = new Intent(this,PrefsActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			startActivity(intent);
			break;
		}
		// Legal and info share showLegalDialog, using title indexes 1 and 0.
		case R.id.action_legal:
			showLegalDialog(1);
			break;
		case R.id.action_info:
			showLegalDialog(0);
			break;
		case R.id.action_licenses:
			new LicensesFragment().show(getSupportFragmentManager(), "licensesDialog");
			break;
		default:
			break;
		}
	      // Returns false even when an item was handled above.
	      return false;  
	}
	
	@Override
	protected void onStop() {
		if (aboutDialog!=null) {
			aboutDialog.dismiss();
		}
		super.onStop();
	}
	
	@Override
	protected void onUserLeaveHint() {
        // Finishes the screen whenever the user leaves it, for example with Home. Launches flagged
        // FLAG_ACTIVITY_NO_USER_ACTION, such as scan, settings and Scan2ID, do not trigger this,
        // so the screen stays.
        finish();
		super.onUserLeaveHint();
	}
}
