/*
 * Plays one recording full screen with Vitamio's VideoView. The file path comes from the launching
 * intent, playback starts once the player is prepared, and the screen finishes when the clip ends.
 */
package com.prirotro;

import android.os.Bundle;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

/**
 * Plays the recording named by the "video_path" extra and closes at its end.
 */
public class MyVideoPlayer extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_player);
		final VideoView video = (VideoView) findViewById(R.id.surface_view);
		video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				video.start();
			}
		});
		video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				finish();
			}
		});
		video.setMediaController(new MediaController(this));
		// Both listeners are attached before the path is set, so they are in place when preparing
		// this path begins.
		video.setVideoPath(getIntent().getStringExtra("video_path"));
	}
}
