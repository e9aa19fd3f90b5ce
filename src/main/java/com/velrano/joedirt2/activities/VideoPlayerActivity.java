/*
 * Plays the raw trailer resource in a VideoView through an android.resource Uri built from the
 * package name and resource id; finishing on completion closes the screen when the clip ends.
 */
package com.velrano.joedirt2.activities;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

import com.velrano.joedirt2.R;

/**
 * Plays the trailer full screen and closes when it ends.
 */
public class VideoPlayerActivity extends BaseActivity {
	private VideoView videoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_player_activity);

		videoView = (VideoView) findViewById(R.id.video_view);
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				finish();
			}
		});
		videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.trailer));
		videoView.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops playback and releases the player when the user leaves before the clip has
		// completed.
		videoView.stopPlayback();
	}
}
