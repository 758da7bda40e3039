/*
 * Robolectric tests of the live screen for the CamLib camera, reached by pressing Start on the
 * main screen and then building the started intent. Every test uses MyApplication's single
 * CameraManage, so the static status flags are cleared before each test and exitApk runs after it.
 * Most tests wait for real frames and then press snapshot, record, 3D, turn or files. They check
 * the files written, the camera's state and the button images. Others cover a phone without Wi-Fi
 * and a dropped connection.
 */
package com.prirotro;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.solbevex.camlib.CamLib;
import com.solbevex.camlib.Ipcamera;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static com.prirotro.Phone.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The live screen of the CamLib camera, opened with Start from the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveActivityTest {
	private CameraManage camera;
	private LiveActivity live;

	@Before
	public void resetStatics() {
		// The activity takes its camera from the static camera_mgr, so it is set to the same
		// instance the test inspects.
		camera = MyApplication.camera;
		LiveActivity.camera_mgr = camera;
		// These status flags are static and carry over from one test to the next, so each test
		// starts them at false.
		CameraManage.connect_status = false;
		CameraManage.play_status = false;
	}

	@After
	public void freeCamera() {
		camera.exitApk();
	}

	private void start() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.start_button).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		// Confirms Start targets LiveActivity before that intent, with its extras, is used to
		// build the screen.
		assertEquals(LiveActivity.class.getName(), next.getComponent().getClassName());
		live = Robolectric.buildActivity(LiveActivity.class, next).setup().get();
	}

	/**
	 * Starts the live screen and waits for frames; the connect can finish before or after onResume,
	 * and either starts play, so one more frame is awaited for the start to settle.
	 */
	private void startPlaying() {
		Phone.onWifi(true);
		start();
		waitUntil(() -> CameraManage.play_status && view(R.id.surfaceView).getVisibility() == View.VISIBLE);
		Bitmap frame = camera.lastMap;
		waitUntil(() -> camera.lastMap != frame);
	}

	private View view(int id) {
		return live.findViewById(id);
	}



	@Test
	public void connectsAndPlays() {
		startPlaying();
		assertTrue(CameraManage.connect_status);
		assertEquals(R.drawable.wifo_on, Phone.imageOf(view(R.id.wifi_status)));
	}

	@Test
	public void snapshotSavesTheNextFrame() {
		startPlaying();
		view(R.id.take_poto).performClick();
		// The file can exist before its data is complete, so the name is found first and decoding
		// is retried until it gives a bitmap.
		waitUntil(() -> Phone.list(FileManageSys.get_snapshot_path(), ".jpg").length == 1);
		String name = Phone.list(FileManageSys.get_snapshot_path(), ".jpg")[0];
		waitUntil(() -> BitmapFactory.decodeFile(FileManageSys.get_snapshot_path() + name) != null);
	}

	@Test
	public void recordsAviWithCover() {
		startPlaying();
		view(R.id.record).performClick();
		waitUntil(() -> view(R.id.record_time).getVisibility() == View.VISIBLE);
		assertTrue(camera.record_status());
		assertEquals(R.drawable.record_on, Phone.imageOf(view(R.id.record)));
		// With MyApplication.jsmode at "3", recording makes exactly one .avi, whose cover has the
		// same name ending in .jpg.
		String[] videos = Phone.list(FileManageSys.get_record_path(), ".avi");
		assertEquals(1, videos.length);
		File video = new File(FileManageSys.get_record_path() + videos[0]);
		File cover = new File(FileManageSys.get_record_path() + videos[0].replace(".avi", ".jpg"));
		waitUntil(() -> video.length() > 0 && cover.length() > 0);

		view(R.id.record).performClick();
		waitUntil(() -> view(R.id.record_time).getVisibility() == View.GONE);
		assertFalse(camera.record_status());
		assertEquals(R.drawable.record_off, Phone.imageOf(view(R.id.record)));
		// Both the video and its cover are decoded as bitmaps, and both must have the camera's
		// frame width, CamLib.WIDTH.
		assertEquals(CamLib.WIDTH, BitmapFactory.decodeFile(video.getPath()).getWidth());
		assertEquals(CamLib.WIDTH, BitmapFactory.decodeFile(cover.getPath()).getWidth());
	}

	@Test
	public void recordThatCannotStartIsNotShownAsRecording() throws Exception {
		startPlaying();
		File folder = new File(FileManageSys.get_record_path());
		// A plain file in place of the record folder stops the recording from creating its file.
		folder.delete();
		folder.createNewFile();
		view(R.id.record).performClick();
		// Runs the main looper's queued work so the failed start has finished before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(camera.record_status());
		assertEquals(View.GONE, view(R.id.record_time).getVisibility());
	}

	@Test
	public void d3SplitsThePictureAndBack() {
		startPlaying();
		view(R.id.live3d).performClick();
		assertEquals(View.VISIBLE, view(R.id.sView_r).getVisibility());
		// In 3D the left picture takes half of MyApplication's screen width and the right view
		// sView_r appears.
		assertEquals(MyApplication.width / 2, view(R.id.surfaceView).getLayoutParams().width);
		assertEquals(R.drawable.d3_press, Phone.imageOf(view(R.id.live3d)));
		view(R.id.live3d).performClick();
		assertEquals(View.GONE, view(R.id.sView_r).getVisibility());
		assertEquals(MyApplication.width, view(R.id.surfaceView).getLayoutParams().width);
		assertEquals(R.drawable.d3_off, Phone.imageOf(view(R.id.live3d)));
	}

	@Test
	public void turnFlipsTheCameraAndBack() {
		startPlaying();
		// Waits for an unturned frame first, so each click is judged from a known orientation.
		Phone.waitUntilTurned(() -> camera.lastMap, false);
		view(R.id.turn360).performClick();
		Phone.waitUntilTurned(() -> camera.lastMap, true);
		view(R.id.turn360).performClick();
		Phone.waitUntilTurned(() -> camera.lastMap, false);
	}

	@Test
	public void wifiIconShowsTheSignalLevel() {
		startPlaying();
		ImageView wifi = (ImageView) view(R.id.wifi_status);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.RSSI_CHANGED_ACTION));
		// With Wi-Fi on, the broadcast sets the wifistate image to level 3, the top of the 0 to 3
		// range; with Wi-Fi off it falls to 0.
		waitUntil(() -> wifi.getDrawable().getLevel() == 3);
		assertEquals(R.drawable.wifistate, Phone.imageOf(view(R.id.wifi_status)));
		Phone.onWifi(false);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.RSSI_CHANGED_ACTION));
		waitUntil(() -> wifi.getDrawable().getLevel() == 0);
	}

	@Test
	public void withoutWifiTheCameraCountsAsDisconnected() {
		// Wi-Fi is not turned on, so the camera link comes up but the screen still counts as
		// disconnected and does not play.
		start();
		waitUntil(() -> camera.camera.camera_status == Ipcamera.CONNECTED);
		assertFalse(CameraManage.connect_status);
		assertFalse(CameraManage.play_status);
		assertEquals(View.INVISIBLE, view(R.id.surfaceView).getVisibility());

		// snapshot and record do nothing while nothing plays
		view(R.id.take_poto).performClick();
		view(R.id.record).performClick();
		assertFalse(camera.record_status());
		assertEquals(0, Phone.list(FileManageSys.get_record_path(), ".avi").length);
		assertEquals(0, Phone.list(FileManageSys.get_snapshot_path(), ".jpg").length);
	}

	@Test
	public void lostConnectionStopsRecordingAndHidesThePicture() {
		startPlaying();
		view(R.id.record).performClick();
		waitUntil(() -> view(R.id.record_time).getVisibility() == View.VISIBLE);
		// A dropped link must stop the recording, hide the picture and switch the Wi-Fi and record
		// icons off.
		camera.disconnect();
		waitUntil(() -> !camera.record_status() && view(R.id.surfaceView).getVisibility() == View.GONE);
		assertFalse(CameraManage.play_status);
		assertEquals(R.drawable.wifi_off, Phone.imageOf(view(R.id.wifi_status)));
		assertEquals(R.drawable.record_off, Phone.imageOf(view(R.id.record)));
	}

	@Test
	public void filesButtonOpensTheFiles() {
		start();
		view(R.id.files_mgr).performClick();
		assertEquals(FilesActivity.class.getName(), shadowOf(live).getNextStartedActivity().getComponent().getClassName());
	}
}
