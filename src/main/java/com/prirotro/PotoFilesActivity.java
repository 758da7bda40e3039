/*
 * Shows the .jpg files of the snapshot folder in a grid and lets the user either open one in an
 * image pager or select several and delete them. onResumeList rebuilds the shared static
 * snapshot_list from the folder and hands it to the adapter. It runs on create, on resume, and
 * after each mode change or deletion. The delete flag switches item clicks between opening the
 * pager and toggling each entry's check mark, and select_count decides whether the delete button
 * is active. Scrolling asks the adapter to recycle bitmaps of cells far from the visible window.
 */
package com.prirotro;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.zenvevan.filemaneger.ImagePagerActivity;

import java.io.File;
import java.util.ArrayList;

public class PotoFilesActivity extends BaseActivity implements
		MediaScannerConnection.MediaScannerConnectionClient, AbsListView.OnScrollListener {
	/**
	 * MIME filter passed together with SCAN_PATH to the media scanner.
	 */
	private static final String FILE_TYPE = "image/*";
	/**
	 * Set in onResumeList to the full path of each .jpg in turn, so after a reload it holds the
	 * last one listed; onMediaScannerConnected scans this path.
	 */
	private String SCAN_PATH;
	private MediaScannerConnection conn;
	private SnapshotAdapter adapter;
	private Button del , select;
	private GridView gridView;
	/**
	 * Static, so the list is shared by every instance of this activity; onResumeList clears and
	 * refills it each time.
	 */
	public static ArrayList<SnapshotClass> snapshot_list = new ArrayList<SnapshotClass>();
	public String[] allFiles;
	private String cur_url = null;
	/**
	 * True while in selection mode, where item clicks toggle check marks instead of opening the
	 * pager.
	 */
	private boolean delete = false; 
	/**
	 * Count of checked entries; reset when selection mode starts and lowered once for each file
	 * deleted.
	 */
	private int select_count = 0;
	
	/**
	 * One grid cell; placeholder cells have null url and image, and check marks the cell as
	 * selected.
	 */
	public class SnapshotClass{
		public String url;
		public String name;
		public Bitmap bitmap;
		public boolean load;
		public SnapshotAdapter._AsyncTask_Bitmap task;
		public String image;
		public boolean check = false;
		
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_poto_files);
		del = (Button)findViewById(R.id.delete_btn);
		select = (Button)findViewById(R.id.select_btn);
		select.setVisibility(View.VISIBLE);
		del.setVisibility(View.GONE);
		gridView = (GridView) findViewById(R.id.snapshot_files_grid_view);
		adapter = new SnapshotAdapter(this, snapshot_list);
		gridView.setAdapter(adapter);
		gridView.setOnScrollListener(this);
		// The delete button stays inert until at least one item is checked.
		del.setClickable(false);
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Each cell's image view is tagged with its file path; placeholders give null
				// here, so clicks on them do nothing.
				SnapshotAdapter.Holder holder = (SnapshotAdapter.Holder) view.getTag();
				String url = (String) holder.img.getTag();
				if (url == null) {
					return;
				}
				
				if(delete){
					
					// Every entry with the clicked path is toggled, and select_count moves by one
					// for each match.
					for(SnapshotClass item : snapshot_list){
						System.out.println("-------item.url: "+item.url+"url: "+url);
						if(item.url == null || !item.url.equals(url)){
							continue;
						}
						
						if(item.check){
							item.check = false;
							select_count--;
						} else {
							item.check = true;
							select_count++;
						}
					}
					
					// With nothing checked but entries present, selection mode stays on with the
					// button disabled; an empty list leaves selection mode.
					if(select_count>0){
						del.setBackgroundResource(R.drawable.delete_on);
						del.setClickable(true);
					} else if(snapshot_list.size() > 0){
						del.setBackgroundResource(R.drawable.delete_off);
						delete = true;
						del.setClickable(false);
					} else {
						del.setBackgroundResource(R.drawable.delete_off);
						delete = false;
						del.setClickable(false);
					}
					
					adapter.setList(snapshot_list);
					adapter.notifyDataSetChanged();
					
				} else {
					
					if(url != null){
						Intent intent = new Intent(PotoFilesActivity.this, ImagePagerActivity.class);
						// The pager receives only the grid position, so tapping the third cell
						// passes 2.
						intent.putExtra("image_index", position);
						
						intent.putExtra("modechose", false);
						
						PotoFilesActivity.this.startActivity(intent);
					}
					
				}

			}
		});
		
		onResumeList();

	}
	
	/**
	 * Back from selection mode restores the select button and reloads the list, which rebuilds
	 * entries unchecked; otherwise pending bitmap loads are cancelled before the activity
	 * finishes.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_btn:
			select_count = 0;
			delete = true;
			select.setVisibility(View.GONE);
			del.setVisibility(View.VISIBLE);
			del.setBackgroundResource(R.drawable.delete_off);
			break;
		case R.id.delete_btn:
			deleteTips();
			break;
		case R.id.snapshot_back_btn:
			if(delete){
				delete = false;
				select.setVisibility(View.VISIBLE);
				del.setVisibility(View.GONE);
				onResumeList();
			}  else {
				adapter.async_task_cancel();
				finish();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Asks for confirmation in a dialog that can only be left through its buttons; cancel leaves
	 * files and check marks unchanged. The method returns false in every case.
	 */
	public boolean deleteTips() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		builder.setTitle("Tips");
		
		builder.setPositiveButton("delete", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				
				File dirs = new File(FileManageSys.get_snapshot_path());
				for(int n = 0; n < snapshot_list.size(); n++){
					SnapshotClass eliment;
					eliment = snapshot_list.get(n);
					if(eliment.check){
						
						// The folder is listed again for each checked entry, and a file is deleted
						// only when its path string equals the entry's url.
						File subFiles[] = dirs.listFiles();
						for(int k = 0; k<subFiles.length;k++){
							if(subFiles[k].toString().equals(eliment.url)){
								subFiles[k].delete();
								select_count--;
							}
							
						}
					}
				}
				
				if(select_count>0){
					del.setBackgroundResource(R.drawable.delete_on);
					del.setClickable(true);
				} else if(snapshot_list.size() > 0){
					del.setBackgroundResource(R.drawable.delete_off);
					delete = true;
					del.setClickable(false);
				} else {
					del.setBackgroundResource(R.drawable.delete_off);
					delete = false;
					del.setClickable(false);
				}
				
				
				// Whichever branch ran above, the screen stays in selection mode after a deletion,
				// and the reload rebuilds every entry unchecked.
				delete = true;
				select.setVisibility(View.GONE);
				del.setVisibility(View.VISIBLE);
				onResumeList();
			}
		});

		builder.setNegativeButton("cancel", null);
		builder.show();
		return false;
	}

	/**
	 * Drops any earlier connection before opening a new one; the scan itself starts only when
	 * onMediaScannerConnected fires.
	 */
	private void startScan() {
		if (conn != null) {
			conn.disconnect();
		}
		conn = new MediaScannerConnection(this, this);
		conn.connect();
	}

	@Override
	public void onMediaScannerConnected() {
		conn.scanFile(SCAN_PATH, FILE_TYPE);
	}

	@Override
	public void onScanCompleted(String path, Uri uri) {
		// A null uri means the scanner gave no content address, so no viewer is opened; the
		// connection is closed either way.
		if (uri != null) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(uri);
			startActivity(intent);
		}

		conn.disconnect();
		conn = null;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		System.out.println("---firstVisibleItem: " + firstVisibleItem
				+ ", visibleItemCount: " + visibleItemCount
				+ ", totalItemCount: " + totalItemCount);

		// Number of cells kept beyond the visible window before their bitmaps are released.
		int recycle_count = 6;
		
		// With first 20 and visible 9, 20 >= 15, so caches 0 to 2 are recycled; with first 0,
		// visible 9 and total 30, the else branch frees 15 to 30.
		if (firstVisibleItem >= visibleItemCount + recycle_count) {
			adapter.recycleBitmapCaches(0, firstVisibleItem - 18);
		} else if (totalItemCount - firstVisibleItem > visibleItemCount
				+ recycle_count) {
			adapter.recycleBitmapCaches(firstVisibleItem + visibleItemCount
					+ recycle_count, totalItemCount);
		}
		

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
	
	@Override
	protected void onResume() {
		// Reloading here picks up files added or removed while the activity was not in front.
		super.onResume();		
		onResumeList();
		System.out.println("----onResume----");
	}
	
	private void onResumeList() {
		snapshot_list.clear();
		
		File subDir=new File(FileManageSys.get_snapshot_path());
		allFiles=subDir.list();
		// File.list returns null when the path is not a directory or an I/O error occurs; the six
		// placeholders have null url, so clicks on them are ignored.
		if(allFiles==null){
			// no folder yet: fill the grid with empty placeholders
			for(int n = 0; n < 6; n++){
				SnapshotClass eliment = new SnapshotClass();
				eliment.url = null;
				eliment.name = null;
				eliment.bitmap = null;
				eliment.load = false;
				eliment.image = null;
				snapshot_list.add(eliment); 
				}
			
			adapter.setList(snapshot_list);
			adapter.notifyDataSetChanged();
			
			return;
		}
		boolean max = false;
		for (int i = 0; i < allFiles.length; i++) {
				// The check is case-sensitive, so a name ending in ".JPG" is skipped.
				if(!allFiles[i].endsWith(".jpg")){
					continue;
				}
				
				SCAN_PATH = FileManageSys.get_snapshot_path() + allFiles[i];
				
				// A new SnapshotClass has image null, so the first pass adds the entry and breaks;
				// each .jpg yields one entry, in the order list() returned the names.
				for(int n = 0; n < 6; n++){
					SnapshotClass eliment = new SnapshotClass();
					if(eliment.image != null){
						if(n==5){
							max = true;
						}
						continue;
					} else {
						eliment.url = SCAN_PATH;
						eliment.bitmap = null;
						eliment.load = false;
						eliment.name = allFiles[i];
						eliment.image = SCAN_PATH;
						snapshot_list.add(eliment); 
						break;
					}
					
				} 
				
				if(max){
					max = false;
					SnapshotClass eliment = new SnapshotClass();
					eliment.url = SCAN_PATH;
					eliment.name = allFiles[i];
					eliment.image = SCAN_PATH;
					snapshot_list.add(eliment);
				}
				
		}
		adapter.setList(snapshot_list); 
		adapter.notifyDataSetChanged(); 
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key acts like snapshot_back_btn, and false is returned whatever key was
		// pressed.
		super.onKeyDown(keyCode, event);
		
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			System.out.println("----onKeyDown");
			if(delete){
				delete = false;
				select.setVisibility(View.VISIBLE);
				del.setVisibility(View.GONE);
				onResumeList();
			}  else {
				adapter.async_task_cancel();
				finish();
			}
		}   
		return false;

	}
	

}
