/*
 * Share-and-follow screen that shows a grid of nine ButtonView cells, each built with its own view
 * id. One shared click listener turns that id back into an action: sharing helpers, opening a
 * social page in the browser, or the legal screen. Most network actions check connectivity first
 * and show an error alert otherwise. cleanup removes backgrounds and child views and releases the
 * cells; it runs when buildView is called again and in onDestroy.
 */
package com.velrano.joedirt2.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrano.joedirt2.R;
import com.velrano.joedirt2.app.App;
import com.velrano.joedirt2.logic.MustachePack;
import com.velrano.joedirt2.share.FacebookUtils;
import com.velrano.joedirt2.share.MailUtils;
import com.velrano.joedirt2.share.SmsUtils;
import com.velrano.joedirt2.share.TwitterUtils;
import com.velrano.joedirt2.util.CommonUtils;
import com.velrano.joedirt2.util.PListParser;
import com.velrano.joedirt2.views.ButtonView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity that builds the info grid and dispatches its clicks; sizing uses displayWidth computed
 * in the base onCreate.
 */
@SuppressLint("SetJavaScriptEnabled")
public class InfoActivity extends BaseActivity {
	private static final String TAG = InfoActivity.class.getName();

	private static final String PERMISSION = "publish_actions";
	
	/**
	 * Holds every cell built by buildView so that cleanup can release each one and clear the list.
	 */
	private List<ButtonView> buttonViews = null;

    /**
     * Compared exactly, with equals, against pack names in isUglyPackVisible and
     * makeUglyPackVisible.
     */
    private static final String Ugly_pack = "Ugly pack";

