/*
 * Stand-in for the ffmpeg camera library (libmainvideo and the ffmpeg libraries) behind
 * Ipcameral's native methods; that native code is not available here. It is a Robolectric
 * shadow, registered in src/test/resources/robolectric.properties together with
 * instrumentedPackages=com.zenvevan.ffcamlib, which also makes Ipcameral's System.loadLibrary
 * calls do nothing. The camera lives in this process: startPlay reports status 1 (connected) and
 * stopPlay status 2 (lost); playVideo, which the app calls every few milliseconds, hands over an
 * RGB_565 frame when one is due; startRecord and stopRecord write the frames as Motion-JPEG; and
 * IsMjxPre answers 1, so the app turns the picture itself. Only the natives the app calls are
 * here.
 */
package com.zenvevan.ffcamstub;

import android.graphics.Bitmap;

import com.solbevex.camlib.CamLib;
import com.zenvevan.ffcamlib.Ipcameral;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

@Implements(Ipcameral.class)
public class ShadowIpcameral {
	private static final long FRAME_NS = 40000000L;

	@RealObject
	private Ipcameral ipcameral;
	private boolean playing;
	private long nextFrame;
	private int frames;
	private OutputStream record;

	@Implementation
	protected void startPlay() {
		synchronized (this) {
			playing = true;
		}
		ipcameral.cameraStatusChangedCallback(1);
	}

	@Implementation
	protected void stopPlay() {
		synchronized (this) {
			playing = false;
		}
		ipcameral.cameraStatusChangedCallback(2);
	}

	@Implementation
	protected void playVideo(int this_) {
		ByteBuffer pixels;
		synchronized (this) {
			if (!playing || System.nanoTime() < nextFrame) {
				return;
			}
			nextFrame = System.nanoTime() + FRAME_NS;
			Bitmap frame = Bitmap.createBitmap(CamLib.pattern(frames++, 0), CamLib.WIDTH, CamLib.HEIGHT, Bitmap.Config.RGB_565);
			if (record != null) {
				CamLib.appendFrame(record, frame);
			}
			pixels = ByteBuffer.allocate(frame.getByteCount());
			frame.copyPixelsToBuffer(pixels);
		}
		ipcameral.videoDataCallback(CamLib.WIDTH, CamLib.HEIGHT, pixels.array());
	}

	@Implementation
	protected synchronized void startRecord(String path) {
		try {
			record = new FileOutputStream(path);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Implementation
	protected synchronized void stopRecord() {
		if (record != null) {
			try {
				record.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			record = null;
		}
	}

	@Implementation
	protected int IsMjxPre() {
		return 1;
	}
}
