/*
 * Runs one camera session through the native CamLib library. The constructor initialises the
 * library, builds a single Ipcamera at a fixed LAN endpoint and starts a private HandlerThread
 * whose handler acts only on EXIT. connect() registers this object as that camera's listener and
 * stores the uid that every later CamLib call passes, so it has to run before playing, recording
 * or setParams. Frames arrive in video_data, are kept in lastMap and drawn onto the current
 * SurfaceView, and pending snapshots and record covers are saved from that same frame. Library
 * connect and video callbacks are turned into the CONNECTED/DISCONNECT and SHOW/PALY/STOP codes
 * sent to live_ui_listerner.
 */
package com.prirotro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceView;

import com.zenvevan.ffcamlib.WifiStateReceiver;
import com.solbevex.camlib.CamLib;
import com.solbevex.camlib.Ipcamera;

import java.io.File;
import java.util.Date;

/**
 * 
 * @ClassName: CameraManage.java
 * @Description: 摄像头管理
 */
public class CameraManage extends Activity implements Ipcamera.camera_manage_listener {
	// 连接
	public static final int CONNECTED = 1;
	/**
	 * The connection codes are the status argument of live_ui_listerner.on_connect.
	 */
	public static final int DISCONNECT = 2;
	// 播放
	public static final int SHOW_VIDEO = 1;
	public static final int SHOW_LAST_VIEW = 2;
	/**
	 * SHOW, PALY and STOP go out as the status of live_ui_listerner.on_video. They reuse numbers
	 * from other groups (1 is also CONNECTED), so a value only has meaning together with the
	 * callback that carries it.
	 */
	public static final int PALY = 3;
	// 播放状态
	public static final int SHOW = 5;
	public static final int STOP = 4;
	public static final int RECORD_OK = 6;
	public static final int RECORD_ERROR = 7;

	/**
	 * A message code for EventLoop only. It equals PALY, but the two never travel through the same
	 * channel.
	 */
	public static final int EXIT = 3;
	public static final int ERROR_BAD_PARAM = -6;
	// 播放
	public static boolean play_status = false;

	// 是否连接上摄像头
	public static boolean connect_status = false;
	int show_video_width;
	int show_video_height;
	/**
	 * A handler on the private thread. exitApk sends it EXIT, which quits that thread's looper.
	 */
	private Handler EventLoop = null;
	live_ui_listerner listener;
	Ipcamera camera;
	/**
	 * Set by CamLib.newCamera in connect(). It stays 0 until then, and every CamLib call in this
	 * class passes it.
	 */
	int uid;
	// 得到一帧后是否需要截屏
	private boolean isSnapshot = false;
	private boolean isRecord = false;
	/**
	 * Set to 1 when a recording starts, and handed to CamLib.stopRecord when it ends.
	 */
	private int record_result = -1;
	private Context context;
	/**
	 * The jpg name written as the cover of the current recording. startRecord sets it, and
	 * stopRecord clears it.
	 */
	private String record_cover = null;
	// 是否需要保持视频截图
	private boolean save_cover = false;
	// 视频界面显示
	private SurfaceView video_view;
	// 当前播放的开始状态
	private boolean start_view = false;
	/**
	 * The newest frame. It is also the lock that drawing, snapshots and cover saving take, so
	 * replacing it also replaces the lock object.
	 */
	public Bitmap lastMap = null;

	// 回调接口，负责在主UI线程中显示状态
	public interface live_ui_listerner {
		public void on_video(int error, int status);

		public void on_connect(int error, int status);

		public void on_record(int error);

	};

	@SuppressLint("UseValueOf")
	public CameraManage() {
		Integer in0 = new Integer(0);
		Integer in1 = new Integer(0);
		// 调用底层的初始化方法
		CamLib.initIpcamLib(in0, in1,
				"EFGBFFBJKDJIGEJIENGKFIEHHBMAHONDGJFPBACDBKJCLOLFCEAOCFOBHDLPJEKCAKMMLMCHOLMHACDDJJNIIJAD", "203.0.113.10", 18118, 30000);
		camera = new Ipcamera(1, 1, null, null, "192.168.1.1", 80, 0, "admin", "", null);
		HandlerThread thread = new HandlerThread((System.currentTimeMillis() + ""));
		thread.start();

		// EXIT ends this thread's looper.
		EventLoop = new Handler(thread.getLooper()) {

			public void handleMessage(Message msg) {
				switch (msg.what) {
				case EXIT:
					getLooper().quit();
					break;

				default:
					break;
				}
			}
		};
	}

	/**
	 * Swaps the listener while holding the old listener's lock, so the swap waits for any callback
	 * that is inside a synchronized(listener) block.
	 */
	public void set_live_listener(live_ui_listerner lis) {
		if (listener != null) {
			synchronized (listener) {
				listener = lis;
			}
		} else
			listener = lis;
	}

