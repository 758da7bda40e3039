/*
 * Start screen that chooses between two camera managers by MyApplication.newipbool: CameraManagel
 * when true, CameraManage otherwise. On the CameraManage path it registers itself as listener and
 * starts play with no surface once the connect callback reports CONNECTED. The start button opens
 * NewLiveActivity or LiveActivity to match the chosen manager, and onDestroy stops video, shuts
 * the manager down and ends the process.
 */
package com.prirotro;

import android.app.ActivityManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.zenvevan.ffcamlib.CameraManagel;
import com.zenvevan.ffcamlib.NewLiveActivity;

public class MainActivity extends BaseActivity implements CameraManage.live_ui_listerner {
	
	public CameraManage camera_mgr = MyApplication.camera;
	private CameraManagel new_camera_mgr = MyApplication.newcamera;
	/**
	 * Copied once at creation; every method branches on this copy.
	 */
	private boolean newipbool = MyApplication.newipbool;
	private Handler UI_Handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		// The CameraManagel path starts play at once and sets no listener or handler.
		if(newipbool){
			new_camera_mgr.startPlay();
			new_camera_mgr.play_video();
		}else{
			camera_mgr.set_live_listener(MainActivity.this);
			camera_mgr.setContext(this);
			
			UI_Handler = new Handler() {
				public void handleMessage(android.os.Message msg) {
					super.handleMessage(msg);
					System.out.println("--------MainActivity handleMessage--------: " + msg.what);
					switch (msg.what) {
					case CameraManage.CONNECTED: {

						// No surface exists on this screen; LiveActivity later attaches one with
						// set_video_view.
						camera_mgr.play_video(null);
						break;
					}

					}
				}
			};			
		}
		
		
	}
	
	@Override
	protected void onResume() {

		// LiveActivity makes itself the listener, so returning here takes the callbacks back.
		if(!newipbool){
			camera_mgr.set_live_listener(MainActivity.this);
			camera_mgr.setContext(this);			
		}
		super.onResume();
	}

	public void onClick(View view){    
		switch(view.getId()){    
		case R.id.start_button:					
			Intent intent;
			if(newipbool){
				intent = new Intent(MainActivity.this, NewLiveActivity.class);
				startActivity(intent);
			}else{
				// The chosen live activity follows the same newipbool as the manager started in
				// onCreate.
				intent = new Intent(MainActivity.this, LiveActivity.class);
				startActivity(intent);
			}
			break;	
			
		case R.id.help_button:					
			intent = new Intent(MainActivity.this, HelpActivity.class);
			startActivity(intent);
			break;		
	    }
	}	
	

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {

		} else {

		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		System.out.println("--------MainActivity onDestroy--------");
		if(newipbool){
			new_camera_mgr.stopPlay();
			new_camera_mgr.stop_video();
			new_camera_mgr.exitApk();
		}else{
			// stop_video runs only while playing, and before disconnect and exitApk.
			if(CameraManage.play_status)
			{
				camera_mgr.stop_video();
			}

			camera_mgr.disconnect();	
			camera_mgr.exitApk();			
		}
		// System.exit(0) ends the whole process after teardown.
		System.exit(0);

		
	    ActivityManager myManager=(ActivityManager)getSystemService(ACTIVITY_SERVICE);	    
	    myManager.killBackgroundProcesses(getPackageName());
		System.exit(0);	    

	}

	
	
	
	/**
	 * Returns true for every key; only back finishes the activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		super.onKeyDown(keyCode, event);
		System.out.println("----onKeyDown: "+keyCode);
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{  
			System.out.println("----onKeyDown");
		    finish();

		}
		return true;

	}

	
	@Override
	public void on_video(int errorcode, int status) {

	}
	
	@Override
	public void on_connect(int errorcode, int status) {
		System.out.println("--------: " + errorcode + ", status: " + status);
		switch (status) {
		case CameraManage.CONNECTED: {
			// UI_Handler is only created when newipbool is false; DISCONNECT has no case in that
			// handler.
			UI_Handler.sendEmptyMessage(CameraManage.CONNECTED);

			break;

		}
		default: {
			UI_Handler.sendEmptyMessage(CameraManage.DISCONNECT);

			break;

		}
		}
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		System.out.println("onPause");
	}

	@Override
	protected void onStop() {
		super.onStop();
		System.out.println("onStop");
	}

	@Override
	public void on_record(int record_flag) {
		
	}

}
