/*
 * Drives the live camera screen: it shows the stream, takes snapshots, records, toggles a split 3D
 * view and sends a flip command, all through the shared CameraManagel instance. The activity
 * registers itself as that manager's live listener in onCreate, and each callback only posts a
 * message to UI_Handler, so every view change happens in handleMessage. onResume hands the manager
 * the video surface and onPause withdraws it, also stopping any recording and leaving 3D mode. A
 * disconnect starts a ten-second countdown that ends in the same teardown unless a reconnect
 * cancels it first.
 */
package com.zenvevan.ffcamlib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prirotro.BaseActivity;
import com.prirotro.FileManageSys;
import com.prirotro.FilesActivity;
import com.prirotro.MyApplication;
import com.prirotro.R;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("HandlerLeak")
public class NewLiveActivity extends BaseActivity implements CameraManagel.new_live_ui_listerner {
	/**
	 * Read once from the application at construction; every 3D layout split below is based on it.
	 */
	private int screenWidth = MyApplication.width;// 屏幕宽度
	/**
	 * TIME_UPDATE and HIDE are the handler's own message codes, handled alongside the
	 * CameraManagel codes in one switch.
	 */
	private final int TIME_UPDATE = 100;
	private final int HIDE = 101;
	public CameraManagel camera_mgr = MyApplication.newcamera;
	private ImageView record, poto, live3d,turn360, files, wifi;
	private TextView record_time;
	/**
	 * Zero-padded minute and second text, written by the recording timer thread and read when
	 * TIME_UPDATE is handled.
	 */
	private String m, s;
	private Timer timer;
	private boolean turncount = false;
	private int min = 0;
	private int sec = 0;
	private WifiStateReceiver wifistatereceiver = null;
	private IntentFilter filter;
	private String strturnup = "MirrorImg=6;"; // 反转图片以及翻转图片
	private SurfaceView video_view;// 正常视频
	/**
	 * Static, so it keeps pointing at the most recent instance after that instance is destroyed.
	 */
	static Context context;
	private String photopath = FileManageSys.get_snapshot_path();// 默认照片路径
	private String videopath = FileManageSys.get_record_path();// 默认视频路径
	public static boolean selectd3 = false;// 选择是否是3D
	public static SurfaceView video_view_r;// 3D视频分量图
	private Toast toast = null;
	private boolean receiverRegistered = false;
	int show_video_width;
	int show_video_height;