	// 连接摄像头
	public void connect() {
		// 注册信息返回
		System.out.println("------connect--------");
		// The camera is told to report to this object before newCamera registers it with the
		// library.
		camera.set_manage_listener(this);
		uid = CamLib.newCamera(camera);
		camera.uid = uid;
		// 连接摄像头
		CamLib.setCamLan(uid, 1, "192.168.1.1", 80);
		CamLib.connectCamera(uid, 1, 5);
	}

	// 断开连接
	public void disconnect() {
		System.out.println("------disconnect 1--------");
		CamLib.disconnectCamera(uid);
		System.out.println("------disconnect 2--------");
	}

	// 播放视频
	public void play_video(SurfaceView video_view) {
		System.out.println("------play_video--------");
		this.video_view = video_view;
		CamLib.setAudioBuffer(uid, 0);
		CamLib.playVideo(uid, 0);
		play_status = true;
		// Resetting start_view makes the first frame drawn afterwards report SHOW again.
		start_view = false;
	}

	/**
	 * Uses the same lock-while-swapping pattern as set_live_listener, and resets start_view so the
	 * new view reports SHOW on its first frame.
	 */
	public void set_video_view(SurfaceView video_view) {
		if (this.video_view != null) {
			synchronized (this.video_view) {
				this.video_view = video_view;
			}
		} else
			this.video_view = video_view;
		start_view = false;
		System.out.println("------set_video_view--------: " + video_view);
	}

	// 停止播放
	public void stop_video() {
		System.out.println("------stop_video 1--------");
		CamLib.stopVideo(uid);
		System.out.println("------stop_video 2--------");
		// play_status is cleared at once, without waiting for the library's on_video callback.
		play_status = false;
	}

	/**
	 * 退出应用时释放库
	 * */
	public void exitApk() {
		// 退出线程
		EventLoop.sendEmptyMessage(EXIT);

		// 删除摄像头
		CamLib.deleteCamera(uid);
		// The camera is deleted by uid first, and only then is the library deinitialised.
		Log.e("123", "try to deinit ipcam lib");
		// 释放库
		CamLib.deinitIpcamLib();
		System.out.println("------deinitIpcamLib--------");
	}

	/**
	 * data回调
	 * */
	@Override
	public void video_data(int error, Bitmap bmp) {
		// The error code is ignored, and the frame goes straight to show_video.
		show_video(bmp);

	}

	/**
	 * Redraws the stored frame without a new one arriving. That also flushes a pending snapshot or
	 * cover.
	 */
	public void show_last_view() {

		show_bitmap();

	}

	/**
	 * Each frame replaces lastMap under the old bitmap's lock after that bitmap is recycled.
	 * Without a view or listener the new frame is only kept in lastMap, for a later redraw.
	 */
	private void show_video(Bitmap map) {
		// 做视频绘制动作
		if (map != null) {

			if (lastMap != null) {
				synchronized (lastMap) {
					lastMap.recycle();
					lastMap = map;
				}
			} else {
				lastMap = map;
			}

			if (video_view != null && listener != null) {

				show_bitmap();

			}

		}
	}

	/**
	 * Unlike set_video_view, this takes no lock and leaves start_view unchanged, so no new SHOW is
	 * reported.
	 */
	public void set_3dview(SurfaceView video_view) {
		this.video_view = video_view;
	}

	/**
	 * Snapshot and cover requests are one-shot flags. Both are served from the frame held under
	 * the lock, before drawing, so they capture the same picture that is shown.
	 */
	private void show_bitmap() {
		if (lastMap != null) {

			synchronized (lastMap) {
				// 处理拍照动作
				if (isSnapshot) {
					FileManageSys.savePicture(context, lastMap);
					isSnapshot = false;
				}
				// 如果正在录像，
				if (save_cover) {
					FileManageSys.write_bitmap(FileManageSys.get_record_path(), context, lastMap, record_cover);
					save_cover = false;
				}
				if (!start_view) {
					synchronized (listener) {
						listener.on_video(0, SHOW);
					}
					start_view = true;
				}
				if (video_view != null) {
					synchronized (video_view) {
						Canvas canvas = null;

						try {
							// If the surface cannot be locked, the whole frame is abandoned,
							// including the second view. A null canvas only skips the first view.
							canvas = video_view.getHolder().lockCanvas();

						} catch (Exception e1) {
							e1.printStackTrace();
							return;
						}
						if (canvas != null) {
							canvas.drawColor(Color.GRAY);
							if (!lastMap.isRecycled()) {
								// The whole frame is stretched onto the whole view, with no aspect
								// kept. For example, 640x480 drawn into a 1080x720 view is scaled
								// by about 1.69 wide and 1.5 high.
								canvas.drawBitmap(lastMap, new Rect(0, 0, lastMap.getWidth(), lastMap.getHeight()), new Rect(0, 0, video_view.getWidth(), video_view.getHeight()), null);
							}

							try {
								video_view.getHolder().unlockCanvasAndPost(canvas);
							} catch (Exception e) {
								e.printStackTrace();
							}

						}

						// With LiveActivity.selectd3 set, the same frame is drawn a second time
						// into LiveActivity.video_view_r.
						if (LiveActivity.selectd3) {

							Canvas canvas_r = null;
							canvas_r = LiveActivity.video_view_r.getHolder().lockCanvas();
							if (canvas_r != null) {
								canvas_r.drawColor(Color.GRAY);
								if (!lastMap.isRecycled()) {
									canvas_r.drawBitmap(lastMap, new Rect(0, 0, lastMap.getWidth(), lastMap.getHeight()), new Rect(0, 0, LiveActivity.video_view_r.getWidth(),
											LiveActivity.video_view_r.getHeight()), null);
								}

								try {
									LiveActivity.video_view_r.getHolder().unlockCanvasAndPost(canvas_r);
								} catch (Exception e) {
									e.printStackTrace();
								}

							}
						}

					}

				}

			}
		}
	}

