/*
 * Stand-in for the CamLib camera library, whose native code is not available here. The camera
 * lives in this process: no network is used, so the addresses the app passes are never
 * contacted. Each camera, known by its uid, reports its status from a thread of its own, plays
 * frames drawn from a frame counter and turned by the last "flip=" given to setParams, and
 * records them as Motion-JPEG (JPEG after JPEG) into the file startRecord names. Parameter,
 * property and monitor requests are accepted without replies; requests the app never makes
 * answer ERROR_NO_IMPLEMENT.
 */
package com.solbevex.camlib;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class CamLib {
	public static final int WIDTH = 320;
	public static final int HEIGHT = 240;
	private static final int FRAME_MS = 40;

	private static final Map<Integer, Camera> cameras = new HashMap<Integer, Camera>();
	private static int nextUid = 1;

	private static class Camera {
		final Ipcamera ipcamera;
		volatile boolean connected;
		// the thread that plays frames, null while the camera does not play
		volatile Thread player;
		volatile int flip;
		OutputStream record;

		Camera(Ipcamera ipcamera) {
			this.ipcamera = ipcamera;
		}
	}

	/**
	 * A test picture: the background shade follows the frame number, and a red block marks the
	 * camera's top left corner. flip bit 1 mirrors it left to right, bit 2 top to bottom.
	 */
	public static int[] pattern(int frame, int flip) {
		int[] pixels = new int[WIDTH * HEIGHT];
		int shade = frame * 8 % 256;
		for (int y = 0; y < HEIGHT; y++) {
			for (int x = 0; x < WIDTH; x++) {
				int sx = (flip & 1) != 0 ? WIDTH - 1 - x : x;
				int sy = (flip & 2) != 0 ? HEIGHT - 1 - y : y;
				boolean marker = sx < WIDTH / 4 && sy < HEIGHT / 4;
				pixels[y * WIDTH + x] = marker ? 0xFFFF0000 : 0xFF000000 | shade << 8 | 0x80;
			}
		}
		return pixels;
	}

	/**
	 * Appends one frame to a Motion-JPEG recording.
	 */
	public static void appendFrame(OutputStream out, Bitmap frame) {
		frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
	}

	private static synchronized Camera camera(int uid) {
		return cameras.get(uid);
	}

	public static int initIpcamLib(Integer a, Integer b, String key, String server, int port, int timeout) {
		return Ipcamera.ERROR_OK;
	}

	public static synchronized int deinitIpcamLib() {
		for (Camera c : cameras.values()) {
			c.player = null;
		}
		cameras.clear();
		return Ipcamera.ERROR_OK;
	}

	public static synchronized int newCamera(Ipcamera ipcamera) {
		int uid = nextUid++;
		cameras.put(uid, new Camera(ipcamera));
		return uid;
	}

	public static synchronized int deleteCamera(int uid) {
		Camera c = cameras.remove(uid);
		if (c == null) {
			return Ipcamera.ERROR_BAD_ID;
		}
		c.player = null;
		return Ipcamera.ERROR_OK;
	}

	public static int setCamLan(int uid, int lan_status, String host, int port) {
		return camera(uid) == null ? Ipcamera.ERROR_BAD_ID : Ipcamera.ERROR_OK;
	}

	public static int connectCamera(int uid, int reconnectable, int recon_interval) {
		final Camera c = camera(uid);
		if (c == null) {
			return Ipcamera.ERROR_BAD_ID;
		}
		new Thread() {
			@Override
			public void run() {
				c.connected = true;
				c.ipcamera.cameraStatusChangedCallback(Ipcamera.CONNECTED, Ipcamera.ERROR_OK);
			}
		}.start();
		return Ipcamera.ERROR_OK;
	}

	public static int disconnectCamera(int uid) {
		final Camera c = camera(uid);
		if (c == null) {
			return Ipcamera.ERROR_BAD_ID;
		}
		c.player = null;
		new Thread() {
			@Override
			public void run() {
				c.connected = false;
				c.ipcamera.cameraStatusChangedCallback(Ipcamera.DISCONNECTED, Ipcamera.ERROR_OK);
			}
		}.start();
		return Ipcamera.ERROR_OK;
	}

	public static int playVideo(int uid, int stream) {
		final Camera c = camera(uid);
		if (c == null) {
			return Ipcamera.ERROR_BAD_ID;
		}
		if (!c.connected || c.player != null) {
			return Ipcamera.ERROR_BAD_STATUS;
		}
		Thread player = new Thread() {
			@Override
			public void run() {
				c.ipcamera.videoStatusChangedCallback(Ipcamera.PLAYING, Ipcamera.ERROR_OK);
				for (int frame = 0; c.player == this; frame++) {
					int[] pixels = pattern(frame, c.flip);
					synchronized (c) {
						if (c.record != null) {
							appendFrame(c.record, Bitmap.createBitmap(pixels, WIDTH, HEIGHT, Bitmap.Config.ARGB_8888));
						}
					}
					c.ipcamera.videoDataCallback(WIDTH, HEIGHT, WIDTH, HEIGHT, pixels);
					try {
						Thread.sleep(FRAME_MS);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		};
		c.player = player;
		player.start();
		return Ipcamera.ERROR_OK;
	}

	public static int stopVideo(int uid) {
		Camera c = camera(uid);
		if (c == null) {
			return Ipcamera.ERROR_BAD_ID;
		}
		c.player = null;
		return Ipcamera.ERROR_OK;
	}

	public static int setAudioBuffer(int uid, int buffer_time) {
		return camera(uid) == null ? Ipcamera.ERROR_BAD_ID : Ipcamera.ERROR_OK;
	}

	public static int startRecord(int uid, int stream, int format, String path) {
		Camera c = camera(uid);
		if (c == null) {
			return Ipcamera.ERROR_BAD_ID;
		}
		synchronized (c) {
			try {
				c.record = new FileOutputStream(path);
			} catch (IOException e) {
				return Ipcamera.ERROR_INTERNAL;
			}
		}
		return Ipcamera.ERROR_OK;
	}

	public static int stopRecord(int uid, int stream) {
		Camera c = camera(uid);
		if (c == null) {
			return Ipcamera.ERROR_BAD_ID;
		}
		synchronized (c) {
			if (c.record == null) {
				return Ipcamera.ERROR_BAD_STATUS;
			}
			try {
				c.record.close();
			} catch (IOException e) {
				return Ipcamera.ERROR_INTERNAL;
			} finally {
				c.record = null;
			}
		}
		return Ipcamera.ERROR_OK;
	}

	/**
	 * Takes the NUL-separated "name=value" settings; of them only flip changes the picture.
	 */
	public static int setParams(int uid, byte[] content, int content_length) {
		Camera c = camera(uid);
		if (c == null) {
			return Ipcamera.ERROR_BAD_ID;
		}
		for (String param : new String(content, 0, content_length).split("\0")) {
			if (param.startsWith("flip=")) {
				c.flip = Integer.parseInt(param.substring(5));
			}
		}
		return Ipcamera.ERROR_OK;
	}

	public static int getParams(int uid, byte[] content, int content_length) {
		return camera(uid) == null ? Ipcamera.ERROR_BAD_ID : Ipcamera.ERROR_OK;
	}

	public static int getProperties(int uid, byte[] content, int content_length) {
		return camera(uid) == null ? Ipcamera.ERROR_BAD_ID : Ipcamera.ERROR_OK;
	}

	public static int monitorStatus(int uid, byte[] content, int content_length) {
		return camera(uid) == null ? Ipcamera.ERROR_BAD_ID : Ipcamera.ERROR_OK;
	}

	public static int alterResolution(int uid, int width, int height) {
		return Ipcamera.ERROR_NO_IMPLEMENT;
	}

	public static int playAudio(int uid, int buffer_time) {
		return Ipcamera.ERROR_NO_IMPLEMENT;
	}

	public static int stopAudio(int uid) {
		return Ipcamera.ERROR_NO_IMPLEMENT;
	}

	public static int startSpeak(int uid, int buffer_time) {
		return Ipcamera.ERROR_NO_IMPLEMENT;
	}

	public static int stopSpeak(int uid) {
		return Ipcamera.ERROR_NO_IMPLEMENT;
	}

	public static int ptzControl(int uid, int id, int data1) {
		return Ipcamera.ERROR_NO_IMPLEMENT;
	}

	public static int openSerial(int uid) {
		return Ipcamera.ERROR_NO_IMPLEMENT;
	}

	public static int closeSerial(int uid) {
		return Ipcamera.ERROR_NO_IMPLEMENT;
	}

	public static int serialWriteData(int uid, byte[] content, int content_length) {
		return Ipcamera.ERROR_NO_IMPLEMENT;
	}

	public static int serialReadData(int uid) {
		return Ipcamera.ERROR_NO_IMPLEMENT;
	}

	public static int setVideoPerformange(int uid, int passThrough, int params) {
		return Ipcamera.ERROR_NO_IMPLEMENT;
	}

	public static int playRecord(int uid, int record_type, int end_command, String path, int buffer_time,
			int need_prompted_buffer) {
		return Ipcamera.ERROR_NO_IMPLEMENT;
	}

	public static int pausePlayRecord(int uid) {
		return Ipcamera.ERROR_NO_IMPLEMENT;
	}

	public static int continuePlayRecord(int uid) {
		return Ipcamera.ERROR_NO_IMPLEMENT;
	}

	public static int stopPlayRecord(int uid) {
		return Ipcamera.ERROR_NO_IMPLEMENT;
	}
}
