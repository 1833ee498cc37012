package com.evnotor.android.pillid;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

/// <summary>
/// This class is a fragment dialog that is used to show information on the camera and network issues
/// </summary>
public class AboutDialog extends DialogFragment
{
    /// <summary>
    /// Web view to show html intructions
    /// </summary>
    WebView webView;

    /// <summary>
    /// The Title to show
    /// </summary>
    private static String title;

    /// <summary>
    /// dialog type, 2 for network and 3 for camera
    /// </summary>
    static int dialogType ;

    /// <summary>
    /// This is the asychronous task for loading the instruction html text.
    /// </summary>
    AsyncTask loadTask;

    /// <summary>
    /// The view that shows the progress bar when the instructions are being prepared.
    /// </summary>
    ProgressBar progressBar;

    /// <summary>
    /// This reference is needed so dialog frame can size to the webView 
    /// </summary>
    private RelativeLayout container;

    /// <summary>
    /// The dimension passed to newInstance, with its first "sp" replaced by "px"
    /// </summary>
    private static String dimension;

    /// <summary>
    /// Makes the dialog fragment
    /// </summary>
    /// <param name="d">The type of dialog</param>
    /// <param name="t">The title of dialog</param>
    /// <param name="h">A dimension; its first "sp" is replaced by "px"</param>
    /// <returns>a dialog fragment</returns>
    public static AboutDialog newInstance(int d, String t ,String h)
    {
        // These are static, so the latest newInstance call applies to every instance. They are not
        // saved in fragment arguments, so a recreated fragment sees whatever the class currently
        // holds.
        title = t;
        dialogType = d ; 
        // For example, "14sp" becomes "14px".
        dimension = h.replaceFirst("sp", "px");
        AboutDialog frag = new AboutDialog() ;       
        return frag ;
    }


    Context context;

    ///<summary>
    ///This is the bind the dialog fragment to it's parent Activity
    ///</summary>
    ///<param name="activity">The activity that this fragment can be attached one.</param>
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // Kept for the JavaScript interface made in onCreateDialog, which runs after onAttach.
        context = activity;
    }
	
    /// <summary>
    /// Is called when a fragment is first created.
    /// </summary>
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
    	// The style has to be set before the dialog is created.
    	setStyle(DialogFragment.STYLE_NORMAL,R.style.customDialogTheme);
	}
	
	
	/// <summary>
    /// Starts loading the instructions once the activity is created.
    /// </summary>

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// onCreateDialog has already run here, so webView exists when loading starts.
		startLoading();
	}

	
	/// <summary>
    /// Creates the Dialog window holding the web view, its progress bar and a Close button.
    /// </summary>

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final LayoutInflater inflater = LayoutInflater.from(getActivity());
        View v = inflater.inflate(R.layout.dialog_layout, null);
        
        builder.setTitle(title);
        builder.setCancelable(true);
        progressBar = (ProgressBar)v.findViewById(R.id.browser_progress);  
        webView = (WebView)v.findViewById(R.id.webView1);
        webView.getSettings().setJavaScriptEnabled(true);
        jsInterface = new JavaScriptInterface(this, context);
        // Page scripts reach StoreHardwareReminder through the name "JSInterface". This needs
        // JavaScript enabled above.
        webView.addJavascriptInterface(jsInterface, "JSInterface");
        container = (RelativeLayout)v.findViewById(R.id.container);
        builder.setView(v);
        
        builder.setNegativeButton("Close", new AboutDismissListener(this));
        final AlertDialog dialog = builder.create();
        // A transparent window background, so only the inflated layout shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
	}
	
	

	
	@Override
	public void onStart() {
	    super.onStart();

	    // getDialog is null when the fragment is not shown as a dialog. The window changes apply
	    // only to a dialog.
	    if (getDialog()!=null) {
	    		// change animation
	        getDialog()
	                .getWindow()
	                .setWindowAnimations(R.style.CutomFragmentDialogAnimation);
	        
	        // Runs in onStart because the dialog window and its view parents exist by then.
	        wrapParentsToContent(webView);
	        
	    }
	}


	
    JavaScriptInterface jsInterface;
	
	 /// <summary>
    /// Cancels the loading task when the fragment is destroyed
    /// </summary>
    @Override
    public void onDestroy()
    {
        super.onDestroy();

        //detach loading task
        if (loadTask != null) { loadTask.cancel(true); }
    }

	
	
	/// <summary>
    /// Starts the background task that loads the instructions to be shown for error or in about dialog fragment.
    /// </summary>
	private void startLoading() { loadTask = new LoadHtmlTask(this).execute();}

    /// <summary>
    /// Sets every parent view of the given view to wrap its content, then requests a new layout.
    /// </summary>
    protected void wrapParentsToContent(View view) 
    { 
    	// Logs the container height before and after. requestLayout only schedules a layout pass,
    	// so both values are normally the same.
    	Log.i("WebView", ""+container.getHeight());
    	// Walks up from the view, setting every View ancestor to wrap its content. The view's own
    	// size is left alone. The walk stops at the first parent that is not a View.
    	do {
    		ViewParent parent = view.getParent();
    		if (parent != null) {
    			View parentView;
    			try{parentView = (View) parent; } catch (ClassCastException cce){break;}
    			parentView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT; parentView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
    			view = parentView;
    		}
    	} while (view.getParent() != null);
    	view.requestLayout();
    	Log.i("WebView", ""+container.getHeight());
    }
	

	/// <summary>
	/// This class is the Javascript interface for implementing the Don't show again behavior.
	/// </summary>
	public static class JavaScriptInterface
	{
	    /// <summary>
	    /// The dialog this interface belongs to
	    /// </summary>
	    final AboutDialog dialog;

	    /// <summary>
	    /// Used to get preferences
	    /// </summary>
	    Context context;

	    /// <summary>
	    /// Constructs JavaScript interface
	    /// </summary>
	    /// <param name="dialog">the dialog this interface belongs to</param>
	    /// <param name="context">android Context in which the preference checking is done </param>
	    JavaScriptInterface(AboutDialog dialog, Context context)
	    {
	        this.dialog = dialog;
	        this.context = context;
	    }


	    /**
	     * Without this annotation the method cannot be called from page script on API 17 and above.
	     */
	    @JavascriptInterface
	    public void StoreHardwareReminder(boolean option)
	    {
	        SharedPreferences pm = PreferenceManager.getDefaultSharedPreferences(context);
	        SharedPreferences.Editor editor =  pm.edit();
	        // Reads the static type set by the most recent AboutDialog.newInstance. Any other type
	        // writes nothing.
	        switch (AboutDialog.dialogType) {
	            case 2:
	                // Stores the negation of option: true, meaning "don't show again", saves false.
	                editor.putBoolean("ShowNetError", option ? Boolean.FALSE : Boolean.TRUE);
	                break;
	            case 3:
	                editor.putBoolean("ShowCamError", option ? Boolean.FALSE : Boolean.TRUE);
	                break;
	            default:
	                break;
	        }
	        // apply writes asynchronously and exists from Gingerbread. Older versions use the
	        // synchronous commit.
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) { editor.apply(); } else { editor.commit(); }
	    }
	}
}
