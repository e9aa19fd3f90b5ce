package com.velrano.joedirt2.views;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;

import com.velrano.joedirt2.app.App;

/**
 * A button drawn from an image, showing the highlight image while pressed, with an optional label.
 */
public class ButtonView extends Button {

	public ButtonView(Context context) {
		super(context);
	}

	public ButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Shows the label at the bottom and keeps the cell's id as its tag, for a shared click listener.
	 */
	public void buildView(Context context, int imageRes, int highlightRes, int textRes, int id, int w, int h) {
		buildView(context, imageRes, highlightRes, w, h);
		setTag(id);
		setText(textRes);
		setTextColor(0xffffffff);
		setTextSize(TypedValue.COMPLEX_UNIT_PX, w * 0.1f);
		setTypeface(App.getMainFont(context));
		setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
	}

	public void buildView(Context context, int imageRes, int highlightRes, int w, int h) {
		StateListDrawable states = new StateListDrawable();
		states.addState(new int[] {android.R.attr.state_pressed}, context.getResources().getDrawable(highlightRes));
		states.addState(new int[] {}, context.getResources().getDrawable(imageRes));
		setBackgroundDrawable(states);

		ViewGroup.LayoutParams params = getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(w, h);
		}
		params.width = w;
		params.height = h;
		setLayoutParams(params);
	}

	public void cleanup() {
		setOnClickListener(null);
		setBackgroundDrawable(null);
	}
}
