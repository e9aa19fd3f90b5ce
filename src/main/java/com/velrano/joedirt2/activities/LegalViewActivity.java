/*
 * Inflates the legal layout and wires its back button to finish(), so a tap closes this screen.
 */
package com.velrano.joedirt2.activities;

import android.os.Bundle;
import android.view.View;

import com.velrano.joedirt2.R;

/**
 * Shows the legal text.
 */
public class LegalViewActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.legal_view_activity);

		// The layout must contain back_button; otherwise findViewById returns null and this call
		// throws.
		findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
