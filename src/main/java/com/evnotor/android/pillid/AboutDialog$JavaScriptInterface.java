package com.evnotor.android.pillid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.webkit.JavascriptInterface;

/// <summary>
/// This class is the Javascript interface for implementing the Don't show again behavior.
/// </summary>
public class AboutDialog$JavaScriptInterface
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
    AboutDialog$JavaScriptInterface(AboutDialog dialog, Context context)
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
