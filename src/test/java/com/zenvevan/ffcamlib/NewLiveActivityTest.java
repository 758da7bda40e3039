/*
 * Drives the ffmpeg live screen against the in-process camera that ShadowIpcameral puts behind
 * Ipcameral. Setup turns MyApplication.newipbool on and reruns onCreate, so the app builds
 * newcamera instead of camera. It then opens NewLiveActivity from the Start button's intent and
 * waits for the surface to show. Tests read the CameraManagel's own state (connect_status,
 * lastMap, get3dDisplay, record_status) next to the views.
 */
package com.zenvevan.ffcamlib;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;

import com.prirotro.FileManageSys;
import com.prirotro.MainActivity;
import com.prirotro.MyApplication;
import com.prirotro.Phone;
import com.prirotro.R;
import com.solbevex.camlib.CamLib;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import static com.prirotro.Phone.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The live screen of the ffmpeg camera: MyApplication.newipbool on, opened with Start from the
 * main screen, which starts play.
 */
@RunWith(RobolectricTestRunner.class)
public class NewLiveActivityTest {
	/**
	 * Taken from MyApplication.newcamera after onCreate, so tests can inspect and stop it
	 * directly.
	 */
	private CameraManagel camera;
	/**
	 * Kept so the last test can take the screen through pause, stop and destroy.
	 */
	private ActivityController<NewLiveActivity> controller;
	private NewLiveActivity live;

	@Before
	public void startWithFfmpegCamera() {
		// The flag is set and the old camera cleared before onCreate runs; assertNull then shows
		// onCreate built only the ffmpeg camera.
		MyApplication.newipbool = true;
		MyApplication.camera = null;
		((MyApplication) RuntimeEnvironment.getApplication()).onCreate();
		camera = MyApplication.newcamera;
		assertNull(MyApplication.camera);

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.start_button).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(NewLiveActivity.class.getName(), next.getComponent().getClassName());
		controller = Robolectric.buildActivity(NewLiveActivity.class, next).setup();
		live = controller.get();
		// Every test starts only after the live screen shows its surface.
		waitUntil(() -> view(R.id.surfaceView).getVisibility() == View.VISIBLE);
	}

	@After
	public void stopCamera() {
		// The MyApplication fields are static, so a newipbool left true would leak into
		// MainActivityTest, which asserts it false.
		camera.stop_video();
		MyApplication.newipbool = false;
	}

	private View view(int id) {
		return live.findViewById(id);
	}



	@Test
	public void playsAndSnapshots() {
		assertTrue(camera.connect_status);
		view(R.id.take_poto).performClick();
		File folder = new File(FileManageSys.get_snapshot_path());
		// The snapshot is written off the test thread; waiting needs exactly one file, and it must
		// not be empty.
		waitUntil(() -> folder.list().length == 1 && new File(folder, folder.list()[0]).length() > 0);
		assertTrue(folder.list()[0].endsWith(".jpg"));
	}

	@Test
	public void recordsMp4WithCover() {
		view(R.id.record).performClick();
		waitUntil(() -> view(R.id.record_time).getVisibility() == View.VISIBLE);
		assertEquals(R.drawable.record_on, Phone.imageOf(view(R.id.record)));
		// The recording's name is not known in advance, so it is the first .mp4 in the record
		// folder. The cover has the same name with .jpg.
		String name = new File(FileManageSys.get_record_path()).list((dir, n) -> n.endsWith(".mp4"))[0];
		File video = new File(FileManageSys.get_record_path(), name);
		File cover = new File(FileManageSys.get_record_path(), name.replace(".mp4", ".jpg"));
		waitUntil(() -> video.length() > 0 && cover.length() > 0);

		view(R.id.record).performClick();
		waitUntil(() -> view(R.id.record_time).getVisibility() == View.GONE);
		assertEquals(R.drawable.record_off, Phone.imageOf(view(R.id.record)));
		// The recording is Motion-JPEG, so BitmapFactory decodes its first frame, which is
		// CamLib.WIDTH, 320 pixels, wide.
		assertEquals(CamLib.WIDTH, BitmapFactory.decodeFile(video.getPath()).getWidth());
		assertEquals(CamLib.WIDTH, BitmapFactory.decodeFile(cover.getPath()).getWidth());
	}

	@Test
	public void turnRotatesThePictureAndBack() {
		// ShadowIpcameral never flips frames and IsMjxPre answers 1. So the red corner marker can
		// only move in lastMap if the app turns the picture itself.
		Phone.waitUntilTurned(() -> camera.lastMap, false);
		view(R.id.turn360).performClick();
		Phone.waitUntilTurned(() -> camera.lastMap, true);
		view(R.id.turn360).performClick();
		Phone.waitUntilTurned(() -> camera.lastMap, false);
	}

	@Test
	public void d3SplitsThePictureAndBack() {
		view(R.id.live3d).performClick();
		assertTrue(camera.get3dDisplay());
		assertEquals(View.VISIBLE, view(R.id.sView_r).getVisibility());
		// In 3D the main surface takes half the screen width and sView_r shows beside it.
		assertEquals(MyApplication.width / 2, view(R.id.surfaceView).getLayoutParams().width);
		view(R.id.live3d).performClick();
		assertFalse(camera.get3dDisplay());
		assertEquals(View.GONE, view(R.id.sView_r).getVisibility());
		assertEquals(R.drawable.d3_off, Phone.imageOf(view(R.id.live3d)));
	}

	@Test
	public void lostConnectionEndsRecordingAnd3dAfterTheCountdown() {
		view(R.id.live3d).performClick();
		view(R.id.record).performClick();
		waitUntil(() -> view(R.id.record_time).getVisibility() == View.VISIBLE);
		// stopPlay reports status 2 at once, so connect_status drops straight away. Recording and
		// 3D end only after a countdown.
		camera.stopPlay();
		assertFalse(camera.connect_status);
		long lost = System.currentTimeMillis();
		waitUntil(() -> !camera.record_status());
		// Wall-clock time, since waitUntil sleeps 10 ms a round; the countdown must take at least
		// 9 s but under waitUntil's 20 s limit.
		assertTrue(System.currentTimeMillis() - lost >= 9000);
		assertFalse(camera.get3dDisplay());
		assertEquals(View.GONE, view(R.id.sView_r).getVisibility());
		assertEquals(R.drawable.record_off, Phone.imageOf(view(R.id.record)));

		// closed while disconnected, the screen lets go of its Wi-Fi receiver
		controller.pause().stop().destroy();
		// No registered receiver may still be a WifiStateReceiver.
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
				.anyMatch(receiver -> receiver.broadcastReceiver instanceof WifiStateReceiver));
	}
}
