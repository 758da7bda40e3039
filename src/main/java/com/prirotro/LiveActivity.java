/*
 * Shows the live camera stream and drives snapshot, recording, 3D split view and image flip
 * through the shared CameraManage object. The activity registers itself as that object's listener,
 * and each callback (on_connect, on_video, on_record) becomes a message code for UI_Handler, which
 * changes the views on the main thread. onCreate either connects or attaches the surface,
 * registers a Wi-Fi state receiver, and makes the snapshot and record folders. onResume reattaches
 * listener, context and surface and starts play when connected but idle; onPause detaches the
 * surface and stops recording; onDestroy clears all of them and unregisters the receiver. Static
 * fields such as video_view_r, selectd3, context and camera_mgr are shared with other code.
 */
package com.prirotro;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvevan.ffcamlib.WifiStateReceiver;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class LiveActivity extends BaseActivity implements CameraManage.live_ui_listerner 
{
	
	private SurfaceView video_view;
	/**
	 * Right-half surface for 3D mode; it is made visible only while selectd3 is true.
	 */
	public static SurfaceView video_view_r; 
	
	private ImageView files,poto,record,live3d,turn360;
	/**
	 * Read from MyApplication when the activity is built; the surface widths in onCreate and
	 * D3Listener come from screenWidth.
	 */
	private int screenWidth=MyApplication.width,screenHeight=MyApplication.height;
	private TextView record_time;
	/**
	 * True while the picture is split over two half-width surfaces; onCreate and the DISCONNECT
	 * case reset it to false.
	 */
	public static  boolean selectd3;
	private ImageView wifi,wifi_image;
    /**
     * Shares the switch in UI_Handler with the CameraManage codes, so it must not equal any of
     * them.
     */
    private final int TIME_UPDATE=100;
	private Handler handler,UI_Handler;
	/**
	 * Flip toggle state: false means the next TurnListener click sends 3, true means it sends 0.
	 */
	private boolean turncount=false;
	int show_video_width,show_video_height;
	public static CameraManage camera_mgr = MyApplication.camera;
	private String photopath = FileManageSys.get_snapshot_path();
	private String videopath=FileManageSys.get_record_path();
	public static Context context;
	private Timer timer;
	/**
	 * Record clock counters; StartTimerTask resets them and its task formats them into m and s.
	 */
	private int min=0,sec=0;
	// camera parameter string; the flip value is appended in TurnListener
	private String s,m,flip_prefix="save=1\0reinit_camera=1\0flip=",flip_params="";
	private WifiInfo wifiInfo = null; 
	private WifiManager wifiManager = null;
	private WifiStateReceiver wifistatereceiver=null;
	IntentFilter wifiIntentFilter;
	private Toast toast=null;
	private boolean receiverRegistered=false;
	
	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Keeps the screen on while the live view is shown.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_live);
		context=this;
		// The listener is set before connect() below so the connect callback reaches this
		// activity.
		camera_mgr.set_live_listener(this);
		camera_mgr.setContext(this);
		
		video_view=(SurfaceView)findViewById(R.id.surfaceView);
		video_view_r=(SurfaceView)findViewById(R.id.sView_r);
		record=(ImageView)findViewById(R.id.record);
		poto=(ImageView)findViewById(R.id.take_poto);
		files=(ImageView)findViewById(R.id.files_mgr);
		live3d=(ImageView)findViewById(R.id.live3d);
		live3d.setOnClickListener(new D3Listener());
		turn360=(ImageView)findViewById(R.id.turn360);
		turn360.setOnClickListener(new TurnListener());
		wifi=(ImageView)findViewById(R.id.wifi_status);
		record_time=(TextView)findViewById(R.id.record_time);
		record_time.setVisibility(View.GONE);
		
		selectd3=false;
		video_view.getLayoutParams().width=screenWidth;
		// Right surface sits at a left margin of half the width with half the width, e.g.
		// screenWidth 1280 gives margin 640 and width 640.
		FrameLayout.LayoutParams paramsviewr = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		paramsviewr.setMargins(screenWidth/2, 0,0, 0);
		paramsviewr.width=screenWidth/2;
		video_view_r.setLayoutParams(paramsviewr);
		// Message codes: CONNECTED, DISCONNECT for a connect failed or lost, PALY, STOP and SHOW
		// from on_video, RECORD_OK and RECORD_ERROR for record start and stop, TIME_UPDATE ticks
		// the record clock.
		UI_Handler = new Handler()
		{  
            @SuppressLint("ShowToast") 
            public void handleMessage(android.os.Message msg) 
            { 
                 super.handleMessage(msg);
                 System.out.println("-----LiveActiviy handleMessage-----: "+msg.what);                    
                 switch (msg.what) 
                 {
                 // Playback starts only after the connect callback reports success.
                 case CameraManage.CONNECTED: 
                 {
                	 wifi.setImageResource(R.drawable.wifo_on);
                	 camera_mgr.play_video(video_view);
                     break;
                 }
				 case CameraManage.DISCONNECT:
				 {					 
					// Recording and playback are each stopped only if their status reports them
					// active.
					if(camera_mgr.record_status())
					{
						camera_mgr.stopRecord();
						System.out.println("-----停止录像-----");
					}

					if(CameraManage.play_status)
					{
						camera_mgr.stop_video();
						video_view.setVisibility(View.GONE);
						video_view_r.setVisibility(View.GONE);
						live3d.setImageResource(R.drawable.d3_off);
						selectd3=false;
						wifi.setImageResource(R.drawable.wifi_off);
					}
					break;
				 }
				 
				 case CameraManage.PALY:
				 {
					 wifi.setImageResource(R.drawable.wifo_on);
					 System.out.println("open");
					 break;
				 }
				 
				 case CameraManage.STOP:
				 {
					 video_view.setVisibility(View.GONE);
					 video_view_r.setVisibility(View.GONE);
					 if(camera_mgr.record_status())
					 {
						 camera_mgr.stopRecord();
					 }
					 
					 wifi.setImageResource(R.drawable.wifi_off);
					 System.out.println("close");
					 break;
				 }
				 
				 // The right surface is shown here only in 3D mode, so a SHOW in 2D leaves it
				 // hidden.
				 case CameraManage.SHOW:
				 {
					 wifi.setImageResource(R.drawable.wifo_on);
					 video_view.setVisibility(View.VISIBLE);
					 if(selectd3)
					 {
						 video_view_r.setVisibility(View.VISIBLE);
					 }
										 
					 System.out.println("show");
					 break;
				 }
				 
				 // The record clock starts only on the confirmed result from on_record, not on the
				 // button press.
				 case CameraManage.RECORD_OK:
				 {
					 record.setImageResource(R.drawable.record_on);
					 record_time.setVisibility(View.VISIBLE);
					 StartTimerTask();
					 break;
				 }
				 
				 case CameraManage.RECORD_ERROR:
				 {
					 record.setImageResource(R.drawable.record_off);
					 record_time.setVisibility(View.GONE);
					 StopTimerTask();
					 break;
				 }
				 
				 // m and s hold two-digit strings written by the timer task in StartTimerTask.
				 case TIME_UPDATE:
				 {
					 record_time.setText(m+":"+s);
				 }
				 
				 }

             }
               

		};		
		
		// When already connected, no CONNECTED callback follows, so the surface is attached
		// directly instead of reconnecting.
		if(!CameraManage.connect_status)
		{
			camera_mgr.connect();
		}else 
		{
			camera_mgr.set_video_view(video_view);
			wifi.setImageResource(R.drawable.wifo_on);
		}
		
		wifiIntentFilter = new IntentFilter();  
		wifiIntentFilter.addAction("android.net.wifi.RSSI_CHANGED");
	    wifiIntentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");  
        wifistatereceiver = new  WifiStateReceiver(this,wifi);  
		// receiverRegistered pairs this registration with the single unregister in onDestroy.
		if(!receiverRegistered)
		{
			Log.e("222", "注册");
			receiverRegistered=true;
			registerReceiver(wifistatereceiver, wifiIntentFilter);
		}


		// mkdirs also creates missing parent folders.
		File photofolder = new File(photopath);
		File videofolder = new File(videopath);
		if (!photofolder.exists()) 
		{
			photofolder.mkdirs();
		}	

		if (!videofolder.exists()) 
		{
			videofolder.mkdirs();
		}
		
	}

	
	
	public void onClick(View v) 
	{
		System.out.println("view.getId(): "+v.getId());
		switch (v.getId()) 
		{
		// Recording toggles only while video plays; the outcome arrives later through on_record.
		case R.id.record:
			
			if(CameraManage.play_status )
			{
				if(!camera_mgr.record_status())
				{
					camera_mgr.startRecord();
				}else
				{
					camera_mgr.stopRecord();
				}

			}
			break;
			
		case R.id.take_poto:

			if(CameraManage.play_status)
			{
				takephoto();

                // Cancelling the shown toast before making a new one keeps repeated taps from
                // queuing messages.
                if(toast == null){  
                    toast = Toast.makeText(this, this.getString(R.string.snapshot), Toast.LENGTH_SHORT);  
                    toast.show();  
                }  
                else{  
                    toast.cancel();  
                    toast = Toast.makeText(this, this.getString(R.string.snapshot), Toast.LENGTH_SHORT);  
                    toast.show();  
                }  				
			}

			break;
			
		case R.id.files_mgr:
			
			Intent intent_files = new Intent(LiveActivity.this, FilesActivity.class);
			startActivity(intent_files);
			break;
			
		case R.id.live_back_btn:
			
			finish();
			
			break;
					
		}
	}


	/**
	 * Snapshot gate: takephoto acts only while true; it is cleared before the snapshot and set
	 * back by TimeThread after 800 ms, so a second tap at 500 ms is ignored and one at 900 ms is
	 * taken.
	 */
	private boolean flag=true;
    public void takephoto()
    {
    	if(flag)
    	{
    		setFlag();
			camera_mgr.snapshot();
    		new TimeThread().start();
    	}

    }
    
    private synchronized void setFlag()
    {
    	flag = false;
    }
	
    // re-enables snapshots after a short delay
    private class TimeThread extends Thread {
		@Override
		public void run() {
			try {
				sleep(800);
				flag=true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
    }



	/**
	 * Handler messages let callbacks from any thread reach the views on the thread that created
	 * UI_Handler in onCreate.
	 */
	@Override
	public void on_video(int errorcode, int status) 
	{
		System.out.println("--------------on_video: "+status);	
		switch (status) 
		{			
		// Other status codes are dropped.
		case CameraManage.PALY:
			
			UI_Handler.sendEmptyMessage(CameraManage.PALY);
			
			break;


		case CameraManage.STOP:
			
			UI_Handler.sendEmptyMessage(CameraManage.STOP);
			
			break;
			
		case CameraManage.SHOW:
			
			UI_Handler.sendEmptyMessage(CameraManage.SHOW);
			break;
			
		}
	}
	@Override
	public void on_connect(int errorcode, int status) {
		System.out.println("--------: "+errorcode +", status: "+status);
		switch (status) {
		case CameraManage.CONNECTED:
		{
			UI_Handler.sendEmptyMessage(CameraManage.CONNECTED);
			
			break;

		}
		// Any status other than CONNECTED is handled as a failed or lost connection.
		default:
		{
			UI_Handler.sendEmptyMessage(CameraManage.DISCONNECT);
			
			break;

		}
		}
	}
	
	/**
	 * Returns true only for the back key, reporting all other keys as unhandled.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		boolean flag=false;
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{    		
		     System.out.println("-----onKeyDown------");
		     finish();
	    	flag=true;
		}
		
		return  flag;
	}
	
	/**
	 * A record_flag of 1 or more counts as success; 0 or a negative value leads to RECORD_ERROR.
	 */
	@Override
	public void on_record(int record_flag) 
	{
		if (record_flag >= 1) 
		{ 
			UI_Handler.sendEmptyMessage(CameraManage.RECORD_OK);
		} else 
		{ 
			UI_Handler.sendEmptyMessage(CameraManage.RECORD_ERROR);
		}
	}
	
	 
    
	/**
	 * Listener, context and surface are set again because onPause and other activities may have
	 * replaced them.
	 */
	@Override
	protected void onResume() 
	{
		super.onResume();
		camera_mgr.set_live_listener(LiveActivity.this);
		camera_mgr.setContext(this);
		camera_mgr.set_video_view(video_view);
		
		// play_status selects one of two paths: if playing, show the surfaces and the last frame;
		// if connected but stopped, start playback.
		if (CameraManage.play_status) 
		{
			video_view.setVisibility(View.VISIBLE);
			if(selectd3)
				video_view_r.setVisibility(View.VISIBLE);
			camera_mgr.show_last_view();
				
		} 
		

		if (CameraManage.connect_status && !CameraManage.play_status) 
		{ 
			camera_mgr.play_video(video_view);			
			
		} 
	
	}

	
	
	@Override
	protected void onPause() 
	{
		super.onPause();
		
		// The surface is detached so the camera does not draw into a view that is not in front.
		camera_mgr.set_video_view(null);
		
		if(camera_mgr.record_status())
		{
			camera_mgr.stopRecord();
		}
	}

	/**
	 * Ticks every 1000 ms from no delay; each tick adds a second and rolls 60 seconds into a
	 * minute, so sec 59, min 0 becomes "01:00", and min 12 prints as "12" with no padding.
	 */
	private void StartTimerTask()
	{
		sec=0;
		min=0;
		s=null;
		m=null;
		timer=new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				sec++;
				if(sec==60){
					sec=0;
					min++;
				}
				if(min<10){
					m="0"+min;
				}else
				m=""+min;
				if(sec<10){
					s="0"+sec;
				}else
				s=""+sec;
				// Views are only changed by UI_Handler, so the timer thread posts a message.
				Message msg=new Message();
				msg.what = TIME_UPDATE;
				UI_Handler.sendMessage(msg);
			}
		}, 0, 1000);
	  }
	  /**
	   * A cancelled Timer cannot be rescheduled, which is why StartTimerTask builds a new one each
	   * time.
	   */
	  private void StopTimerTask()
	  {
		 timer.cancel();
	  }
	  
	  @Override
		protected void onDestroy() 
		{
			System.out.println("--------LiveActivity onDestroy--------");
			// Listener, context and surface are cleared so the camera manager keeps no reference
			// to this finished activity.
			camera_mgr.set_live_listener(null);
			camera_mgr.setContext(null);
			camera_mgr.set_video_view(null);
			context = null;
			if(receiverRegistered)
			{
				receiverRegistered=false;
				unregisterReceiver(wifistatereceiver);
				wifi.setImageLevel(0);
			}
			super.onDestroy();
		}


      
    /**
     * Works only while connected; both branches set the new surface width first and then pass
     * video_view to set_3dview.
     */
    class D3Listener implements View.OnClickListener
    {
		@Override
		public void onClick(View v) 
		{	
			if(CameraManage.connect_status)
			{
				if(!selectd3)
				{
					selectd3=true;
					// In 3D mode each surface takes half the screen width, with the right one set
					// at a left margin of screenWidth/2 in onCreate.
					LiveActivity.this.video_view.getLayoutParams().width=screenWidth/2;
					camera_mgr.set_3dview(video_view);
					video_view_r.setVisibility(View.VISIBLE);
					live3d.setImageResource(R.drawable.d3_press);
				}else
				{
					LiveActivity.this.video_view.getLayoutParams().width=screenWidth;
					camera_mgr.set_3dview(video_view);
					video_view_r.setVisibility(View.GONE);
					selectd3=false;
					live3d.setImageResource(R.drawable.d3_off);
				}
			}
		}
    
    }

    /**
     * Works only while playing and toggles turncount on each click.
     */
    class TurnListener implements View.OnClickListener
    {

		@Override
		public void onClick(View v)
		{
			if(CameraManage.play_status)
			{
				if(!turncount)
				{
					turncount=true;
					// Gives e.g. "save=1\0reinit_camera=1\0flip=3\0", NUL-separated entries.
					flip_params=flip_prefix+3+"\0";
				}else
				{
					turncount=false;
					flip_params=flip_prefix+0+"\0";
				}
				System.out.println(flip_params);
				// length() equals the byte count here because the string is plain ASCII.
				int ret=camera_mgr.setParams(flip_params.getBytes(),flip_params.length());
				System.out.println("ret = "+ret );
			}
		}
    	
    }

	
}
