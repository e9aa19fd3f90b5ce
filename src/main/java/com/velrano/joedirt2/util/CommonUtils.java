/*
 * Static helpers for screen density, bitmap decoding and watermarking, styled alert dialogs,
 * network and camera checks, and listing mustache image assets. The methods are independent of
 * each other and keep no state between calls; each works only through the Context or the arguments
 * passed in.
 */
package com.velrano.joedirt2.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

import com.velrano.joedirt2.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CommonUtils {
	private static final String TAG = "CommonUtils";
	
	public static int GetDensityDpi(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		
		return metrics.densityDpi;
	}

	/**
	 * Decodes an image, raising the sample size until the bitmap's shorter side is no longer above
	 * both limits. Example: a 4000x3000 file with limits 800 and 600. Sizes 0 and 1 both decode at
	 * full size. Sizes 2 and 3 give 2000x1500, because the decoder rounds down to a power of two.
	 * Size 4 gives 1000x750, and since 750 is not above 800, the loop stops.
	 */
	public static Bitmap decodeFileByWidth(String pathname, int width, int height) {
		Bitmap bitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		int insampleSize = 0;
		boolean work = true;
		
		while (work) {
			try {
				if (bitmap != null) {
					bitmap.recycle();
					bitmap = null;
				}
				
				options.inSampleSize = insampleSize;
				bitmap = BitmapFactory.decodeFile(pathname, options);
				
				if (bitmap.getWidth() > width && bitmap.getWidth() > height &&
						bitmap.getHeight() > width && bitmap.getHeight() > height) {
					insampleSize++;
				} else {
					work = false;
				}
			} catch (Exception e) {
				// A null decode makes getWidth throw and lands here, so an unreadable path ends
				// the loop and returns null.
				e.printStackTrace();
				
				work = false;
			} catch (Error e) {
				// An Error such as OutOfMemoryError retries with a larger sample size instead of
				// giving up.
				Log.e(TAG, "decodeFileByWidth: OutOfMemory with options.inSampleSize: " + insampleSize);
				
				insampleSize++;
			}
		}
		
		if (bitmap != null) {
			Log.i(TAG, "decodeFileByWidth W:" + bitmap.getWidth() +
					", H:" + bitmap.getHeight() +
					" with inSampleSize: " + insampleSize);
		} else {
			Log.e(TAG, "decodeFileByWidth failed with inSampleSize: " + insampleSize);
		}
		
		return bitmap;
	}

	/**
	 * Returns a new bitmap of the same size and config, with src copied at the origin and the text
	 * drawn with its baseline at location. src itself is left unchanged.
	 */
	public static Bitmap drawWaterMark(Bitmap src, String watermark,
			Point location, Color color, int alpha, int size, boolean underline) {
		int w = src.getWidth();
		int h = src.getHeight();
		Bitmap result = Bitmap.createBitmap(w, h, src.getConfig());

		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(src, 0f, 0f, null);
		Paint paint = new Paint();
		paint.setTextSize(size);
		paint.setAntiAlias(true);
		paint.setUnderlineText(underline);
		paint.setColor(color.toArgb());
		// setColor replaces the whole ARGB value, so setAlpha must come after it to override the
		// color's own alpha.
		paint.setAlpha(alpha);
		canvas.drawText(watermark, location.x, location.y, paint);

		return result;
	}
	
	public static String getAppPath(Context context) {
		return context.getFilesDir().getAbsolutePath();
	}

	/**
	 * The title and message are centered white TextViews loaded from string resources. The single
	 * button has no listener, so it only dismisses the dialog.
	 */
	static public void showAlert(Context context,
			int titleText,
			int msgText) {
		AlertDialog.Builder dlgAlert = new AlertDialog.Builder(context);
		TextView tv = new TextView(context);
		tv.setText(context.getResources().getString(titleText));
		tv.setPadding(10, 10, 10, 10);
		tv.setTextSize(22); 
		tv.setTextColor(Color.WHITE);
		tv.setGravity(Gravity.CENTER);
		dlgAlert.setCustomTitle(tv);
		
		tv = new TextView(context);
		tv.setText(context.getResources().getString(msgText));
		tv.setTextSize(20); 
		tv.setTextColor(Color.WHITE);
		tv.setGravity(Gravity.CENTER);
		dlgAlert.setView(tv);
		dlgAlert.setPositiveButton(R.string.alert_button, null);
		
		dlgAlert.show();
	}

	/**
	 * Same layout as showAlert, but the message is literal text, so callers can show runtime
	 * strings such as exception text.
	 */
	static public void successAlert(Context context,
			int titleText, 
			String msgText) {
		AlertDialog.Builder dlgAlert = new AlertDialog.Builder(context);
		TextView tv = new TextView(context);
		tv.setText(context.getResources().getString(titleText));
		tv.setPadding(10, 10, 10, 10);
		tv.setTextSize(22); 
		tv.setTextColor(Color.WHITE);
		tv.setGravity(Gravity.CENTER);
		dlgAlert.setCustomTitle(tv);
		
		tv = new TextView(context);
		tv.setText(msgText);
		tv.setTextSize(20); 
		tv.setTextColor(Color.WHITE);
		tv.setGravity(Gravity.CENTER);
		dlgAlert.setView(tv);
		dlgAlert.setPositiveButton(R.string.alert_button, null);
		
		dlgAlert.show();
	}
	
	static public boolean isInternetReady(Context context) {
		return isNetworkAvailable(context);
	}
	
	static public boolean isNetworkAvailable(Context context) {
		boolean value = false;

		ConnectivityManager connectivityManager = 
				(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		 
		if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
			value = true;
		}

		return value;
	}
	
	static public boolean isCameraReady(Context context) {
		boolean value = false;
		boolean result = 
				context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
		
		if (result) {
			Camera camera = null;

			try {
				// Having the feature is not enough: opening the camera confirms it is usable now.
				// A RuntimeException from open, as when another app holds the camera, yields
				// false.
				camera = Camera.open();
				
				if (camera != null) {
					camera.release();
					
					value = true;
				} else {
					value = false;
				}
			} catch (RuntimeException e) {
				return value;
			} finally {
				if (camera != null) {
					camera.release();

					camera = null;
				}
			}
		}
		
		return value;
	}
	
	/**
	 * Lists assets under baseDir/mustache and returns, in listing order, the paths of files that
	 * start with baseStache and end with _2x.png. For example, baseDir art, prefix stache and file
	 * stache3_2x.png give art/mustache/stache3_2x.png. No match gives an empty array, while an
	 * IOException gives null.
	 */
	public static String[] getMustachePaths(Context context, String baseDir, 
			String baseStache) {
		List<String> mustaches = new ArrayList<String>();
		
		try {
			String searchPath = baseDir + "/mustache";
			String[] fileNames = context.getAssets().list(searchPath);
			String ext = "_2x.png";
			
			for (int i = 0; i < fileNames.length; i++) {
				String fn = fileNames[i];
				
				if (fn.startsWith(baseStache) && fn.endsWith(ext)) {
					String assetPath = searchPath + "/" + fn;
					
					mustaches.add(assetPath);
				}
			}
			
			String[] paths = new String[mustaches.size()];
			mustaches.toArray(paths);
			
			return paths;
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return null;
	}
}
