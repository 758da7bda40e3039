/*
 * Shows the recordings found in the record directory as a grid and lets the user play, select and
 * delete them. onResumeList rebuilds the shared record_files_list from the directory listing,
 * pairs each video with a same-named .jpg cover, and pushes the list to the RecordAdapter. It runs
 * on every resume, after leaving selection mode and after deleting. The delete flag switches item
 * clicks between opening the player and toggling a check mark, while select_count tracks how many
 * records are checked to enable the delete button. Opening the player mutes the music stream, and
 * onResume restores the saved volume.
 */
package com.prirotro;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.zenvevan.filemaneger.ImagePagerActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class RecordFilesActivity extends BaseActivity {
	
	/**
	 * One grid cell: a video path and an optional cover path sharing a base name; a record with
	 * both paths null is an empty placeholder.
	 */
	public class RecrdFilesClass
	{
		public boolean check = false;
		public Bitmap cover;
		public Bitmap flag;
		public String cover_url;
		public String video_url;
		public String name;	
	}
	
	/**
	 * Static and handed by reference to the adapter, so clearing and refilling it in onResumeList
	 * changes what the adapter shows once it is notified.
	 */
	public static ArrayList<RecrdFilesClass> record_files_list = new ArrayList<RecrdFilesClass>();
	private RecordAdapter adapter;
	private Button del;
	private Button select;
	private Button d3play;
	private GridView gridView;
	private static final String FILE_TYPE = "Video/*";
	public String allFiles[];
	private String SCAN_PATH;
	
	private boolean delete = false;
	/**
	 * Count of checked records in selection mode; reset to 0 on entering selection mode and on
	 * each resume.
	 */
	private int select_count = 0;
	
	private AudioManager mAudioManager;
	private boolean isCloseAudio = false;
	/**
	 * Music volume saved before muting for playback; restored in onResume only when isCloseAudio
	 * is set.
	 */
	private int cur_volume = 0;

	public static boolean d3switch;
	/**
	 * Path of the video last opened from the grid, set just before the player activity starts.
	 */
	public static String cur_file;


	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record_files);
		
    	mAudioManager =((AudioManager)getSystemService(AUDIO_SERVICE));
		   
		del = (Button)findViewById(R.id.delete_btn);
		select = (Button)findViewById(R.id.select_btn);
		select.setVisibility(View.VISIBLE);
		del.setVisibility(View.GONE);
		del.setClickable(false);
		
		gridView = (GridView)findViewById(R.id.record_files_grid_view);
		adapter = new RecordAdapter(this,record_files_list);
		gridView.setAdapter(adapter);
		
		d3play = (Button) findViewById(R.id.video3d_btn);
		// The 3D toggle starts off each time the screen is created; the video3d button flips it.
		d3switch = false;
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() { 	

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				RecordAdapter.Holder holder= (RecordAdapter.Holder) view.getTag();
				// The cover view carries the record set by RecordAdapter.getView, so the record
				// comes from the cell itself; placeholders have no video and are ignored.
				RecrdFilesClass temp = ( RecrdFilesClass)holder.cover.getTag();
				if(temp.video_url==null)
					return;
				if(delete == false)
				{
					if(temp.video_url != null)
					{
						cur_file = temp.video_url;
						
						Intent intent = new Intent(RecordFilesActivity.this,ImagePagerActivity.class);
						// The grid position is passed so the pager opens on the tapped item.
						intent.putExtra("image_index", position);
						intent.putExtra("modechose", true);
						RecordFilesActivity.this.startActivity(intent);
						
						isCloseAudio = true;
						
						// Example: with the music stream at 7, 7 is stored and the stream set to
						// 0; onResume sets it back to 7 when the player returns.
						cur_volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
						mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
					}
				}
				else
				{
					if(temp.check == true)
					{
						temp.check = false;
						select_count--;	
					}
					else {
						temp.check = true;
						select_count++;
					}
					// The same list instance is set again; notifyDataSetChanged makes the grid
					// redraw the changed check mark.
					adapter.setList(record_files_list);
					adapter.notifyDataSetChanged();
				}
				
		    	
				// Runs after either branch: any checked record enables the delete button;
				// otherwise the button is shown off and made unclickable, with selection mode kept
				// on while records exist and turned off when the list is empty.
				if(select_count>0)
				{
					del.setBackgroundResource(R.drawable.delete_on);
					del.setClickable(true);
				}
				else if(record_files_list.size()>0) 
				{
					del.setBackgroundResource(R.drawable.delete_off);
					delete = true;
					del.setClickable(false);
				}
				else
				{
					del.setBackgroundResource(R.drawable.delete_off);
					delete = false;
					del.setClickable(false);
				}

			}     

        });
		
	}
	
	
	public void onClick(View view) {
		switch (view.getId()) {
        case R.id.select_btn:
        	// Entering selection mode starts with nothing counted and the delete button in its off
        	// state.
        	select_count = 0;
        	delete = true;
        	select.setVisibility(View.GONE);
        	del.setVisibility(View.VISIBLE);
        	del.setBackgroundResource(R.drawable.delete_off);
        	break;
        case R.id.delete_btn:
        	deleteTips();
        	break;
		case R.id.video3d_btn:
			if(d3switch == false)
			{
				d3play.setBackgroundResource(R.drawable.video3d_press);
				d3switch = true;
			}
			else
			{
				d3play.setBackgroundResource(R.drawable.video3d_off);
				d3switch = false;
			}
			break;
		case R.id.record_back_btn:
			// Back leaves selection mode first and reloads the list to drop the check marks; only
			// outside selection mode does it close the screen.
			if(delete == true)
			{
				delete= false;
				select.setVisibility(View.VISIBLE);
				del.setVisibility(View.GONE);
	        	onResumeList();
			}
			else
			{
				finish();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Only builds and shows the dialog, which does not block, so it returns false before any file
	 * is deleted; the work runs in the positive button's listener.
	 */
	public boolean deleteTips()
    {
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle("Tips");

        builder.setPositiveButton(
        			"delete",new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
        			File record_file = new File(FileManageSys.get_record_path());	
    				for(int i = 0;i<record_files_list.size();i++)
    				{
    					RecrdFilesClass temp = record_files_list.get(i);
    					if(temp.check == true)
    					{
    						// Matching is by exact string between each listed File and the stored
    						// paths, so both the cover and the video file of a checked record are
    						// removed; select_count drops once per deleted video.
    						File[] sourceFile = record_file.listFiles();
    						
    				        for(int j = 0; j < sourceFile.length; j++)
    				        {
    				        	if(sourceFile[j].toString().equals(temp.cover_url))
    				        	{
    				        		sourceFile[j].delete();
    				        	}    				        		
    				        	if(sourceFile[j].toString().equals(temp.video_url))
    				        	{
    				        		sourceFile[j].delete();
    				        		select_count--;
    				        	}
    				        }
    				        
    				        if(select_count>0)
    				        {
    				        	del.setBackgroundResource(R.drawable.delete_on);
    				        	del.setClickable(true);
    				        }
    				        else if(record_files_list.size()>0) 
    				        {
    				        	del.setBackgroundResource(R.drawable.delete_off);
    				        	delete = true;
    				        	del.setClickable(false);
    				        }
    				        else
    				        {
    				        	del.setBackgroundResource(R.drawable.delete_off);
    				        	delete = false;
    				        	del.setClickable(false);
    				        }
    					}
    				}
            		// After deleting, the screen stays in selection mode and the list is rebuilt
            		// from the directory, which clears all check marks.
            		delete = true;
            		select.setVisibility(View.GONE);
            		del.setVisibility(View.VISIBLE);
                	onResumeList();
                }
        });
        

        // A null listener lets cancel just close the dialog.
        builder.setNegativeButton("cancel", null);
        builder.show();
        return false;
    }
    
   
	public Bitmap get_local_bitmap(String url)
	{
		Bitmap bitmap = null;
		FileInputStream in = null;
		try {
			in = new FileInputStream(url);
		} catch (FileNotFoundException e2) {
			e2.printStackTrace();
			return bitmap;
		}
		try {
			bitmap = BitmapFactory.decodeFileDescriptor(in.getFD());
		} catch (IOException e1) {
			e1.printStackTrace();
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}
	 /**
	  * RGB_565 stores two bytes per pixel instead of four, halving memory for opaque images; the
	  * purgeable flags let older platforms reclaim the pixel memory.
	  */
	 public  static Bitmap ReadBitmapById(Context context, int resId) {   
		    BitmapFactory.Options opt = new BitmapFactory.Options();   
		    opt.inPreferredConfig = Bitmap.Config.RGB_565;   
		    opt.inPurgeable = true;   
		    opt.inInputShareable = true;   
		    InputStream is = context.getResources().openRawResource(resId);   
		    Bitmap bitmap = BitmapFactory.decodeStream(is, null, opt);
		    try {
		    	is.close();
		    } catch (IOException e) {
		    	e.printStackTrace();
		    }
		    return bitmap;
	 }
	 @Override
	protected void onResume() {
		super.onResume();
		
		if( isCloseAudio  )
		{
			isCloseAudio = false;
			mAudioManager.setStreamVolume( AudioManager.STREAM_MUSIC, cur_volume, 0);
		}
		
		// Every return to the screen leaves selection mode and reloads the directory, picking up
		// recordings added or removed in the meantime.
		delete = false;
		select_count = 0;
		onResumeList();
	}
	 
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
        super.onKeyDown(keyCode, event);
        switch (keyCode)
        {
            // The hardware back key behaves like the on-screen back button: it leaves selection
            // mode if that is active, else it finishes.
            case KeyEvent.KEYCODE_BACK:  
            	if(delete == true)
    			{
            		
            		delete= false;
    				select.setVisibility(View.VISIBLE);
    				del.setVisibility(View.GONE);
    	        	onResumeList();
    			}
    			else
    			{
    				finish();
    			}
        }
        return false;
    }	 
	private void onResumeList()
    {
		ArrayList<RecrdFilesClass> video_list = new ArrayList<RecrdFilesClass>(); 
		ArrayList<RecrdFilesClass> preview_list = new ArrayList<RecrdFilesClass>(); 
		
		File record_file = new File(FileManageSys.get_record_path());	

		record_files_list.clear();
		// File.list returns null when the path is not a readable directory; in that case the grid
		// is filled with six empty placeholders instead.
		allFiles = record_file.list();
		
		if(allFiles==null)
		{
			for(int i = 0;i<6;i++)
			{
				RecrdFilesClass file = new RecrdFilesClass();
				file.cover = null;
				file.video_url = null;
				file.cover_url = null;
				file.check = false;
				record_files_list.add(file);
			}
			
			adapter.setList(record_files_list);
			adapter.notifyDataSetChanged();
			return ;
		}
		for (int i = 0; i < allFiles.length; i++) 
        {
			String name = allFiles[i];
			RecrdFilesClass temp = new RecrdFilesClass();
			temp.cover = null;
			temp.video_url = null;
			temp.cover_url = null;
			temp.check = false;
			// Drops the last four characters, the dot and a three-letter extension, so clip.mp4
			// and clip.jpg both get the name clip and can be paired below.
			temp.name = name.substring(0, name.length()-4); 

        	if(name.endsWith(".avi")||name.endsWith(".3gp")||name.endsWith(".mp4"))
			{
        		temp.video_url = FileManageSys.get_record_path() + name;
        		video_list.add(temp);
			}
			else if(name.endsWith(".jpg"))
			{
				temp.cover_url = FileManageSys.get_record_path() + name;
				preview_list.add(temp);
			}

        }
		
		// Each video becomes one record, and its cover is the first .jpg with the same base name.
		// Example: a.mp4, a.jpg and b.avi give two records, a with cover a.jpg and b with no
		// cover, which is drawn black. A .jpg with no matching video is dropped.
		for(int i=0;i<video_list.size();i++)
		{
			RecrdFilesClass temp1= video_list.get(i);
			RecrdFilesClass temp_file = new RecrdFilesClass();
			temp_file.check = false;
			temp_file.name = temp1.name;
			temp_file.video_url=temp1.video_url;
			for(int j=0;j<preview_list.size();j++)
			{
				RecrdFilesClass temp2= preview_list.get(j);
				if(temp1.name.equals(temp2.name))
				{
					temp_file.cover_url = temp2.cover_url;
					break;
				}	
			}	
			record_files_list.add(temp_file);		
		}
		
		video_list.clear();
		preview_list.clear();
	

		int len = record_files_list.size();
		if(record_files_list.size()<6)
		{

			for(int i = 0; i<6-len;i++)
			{
				RecrdFilesClass file = new RecrdFilesClass();
				file.cover = null;
				file.video_url = null;
				file.cover_url = null;
				file.check = false;
			}
		}

		adapter.setList(record_files_list);
		adapter.notifyDataSetChanged();
    }
}