	@Override
	@SuppressLint("HandlerLeak")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_live);
		initView();
		// initView must run first, since it creates both the receiver and its filter. onDestroy
		// unregisters it at most once.
		if (!receiverRegistered) {
			registerReceiver(wifistatereceiver, filter);
			receiverRegistered = true;
		}
		// The manager reports connection, video and recording results back through this listener
		// until onDestroy clears it.
		camera_mgr.set_live_listener(this);
		camera_mgr.setContext(this);

	}

	private void initView() {
		context = this;
		video_view = (SurfaceView) findViewById(R.id.surfaceView);
		video_view_r = (SurfaceView) findViewById(R.id.sView_r);
		record = (ImageView) findViewById(R.id.record);
		poto = (ImageView) findViewById(R.id.take_poto);
		files = (ImageView) findViewById(R.id.files_mgr);
		live3d = (ImageView) findViewById(R.id.live3d);
		live3d.setOnClickListener(new D3Listener());// 3D镜像设置
		turn360= (ImageView) findViewById(R.id.turn360);
		turn360.setOnClickListener(new TurnListener());// 360
		wifi = (ImageView) findViewById(R.id.wifi_status);
		record_time = (TextView) findViewById(R.id.record_time);
		record_time.setVisibility(View.GONE);
		// ---------------------WiFi状态监听--------------------//
		filter = new IntentFilter();
		filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		wifistatereceiver = new WifiStateReceiver(this, wifi);
		// Each new screen starts in 2D whatever mode the shared manager was left in.
		selectd3 = false;
		camera_mgr.set3dDisplay(false);
		// screenWidth / 2 splits the screen for 3D. With screenWidth = 1080 the right view is 540
		// wide at a left margin of 540, and the main view shrinks from 1080 to 540 in 3D mode.
		video_view.getLayoutParams().width = screenWidth;
		FrameLayout.LayoutParams paramsviewr = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		paramsviewr.setMargins(screenWidth / 2, 0, 0, 0);
		paramsviewr.width = screenWidth / 2;
		video_view_r.setLayoutParams(paramsviewr);

		// Creates the snapshot and record folders up front if they are absent.
		File photofolder = new File(photopath);
		File videofolder = new File(videopath);
		if (!photofolder.exists()) {
			photofolder.mkdirs();
		}
		if (!videofolder.exists()) {
			videofolder.mkdirs();
		}
	}
	// 3D监听事件
		class D3Listener implements OnClickListener {
			@Override
			public void onClick(View v) {
				// Clicks are ignored while disconnected, so the 3D state only changes with a live
				// connection.
				if (camera_mgr.connect_status) {
					boolean d3bool = camera_mgr.get3dDisplay();
					if (!d3bool) {
						camera_mgr.set3dDisplay(true);
						video_view.getLayoutParams().width = screenWidth / 2;
						camera_mgr.set_3dview(video_view, video_view_r);
						video_view_r.setVisibility(View.VISIBLE);
						live3d.setImageResource(R.drawable.d3_press);
					} else {
						// Leaving 3D restores the full width before passing both views to the
						// manager, then hides the right half and clears the flag.
						video_view.getLayoutParams().width = screenWidth;
						camera_mgr.set_3dview(video_view, video_view_r);
						video_view_r.setVisibility(View.GONE);
						camera_mgr.set3dDisplay(false);
						live3d.setImageResource(R.drawable.d3_off);
					}
				}
			}
		}

	private boolean timeflag = false;
	private Timer connecttimer = null;
	private int timecount;
	// 断开连接后倒计时10秒，到时后发送HIDE消息
	private void startTimer() {
		// Only one countdown at a time. After HIDE is sent the timer is cancelled but not nulled,
		// so a later disconnect does not restart it until CONNECTED calls stopTimer.
		if (connecttimer == null) {
			timecount = 10;
			timeflag = true;
			connecttimer = new Timer();
			// First run is immediate and each run lowers the count: 10 becomes 0 at the tenth run
			// (t=9 s), and the eleventh run (t=10 s) sends HIDE.
			connecttimer.schedule(new TimerTask() {
				public void run() {
					Log.e("3333", "timecount:" + timecount);
					if (timeflag) {
						if (timecount == 0) {
							UI_Handler.sendEmptyMessage(HIDE);
							connecttimer.cancel();
						} else {
							timecount--;
						}
					}
				}
			}, 0, 1000);
		}
	}

	private void stopTimer() {
		if (connecttimer != null) {
			connecttimer.cancel();
			connecttimer = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The surface is reattached on every resume because onPause sets it to null.
		camera_mgr.set_video_view(video_view);
		if (camera_mgr.connect_status) {
			camera_mgr.show_last_view();
		}
	}

	public void onClick(View view) {
		System.out.println("view.getId(): " + view.getId());
		switch (view.getId()) {
		case R.id.live_back_btn:
			finish();
			break;
		case R.id.take_poto:
			if (camera_mgr.connect_status) {
				takephoto();

				// Cancelling the previous toast stops rapid taps from queuing a line of toasts.
				if (toast == null) {
					toast = Toast.makeText(this,
							getString(R.string.snapshot), Toast.LENGTH_SHORT);
					toast.show();
				} else {
					toast.cancel();
					toast = Toast.makeText(this,
							getString(R.string.snapshot), Toast.LENGTH_SHORT);
					toast.show();
				}
			}
			break;
		case R.id.record:
			Log.e("2222", "connect_status:" + camera_mgr.connect_status);
			if (camera_mgr.connect_status) {
				// The button toggles by asking the manager for the current recording state rather
				// than keeping its own copy; the UI change waits for on_record.
				if (!camera_mgr.record_status()) {
					camera_mgr.startRecord();
				} else {
					camera_mgr.stopRecord();
				}
			}
			break;
		case R.id.files_mgr:
			Intent intent = new Intent(NewLiveActivity.this,
					FilesActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/** 按键点击事件安全闸 */
	private boolean flag = true;

	/** 拍照 */
	public void takephoto() {
		// Debounce: flag stays false for about 800 ms after a snapshot, so taps in that window
		// take no photo.
		if (flag == true) {
			setFlag();
			camera_mgr.snapshot();
			new TimeThread().start();
		}
	}

	private synchronized void setFlag() {
		flag = false;
	}

	private class TimeThread extends Thread {
		@Override
		public void run() {
			try {
				Thread.sleep(800);
				flag = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}



	@Override
	public void on_connect(int res) {
		Log.e("2222", "**************res****" + res);
		switch (res) {
		case CameraManagel.CONNECTED:// 已经连接
			// Any result other than CONNECTED counts as a disconnect.
			UI_Handler.sendEmptyMessage(CameraManagel.CONNECTED);
			break;
		default:// 断开连接
			UI_Handler.sendEmptyMessage(CameraManagel.DISCONNECT);
			break;
		}
	}

	class TurnListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			if (camera_mgr.connect_status) {
				// When IsMjxPre returns 1 the flip is applied locally by the manager; any other
				// value sends the mirror parameter to the camera with 0x01.
				int mjxPre = camera_mgr.IsMjxPre();
				System.out.println("is mjx pre = " + mjxPre);
				if (mjxPre == 1) {
					camera_mgr.turnDisplay();
				} else {
					camera_mgr.setParameter(strturnup, (char) 0x01);
				}
			}
		}
	}

	@Override
	public void on_video(int res) {
		UI_Handler.sendEmptyMessage(CameraManagel.SHOW);
	}

	@Override
	public void on_record(int result) {
		// A result of 1 or more means recording started; zero or negative resets the recording UI.
		if (result >= 1) {
			UI_Handler.sendEmptyMessage(CameraManagel.RECORD_OK);
		} else {
			UI_Handler.sendEmptyMessage(CameraManagel.RECORD_ERROR);
		}

	}

	/**
	 * Created on the thread that builds the activity, so timer threads and listener callbacks
	 * reach the views only through this handler.
	 */
	private Handler UI_Handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case CameraManagel.RECORD_OK:
				record.setImageResource(R.drawable.record_on);
				record_time.setVisibility(View.VISIBLE);
				StartTimerTask();
				break;
			case CameraManagel.RECORD_ERROR:
				StopTimerTask();
				record_time.setVisibility(View.GONE);
				record_time.setText("00:00");
				record.setImageResource(R.drawable.record_off);
				break;
			case CameraManagel.SHOW:
				video_view.setVisibility(View.VISIBLE);
				// When video (re)appears while the manager is still in 3D mode, the right view and
				// button are restored to match.
				if (camera_mgr.get3dDisplay() == true) {
					live3d.setImageResource(R.drawable.d3_press);
					video_view_r.setVisibility(View.VISIBLE);
					camera_mgr.set_3dview(video_view, video_view_r);
				}
				break;
			case TIME_UPDATE:
				record_time.setText(m + ":" + s);
				break;
			case HIDE:
				// Same teardown as onPause: stop any recording and fall back to a single
				// full-width view.
				if (camera_mgr.record_status()) {
					camera_mgr.stopRecord();// 关闭了连接后，录像需要取消
					StopTimerTask();
					record_time.setVisibility(View.GONE);
					record_time.setText("00:00");
					record.setImageResource(R.drawable.record_off);
				}
				if (camera_mgr.get3dDisplay() == true) {
					camera_mgr.set3dDisplay(false);
					live3d.setImageResource(R.drawable.d3_off);
					video_view.getLayoutParams().width = screenWidth;
					video_view_r.setVisibility(View.GONE);
					camera_mgr.set_3dview(video_view, null);
				}
				break;
			case CameraManagel.CONNECTED:
				// Clearing timeflag makes a countdown run that is still in flight do nothing, and
				// stopTimer cancels the timer and allows a new countdown later.
				if (timeflag) {
					timeflag = false;
				}
				stopTimer();
				break;
			case CameraManagel.DISCONNECT:
				System.out.println("ipcamera 断开连接！！！");
				startTimer();
				break;

			}
		};
	};

	// 开启计时器的方法
	private void StartTimerTask() {
		// Counters and text are reset, so each recording counts from zero and the label shows
		// 00:01 after the first, immediate run.
		sec = 0;
		min = 0;
		s = null;
		m = null;
		timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				sec = sec + 1; // 加1秒
				// At 59 seconds the next run gives sec 60, which rolls to 0 and raises min, e.g.
				// 00:59 becomes 01:00.
				if (sec == 60) {
					sec = 0;
					min = min + 1; // 加1分
					// At 60 minutes the recording is stopped. The label still shows 60:00 until
					// on_record reports back.
					if (min == 60) { // 录制时间达到60分钟则停止录制
						camera_mgr.stopRecord();
					}
				}
				if (min < 10) {
					m = "0" + min; // 小于10分时在十位加0
				} else {
					m = "" + min;
				}
				if (sec < 10) {
					s = "0" + sec;// 小于10秒时在十位加0
				} else {
					s = "" + sec;
				}

				Message message = new Message();
				message.what = TIME_UPDATE;// 通知主线程更新录制时间
				NewLiveActivity.this.UI_Handler.sendMessage(message);
			}
		}, 0, 1000); // 此处应以1000毫秒为单位, 即一秒钟执行一次
	}

	// 停止计时的方法
	private void StopTimerTask() {
		// Only cancels; the next StartTimerTask always creates a new Timer.
		if (timer != null)
			timer.cancel();

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Detaching the surface first means the manager no longer draws to a view that may be
		// destroyed while paused.
		camera_mgr.set_video_view(null);
		if (camera_mgr.record_status()) {
			camera_mgr.stopRecord();// 暂停时录像需要取消
			StopTimerTask();
			record_time.setVisibility(View.GONE);
			record_time.setText("00:00");
			record.setImageResource(R.drawable.record_off);
		}
		if (camera_mgr.get3dDisplay() == true) {
			camera_mgr.set3dDisplay(false);
			live3d.setImageResource(R.drawable.d3_off);
			video_view.getLayoutParams().width = screenWidth;
			video_view_r.setVisibility(View.GONE);
			camera_mgr.set_3dview(video_view, null);
		}
	}

	@Override
	protected void onDestroy() {
		System.out.println("--------LiveActivity onDestroy--------");
		camera_mgr.set_live_listener(null);
		camera_mgr.setContext(null);
		// The flag keeps unregisterReceiver to a single call, and the Wi-Fi icon is reset to level
		// 0.
		if (receiverRegistered) {
			receiverRegistered = false;
			unregisterReceiver(wifistatereceiver);
			wifi.setImageLevel(0);
		}
		super.onDestroy();
	}

}
