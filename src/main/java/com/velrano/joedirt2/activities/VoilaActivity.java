/*
 * Shows the finished picture from App with a watermark added, under a footer of buttons to share
 * it on Twitter, by mail, on Facebook or on Instagram, to save it, to go back or to go home. Each
 * button is a ButtonView sized from the display width and set up in buildView. Sharing goes
 * through helper classes that receive a file prepared by PictureView. The home button closes the
 * stored picture screen as well as this one and clears the shared picture. onDestroy calls
 * cleanup, which releases the picture view, the buttons and both layouts and sets their fields to
 * null.
 */
package com.velrano.joedirt2.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velrano.joedirt2.R;
import com.velrano.joedirt2.app.App;
import com.velrano.joedirt2.share.FacebookUtils;
import com.velrano.joedirt2.share.InstagramUtils;
import com.velrano.joedirt2.share.MailUtils;
import com.velrano.joedirt2.share.TwitterUtils;
import com.velrano.joedirt2.util.CommonUtils;
import com.velrano.joedirt2.views.ButtonView;
import com.velrano.joedirt2.views.PictureView;

public class VoilaActivity extends BaseActivity {

	private static final String PERMISSION = "publish_actions";


	private ButtonView backButton;
	private ButtonView twitterButton;
	private ButtonView emailButton;
	private ButtonView facebookButton;
	private ButtonView instagramButton;
	private ButtonView homeButton;
	private ButtonView saveButton;
	private PictureView pictureView;
	
