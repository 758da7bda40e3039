/*
 * Robolectric tests of the files screen and its picture and video lists. Each test writes its own
 * files into FileManageSys's snapshot and record folders through Phone helpers before building the
 * activity. They check counting, deletion of empty files and pairing of each video with a
 * same-named .jpg cover. They also check multi-select deletion behind a confirm dialog, the 3D
 * toggle, and opening the pager at the tapped index with music muted. Rebinding grid cells must
 * not leave files open.
 */
package com.prirotro;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvevan.filemaneger.ImagePagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The files screen and the lists of pictures and videos, over files in FileManageSys's folders.
 */
@RunWith(RobolectricTestRunner.class)
public class FilesActivityTest {
	/**
	 * Returns the resource id the view's background was created from, so a button's state image
	 * can be compared by id.
	 */
	static int drawableOf(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	/**
	 * Binds the grid's first cell again and again, as scrolling does: no file may stay open.
	 */
	private static void rebindsWithoutLeakingFiles(GridView grid, View cell) {
		// /proc/self/fd lists this process's open file descriptors, so its length is the open-file
		// count before rebinding.
		int open = new File("/proc/self/fd").list().length;
		for (int i = 0; i < 20; i++) {
			grid.getAdapter().getView(0, cell, grid);
		}
		// Allows up to 9 new descriptors for unrelated work; twenty rebinds that each left a file
		// open would go past it.
		assertTrue(new File("/proc/self/fd").list().length < open + 10);
	}

	@Test
	public void countsPicturesAndVideosAndOpensTheLists() throws Exception {
		String pictures = FileManageSys.get_snapshot_path();
		String videos = FileManageSys.get_record_path();
		Phone.writeJpeg(pictures, "a.jpg", 1);
		Phone.writeJpeg(pictures, "b.jpg", 1);
		// This zero-length .jpg should be deleted and left out of the count, so three picture
		// files show as 2.
		File empty = new File(pictures, "empty.jpg");
		empty.createNewFile();
		// v1.avi with its v1.jpg cover plus v2.mp4 count as 2 videos; the .jpg in the record
		// folder is not counted as a video.
		Phone.writeJpeg(videos, "v1.avi", 2);
		Phone.writeJpeg(videos, "v1.jpg", 1);
		Phone.writeJpeg(videos, "v2.mp4", 2);

		FilesActivity files = Robolectric.buildActivity(FilesActivity.class).setup().get();
		assertEquals("2", ((TextView) files.findViewById(R.id.poto_file_count)).getText().toString());
		assertEquals("2", ((TextView) files.findViewById(R.id.record_file_count)).getText().toString());
		assertFalse(empty.exists());

		files.findViewById(R.id.files_poto).performClick();
		assertEquals(PotoFilesActivity.class.getName(), shadowOf(files).getNextStartedActivity().getComponent().getClassName());
		files.findViewById(R.id.files_record).performClick();
		assertEquals(RecordFilesActivity.class.getName(), shadowOf(files).getNextStartedActivity().getComponent().getClassName());
		files.findViewById(R.id.files_back_btn).performClick();
		assertTrue(files.isFinishing());
	}

	@Test
	public void pictureListSelectsAndDeletes() throws Exception {
		String pictures = FileManageSys.get_snapshot_path();
		for (String name : new String[] { "a.jpg", "b.jpg", "c.jpg" }) {
			Phone.writeJpeg(pictures, name, 1);
		}
		PotoFilesActivity list = Robolectric.buildActivity(PotoFilesActivity.class).setup().get();
		GridView grid = (GridView) list.findViewById(R.id.snapshot_files_grid_view);
		Button select = (Button) list.findViewById(R.id.select_btn);
		Button delete = (Button) list.findViewById(R.id.delete_btn);
		assertEquals(3, grid.getAdapter().getCount());
		rebindsWithoutLeakingFiles(grid, grid.getAdapter().getView(0, null, grid));

		select.performClick();
		assertEquals(View.VISIBLE, delete.getVisibility());
		assertEquals(View.GONE, select.getVisibility());
		// In select mode the delete button is shown but stays unclickable until at least one cell
		// is picked.
		assertFalse(delete.isClickable());

		Phone.tap(grid, 0);
		Phone.tap(grid, 1);
		Phone.tap(grid, 2);
		// A second tap on cell 2 unselects it, leaving cells 0 and 1 picked, so the file of entry
		// 2 is the one that should remain.
		Phone.tap(grid, 2);
		assertTrue(delete.isClickable());
		assertEquals(R.drawable.delete_on, drawableOf(delete));
		String kept = PotoFilesActivity.snapshot_list.get(2).url;

		delete.performClick();
		// Deletion runs only after the confirm dialog's positive button is pressed.
		Phone.confirm(DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals(1, Phone.list(pictures, ".jpg").length);
		assertTrue(new File(kept).exists());

		// Back during selection leaves select mode instead of closing the list.
		list.findViewById(R.id.snapshot_back_btn).performClick();
		assertEquals(View.VISIBLE, select.getVisibility());
		assertEquals(View.GONE, delete.getVisibility());
		assertFalse(list.isFinishing());
	}

	@Test
	public void videoListPairsCoversDeletesAndPlays() throws Exception {
		String videos = FileManageSys.get_record_path();
		Phone.writeJpeg(videos, "v1.avi", 2);
		Phone.writeJpeg(videos, "v1.jpg", 1);
		Phone.writeJpeg(videos, "v2.mp4", 2);
		Phone.writeJpeg(videos, "v2.jpg", 1);
		Phone.writeJpeg(videos, "v3.3gp", 2);
		ActivityController<RecordFilesActivity> controller = Robolectric.buildActivity(RecordFilesActivity.class).setup();
		RecordFilesActivity list = controller.get();
		GridView grid = (GridView) list.findViewById(R.id.record_files_grid_view);
		// Three videos; the two .jpg covers are not separate entries.
		assertEquals(3, RecordFilesActivity.record_files_list.size());
		// List order is not assumed, so the position of v1.avi is looked up by name.
		int v1 = -1;
		for (int i = 0; i < 3; i++) {
			RecordFilesActivity.RecrdFilesClass item = RecordFilesActivity.record_files_list.get(i);
			if (item.video_url.endsWith("v3.3gp")) {
				assertNull(item.cover_url);
			} else {
				// A cover's path is the video's path with its four-character extension replaced by
				// .jpg. v3.3gp has no such file, so its cover is null.
				assertEquals(item.video_url.substring(0, item.video_url.length() - 4) + ".jpg", item.cover_url);
			}
			if (item.video_url.endsWith("v1.avi")) {
				v1 = i;
			}
		}

		list.findViewById(R.id.select_btn).performClick();
		Phone.tap(grid, v1);
		list.findViewById(R.id.delete_btn).performClick();
		Phone.confirm(DialogInterface.BUTTON_POSITIVE);
		assertFalse(new File(videos, "v1.avi").exists());
		// Deleting a video also deletes its cover.
		assertFalse(new File(videos, "v1.jpg").exists());
		assertEquals(2, RecordFilesActivity.record_files_list.size());
		list.findViewById(R.id.record_back_btn).performClick();

		Button d3 = (Button) list.findViewById(R.id.video3d_btn);
		d3.performClick();
		assertTrue(RecordFilesActivity.d3switch);
		assertEquals(R.drawable.video3d_press, drawableOf(d3));
		d3.performClick();
		assertFalse(RecordFilesActivity.d3switch);
		assertEquals(R.drawable.video3d_off, drawableOf(d3));

		AudioManager audio = (AudioManager) list.getSystemService(Context.AUDIO_SERVICE);
		// Music volume is set to 7 so the test can see that opening a video mutes it and that
		// resuming the list restores 7.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
		Phone.tap(grid, 1);
		Intent pager = shadowOf(list).getNextStartedActivity();
		assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
		assertTrue(pager.getBooleanExtra(ImagePagerActivity.VIDEO_OR_PHOTO, false));
		// The pager receives the tapped position, 1, with VIDEO_OR_PHOTO set to true.
		assertEquals(1, pager.getIntExtra(ImagePagerActivity.EXTRA_IMAGE_INDEX, -1));
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		controller.pause().resume();
		assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void videoRowFirstBlankThenWithCoverThenWithoutShowsItsOwnClip() throws Exception {
		ActivityController<RecordFilesActivity> controller = Robolectric.buildActivity(RecordFilesActivity.class).setup();
		GridView grid = (GridView) controller.get().findViewById(R.id.record_files_grid_view);
		// no folder yet: blank cells
		View row = grid.getAdapter().getView(0, null, grid);
		ImageView cover = (ImageView) row.findViewById(R.id.cover_image);
		assertEquals(View.GONE, cover.getVisibility());

		String videos = FileManageSys.get_record_path();
		Phone.writeJpeg(videos, "v1.avi", 2);
		File jpg = Phone.writeJpeg(videos, "v1.jpg", 1);
		// Pausing and resuming makes the list read the folder again, and the same row view is then
		// rebound to the new v1 entry.
		controller.pause().resume();
		rebindsWithoutLeakingFiles(grid, row);
		assertEquals(View.VISIBLE, cover.getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.flag_image).getVisibility());
		assertNotNull(((BitmapDrawable) cover.getDrawable()).getBitmap());

		jpg.delete();
		controller.pause().resume();
		// Once v1's cover is gone, rebinding the row that showed it must clear the old bitmap
		// rather than keep it.
		grid.getAdapter().getView(0, row, grid);
		assertNull(((BitmapDrawable) cover.getDrawable()).getBitmap());
	}
}
