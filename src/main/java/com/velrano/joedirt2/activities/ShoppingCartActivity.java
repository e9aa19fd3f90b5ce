/*
 * Lists a banner for each visible mustache pack that has banners and opens MustacheCurtainActivity
 * for the pack whose banner is tapped. onCreate builds the banners in pack order through addView,
 * which loads each banner image from assets, scaled to the screen. The restore-purchase button
 * calls restorePurchase. onDestroy cleans up the banner views and clears the backgrounds.
 */
package com.velrano.joedirt2.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velrano.joedirt2.R;
import com.velrano.joedirt2.app.App;
import com.velrano.joedirt2.billing.IabHelper;
import com.velrano.joedirt2.logic.MustachePack;
import com.velrano.joedirt2.util.ImageUtils;
import com.velrano.joedirt2.views.BannerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ShoppingCartActivity extends BaseActivity {

	protected LinearLayout bannersView;

	List<MustachePack> mustachePacks;

	Button closeButton = null;

	Button restorePurchaseButton = null;

	List<BannerView> bannerViews = new ArrayList<BannerView>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature must be called before setContentView, or the framework rejects it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
		                     WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.shopping_cart_activity);
		iabHelper = new IabHelper(this);

		closeButton = (Button) findViewById(R.id.close_button);
		if (closeButton != null) {
			closeButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}

		bannersView = (LinearLayout) findViewById(R.id.banner_view);

		// x counts only the packs that actually get a banner, so their images alternate. The 1st,
		// 3rd and 5th banners use "01" images, and the 2nd and 4th use "02".
		int x = 1;
		mustachePacks = App.getMustachePacks();
		if (mustachePacks != null && mustachePacks.size() > 0) {
			for (MustachePack mustachePack : mustachePacks) {
				if (mustachePack.isVisible()) {
					if (mustachePack.getBanners() != null && mustachePack.getBanners().size() > 0) {
						addView(mustachePack, x);
						x++;
					}
				}
			}
		}
		restorePurchaseButton = (Button) findViewById(R.id.restore_purchase_button);
		if (restorePurchaseButton != null) {
			restorePurchaseButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ShoppingCartActivity.this.restorePurchase();
				}
			});
		}
	}

	private void addView(MustachePack mustachePack, int x) {
		ViewGroup.LayoutParams rllp_fill_fill = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// The pack's name is taken from the clicked button's tag. Without a tag, no packName extra
		// is sent, so MustacheCurtainActivity shows all visible packs instead of one.
		View.OnClickListener onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent i = new Intent(ShoppingCartActivity.this.getApplicationContext(),
						MustacheCurtainActivity.class);
				Button button = (Button) v;
				if (button.getTag() != null) {
					i.putExtra("packName", ((MustachePack) button.getTag()).getName());
				}
				ShoppingCartActivity.this.startActivity(i);
			}
		};
		Bitmap bitmap = null;
		// Example: on a small screen the second banner pack loads "<pack path>/banner/02_2x.png".
		// Every other screen size uses the "_ipad.png" suffix.
		String mustachePath = mustachePack.getPath() + "/banner/";
		List<String> banners = mustachePack.getBanners();
		if (banners != null && banners.size() > 0) {
			// banner file suffix depends on the screen size class
			String tailPath;
			if (screenSize == Configuration.SCREENLAYOUT_SIZE_SMALL) {
				tailPath = "_2x.png";
			} else if (screenSize == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
				tailPath = "_ipad.png";
			} else if (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE) {
				tailPath = "_ipad.png";
			} else {
				tailPath = "_ipad.png";
			}
			if (x % 2 != 0) {
				mustachePath += "01" + tailPath;
			} else {
				mustachePath += "02" + tailPath;
			}
			try {
				// The image is decoded to fit the full display width and one sixth of the display
				// height. If the asset cannot be opened, bitmap stays null and is still passed to
				// the BannerView.
				bitmap = ImageUtils.getInstance().decodeStreamByWidthHeight(getAssets().open(mustachePath),
						displayWidth, displayHeight / 6);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		BannerView bannerView = new BannerView(this);
		bannerView.setLayoutParams(rllp_fill_fill);
		bannerView.buildView(ShoppingCartActivity.this, bitmap, onClickListener, mustachePack);
		bannersView.addView(bannerView);
		bannerViews.add(bannerView);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Teardown runs in a single try, so an exception from any step is printed and the
		// remaining steps are skipped.
		try {
			if (bannerViews != null) {
				for (BannerView bannerView : bannerViews) {
					bannerView.cleanup();
				}
				bannerViews.clear();
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				bannersView.setBackground(null);
			} else {
				bannersView.setBackgroundDrawable(null);
			}

			if (closeButton != null) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					closeButton.setBackground(null);
				} else {
					closeButton.setBackgroundDrawable(null);
				}
			}

			if (restorePurchaseButton != null) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					restorePurchaseButton.setBackground(null);
				} else {
					restorePurchaseButton.setBackgroundDrawable(null);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
