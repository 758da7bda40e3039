/*
 * Stand-in for Vitamio's MediaPlayer (served only as an Android aar with Android-only native
 * code). It plays the Motion-JPEG files the camera stand-ins record (JPEG after JPEG): it splits
 * the file into its frames, is prepared when it holds at least one, and once started shows a new
 * frame every 40 ms on its display, telling completion after the last.
 */
package io.vov.vitamio;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MediaPlayer {
	private static final int FRAME_MS = 40;

	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mp);
	}

	public interface OnCompletionListener {
		void onCompletion(MediaPlayer mp);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<byte[]> frames = new ArrayList<byte[]>();
	private int current;
	private SurfaceHolder display;
	private OnPreparedListener preparedListener;
	private OnCompletionListener completionListener;

	private final Runnable advance = new Runnable() {
		@Override
		public void run() {
			if (current + 1 < frames.size()) {
				current++;
				draw();
				handler.postDelayed(this, FRAME_MS);
			} else if (completionListener != null) {
				completionListener.onCompletion(MediaPlayer.this);
			}
		}
	};

	/**
	 * Reads the file and splits it into its JPEG frames: each runs from its start-of-image marker
	 * through its headers to the start of scan, then through the picture data to the end-of-image
	 * marker (inside picture data a 0xFF byte is never followed by 0xD9).
	 */
	public void setDataSource(String path) throws IOException {
		// Unlike Vitamio, which decodes common video formats through native code, this stub
		// understands only Motion-JPEG and reads the whole file into memory at once.
		byte[] data = Files.readAllBytes(new File(path).toPath());
		frames.clear();
		current = 0;
		int i = 0;
		while (i + 4 <= data.length && (data[i] & 0xFF) == 0xFF && (data[i + 1] & 0xFF) == 0xD8) {
			int start = i;
			i += 2;
			while (i + 4 <= data.length && (data[i + 1] & 0xFF) != 0xDA) {
				i += 2 + ((data[i + 2] & 0xFF) << 8 | (data[i + 3] & 0xFF));
			}
			while (i + 1 < data.length && !((data[i] & 0xFF) == 0xFF && (data[i + 1] & 0xFF) == 0xD9)) {
				i++;
			}
			i += 2;
			if (i > data.length) {
				break;
			}
			frames.add(Arrays.copyOfRange(data, start, i));
		}
	}

	public void setDisplay(SurfaceHolder holder) {
		display = holder;
	}

	public void setOnPreparedListener(OnPreparedListener listener) {
		preparedListener = listener;
	}

	public void setOnCompletionListener(OnCompletionListener listener) {
		completionListener = listener;
	}

	/**
	 * Tells the prepared listener, on the main thread, once the file is read and holds frames.
	 */
	public void prepareAsync() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!frames.isEmpty() && preparedListener != null) {
					preparedListener.onPrepared(MediaPlayer.this);
				}
			}
		});
	}

	public void start() {
		handler.removeCallbacks(advance);
		draw();
		handler.postDelayed(advance, FRAME_MS);
	}

	public void pause() {
		handler.removeCallbacks(advance);
	}

	/**
	 * The frame now shown, as a new bitmap.
	 */
	public Bitmap getCurrentFrame() {
		byte[] frame = frames.get(current);
		return BitmapFactory.decodeByteArray(frame, 0, frame.length);
	}

	private void draw() {
		Canvas canvas = display == null ? null : display.lockCanvas();
		if (canvas != null) {
			Bitmap frame = getCurrentFrame();
			canvas.drawBitmap(frame, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
			display.unlockCanvasAndPost(canvas);
			frame.recycle();
		}
	}
}
