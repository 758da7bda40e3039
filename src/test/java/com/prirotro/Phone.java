package com.prirotro;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.solbevex.camlib.CamLib;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests do to the phone: its Wi-Fi, its files and its clock.
 */
public final class Phone {
	private Phone() {
	}

	/**
	 * Puts the phone on a Wi-Fi network, or takes it off.
	 */
	public static void onWifi(boolean connected) {
		// A network id of -1 is what WifiInfo reports when not on a network; the SSID stays
		// "camera" either way.
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setSSID("camera");
		shadowOf(wifi).setNetworkId(connected ? 1 : -1);
		WifiManager manager = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		shadowOf(manager).setConnectionInfo(wifi);
	}

	/**
	 * Runs the main looper until the condition holds, for at most 20 seconds.
	 */
	public static void waitUntil(BooleanSupplier condition) {
		// Wall-clock time, not the looper's clock: 20000 ms is 20 real seconds, as camera threads
		// run in real time.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// Runs tasks posted to the main thread, then sleeps so background threads can make
			// progress.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// Runs what was posted by the time the condition held, so callers assert on a settled
		// screen.
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static String[] list(String folder, String suffix) {
		String[] names = new File(folder).list((dir, name) -> name.endsWith(suffix));
		// File.list gives null for a missing folder or a non-directory; callers get an empty array
		// instead.
		return names == null ? new String[0] : names;
	}

	/**
	 * Writes a picture, or a Motion-JPEG recording when frames is more than 1.
	 */
	public static File writeJpeg(String folder, String name, int frames) throws IOException {
		new File(folder).mkdirs();
		File file = new File(folder, name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			for (int i = 0; i < frames; i++) {
				Bitmap frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
				// | binds looser than *, so the blue byte gets i * 40: frame 1 is 0xFF000028,
				// frame 5 0xFF0000C8; from i = 7 (280) it spills into green.
				frame.eraseColor(0xFF000000 | i * 40);
				frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
			}
		}
		return file;
	}

	/**
	 * Taps an item of a grid, as a finger does.
	 */
	public static void tap(GridView grid, int position) {
		// A null convert view makes the adapter build a fresh item view; the position doubles as
		// the item id.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
	}

	/**
	 * Presses a button of the dialog that shows.
	 */
	public static void confirm(int button) {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The drawable resource an image view shows.
	 */
	public static int imageOf(View view) {
		return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Waits until the camera's frames show it turned upside down, or upright: red marks the
	 * camera's top left corner.
	 */
	public static void waitUntilTurned(Supplier<Bitmap> frames, boolean turned) {
		// A turn moves the red block from the top left to the bottom right, so both corners are
		// checked; frames.get() runs once per corner and may return different bitmaps.
		waitUntil(() -> redAt(frames.get(), CamLib.WIDTH - 1, CamLib.HEIGHT - 1) == turned && redAt(frames.get(), 0, 0) != turned);
	}

	private static boolean redAt(Bitmap frame, int x, int y) {
		synchronized (frame) {
			// Only exact opaque red counts; a recycled bitmap counts as not red rather than being
			// read.
			return !frame.isRecycled() && frame.getPixel(x, y) == 0xFFFF0000;
		}
	}
}
