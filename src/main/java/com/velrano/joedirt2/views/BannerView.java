/*
 * A LinearLayout holding one full-width button: buildView uses the bitmap as its background at the
 * bitmap's own height, or falls back to the pack's name as text when there is no bitmap. cleanup
 * detaches the listener and background, removes the button and recycles the bitmap.
 */
package com.velrano.joedirt2.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.velrano.joedirt2.logic.MustachePack;

/**
 * A pack's banner in the shop: a button showing the banner, tagged with its pack.
 */
public class BannerView extends LinearLayout {
	private Button button;
	private Bitmap bitmap;

	public BannerView(Context context) {
		super(context);
	}

	public void buildView(Context context, Bitmap bitmap, View.OnClickListener onClickListener, MustachePack mustachePack) {
		this.bitmap = bitmap;
		button = new Button(context);
		// The tag lets one shared click listener find which pack was tapped.
		button.setTag(mustachePack);
		button.setOnClickListener(onClickListener);
		int height = ViewGroup.LayoutParams.WRAP_CONTENT;
		if (bitmap != null) {
			button.setBackgroundDrawable(new BitmapDrawable(context.getResources(), bitmap));
			height = bitmap.getHeight();
		} else {
			button.setText(mustachePack.getName());
		}
		addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
	}

	public void cleanup() {
		if (button != null) {
			button.setOnClickListener(null);
			button.setBackgroundDrawable(null);
		}
		removeAllViews();
		// Skips a bitmap that was already recycled elsewhere.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		bitmap = null;
	}
}
