/*
 * The constructor builds a vertical column of name label, three-column grid and hidden action
 * button, and buildview fills them for one pack. For each stache, the mustache and lock images are
 * loaded from the pack's asset folder only when the stache has none yet, so drawables stored on
 * the Stache objects are reused by later views. Grid taps reach the listener from
 * setGridItemClickListener only while canClickOnGrid is true; cleanup detaches the adapter and
 * listeners and removes the children.
 */
package com.velrano.joedirt2.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrano.joedirt2.R;
import com.velrano.joedirt2.adapters.MustacheListAdapter;
import com.velrano.joedirt2.app.App;
import com.velrano.joedirt2.logic.MustachePack;
import com.velrano.joedirt2.logic.Stache;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * One pack on the curtain: its name, a grid of its mustaches and a buy or unlock button.
 */
public class MustacheView extends LinearLayout {
	private static final String TAG = "MustacheView";
	private final TextView nameText;
	private final GridView gridView;
	private final Button button;
	/**
	 * Read at tap time, so taps are blocked before buildview runs and whenever it is called with
	 * false.
	 */
	private boolean canClickOnGrid = false;
	private AdapterView.OnItemClickListener gridItemClickListener;

	public MustacheView(Context context) {
		super(context);
		setOrientation(VERTICAL);

		nameText = new TextView(context);
		nameText.setTextColor(0xffffffff);
		nameText.setTextSize(20);
		nameText.setTypeface(App.getMainFont(context));
		addView(nameText);

		gridView = new GridView(context);
		gridView.setNumColumns(3);
		// The grid keeps this one internal listener while the outside one lives in a field, so it
		// can be set before or after buildview.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (canClickOnGrid && gridItemClickListener != null) {
					gridItemClickListener.onItemClick(parent, view, position, id);
				}
			}
		});
		addView(gridView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		button = new Button(context);
		// Stays GONE unless buildview asks for a buy or unlock button.
		button.setVisibility(GONE);
		addView(button);
	}

	public void buildview(Context context, MustachePack mustachePack, boolean displayBuyNowButton,
			boolean displayUnlockButton, boolean canClickOnGrid, List<String> namesInUse, Activity activity) {
		this.canClickOnGrid = canClickOnGrid;

		for (Stache stache : mustachePack.getStaches()) {
			// Both images share one file name in different folders, e.g. base name "walrus" loads
			// <path>/mustache/walrus_2x.png and <path>/lock/walrus_2x.png.
			String baseName = stache.getBaseName() + "_2x.png";
			if (stache.getStacheDrawable() == null) {
				// A failed load stores null, so the next buildview tries the asset again.
				stache.setStacheDrawable(loadDrawable(context, mustachePack.getPath() + "/mustache/" + baseName));
			}
			if (stache.getLockDrawable() == null) {
				stache.setLockDrawable(loadDrawable(context, mustachePack.getPath() + "/lock/" + baseName));
			}
		}

		nameText.setText(mustachePack.getName());
		gridView.setAdapter(new MustacheListAdapter(context, mustachePack, displayBuyNowButton));

		if (displayBuyNowButton || displayUnlockButton) {
			// Buy now wins when both flags are set.
			button.setText(displayBuyNowButton ? R.string.buy_now : R.string.unlock_all);
			// The tag lets the click listener tell which pack the button belongs to.
			button.setTag(mustachePack);
			button.setVisibility(VISIBLE);
		}
	}

	public void setButtonOnClickListener(View.OnClickListener onClickListener) {
		button.setOnClickListener(onClickListener);
	}

	public void setGridItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		gridItemClickListener = onItemClickListener;
	}

	public void cleanup() {
		gridView.setAdapter(null);
		button.setOnClickListener(null);
		gridItemClickListener = null;
		removeAllViews();
	}

	private static Drawable loadDrawable(Context context, String assetPath) {
		try {
			InputStream stream = context.getAssets().open(assetPath);
			try {
				return Drawable.createFromStream(stream, assetPath);
			} finally {
				stream.close();
			}
		} catch (IOException e) {
			Log.e(TAG, "loadDrawable: " + e);
			return null;
		}
	}
}
