package com.evnotor.android.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import com.evnotor.android.pillid.ApplicationContextProvider;

/// <summary>
/// This class checks network connectivity and camera availability. 
/// </summary>
public class NetworkChecker
{

    /// <summary>
    /// Used to check the device's hardware features
    /// </summary>
    static PackageManager packageManager = ApplicationContextProvider.getAppContext().getPackageManager();

    /// <summary>
    /// Used to detect network connections and status
    /// </summary>
	static ConnectivityManager connectivityManager;

    /// <summary>
    /// The status of the wifi connection
    /// </summary>
	static NetworkInfo wifiInfo;

    /// <summary>
    /// The status of the data connection
    /// </summary>
	static NetworkInfo mobileInfo;
	
	
	/// <summary>
	/// Shows whether a connection allowed by the user's data connection preference is available
	/// </summary>
	/// <param name="context">android Context in which the preference checking is done </param>
	/// <returns>Returns true if wifi is connected, or mobile data is connected and allowed by the preference</returns>
	public Boolean isConnectionAllowed(Context context)
	{
        // The results are stored in static fields, so every instance shares the latest call's
        // values.
        try
        {
            
            // set connectivity manager, current connection status, and user preferences
            connectivityManager = (ConnectivityManager) context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);

            // getNetworkInfo returns null for a network type the device lacks. The resulting
            // exception is caught below and reported as false.
            wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            SharedPreferences preferenceManager;
            preferenceManager = PreferenceManager.getDefaultSharedPreferences(context);
            // When the preference is missing, "2" is used, which allows either connection.
            String dataConnectionType = preferenceManager.getString("pref_dataConnectionType", "2");

            //check user preferences
            if (dataConnectionType.equals("2"))
            {
                // "2" allows wifi or mobile data.
                if (wifiInfo.isConnected() || mobileInfo.isConnected())
                {
                    return true;
                }
                else
                    return false;
            }
            // Any other preference value allows wifi only.
            if (wifiInfo.isConnected())
            { 
                return true;
            }
            else
            {
              
                return false;
            }
		      
        }

        catch (Exception e)
        {
            //any failure counts as no allowed connection
            return false;
        }

		
	}

    /// <summary>
    /// Returns true if the device has camera.
    /// </summary>
    /// <returns>whether the device has a camera or not</returns>
    public Boolean hasCamera()
    {
        // packageManager is built when this class first loads. That needs
        // ApplicationContextProvider.onCreate to have set the app context first.
        if (packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA))
            return true;
        else
            return false;
    }

}