    private Button backButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Repeats the base class window setup, which is still valid because it runs before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.info_activity);

        buildView();
	}

	private void buildView() {
		// The application context, not the activity, is passed to each ButtonView.buildView.
		final Context context = getApplicationContext();
		
		backButton = (Button) this.findViewById(R.id.back_button);
		// Null-checked because the layout may not contain a back button.
		if (backButton != null) {
			backButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					InfoActivity.this.finish();
				}
			});
		}
		
		final TextView titleTextView = (TextView) this.findViewById(R.id.title_text);
        titleTextView.setText("SHARE");
		titleTextView.setTypeface(App.getMainFont(this));
		
		OnClickListener onClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Views without a tag are ignored. The switch expects the tag to be the decimal
				// text of one of the cell ids; a non-numeric tag would throw
				// NumberFormatException.
				if (v.getTag() != null) {
					final Context context = getApplicationContext();

					switch (Integer.parseInt(v.getTag().toString())) {
					case R.id.share_to_fb_cell:
						if (CommonUtils.isInternetReady(InfoActivity.this))
							FacebookUtils.shareFacebook(InfoActivity.this, null);
						else
							CommonUtils.showAlert(InfoActivity.this, R.string.error, R.string.no_internet_msg);
						break;

					case R.id.share_to_twitter_cell:
						// Twitter checks that the app is installed before checking connectivity,
						// and each failure shows its own alert.
						if (TwitterUtils.isTwitterInstalled(context)) {
							if (CommonUtils.isInternetReady(InfoActivity.this)) {
								// Points at the launcher icon resource as the image to share.
								Uri uri = Uri.parse("android.resource://com.velrano.joedirt2/" + R.drawable.ic_launcher);
								TwitterUtils.shareTwitter(InfoActivity.this, uri);
							} else
								CommonUtils.showAlert(InfoActivity.this, R.string.error, R.string.no_internet_msg);
						} else
							CommonUtils.showAlert(InfoActivity.this, R.string.twitter_alert_title, R.string.twitter_alert_msg);
						break;

					// Email and SMS skip the connectivity check.
					case R.id.email_to_friend_cell:
						MailUtils.sendMail(InfoActivity.this, null);
						break;

					case R.id.invite_fb_cell:
						if (CommonUtils.isInternetReady(InfoActivity.this))
							FacebookUtils.inviteFacebookFriends(InfoActivity.this, null);
						else
							CommonUtils.showAlert(InfoActivity.this, R.string.error, R.string.no_internet_msg);
						break;

					case R.id.shared_by_sms_cell:
						SmsUtils.sendSms(InfoActivity.this);
						break;

					case R.id.legal_cell:
						openLegal();
						break;

					case R.id.follow_on_fb_cell:
						if (CommonUtils.isInternetReady(InfoActivity.this))
							followFacebook();
						else
							CommonUtils.showAlert(InfoActivity.this, R.string.error, R.string.no_internet_msg);
						break;
						
					case R.id.follow_on_tw_cell:
						if (CommonUtils.isInternetReady(InfoActivity.this))
							followTwitter();
						else
							CommonUtils.showAlert(InfoActivity.this, R.string.error, R.string.no_internet_msg);
						break;
						
					case R.id.follow_on_it_cell:
						if (CommonUtils.isInternetReady(InfoActivity.this))
							followInstagram();
						else
							CommonUtils.showAlert(InfoActivity.this, R.string.error, R.string.no_internet_msg);
						break;		
					}
				}
			}
		};

        // three cells per row within the side margins
        int w = (int)(displayWidth - this.getResources().getDimension(R.dimen.info_margin_left) * 2)/3;
        // For example, a displayWidth of 1080 and a 20px side margin give (1080 − 40) / 3 = 346
        // wide and 376 tall. The cast applies to the difference before the integer division.
        int h = w + 30;

        // On a rebuild, the previous cells and views are cleaned up before new ones are added.
        if (buttonViews == null)
            buttonViews = new ArrayList<ButtonView>();
        else
            cleanup();

        // Every cell follows the same steps: find it, build it with its icon, highlight, label, id
        // and size, attach the shared listener, then record it for cleanup.
        ButtonView buttonView = (ButtonView) findViewById(R.id.share_to_fb_cell);
        buttonView.buildView(context, R.drawable.share_to_fb_button, R.drawable.inf_button_highlight, R.string.share_to_fb, R.id.share_to_fb_cell, w, h);
        buttonView.setOnClickListener(onClickListener);
        buttonViews.add(buttonView);

        buttonView = (ButtonView) findViewById(R.id.share_to_twitter_cell);
        buttonView.buildView(context, R.drawable.share_to_twitter_button, R.drawable.inf_button_highlight,R.string.share_to_twitter,  R.id.share_to_twitter_cell, w, h);
        buttonView.setOnClickListener(onClickListener);
        buttonViews.add(buttonView);

        buttonView = (ButtonView) findViewById(R.id.email_to_friend_cell);
        buttonView.buildView(context, R.drawable.email_friends_button, R.drawable.inf_button_highlight,R.string.email_to_friends, R.id.email_to_friend_cell, w, h);
        buttonView.setOnClickListener(onClickListener);
        buttonViews.add(buttonView);

        buttonView = (ButtonView) findViewById(R.id.invite_fb_cell);
        buttonView.buildView(context, R.drawable.invite_fb_button, R.drawable.inf_button_highlight,R.string.invite_fb_friends, R.id.invite_fb_cell, w, h);
        buttonView.setOnClickListener(onClickListener);
        buttonViews.add(buttonView);

        buttonView = (ButtonView) findViewById(R.id.shared_by_sms_cell);
        buttonView.buildView(context, R.drawable.sms_button, R.drawable.inf_button_highlight,R.string.sms,  R.id.shared_by_sms_cell, w, h);
        buttonView.setOnClickListener(onClickListener);
        buttonViews.add(buttonView);

        buttonView = (ButtonView) findViewById(R.id.legal_cell);
        buttonView.buildView(context, R.drawable.legal_button, R.drawable.inf_button_highlight,R.string.legal,  R.id.legal_cell, w, h);
        buttonView.setOnClickListener(onClickListener);
        buttonViews.add(buttonView);

        buttonView = (ButtonView) findViewById(R.id.follow_on_fb_cell);
        buttonView.buildView(context, R.drawable.follow_on_fb_button, R.drawable.inf_button_highlight,R.string.follow_on_fb, R.id.follow_on_fb_cell, w, h);
        buttonView.setOnClickListener(onClickListener);
        buttonViews.add(buttonView);

        buttonView = (ButtonView) findViewById(R.id.follow_on_tw_cell);
        buttonView.buildView(context, R.drawable.follow_on_tw_button, R.drawable.inf_button_highlight,R.string.follow_on_twitter,R.id.follow_on_tw_cell, w, h);
        buttonView.setOnClickListener(onClickListener);
        buttonViews.add(buttonView);

        buttonView = (ButtonView) findViewById(R.id.follow_on_it_cell);
        buttonView.buildView(context, R.drawable.follow_on_it_button, R.drawable.inf_button_highlight,R.string.follow_on_instagram, R.id.follow_on_it_cell, w, h);
        buttonView.setOnClickListener(onClickListener);
        buttonViews.add(buttonView);

    }
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	

	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	@SuppressLint("NewApi")
	public void onDestroy() {
		super.onDestroy();

        // Clears the back button background before the general cleanup, which clears it again by
        // looking it up.
        if (backButton != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                backButton.setBackground(null);
            } else {
                backButton.setBackgroundDrawable(null);
            }
        }
        cleanup();
	}

    /**
     * Results from activities started here are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    private enum FacebookAction {
		NONE,
		SHARE,
		INVITE
	}

    /**
     * A null message means success and uses the saved-title and success strings; any other message
     * is shown as it is, under the app name.
     */
    private void showPublishResult(String message) {
        String title;
        String alertMessage;
        if (message == null) {
            title = getString(R.string.saved_alert_title);
            alertMessage = getString(R.string.shared_success_msg);
        } else {
            title = getString(R.string.app_name);
            alertMessage = message;
        }

        new AlertDialog.Builder(this).setTitle(title).setMessage(alertMessage).setPositiveButton(R.string.alert_button, null).show();
    }

	private void followFacebook() {
		String url = "https://www.facebook.com/ExampleMoviePage?fref=ts";
		if (!url.startsWith("http://") && !url.startsWith("https://"))
			url = "http://" + url;
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		startActivity(i);
	}
	
	/**
	 * Same browser intent as followFacebook, for the Twitter page.
	 */
	private void followTwitter() {
		String url = "https://twitter.com/examplemoviepage";
		if (!url.startsWith("http://") && !url.startsWith("https://"))
			url = "http://" + url;
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		startActivity(i);
	}
	
	/**
	 * Same browser intent as followFacebook, for the Instagram page.
	 */
	private void followInstagram() {
		String url = "https://instagram.com/examplemoviepage/";
		if (!url.startsWith("http://") && !url.startsWith("https://"))
			url = "http://" + url;
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		startActivity(i);
	}

    /**
     * Opens LegalViewActivity on top of this screen.
     */
    private void openLegal() {
        Intent legalActivity = new Intent(getApplicationContext(), LegalViewActivity.class);
        startActivity(legalActivity);
    }

    /**
     * Returns the visibility of the first pack whose name matches, or false when no pack matches.
     */
    private boolean isUglyPackVisible() {
        for (MustachePack mustachePack: App.getMustachePacks()) {
            if (mustachePack.getName().equals(Ugly_pack)) {
                return mustachePack.isVisible();
            }
        }
        return false;
    }

    /**
     * Every matching pack is made visible and saved to the plist on its own, not just the first
     * match.
     */
    private void makeUglyPackVisible() {
        for (MustachePack mustachePack: App.getMustachePacks()) {
            if (mustachePack.getName().equals(Ugly_pack)) {
                mustachePack.setVisible(true);
                PListParser.updatePList(this, mustachePack);
            }
        }
    }

    /**
     * Each view is null-checked and the whole body is wrapped in a catch that swallows exceptions,
     * so it can run twice, from buildView and from onDestroy. setBackground needs API 16, so older
     * devices use setBackgroundDrawable.
     */
    @SuppressLint("NewApi")
    private void cleanup() {
        try {
            Log.i(TAG, "cleanup");

            Button bb = (Button) findViewById(R.id.back_button);
            if (bb != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    bb.setBackground(null);
                } else {
                    bb.setBackgroundDrawable(null);
                }
            }

            RelativeLayout headerBar = (RelativeLayout) findViewById(R.id.header_bar);
            if (headerBar != null) {
                headerBar.removeAllViews();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    headerBar.setBackground(null);
                } else {
                    headerBar.setBackgroundDrawable(null);
                }
            }

            if (buttonViews != null) {
                for (ButtonView buttonView: buttonViews) {
                    buttonView.cleanup();
                }
                // Clearing after each cell's cleanup means a second call finds no cells to process
                // again.
                buttonViews.clear();
            }

            RelativeLayout root = (RelativeLayout) findViewById(R.id.root);
            if (root != null) {
                root.removeAllViews();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    root.setBackground(null);
                } else {
                    root.setBackgroundDrawable(null);
                }
            }
        }catch (Exception ex) {

        }
    }

    /**
     * Queries activities that accept an image ACTION_SEND and keeps those whose lowercased package
     * or activity name contains appName, so appName must be lowercase to match. The first kept
     * intent becomes the chooser base and the rest are extra initial intents. If nothing matches,
     * remove(0) throws IndexOutOfBoundsException, which the catch only logs.
     */
    void share(String appName, String title, String text, String imagePath){
        try{
            List<Intent> targetedShareIntents = new ArrayList<Intent>();
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/*");
            List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(share, 0);
            if (!resInfo.isEmpty()){
                for (ResolveInfo info : resInfo) {
                    Intent targetedShare = new Intent(Intent.ACTION_SEND);
                    targetedShare.setType("image/*");
                    if (info.activityInfo.packageName.toLowerCase().contains(appName) ||
                            info.activityInfo.name.toLowerCase().contains(appName)) {
                        targetedShare.putExtra(Intent.EXTRA_SUBJECT, title);
                        targetedShare.putExtra(Intent.EXTRA_TEXT, text);
                        // Every targeted intent streams the same file URI built from imagePath.
                        targetedShare.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
                        targetedShare.setPackage(info.activityInfo.packageName);
                        targetedShareIntents.add(targetedShare);
                    }
                }
                Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Select app to share");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[] {}));
                startActivity(chooserIntent);
            }
        }catch(Exception e){
            Log.v("VM","Exception while sending image on" + appName + " "+ e.getMessage());
        }
    }

}
