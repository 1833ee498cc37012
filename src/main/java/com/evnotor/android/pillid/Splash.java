/*
 * Start screen that offers scanning or manual NDC entry, and builds the local NDC database when
 * the stored version is behind. onCreate wires both buttons and reads preferences. If the dbv
 * preference is below requiredDbVersion, it disables the buttons, shows a progress overlay and
 * starts MakeDBService unless that service is already running. DbStatusReceiver is registered
 * between onResume and onPause for broadcasts named after this class. On a fresh start it also
 * shows the no-network and no-camera dialogs when the matching preferences allow.
 */
package com.evnotor.android.pillid;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.evnotor.android.net.NetworkChecker;

public class Splash extends BaseActivity {
	/**
	 * This is compared with the dbv preference, which defaults to 1, so a device with no stored
	 * version always builds the database.
	 */
	static int requiredDbVersion = 35;
	Button scanButton;
	Button enterNdcButton;
	 SharedPreferences prefs ;
	  private static Context appContext;
	  String dbPath = null;
	  
	  FrameLayout progressOverlay;

		/**
		 * Created with the activity but registered only while it is resumed.
		 */
		private BroadcastReceiver dbReceiver = new DbStatusReceiver(this);
		

	@Override
	protected void searchNdc(final String message) {
	}
	
	 /**
	  * Scans the running services for MakeDBService by class name, so that a build already under
	  * way is not started twice.
	  */
	 private boolean isDbServiceRunning() {
			
			for (ActivityManager.RunningServiceInfo serviceInfo : 
					((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).
					getRunningServices(Integer.MAX_VALUE)) {
				if ("com.evnotor.android.pillid.MakeDBService".equals(
						serviceInfo.service.getClassName())) {
					return true;
				}
			}
			return false;
	}
	
	
	/**
	 * Opens ScanActivity with a requestCode extra; it uses startActivity, so no result comes back
	 * to this screen.
	 */
	protected void openScanner() {

		Intent intent = new Intent(this, ScanActivity.class );

		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);  
		intent.putExtra( "requestCode", 49374 );

		startActivity( intent );
		
	}

	

	/**
	 * dialog selects the legal_warnings entry and is passed on as the dialog type, so every type
	 * needs an entry in that array; onCreate passes 2 for no network and 3 for no camera. Any
	 * earlier dialog with the same tag is removed first, and the transaction is put on the back
	 * stack.
	 */
	public void showLegalDialog(int dialog) {
		
		String[] warnings = getResources().getStringArray(R.array.legal_warnings);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		 Fragment prev = getSupportFragmentManager().findFragmentByTag("myDialogFragment");
		    if (prev != null) {
		        transaction.remove(prev);
		    }
		    transaction.addToBackStack(null);
		DialogFragment aboutDialog = AboutDialog.newInstance(dialog,warnings[dialog],getStringByName("myLegalTextSize"));

		aboutDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.Pillid_DarkDialog);

	
		aboutDialog.show(transaction, "myDialogFragment");
		

	}

	


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pillid_splash);
		ActionBar bar = getSupportActionBar();
		bar.setHomeButtonEnabled(false);
	
		progressOverlay = (FrameLayout) findViewById(R.id.progressOverlay);
		
		scanButton = (Button) findViewById(R.id.scanButton);

		enterNdcButton = (Button) findViewById(R.id.enterNdcButton);
		scanButton.setOnClickListener(new ScanButtonListener(this));

		enterNdcButton.setOnClickListener(new EnterNdcListener(this));
		
		// With false, defaults are applied only if they were never set before, so values the user
		// changed are kept.
		PreferenceManager.setDefaultValues(this, R.xml.pillid_prefs, false);

		appContext = ApplicationContextProvider.getAppContext();
		prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
		
		 boolean previouslyStarted = prefs.getBoolean("previously_started",
				  false);

		 int currentDbVersion = prefs.getInt("dbv", 1);

	// Build the database in the background when it is outdated, unless a build is running already
	if(currentDbVersion < requiredDbVersion)
	{
		
		scanButton.setClickable(false);
		enterNdcButton.setClickable(false);
		
		progressOverlay.setVisibility(View.VISIBLE);
	
		// The service is told to build the database at the app's database path for NDCdbase.
		dbPath = appContext.getDatabasePath("NDCdbase").getPath();
		Intent serviceIntent = new Intent(this, MakeDBService.class);
		Bundle extras = new Bundle();
		extras.putString("dbpath", dbPath);
		extras.putString("dbname","NDCdbase");
		serviceIntent.putExtras(extras);

		if (!isDbServiceRunning())
			startService(serviceIntent);
	}

		if(savedInstanceState==null)
		{

			NetworkChecker check = new NetworkChecker();
			boolean noNetwork = !check.isConnectionAllowed(this);

			// Both dialogs can appear in turn; each is gated by a preference that defaults to
			// true.
			if (noNetwork && prefs.getBoolean("ShowNetError", true)) {
				showLegalDialog(2);
			}

			boolean noCamera = !check.hasCamera();
			if(noCamera && prefs.getBoolean("ShowCamError", true)){
				scanButton.setEnabled(false);
				showLegalDialog(3);
			}
		

		}
		// A recreated screen has no camera either, so its scan button stays off too.
		else if (!new NetworkChecker().hasCamera() && prefs.getBoolean("ShowCamError", true)) {
			scanButton.setEnabled(false);
		}

	}

	

	 
	 @Override
	  protected void onPause() {
	    super.onPause();
	   // This pairs with the registration in onResume; unregistering a receiver that is not
	   // registered throws, so the two calls must stay balanced.
	   unregisterReceiver(dbReceiver);
	  }

	  @Override
	  protected void onResume() {
	    super.onResume();
		// The receiver listens for broadcasts whose action is this class's full name.
		registerReceiver(dbReceiver, new IntentFilter(
				Splash.class.getName()));
	  }

}
