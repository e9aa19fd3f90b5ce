/*
 * Holds process-wide state in static fields: the current picture bitmap, the loaded mustache
 * packs, friend counts, two activity references and a Facebook session flag, all read or replaced
 * through static accessors. It initializes the Facebook SDK when the process starts. It also
 * supplies static helpers that crop a bitmap to a centered square, stamp a size-matched watermark
 * in a corner, detect tablet screens, load the main font and compare the clock with a fixed target
 * time. Replacing packs or clearing the picture releases the old drawables or bitmap, and
 * onTerminate stops the logcat writer and recycles the picture.
 */
package com.velrano.joedirt2.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.velrano.joedirt2.R;
import com.velrano.joedirt2.logic.MustachePack;
import com.velrano.joedirt2.logic.Stache;
import com.velrano.joedirt2.util.LogCat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class App extends Application {
	
	private static int sharedFriends = 0;
	private static int invitedFriends;
	
	/**
	 * Only one picture is held at a time; after clearPicture recycles it, a bitmap fetched earlier
	 * through getPicture must not be drawn.
	 */
	private static Bitmap picture = null;
	
	public static LogCat logcat = null;
	
	static private List<MustachePack> mustachePacks;
	
	public static Activity pictureViewActivity = null; 
	public static Activity voilaViewActivity = null;
	public static boolean facebookSessionOpened = false;
	
	@Override
	public void onCreate() {
		super.onCreate();
		FacebookSdk.sdkInitialize(getApplicationContext());
	}
	
	public static boolean getfacebookSessionOpened() {
		return facebookSessionOpened;
	}
	
	public static void setfacebookSessionOpened(boolean fbSession) {
		facebookSessionOpened = fbSession;
	}
	
	public static List<MustachePack> getMustachePacks() {
		return mustachePacks;
	}
	
	/**
	 * Because the held list is emptied before the new one is stored, passing the list already held
	 * leaves an empty list behind.
	 */
	public static void setMustachePacks(List<MustachePack> mustachePacks) {
		// Release the drawables of the previous packs before replacing them
		if (App.mustachePacks != null) {
			for (MustachePack mp : App.mustachePacks) {
				List<Stache> staches = mp.getStaches();
				
				if (staches != null) {
					for (Stache s : staches) {
						s.setLockDrawable(null);
						s.setStacheDrawable(null);
					}
					
					staches.clear();
				}
			}
			
			App.mustachePacks.clear();
			App.mustachePacks = null;
		}
		
		App.mustachePacks = mustachePacks;
	}
	
	public static Bitmap getPicture() {
		return picture;
	}

	public static void setPicture(Bitmap picture) {
		App.picture = picture;
	}
	
	/**
	 * Skips recycle on a bitmap already recycled, and nulls the field so getPicture returns null
	 * afterwards.
	 */
	public static void clearPicture() {
		if (picture != null) {
			if (!picture.isRecycled()) {
				picture.recycle();
			}
			
			picture = null;
		}
	}
	
	public static int getInvitedFriends() {
		return invitedFriends;
	}

	public static void setInvitedFriends(int invitedFriends) {
		App.invitedFriends = invitedFriends;
	}
	
	/**
	 * Returns true once the current time is at or past the fixed target time, read in the device's
	 * default time zone; a parse failure leaves the result false.
	 */
	public static Boolean checkFilmDate() {
		Boolean result = false;
		
		final String TARGET_TIME = "2015-07-16 00:00:00";
		final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date targetDate = null;
		
		try {
			targetDate = dateFormat.parse(TARGET_TIME);
			
			Date currentDate = new Date();
			if (currentDate.getTime() - targetDate.getTime() >= 0) {
				result = true;
			} else {
				result = false;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Each call builds a new Typeface from the asset file rather than reusing one.
	 */
	public static Typeface getMainFont(Context myContext) {
		return Typeface.createFromAsset(myContext.getAssets(),
			"fonts/Superclarendon-Regular.ttf");
	}
	
	/**
	 * Cuts the largest centered square; e.g. a 400x300 bitmap starts at x = 200 - 150 = 50 and
	 * yields 300x300, and a 300x400 one starts at y = 50.
	 */
	public static Bitmap getCenterCroppedBitmap(Bitmap srcBmp) {
		Bitmap dstBmp;

		if (srcBmp.getWidth() >= srcBmp.getHeight()) {
			dstBmp = Bitmap.createBitmap(srcBmp, srcBmp.getWidth() / 2
				- srcBmp.getHeight() / 2, 0, srcBmp.getHeight(),
				srcBmp.getHeight());
		} else {
			dstBmp = Bitmap.createBitmap(srcBmp, 0, srcBmp.getHeight() / 2
				- srcBmp.getWidth() / 2, srcBmp.getWidth(), srcBmp.getWidth());
		}

		return dstBmp;
	}
	
	/**
	 * Returns a new bitmap and leaves the original untouched; tablets get the larger watermark
	 * resource so it keeps its size on screen.
	 */
	public static Bitmap addWatermarkImage(Context myContext, Bitmap origBitmap) {
		Bitmap watermarkBitmap;

		if(isTablet(myContext)) {
			watermarkBitmap = BitmapFactory.decodeResource(myContext.getResources(), R.drawable.watermark_2x);	
		}else {
			watermarkBitmap = BitmapFactory.decodeResource(myContext.getResources(), R.drawable.watermark);
		}
		
		int orgWidth = origBitmap.getWidth();
        int orgHeight = origBitmap.getHeight();
        int wmWidth = watermarkBitmap.getWidth();
        int wmHeight = watermarkBitmap.getHeight();       

        Bitmap.Config config = origBitmap.getConfig();
        // A bitmap may report no config, so ARGB_8888 is used then to give createBitmap a valid
        // one.
        if(config == null) {
            config = Bitmap.Config.ARGB_8888;
        }

        Bitmap newBitmap = Bitmap.createBitmap(orgWidth, orgHeight, config);
        Canvas newCanvas = new Canvas(newBitmap);

        // Watermark goes in the bottom-right corner with a 20px margin
        newCanvas.drawBitmap(origBitmap, 0, 0, null);
        // For a 1000x800 picture and a 100x50 watermark, the mark is drawn at (880, 730).
        newCanvas.drawBitmap(watermarkBitmap, orgWidth - wmWidth - 20, orgHeight - wmHeight - 20, null);

        return newBitmap;
    }

	public static boolean isTablet(Context context) {
	    // Large and xlarge screens both count as tablets.
	    boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
	    boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
	    return (xlarge || large);
	}
	
	@Override
	public void onTerminate() {
		super.onTerminate();
		
		Log.i(App.class.getSimpleName(), "onTerminate");
		
		// The logcat writer is only stopped if something assigned it; the picture is cleared
		// either way.
		if (logcat != null) {
			Log.i(App.class.getSimpleName(), "onTerminate stop writing logcat");
			logcat.stop();
		}
		
		clearPicture();
	}
}
