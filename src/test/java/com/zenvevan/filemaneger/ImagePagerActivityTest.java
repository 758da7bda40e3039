/*
 * Exercises ImagePagerActivity as opened from the picture and recording grids. It covers paging,
 * hiding the bars with a tap, deleting, the play icon choosing a player by file type and the 3D
 * switch, and PhotoView pinch zoom and drag. Each test writes JPEG files with Phone.writeJpeg into
 * the app's folders, builds the list activity, taps a grid item and builds the pager from the
 * intent the list started. Touches are built as MotionEvents and dispatched straight to a view.
 * idleFor moves the main looper's clock forward, so posted work and timers run at a set pace
 * without real waiting.
 */
package com.zenvevan.filemaneger;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.prirotro.FileManageSys;
import com.prirotro.MyVideoPlayer;
import com.prirotro.MyVideoPlayer3d;
import com.prirotro.Phone;
import com.prirotro.PotoFilesActivity;
import com.prirotro.R;
import com.prirotro.RecordFilesActivity;
import com.prirotro.VrAvtivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The pager opened from the picture and video lists, and the players it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class ImagePagerActivityTest {

	/**
	 * Advances the main looper's clock by ms and runs every task falling due in that span.
	 */
	private static void idleFor(int ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * The tap only records the start request, so the pager is built from it; 100 ms lets its first
	 * pages settle.
	 */
	private static ImagePagerActivity openFromList(android.app.Activity list, int gridId, int position) {
		Phone.tap((GridView) list.findViewById(gridId), position);
		Intent intent = shadowOf(list).getNextStartedActivity();
		ImagePagerActivity pager = Robolectric.buildActivity(ImagePagerActivity.class, intent).setup().get();
		idleFor(100);
		return pager;
	}

	/**
	 * Searches the pager's children in child order and returns the first view under id that has
	 * the type. It throws if no child holds one.
	 */
	private static <T extends View> T find(ViewGroup pages, Class<T> type, int id) {
		for (int i = 0; i < pages.getChildCount(); i++) {
			View view = pages.getChildAt(i).findViewById(id);
			if (type.isInstance(view)) {
				return type.cast(view);
			}
		}
		throw new AssertionError("no page");
	}

	/**
	 * Down and up at the view's centre, 50 ms apart, then 1000 ms of idling so delayed tap
	 * handling runs before the asserts.
	 */
	private static void tapOn(View view) {
		long now = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f;
		float y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		idleFor(1000);
	}

	@Test
	public void picturesPageTapAndDelete() throws Exception {
		for (String name : new String[] { "a.jpg", "b.jpg", "c.jpg" }) {
			Phone.writeJpeg(FileManageSys.get_snapshot_path(), name, 1);
		}
		PotoFilesActivity list = Robolectric.buildActivity(PotoFilesActivity.class).setup().get();
		// Position 1 of three pictures must open the pager on page 1.
		ImagePagerActivity pager = openFromList(list, R.id.snapshot_files_grid_view, 1);
		HackyViewPager pages = (HackyViewPager) pager.findViewById(R.id.pager);
		assertEquals(1, pages.getCurrentItem());

		View title = pager.findViewById(R.id.hackytitle);
		View bottom = pager.findViewById(R.id.hackybottom);
		PhotoView photo = find(pages, PhotoView.class, R.id.photoview);
		// The first tap hides the title and bottom bars and the second shows them again.
		tapOn(photo);
		assertEquals(View.GONE, title.getVisibility());
		assertEquals(View.GONE, bottom.getVisibility());
		tapOn(photo);
		assertEquals(View.VISIBLE, title.getVisibility());
		assertEquals(View.VISIBLE, bottom.getVisibility());

		pages.setCurrentItem(2);
		idleFor(1000);
		// The path comes from snapshot_list rather than a file name, so the test does not depend
		// on the list's sort order.
		File shown = new File(PotoFilesActivity.snapshot_list.get(2).url);
		pager.findViewById(R.id.hackdelete).performClick();
		// The dialog's negative button is the one that goes on with the delete here.
		Phone.confirm(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(shown.exists());
		// Three pictures less one leaves two, and the pager stays open because pages remain.
		assertEquals(2, Phone.list(FileManageSys.get_snapshot_path(), ".jpg").length);
		assertFalse(pager.isFinishing());

		pager.findViewById(R.id.hackyback).performClick();
		assertTrue(pager.isFinishing());
	}

	@Test
	public void deletingTheLastPictureClosesThePager() throws Exception {
		File only = Phone.writeJpeg(FileManageSys.get_snapshot_path(), "a.jpg", 1);
		PotoFilesActivity list = Robolectric.buildActivity(PotoFilesActivity.class).setup().get();
		// With a single picture, deleting it leaves no page, so the pager must finish.
		ImagePagerActivity pager = openFromList(list, R.id.snapshot_files_grid_view, 0);
		pager.findViewById(R.id.hackdelete).performClick();
		Phone.confirm(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(only.exists());
		assertTrue(pager.isFinishing());
	}

	@Test
	public void playIconOpensThePlayers() throws Exception {
		String videos = FileManageSys.get_record_path();
		// All three files hold JPEG frames: five for each recording and one for the .jpg beside
		// v1.avi.
		Phone.writeJpeg(videos, "v1.avi", 5);
		Phone.writeJpeg(videos, "v1.jpg", 1);
		Phone.writeJpeg(videos, "v2.mp4", 5);
		RecordFilesActivity list = Robolectric.buildActivity(RecordFilesActivity.class).setup().get();
		// The list's order is not assumed: the .avi's index is read from record_files_list, and 1
		// - avi is taken as the .mp4's index.
		int avi = RecordFilesActivity.record_files_list.get(0).video_url.endsWith(".avi") ? 0 : 1;
		ImagePagerActivity pager = openFromList(list, R.id.record_files_grid_view, avi);
		HackyViewPager pages = (HackyViewPager) pager.findViewById(R.id.pager);

		// 2D: MyVideoPlayer plays the recording through and closes
		find(pages, View.class, R.id.hackyvideoicon).performClick();
		Intent play = shadowOf(pager).getNextStartedActivity();
		assertEquals(MyVideoPlayer.class.getName(), play.getComponent().getClassName());
		// The expected path joins the record folder and name directly, so get_record_path must end
		// with a separator.
		assertEquals(videos + "v1.avi", play.getStringExtra("video_path"));
		MyVideoPlayer player = Robolectric.buildActivity(MyVideoPlayer.class, play).setup().get();
		// Still open after 100 ms but finished by 400 ms: the five-frame recording played through
		// and the player closed.
		idleFor(100);
		assertFalse(player.isFinishing());
		idleFor(300);
		assertTrue(player.isFinishing());

		// 3D: an .avi plays side by side in VrAvtivity
		RecordFilesActivity.d3switch = true;
		find(pages, View.class, R.id.hackyvideoicon).performClick();
		play = shadowOf(pager).getNextStartedActivity();
		assertEquals(VrAvtivity.class.getName(), play.getComponent().getClassName());
		VrAvtivity vr = Robolectric.buildActivity(VrAvtivity.class, play).setup().get();
		idleFor(100);
		// video2 showing means the .avi plays side by side.
		assertEquals(View.VISIBLE, vr.findViewById(R.id.video2).getVisibility());

		// 3D: an .mp4 opens MyVideoPlayer3d
		pages.setCurrentItem(1 - avi);
		idleFor(1000);
		find(pages, View.class, R.id.hackyvideoicon).performClick();
		play = shadowOf(pager).getNextStartedActivity();
		assertEquals(MyVideoPlayer3d.class.getName(), play.getComponent().getClassName());
		assertEquals(videos + "v2.mp4", play.getStringExtra("video_path"));
	}

	@Test
	public void playIconPlaysTheFirstPageAndThePageLeftAfterADelete() throws Exception {
		String videos = FileManageSys.get_record_path();
		for (String name : new String[] { "a.avi", "b.mp4", "c.3gp" }) {
			Phone.writeJpeg(videos, name, 5);
		}
		RecordFilesActivity list = Robolectric.buildActivity(RecordFilesActivity.class).setup().get();
		// The first two URLs come from the list's own order, since names alone do not fix it.
		String first = RecordFilesActivity.record_files_list.get(0).video_url;
		String second = RecordFilesActivity.record_files_list.get(1).video_url;
		ImagePagerActivity pager = openFromList(list, R.id.record_files_grid_view, 0);
		HackyViewPager pages = (HackyViewPager) pager.findViewById(R.id.pager);

		find(pages, View.class, R.id.hackyvideoicon).performClick();
		assertEquals(first, shadowOf(pager).getNextStartedActivity().getStringExtra("video_path"));

		pager.findViewById(R.id.hackdelete).performClick();
		Phone.confirm(DialogInterface.BUTTON_NEGATIVE);
		// After the delete, the pager must show the entry that was second, and the icon must play
		// that one.
		idleFor(100);
		assertFalse(new File(first).exists());
		find(pages, View.class, R.id.hackyvideoicon).performClick();
		assertEquals(second, shadowOf(pager).getNextStartedActivity().getStringExtra("video_path"));
	}

	/** A touch event of one finger per x, y pair, finger i being pointer i. */
	private static MotionEvent touch(int action, float... xy) {
		// One finger per x, y pair, with pointer ids 0, 1 and so on. For example
		// touch(ACTION_MOVE, 10, 20, 30, 40) gives two fingers at (10, 20) and (30, 40); with an
		// odd length the last value is dropped.
		int fingers = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[fingers];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers];
		for (int i = 0; i < fingers; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
			coords[i].pressure = 1;
			coords[i].size = 1;
		}
		long now = SystemClock.uptimeMillis();
		// All other fields of the event are 0, apart from x and y precision, which are 1.
		return MotionEvent.obtain(now, now, action, fingers, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	/**
	 * Two fingers sit on a horizontal line, mirrored about the view's centre. The gap between them
	 * moves linearly in 10 steps; from 200 to 300 the steps are 210, 220 and so on up to 300.
	 */
	private static void pinch(View view, float fromSpan, float toSpan) {
		float y = view.getHeight() / 2f;
		float x = view.getWidth() / 2f;
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x - fromSpan / 2, y));
		// Index 1 shifted into the action marks the second finger as the one going down, or at 533
		// going up.
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, x - fromSpan / 2, y, x + fromSpan / 2, y));
		for (int step = 1; step <= 10; step++) {
			float span = fromSpan + (toSpan - fromSpan) * step / 10;
			view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, x - span / 2, y, x + span / 2, y));
		}
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, x - toSpan / 2, y, x + toSpan / 2, y));
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x - toSpan / 2, y));
	}

	/**
	 * One finger goes down at (100, 100) and moves dx to the right in two equal moves.
	 */
	private static void drag(View view, float dx) {
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100 + dx / 2, 100));
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100 + dx, 100));
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 100 + dx, 100));
	}

	/**
	 * The image matrix's 9 values in row order; MSCALE_X and MTRANS_X index into them.
	 */
	private static float[] matrixOf(PhotoView photo) {
		float[] values = new float[9];
		photo.getImageMatrix().getValues(values);
		return values;
	}

	@Test
	public void photoZoomsUpToThreeTimesAndDragsOnlyWhenZoomed() throws Exception {
		Phone.writeJpeg(FileManageSys.get_snapshot_path(), "a.jpg", 1);
		PotoFilesActivity list = Robolectric.buildActivity(PotoFilesActivity.class).setup().get();
		ImagePagerActivity pager = openFromList(list, R.id.snapshot_files_grid_view, 0);
		PhotoView photo = find((ViewGroup) pager.findViewById(R.id.pager), PhotoView.class, R.id.photoview);
		float[] fitted = matrixOf(photo);

		// Before any zoom a drag must leave the matrix as fitted.
		drag(photo, 60);
		assertArrayEquals(fitted, matrixOf(photo), 0.001f);

		// A 200-to-300 pinch asks for 1.5 times; the test only needs more than 1.2. A later 60 px
		// drag must move the picture by 60 px, within 1 px.
		pinch(photo, 200, 300);
		float[] zoomed = matrixOf(photo);
		assertTrue(zoomed[Matrix.MSCALE_X] > fitted[Matrix.MSCALE_X] * 1.2f);
		drag(photo, 60);
		assertEquals(zoomed[Matrix.MTRANS_X] + 60, matrixOf(photo)[Matrix.MTRANS_X], 1f);

		// Going from 100 to 600 asks for six times more, but the scale must stop at three times
		// the fitted scale.
		pinch(photo, 100, 600);
		assertEquals(fitted[Matrix.MSCALE_X] * 3, matrixOf(photo)[Matrix.MSCALE_X], 0.01f);
		// Two 600-to-100 pinches shrink it past fitted, and the matrix must come back to the
		// fitted values exactly, translation included.
		pinch(photo, 600, 100);
		pinch(photo, 600, 100);
		assertArrayEquals(fitted, matrixOf(photo), 0.001f);
	}
}
