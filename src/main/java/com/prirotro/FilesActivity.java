/*
 * Shows how many pictures and recordings are stored and opens their lists. The counts are
 * recomputed on every onResume, so deletions made in the opened list screens show when the user
 * comes back. onClick chooses the target screen by view id, and the back key or back button closes
 * this screen.
 */
package com.prirotro;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import java.io.File;

public class FilesActivity extends BaseActivity {
	private TextView potoCount;
	private TextView RecordCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_files);
		potoCount = (TextView) findViewById(R.id.poto_file_count);
		RecordCount = (TextView) findViewById(R.id.record_file_count);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Counting snapshots also deletes empty files in the snapshot folder, so each resume has
		// that side effect.
		potoCount.setText(get_snapshot_size() + "");
		RecordCount.setText(get_record_size() + "");
		System.out.println("------------------FilesActivity onResume--------------");

	}

	public void onClick(View v) {
		switch (v.getId()) {
		// 点击视频
		case R.id.files_record:
			Intent mainIntent = new Intent(this, RecordFilesActivity.class);
			startActivity(mainIntent);
			break;
		// 点击图片
		case R.id.files_poto:
			mainIntent = new Intent(this, PotoFilesActivity.class);
			startActivity(mainIntent);
			break;
		// 返回
		case R.id.files_back_btn:
			this.finish();

			break;
		default:
			break;
		}

	}

	/**
	 * The screen is finished before the event is passed on to super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			System.out.println("----onKeyDown");
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Counts names ending in .jpg, then deletes every zero-length file in the folder and lowers
	 * the count by one for each .jpg deleted. Returns 0 when the folder cannot be listed.
	 */
	public long get_snapshot_size() {
		// size stays 0 and is returned only when the folder cannot be listed.
		long size = 0;
		int len = 0;
		File snapshot_directory = new File(FileManageSys.get_snapshot_path());
		String[] files = snapshot_directory.list();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				String file_name = files[i];

				if (file_name.endsWith(ConstantValue.SUFFIX_JPG)) {
					++len;

				}
			}
			File fs = new File(FileManageSys.get_snapshot_path());
			File[] picture = fs.listFiles();
			// A second listing is taken so that each entry can be checked for length and deleted.
			for (int i = 0; i < picture.length; i++) {
				try {
					if (picture[i].length() == 0) {
						// The count drops only when the delete succeeds and the name is a .jpg.
						// With five .jpg files, one of them empty, the result is 4. Empty files
						// with other names are deleted too, but do not change the count.
						if (picture[i].delete() && picture[i].getName().endsWith(ConstantValue.SUFFIX_JPG)) {
							--len;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return len;
		} else
			return size;

	}

	/**
	 * Counts .avi, .3gp and .mp4 names without checking their length, and returns 0 when the
	 * folder cannot be listed.
	 */
	public long get_record_size() {
		long size = 0;
		File video_directory = new File(FileManageSys.get_record_path());
		String[] files = video_directory.list();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				String file_name = files[i];
				if (file_name.endsWith(ConstantValue.SUFFIX_AVI) || file_name.endsWith(ConstantValue.SUFFIX_3GP) || file_name.endsWith(".mp4")) {
					++size;

				}
			}
			return size;
		} else
			return 0;
	}
}
