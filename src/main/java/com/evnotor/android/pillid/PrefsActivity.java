package com.evnotor.android.pillid;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.text.Html;
import android.text.InputType;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Settings screen. Each preference summary shows its current value, and the share and clear-cache
 * entries act on click.
 */
public class PrefsActivity extends PreferenceActivity 
implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener{
	
	/**
	 * Sets the summary of every preference on the screen to its current value,
	 * recursing into nested preference screens. Password fields show asterisks.
	 * @param ps
	 */
	private void updateSummaries(PreferenceScreen ps) {
		for(int i = 0; i < ps.getPreferenceCount(); i++) {
			Preference pref = ps.getPreference(i);
			if(pref instanceof ListPreference) {
				ListPreference listPref = (ListPreference) pref;
				pref.setSummary(listPref.getEntry());
			} else if (pref instanceof EditTextPreference) {
				EditTextPreference etp = (EditTextPreference) pref;
				// Ensure that we "*" out the password fields values, and apply
				// the rest of the field's values as value for the view field
				if(etp.getEditText().getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)){
					EditTextPreference editTextPref = (EditTextPreference) pref;
					String newString = "";
					if(editTextPref.getText() != null){
						for(int ii=0; ii<editTextPref.getText().length(); ii++)
							newString = newString+"*";
						pref.setSummary(newString);
					}
				}else{
					pref.setSummary(((EditTextPreference)pref).getText());
				}
			} else if (pref instanceof PreferenceScreen) {
				updateSummaries((PreferenceScreen) pref);
			}
		}
	}
	
	public void shareApp(){
		// The chooser and the store intent carry NO_USER_ACTION, so launching them does not
		// fire onUserLeaveHint and finish this screen.
		Intent message = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")); // Only email apps handle this.
		message.putExtra(Intent.EXTRA_SUBJECT, "Try Scan-2-ID Android App!");
		message.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		message.putExtra(Intent.EXTRA_TEXT,
			Html.fromHtml(
				"<p>Hi there,<br/><br/>I've been using <b>Scan-2-ID</b> to find pill images and imprint " +
				"data from NDC barcodes and thought you might like to try it. It's a free and fun way to " +
				"help reduce medication dispensing errors for your patients.</p>" +
				"<p><a href=\"http://market.android.com/details?id=com.evnotor.android.pillid\">" +
				"http://market.android.com/details?id=com.evnotor.android.pillid</a></p>"
			)
		);
		// Check if there is any app to receive the action, and prompt, if found any
		if(message.resolveActivity(getPackageManager()) != null){
			startActivity(Intent.createChooser(message, "Send email:").addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION));
		}else{
			/* The user might not have an email app configured yet, so redirect them 
			 * to the Google Play page with the proper Gmail app package and permalink 
			 * uri data. */ 
			Uri playUri = Uri.parse("market://details?id=com.google.android.gm");
			Intent intent = new Intent(Intent.ACTION_VIEW, playUri);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			startActivity(intent);
		}
		 
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);    
	    
	    addPreferencesFromResource(R.layout.prefs_activity);
	        
	    // Change the summary text for the data connection type ListPreference option
	    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
	    // The value is stored as a string, with "2" as the default. Only 1 shows "Wi-Fi Only";
	    // every other value shows the combined summary.
	    int value = Integer.valueOf(prefs.getString("pref_dataConnectionType", "2"));
	    ListPreference networkDataListPref = (ListPreference)findPreference("pref_dataConnectionType");
	    switch(value){
	    	case 1: 
	    		networkDataListPref.setSummary("Wi-Fi Only");
	    		break;
	    	case 0: 
	    	case 2: 
	    	default: 
	    		networkDataListPref.setSummary("Wi-Fi or Carrier Network");
	    		break;
	    }
	    
	    Preference appShare = findPreference("pref_sendApp");
	    appShare.setOnPreferenceClickListener(this);
	    
		//set an action to clearCache button
		Preference btnClearCache = findPreference("pref_clearCacheNow");
		btnClearCache.setOnPreferenceClickListener(this);
		
		//set version summary text
		String versionName = null ; 
	    try {
			versionName = getPackageManager().getPackageInfo(getPackageName(),0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		
		Preference btnAppVersion = findPreference("pref_appVersion");
		// If the package lookup fails, versionName stays null and the summary reads "version:
		// null".
		btnAppVersion.setSummary("version: "+versionName);
	}
    
    
    @Override
    protected void onPause(){
        super.onPause();
        // Pairs with the registration in onResume, so summaries update only while the screen is
        // visible.
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }
     
    //handle click result
    @Override
    public boolean onPreferenceClick(Preference preference) {
    	String key = preference.getKey();
    	if(key.equals("pref_clearCacheNow")){
    		// Both caches are cleared through the loader and again through the cache objects it
    		// returns.
    		ImageLoader ld = ApplicationContextProvider.getImageLoader();
        	ld.clearDiscCache();
        	ld.clearMemoryCache();
        	ld.getDiscCache().clear();
        	ld.getMemoryCache().clear();
        	
        	Toast.makeText(getApplicationContext(), "Cache cleared successfully.", Toast.LENGTH_LONG).show();
    	}else if(key.equals("pref_sendApp")){
    		shareApp();
		}
    	// Returning false leaves the default click handling in place.
    	return false;
	}
    
     
    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes all summaries on return, since values may have changed while the listener was
        // unregistered.
        updateSummaries(getPreferenceScreen());
        
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }
     
    /**
     * When a preference value changes, this method updates the summary of that preference
     */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
		// A key not on this screen gives null, which matches neither branch, so nothing changes.
		Preference pref = findPreference(key);
		if(pref instanceof ListPreference) {
			ListPreference listPref = (ListPreference) pref;
			pref.setSummary(listPref.getEntry());
		} else if(pref instanceof EditTextPreference) {
			// Ensure that we "*" out the password fields values, and apply
			// the rest of the field's values as value for the view field
			if(((EditTextPreference)pref).getEditText().getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)){
				EditTextPreference editTextPref = (EditTextPreference) pref;
				String newString = "";
				if(editTextPref.getText() != null){
					for(int i = 0; i < editTextPref.getText().length(); i++)
						newString = newString+"*";
					pref.setSummary(newString);
				}
			} else {
				pref.setSummary(((EditTextPreference)pref).getText());
			}
		}
		
	}
	
	/**
	 * Closes the settings screen when the user leaves it
	 */
	@Override
	protected void onUserLeaveHint(){
		// Leaving by Home or a similar action closes this screen instead of keeping it on the back
		// stack.
		finish();
		super.onUserLeaveHint();
	}
}