	@Override
	public void on_connect(int error, int status) {
		System.out.println("-------con error : " + error + ", status: " + status);
		if (listener != null) {
			// CONNECTED is reported as connected only when the Wi-Fi check also passes; otherwise it
			// is reported as DISCONNECT.
			if (status == Ipcamera.CONNECTED) {
				// context must already hold a Context from setContext for this Wi-Fi check.
				boolean wifibool = WifiStateReceiver.isWifiConnected(context);
				if (wifibool) {
					connect_status = true;
					synchronized (listener) {
						listener.on_connect(error, CONNECTED);
					}
				} else {
					connect_status = false;
					synchronized (listener) {
						listener.on_connect(error, DISCONNECT);
					}
				}

			} else {
				connect_status = false;
				synchronized (listener) {
					listener.on_connect(error, DISCONNECT);
				}
			}

		}

	}

	@Override
	public void on_video(int error, int status) {
		// Library status 0 only marks playing. Status 2 also reports PALY and re-arms SHOW. Any
		// other value, for example 1, reports STOP. connect_status and play_status change only
		// while a listener is set.
		if (listener != null) {
			System.out.println("-------1 on_video : " + error + ", status: " + status);
			synchronized (listener) {
				switch (status) {
				case 0:
					play_status = true;
					break;
				case 2:
					play_status = true;
					start_view = false;

					listener.on_video(0, PALY);
					break;
				default:
					start_view = false;
					play_status = false;
					listener.on_video(0, STOP);
					break;
				}

			}

		}

	}

	@Override
	public void on_record(int error) {

	}

	/**
	 * This context is used for the Wi-Fi check in on_connect and for writing pictures in
	 * show_bitmap.
	 */
	public void setContext(Context c) {
		this.context = c;
	}

	/**
	 * Only raises a flag. The picture is saved when the next frame is drawn, or on show_last_view.
	 */
	public void snapshot() {

		isSnapshot = true;
	}

	public boolean record_status() {
		return isRecord;
	}

	/**
	 * Mode "3" records AVI with format argument 2; any other mode records 3GP with 1. The cover
	 * file shares the same time stamp, for example "<time>.jpg". When the library cannot start
	 * the recording, nothing counts as recording and the listener is not told.
	 */
	public void startRecord() {
		Date out = new Date();
		String time = FileManageSys.y_sformat.format(out);
		String path;
		if (MyApplication.jsmode.equals("3")) {
			path = FileManageSys.get_record_path() + time + ConstantValue.SUFFIX_AVI;
		} else {
			path = FileManageSys.get_record_path() + time + ConstantValue.SUFFIX_3GP;
		}
		String record_path = FileManageSys.get_record_path();

		File file = new File(record_path);
		if (!file.exists()) {
			// The record folder is created if missing before the library is asked to write into
			// it.
			file.mkdirs();

		}
		record_cover = time + ConstantValue.SUFFIX_JPG;
		int ret;

		if (MyApplication.jsmode.equals("3")) {
			ret = CamLib.startRecord(uid, 0, 2, path);
		} else {
			ret = CamLib.startRecord(uid, 0, 1, path);
		}
		System.out.println("----------record ret: " + ret);
		if (ret != Ipcamera.ERROR_OK) {
			return;
		}

		isRecord = true;
		// The next drawn frame is written into the record folder under record_cover, as that
		// recording's cover.
		save_cover = true;
		record_result = 1;

		synchronized (listener) {
			listener.on_record(1);
		}

	}

	/**
	 * Does nothing unless a recording was started successfully. That keeps the library call and
	 * the on_record(-1) notice paired with one start.
	 */
	public void stopRecord() {
		if (isRecord) {
			CamLib.stopRecord(uid, record_result);
			isRecord = false;
			synchronized (listener) {
				listener.on_record(-1);
			}
			record_cover = null;
			System.out.println("stop record: " + record_result);
		}
	}

	/**
	 * Returns ERROR_BAD_PARAM without reaching the library when no listener is set. Otherwise it
	 * returns CamLib's own result.
	 */
	public int setParams(byte[] con, int size) {
		if (listener == null) {
			return ERROR_BAD_PARAM;
		} else {
			return CamLib.setParams(uid, con, size);
		}
	}

}
