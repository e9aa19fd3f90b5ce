/*
 * Builds the start screen, sizes its buttons from the display width and height, and wires each
 * button to another screen, the photo picker, the camera or a browser. It also schedules a set of
 * future reminder broadcasts. A picked or captured image comes back through onActivityResult,
 * which hands its Uri to PictureViewActivity with a PICTURE_SOURCE of 1 for the library and 2 for
 * the camera. The camera's target Uri is kept in cameraOutUri from the click that starts the
 * camera until the result arrives, and onSaveInstanceState stores it so a recreated activity can
 * still find the file. The shared picture held by App is cleared on create, restart and resume, so
 * each return to this screen starts with no picture.
 */
package com.velrano.joedirt2.activities;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrano.joedirt2.R;
import com.velrano.joedirt2.app.App;
import com.velrano.joedirt2.receivers.AlarmReceiver;
import com.velrano.joedirt2.util.CommonConstants;
import com.velrano.joedirt2.util.FileUtils;
import com.velrano.joedirt2.util.LogCat;
import com.velrano.joedirt2.util.PListParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class StartupActivity extends BaseActivity {
	private static final String TAG = StartupActivity.class.getName();
	/**
	 * Set by the take-picture click just before the camera starts and read for request code 1 in
	 * onActivityResult; it is null until the first capture.
	 */
	private Uri cameraOutUri;
	private String pictureFileName = "";
	/**
	 * Set to true by every click listener, and set back to false at the end of onCreate.
	 */
	private boolean isBtnClicked = false;
	/**
	 * This is static, so it keeps counting across instances for the life of the process. Camera
	 * files are named from it, skipping numbers whose file exists, so the first capture in an
	 * empty folder is 1.jpg.
	 */
	public static int count = 0;
	boolean pickFriendsWhenSessionOpened;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "onCreate");
		super.onCreate(savedInstanceState);

		// Reset the pictures
		cleanup();

		// The camera may outlive this screen, so its output Uri comes back from the saved state.
		if (savedInstanceState != null) {
			cameraOutUri = savedInstanceState.getParcelable("cameraOutUri");
		}
		
		// Print the signing key hash.
		try {
			// Each signing certificate is hashed with the SHA digest and printed in Base64 to
			// standard output; a missing package or digest algorithm is caught and ignored, so
			// startup carries on.
			PackageInfo info = getPackageManager().getPackageInfo("com.velrano.joedirt2", PackageManager.GET_SIGNATURES);	    
			for (Signature signature : info.signatures) {
			    MessageDigest md = MessageDigest.getInstance("SHA");
			    md.update(signature.toByteArray());
			    
			    System.out.println(Base64.encodeToString(md.digest(), Base64.DEFAULT));
			}
		} catch (PackageManager.NameNotFoundException e) {
		} catch (NoSuchAlgorithmException e) {
		}
		
		//Log file
		if(CommonConstants.ENABLE_LOGGING ){
			// Skipped when App.logcat was already set by an earlier launch in this process. The
			// folder and the writer are created on a background thread, off the main thread.
			if (App.logcat == null) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						String logPath = CommonConstants.LOGCAT_PATH;
						// The output path is the log folder, then the app name, then a fixed
						// suffix.
						String outfile = logPath + getString(R.string.app_name)+ "_logcat.log";
						FileUtils.createFolder(logPath);
						App.logcat = new LogCat(outfile, "", android.os.Process.myPid());

						if (App.logcat != null) {
							Log.i("App", "onCreate start writing logcat : PID:"
									+ android.os.Process.myPid());
							App.logcat.start();
						}
					}
				}).start();

			}	
		}
		

		// Picture buttons are sized from the width alone; on a 1080 px wide display they are 388
		// by 162 px.
		int pictureButtonWidth = (int) (displayWidth * 0.36F);
		int pictureButtonHeight = (int) (displayWidth * 0.15F);
		
		setContentView(R.layout.startup_activity);

		// Packs are parsed only when App holds none yet, so later launches reuse what App already
		// keeps.
		if (App.getMustachePacks() == null
				|| App.getMustachePacks().size() == 0) {
			Log.i(TAG, "onCreate: Load Mustache Packs.");
			App.setMustachePacks(PListParser.loadMustachePacks(this));
		}

		Button playButton = (Button) findViewById(R.id.info_button);
		
		// The params are changed in place to 75% by 13% of the display width, for example 810 by
		// 140 px on a 1080 px display.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) playButton.getLayoutParams();
		params.width = (int) (displayWidth * 0.75F);
		params.height = (int) (displayWidth * 0.13F);
		
		if (playButton != null) {
			playButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					isBtnClicked = true;
					Intent playerActivity = new Intent(getApplicationContext(), VideoPlayerActivity.class);
					startActivity(playerActivity);
				}
			});
		}
		
		Button moreButton = (Button) findViewById(R.id.more_button);
		
		params = (LinearLayout.LayoutParams) moreButton.getLayoutParams();
		params.width = (int) (displayWidth * 0.75F);
		params.height = (int) (displayWidth * 0.13F);
		// The label depends only on whether App.checkFilmDate returns true.
		if (App.checkFilmDate()) {
			moreButton.setText("Now Streaming on Crackle");
		} else {
			moreButton.setText("Streaming July 16 on Crackle");
		}
		// The size is in raw pixels, 3.5% of the display width, which is 37.8 px on a 1080 px
		// display.
		moreButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, displayWidth * 0.035F);

		moreButton.setTypeface(App.getMainFont(this));
		if (moreButton != null) {
			moreButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					isBtnClicked = true;
					// Opens a fixed web page in whichever app handles ACTION_VIEW for it.
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.crackle.com/#/shows/2674"));
					startActivity(browserIntent);
				}
			});
		}

		LinearLayout linearLayout1 = (LinearLayout) findViewById(R.id.linearLayout1);
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) linearLayout1
				.getLayoutParams();
		// The button row starts 55% of the way down, for example a top margin of 1056 px on a 1920
		// px tall display.
		linearParams.topMargin = (int) (displayHeight * 0.55F);
		linearParams.bottomMargin = (int) (displayHeight * 0.05F);	
		
		Button takePictureBtn = (Button) findViewById(R.id.take_picture_button);
		Button openPictureBtn = (Button) findViewById(R.id.open_picture_button);
		
		if (openPictureBtn != null) {
			
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) openPictureBtn.getLayoutParams();
			lp.width = pictureButtonWidth;
			lp.height = pictureButtonHeight;

			openPictureBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					isBtnClicked = true;
				    Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
				    photoPickerIntent.setType("image/*");
				    // Request code 2 marks a gallery pick, and onActivityResult branches on it.
				    startActivityForResult(photoPickerIntent , 2);
				}
			});

		}
		
		//Creating the directory for storing captured images
		final String dir = Environment
		.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
		+ "/picFolder/";

		// mkdirs runs each time the screen is built; it does nothing when the folder exists, and
		// its result is not checked.
		final File newdir = new File(dir);
		newdir.mkdirs();
		
		if (takePictureBtn != null) {
			
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) takePictureBtn.getLayoutParams();
			lp.width = pictureButtonWidth;
			lp.height = pictureButtonHeight;

			
			takePictureBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					isBtnClicked = true;
					
					// Each capture gets the next number with no file yet, so photos from an earlier
					// process are kept. The empty file is created before the camera app writes to
					// it, and a failure to create it is ignored.
					do {
						count++;
					} while (new File(dir + count + ".jpg").exists());
					// For example, with count at 0 and 1.jpg and 2.jpg already in the folder, the
					// loop stops at 3 and the path ends in 3.jpg.
					String file = dir + count + ".jpg";
					File newfile = new File(file);
					try {
						newfile.createNewFile();
					} catch (IOException e) {			
					}
				 
					// Passing this Uri as EXTRA_OUTPUT makes the camera write the full-size photo
					// to the file instead of returning it in the result Intent.
					cameraOutUri = Uri.fromFile(newfile);
					
					Intent cameraIntent = new Intent(
							android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
					cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraOutUri);
					// Request code 1 marks a camera capture.
					startActivityForResult(cameraIntent, 1);
				}
			});
		}

		Button shareBtn = (Button) findViewById(R.id.pickfriend_button);
		
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) shareBtn.getLayoutParams();
		// Sized at 40% by 14% of the display width, with its vertical margins set to zero.
		lp.width = (int) (displayWidth * 0.4F);
		lp.height = (int) (displayWidth * 0.14F);
		lp.topMargin = 0;
		lp.bottomMargin = 0;
		if (shareBtn != null) {
			shareBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					isBtnClicked = true;
					
					Intent i = new Intent(getApplicationContext(), InfoActivity.class);
					startActivity(i);
				}
			});
		}

		TextView copyRightTextView = (TextView) findViewById(R.id.copy_right_text);

		copyRightTextView.setGravity(Gravity.CENTER);
		copyRightTextView.setText(getResources().getString(R.string.copy_right));
		copyRightTextView.setTypeface(App.getMainFont(this));

		// Reset the button click flag
		isBtnClicked = false;
		
		// Runs on every creation of this activity, so the reminder alarms are set again from the
		// current time.
		scheduleNotifications();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		try {
			// A gallery pick carries the chosen Uri in the result Intent, while a capture uses the
			// Uri saved in cameraOutUri. Any other result code, such as a cancel, opens nothing.
			if (requestCode == 2) {	
				 if(resultCode == Activity.RESULT_OK){ 
					Uri imageuriTakeLib = data.getData();
					Log.i(TAG, "onActivityResult: Loaded image uri = " + data.getData());
					if (imageuriTakeLib != null) {
						Intent pictureIntent = new Intent(getApplicationContext(), PictureViewActivity.class);
						pictureIntent.putExtra("PICTURE_SOURCE", 1);
						pictureIntent.setData(imageuriTakeLib);
						// If a PictureViewActivity is already in the task, it is brought to the
						// front instead of a new one being stacked.
						pictureIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivity(pictureIntent);
					}
				}			
				} else if (requestCode == 1) {
					if (resultCode == Activity.RESULT_OK) {		
						if (cameraOutUri != null) {	
							Intent cameraResultIntent = new Intent(getApplicationContext(), PictureViewActivity.class);
							cameraResultIntent.putExtra("PICTURE_SOURCE", 2);
							cameraResultIntent.setData(cameraOutUri);
							cameraResultIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							startActivity(cameraResultIntent);														
						}
					}
		       } 
		} catch (Exception e) {
			Log.i("StartupActivity- onActivityResult", e.toString());
			new AlertDialog.Builder(this)
			.setTitle("Error").setMessage(e.toString())
			.setPositiveButton(R.string.alert_button,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
							finish();
						}
					}).show();
		}
	}
	
	/**
	 * Inserts the bitmap into the device's shared image collection under a fixed title and returns
	 * the reported location parsed as a Uri.
	 */
	Uri getImageUri(Context inContext, Bitmap inImage) {
	    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	    inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
	    String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
	    return Uri.parse(path);
	}

	void toastOnUiThread(final String message) {
	    runOnUiThread(new Runnable() {
	        public void run() {
	        }
	    });
	}  

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The key must match the one read back in onCreate.
		outState.putParcelable("cameraOutUri", cameraOutUri);
	}

	@Override
	protected void onRestart() {
		Log.i(TAG, "onRestart");
		super.onRestart();
		// Clears App's picture again when the user comes back to this screen.
		cleanup();
	}

	@Override
	public void onPause() {
		Log.i(TAG, "onPause");
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// After the back navigation, the activity finishes and System.exit ends the process, so
		// static state such as count and App's fields starts fresh on the next launch.
		finish();
		System.exit(0);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Returns false when the top activity of the most recent task is one of this package's
	 * declared activities, and also when the package lookup fails. Returns true otherwise,
	 * including when no task is returned.
	 */
	public static boolean isApplicationBroughtToBackground(final Activity activity) {
		ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
		if (!tasks.isEmpty()) {
			ComponentName topActivity = tasks.get(0).topActivity;
			try {
				PackageInfo pi = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_ACTIVITIES);
				for (ActivityInfo activityInfo : pi.activities) {
					if (topActivity.getClassName().equals(activityInfo.name)) {
						return false;
					}
				}
			} catch (PackageManager.NameNotFoundException e) {
				return false;
			}
		}
		return true;
	}
	
    /**
     * Schedules broadcasts to AlarmReceiver at fixed day intervals from now.
     */
    private void scheduleNotifications() {
    	// Values are in milliseconds: one day is 86,400,000, so the first alarm falls 259,200,000
    	// ms ahead and the last one 60 days ahead.
    	final long ONE_DAY = 1000 * 60 * 60 * 24L;
        final long[] timeIntervals = {ONE_DAY * 3L, ONE_DAY * 7L, ONE_DAY * 15L, ONE_DAY * 30L, ONE_DAY * 60L};
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
 
        ArrayList<PendingIntent> intentArray = new ArrayList<PendingIntent>();
        for (int i=0; i<timeIntervals.length;i++) {
            Intent myIntent = new Intent(this, AlarmReceiver.class);
            // The loop index is the request code, so the five PendingIntents stay distinct even
            // though their Intents are equal. On a later run the same index gives a matching
            // PendingIntent, and set replaces that alarm rather than adding another.
            PendingIntent pendingIntent=PendingIntent.getBroadcast(this, i, myIntent,0);
            
            // RTC alarms go by wall-clock time and do not wake a sleeping device; an alarm that
            // comes due during sleep is delivered when the device next wakes.
            alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + timeIntervals[i], pendingIntent);
            intentArray.add(pendingIntent);
        }
    }
    
	/**
	 * Do clean up task
	 */
	private void cleanup() {
		// Drops the picture held by App, so the next image is picked or captured from scratch.
		App.clearPicture();
	}
	
	@Override
	protected void onResume() {
		Log.i(TAG, "onResume");
		super.onResume();
		//Reset the pictures
		cleanup();
	}
}