	private LinearLayout footerBar;
	private RelativeLayout root;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.voila_activity);	

		pictureView = (PictureView) findViewById(R.id.picture_view);
		// With no picture in App, the view stays empty, but the buttons are still built.
		if(App.getPicture()!=null){
				// The view shows the bitmap returned by App.addWatermarkImage for App's picture.
				Bitmap resultPicture = App.addWatermarkImage(this, App.getPicture());			
				pictureView.setImageBitmap(resultPicture);
		}
		buildView();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void buildView() {
		
		// Each button is a seventh of the display width wide and an eighth high, for example 154
		// by 135 px on a 1080 px display.
		int w = displayWidth / 7;
		int h = displayWidth / 8;
		
		footerBar = (LinearLayout)findViewById(R.id.footer_bar);
		root = (RelativeLayout)findViewById(R.id.root);
		
		if (footerBar != null) {
			ViewGroup.LayoutParams params = footerBar.getLayoutParams();
			// The footer is a sixth of the display width tall, 180 px at 1080 px, and
			// setLayoutParams applies the change.
			params.height = displayWidth / 6;
			footerBar.setLayoutParams(params);
		}
		
		backButton = (ButtonView) findViewById(R.id.back_button);
		if (backButton != null) {
			backButton.buildView(this,
					R.drawable.arrow_left_button,
					R.drawable.footer_bar_button_highlight,
					(int) (w * 0.9f), h);

			backButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					finish();
				}
			});
		}
		
		twitterButton = (ButtonView) findViewById(R.id.twitter_button);
		if (twitterButton != null) {
			
			twitterButton.buildView(this,
					R.drawable.twitter_button,
					R.drawable.footer_bar_button_highlight, 
					 w, h);

			twitterButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {	
					// The installed app is checked first, so the image is only written when
					// sharing can proceed; otherwise an alert is shown.
					if(TwitterUtils.isTwitterInstalled(getApplicationContext())) { 
						TwitterUtils.shareTwitterVoila(VoilaActivity.this, pictureView.saveImageForTwitter(getApplicationContext()));
					} else {
						CommonUtils.showAlert(VoilaActivity.this, R.string.twitter_alert_title, R.string.twitter_alert_msg);
					}										
				}
			});
		}		
		
		emailButton = (ButtonView) findViewById(R.id.email_button);
		if (emailButton != null) {
			
			emailButton.buildView(this,
					R.drawable.email_button,
					R.drawable.footer_bar_button_highlight, 
					 w, h);

			emailButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {		
					
					// Mail, like Facebook, reuses the image file prepared by saveImageForTwitter.
					MailUtils.sendMail(VoilaActivity.this, pictureView.saveImageForTwitter(getApplicationContext()));
					
				}
			});
		}
		
		facebookButton = (ButtonView) findViewById(R.id.fbook_button);
		if (facebookButton != null) {
			
			facebookButton.buildView(this,
					R.drawable.fbook_button,
					R.drawable.footer_bar_button_highlight, 
					 w, h);

			facebookButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {								   
				    // Facebook sharing checks for network access instead of checking for an
				    // installed app.
				    if(CommonUtils.isInternetReady(VoilaActivity.this)) {
				    	 FacebookUtils.shareFacebookVoila(VoilaActivity.this, pictureView.saveImageForTwitter(getApplicationContext()));
				    } else {
				    	CommonUtils.showAlert(VoilaActivity.this, R.string.error, R.string.no_internet_msg);
				    }
					
				}
			});
		}
		
		instagramButton = (ButtonView) findViewById(R.id.instagram_button);
		if (instagramButton != null) {
			
			instagramButton.buildView(this,
					R.drawable.instagram_button,
					R.drawable.footer_bar_button_highlight, 
					 w, h);

			instagramButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					
					Context context = VoilaActivity.this.getApplicationContext();
					
					if (InstagramUtils.isInstagramAppInstalledOrNot(context)) {
						// The image is saved first, so getOutputPictureUri refers to the file just
						// written.
						pictureView.saveImage(getApplicationContext());	
						InstagramUtils.shareInstagram(VoilaActivity.this, pictureView.getOutputPictureUri());
					} else {
						CommonUtils.showAlert(VoilaActivity.this, R.string.instagram_alert_title, R.string.instagram_alert_msg);
					}		
									
				}
			});
		}
		
		homeButton = (ButtonView) findViewById(R.id.home_button);
		if (homeButton != null) {
			
			homeButton.buildView(this,
					R.drawable.home_button,
					R.drawable.footer_bar_button_highlight, 
					 w, h);

			homeButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					
					//Close picture view
					if(App.pictureViewActivity!=null){
						Log.i("VoilaActivity", "Home Button Click: finnish picture view activity");
						App.pictureViewActivity.finish();
						App.pictureViewActivity = null;
					}
					finish();
					// finish only schedules the close, so the shared picture is still cleared
					// right after it.
					App.clearPicture();
								
				}
			});
		}
		
		saveButton = (ButtonView) findViewById(R.id.save_button);
		if (saveButton != null) {
			
			saveButton.buildView(this,
					R.drawable.save_button,
					R.drawable.footer_bar_button_highlight, 
					 w, h);

			saveButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					
					if (pictureView != null) {						
						pictureView.saveImage(getApplicationContext());	
						// The alert is shown straight after the save call returns.
						CommonUtils.showAlert(VoilaActivity.this, R.string.saved_alert_title, R.string.saved_alert_msg);
					}										
				}
			});
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs after the superclass teardown and releases the views and bitmaps by hand.
		cleanup();
	}

	//Do clean up
	public void cleanup() {

		// Each view is cleaned only when it is non-null and is then set to null, so a second call
		// does nothing. An exception stops the remaining steps and is ignored.
		try {			
			
			Log.i("VoilaActivity", "cleanup");

				
			if (pictureView != null) {
				pictureView.destroyDrawingCache();
				pictureView.cleanup();
				pictureView = null;
			}


			if (backButton != null) {
				backButton.cleanup();
				backButton = null;
			}
			if (twitterButton != null) {
				twitterButton.cleanup();
				twitterButton = null;
			}
			if (emailButton != null) {
				emailButton.cleanup();
				emailButton = null;
			}
			if (facebookButton != null) {
				facebookButton.cleanup();
				facebookButton = null;
			}
			if (instagramButton != null) {
				instagramButton.cleanup();
				instagramButton = null;
			}
			
			if (homeButton != null) {
				homeButton.cleanup();
				homeButton = null;
			}
			
			if (saveButton != null) {
				saveButton.cleanup();
				saveButton = null;
			}
			
			if (footerBar != null) {
				footerBar.removeAllViews();
				// setBackground exists from API level 16 (JELLY_BEAN); older devices use
				// setBackgroundDrawable instead.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					footerBar.setBackground(null);
				} else {
					footerBar.setBackgroundDrawable(null);
				}
				footerBar = null;
			}

			if (root != null) {
				root.removeAllViews();
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					root.setBackground(null);
				} else {
					root.setBackgroundDrawable(null);
				}
				root = null;
			}
				
			

		} catch (Exception e) {
		}
	}

}
