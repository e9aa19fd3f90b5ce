/*
 * Feeds one mustache pack's staches to a list or grid view. getCount sizes the list from the pack,
 * while getItem and getView read the same stache list by position. getView inflates a grid item
 * only when no recycled view is passed and caches its image and frame in a ViewHolder tag. Each
 * stache shows its own drawable when the pack is bought or the adapter was built for buying, and
 * its lock drawable otherwise.
 */
package com.velrano.joedirt2.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrano.joedirt2.R;
import com.velrano.joedirt2.logic.MustachePack;
import com.velrano.joedirt2.logic.Stache;

public class MustacheListAdapter extends BaseAdapter {
	private Context context;
	private MustachePack mustachePack;
	/**
	 * When true, staches show their real image even in a pack not bought; the constructor sets it
	 * from showLocked.
	 */
	private boolean displayForBuying = false;

	public MustacheListAdapter(Context c, MustachePack mustachePack, boolean showLocked) {
		this.context = c;
		this.mustachePack = mustachePack;
		this.displayForBuying = showLocked;
	}

	@Override
	public int getCount() {
		// Reports every stache only when the pack's count is no more than the list size; a null
		// list or a larger count gives 0, e.g. count 5 with 3 staches shows no rows.
		return (mustachePack.getStaches() != null
				&& mustachePack.getCount() <= mustachePack.getStaches().size()) ? mustachePack.getStaches().size()
				: 0;
	}

	@Override
	public Object getItem(int position) {
		return this.mustachePack.getStaches().get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item id, so ids follow list order.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewHolder viewHolder;

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.mustache_grid_item, null);
			viewHolder.thumbnail = (FrameLayout) convertView.findViewById(R.id.thumbnail_frame);
			viewHolder.image = (ImageView) convertView.findViewById(R.id.thumbnail_image);
			// The holder rides on the view as its tag, so a recycled view skips the findViewById
			// lookups.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// A recycled view is bound again, so it shows this position's image.
		Stache stache = this.mustachePack.getStaches().get(position);
		Drawable image;
		try {
			// Packs that are not bought show the lock image unless shown for buying
			if (this.mustachePack.isBought() || this.displayForBuying) {
				image = stache.getStacheDrawable();
			} else {
				image = stache.getLockDrawable();
				viewHolder.thumbnail.setBackgroundResource(R.drawable.background_select);
			}
			viewHolder.image.setImageDrawable(image);
		} catch (Exception e) {
			e.printStackTrace();
		}

		viewHolder.id = position;

		return convertView;
	}

	public MustachePack getMustachePack() {
		return this.mustachePack;
	}

	class ViewHolder {
		int id;
		ImageView image;
		FrameLayout thumbnail;
		TextView titleText;
	}
}
