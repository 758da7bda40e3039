/*
 * Stand-in for Vitamio's VideoView (served only as an Android aar with Android-only native
 * code): a SurfaceView that plays a file through the MediaPlayer stand-in, which shows the
 * frames stretched to the whole view.
 */
package io.vov.vitamio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

import io.vov.vitamio.MediaPlayer;

import java.io.IOException;

public class VideoView extends SurfaceView {
	private final MediaPlayer player = new MediaPlayer();

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		player.setDisplay(getHolder());
	}

	public void setVideoPath(String path) {
		try {
			player.setDataSource(path);
			player.prepareAsync();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The stand-in shows no playback controls.
	 */
	public void setMediaController(MediaController controller) {
	}

	/**
	 * The stand-in always stretches the picture to the view.
	 */
	public void setVideoLayout(int layout, float aspectRatio) {
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
		player.setOnPreparedListener(listener);
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
		player.setOnCompletionListener(listener);
	}

	public void start() {
		player.start();
	}

	public void pause() {
		player.pause();
	}
}
