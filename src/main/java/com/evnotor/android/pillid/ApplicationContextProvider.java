/*
 * Runs as the Application subclass, so its onCreate executes before activities and services start.
 * It publishes the application Context and a configured Universal Image Loader through static
 * getters, then wipes the image caches if the user asked for that. Both getters return null until
 * onCreate has run, and getImageLoader returns null again after onTerminate.
 */
package com.evnotor.android.pillid;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

///	This class is the entry point to PillID application and makes an instance of Universal Image Loader available through it.
public class ApplicationContextProvider extends Application
{

  /**
   * NetworkChecker reads this at class initialisation, so that class must not load before onCreate
   * assigns it.
   */
  private static Context appContext;
  private static ImageLoader imageLoader;
  /**
   * Starts true for each new instance; clearCacheIfRequested sets it false, so the wipe runs at
   * most once per instance.
   */
  private boolean shouldClearCache = true;

  public static Context getAppContext()
  {
    return ApplicationContextProvider.appContext;
  }

  public static ImageLoader getImageLoader()
  {
      return ApplicationContextProvider.imageLoader;
  }


  private void clearCacheIfRequested()
  {
      // Goes through appContext rather than this, so onCreate must assign appContext before
      // calling this method.
      final SharedPreferences pm = PreferenceManager.getDefaultSharedPreferences(ApplicationContextProvider.getAppContext());

      // Defaults to false, so with the preference unset the caches are kept.
      if (pm.getBoolean("pref_clearCacheExit", false))
      {
            // This is the same singleton that onCreate initialises, so init must run before these
            // clear calls.
            final ImageLoader il = ImageLoader.getInstance();
            il.clearDiscCache();
            il.clearMemoryCache();
            il.getDiscCache().clear();
            il.getMemoryCache().clear();
      }
      // Cleared even when the preference is off, so the check is not repeated.
      this.shouldClearCache = false;
  }


   @Override
    public void onCreate()
  {
      super.onCreate();

      // Assigned first because the configuration below and clearCacheIfRequested both read it.
      ApplicationContextProvider.appContext = getApplicationContext();


      // Share instance of UIL in this class. Call only once in Application.onCreate()
      //Initiate singleton
      final DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.ic_action_brightness)
            .showImageOnFail(R.drawable.ic_action_content_picture)
            .showImageOnLoading(R.drawable.ic_action_content_picture)
            .resetViewBeforeLoading(true)
            .cacheOnDisc(true)
            .cacheInMemory(true)
            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                  .bitmapConfig(Bitmap.Config.RGB_565)
                  .displayer(new FadeInBitmapDisplayer(300))
                  .build();


        //Create configuration from options
        final ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(ApplicationContextProvider.appContext)
                .defaultDisplayImageOptions(options)
                .discCacheExtraOptions(800, 480, Bitmap.CompressFormat.PNG, 75,null)
                .memoryCache(new UsingFreqLimitedMemoryCache(1 * 1024 * 1024))
                .discCache(new UnlimitedDiscCache(getCacheDir()))
                .threadPriority(Thread.NORM_PRIORITY - 1)
                .denyCacheImageMultipleSizesInMemory()
                .threadPoolSize(3)
                .build();


      // init must run before any image is displayed; the singleton is also stored for
      // getImageLoader.
      ApplicationContextProvider.imageLoader = ImageLoader.getInstance();
      ApplicationContextProvider.imageLoader.init(config);

      //Clear the caches once per process if the user asked for it.
      if (this.shouldClearCache) { this.clearCacheIfRequested(); }
  }

    //Signal the App is going down so that imageLoader reference can be dropped
    @Override
    public void onTerminate()
    {
        // After this, getImageLoader returns null to any caller.
        ApplicationContextProvider.imageLoader = null;
        super.onTerminate();
    }
}
