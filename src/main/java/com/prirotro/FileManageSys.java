package com.prirotro;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The folders that snapshots and recordings go to, and the writing of pictures into them.
 */
public class FileManageSys {
	// file names of snapshots, recordings and covers, for example 20260801_093015123: snapshots
	// can be taken 800 ms apart, so the name goes down to the millisecond
	public static final SimpleDateFormat y_sformat = new SimpleDateFormat("yyyyMMdd_HHmmssSSS");

	private static String get_camera_path() {
		// Every folder path ends in a separator, so callers append a file name directly:
		// DCIM/UCCAM/snapshot/ plus 20260801_093015123.jpg.
		return Environment.getExternalStorageDirectory().getPath() + File.separator + "DCIM" + File.separator + "UCCAM" + File.separator;
	}

	public static String get_snapshot_path() {
		return get_camera_path() + "snapshot" + File.separator;
	}

	public static String get_record_path() {
		return get_camera_path() + "record" + File.separator;
	}

	/**
	 * Saves a snapshot, named by the current time, in the snapshot folder.
	 */
	public static void savePicture(Context context, Bitmap bitmap) {
		write_bitmap(get_snapshot_path(), context, bitmap, y_sformat.format(new Date()) + ConstantValue.SUFFIX_JPG);
	}

	/**
	 * Writes the bitmap as a JPEG file with the given name into the folder, making the folder
	 * when it is missing. A recording stopped before its first frame asks for its cover with no
	 * name any more, and gets none.
	 */
	public static void write_bitmap(String folder, Context context, Bitmap bitmap, String name) {
		if (name == null) {
			return;
		}
		File dir = new File(folder);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// If the folder could not be made, for example because a plain file holds its name,
		// opening the stream throws. The trace is printed and no picture is written.
		try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
			// JPEG quality 90 of 100. The stream closes even when compress fails.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
