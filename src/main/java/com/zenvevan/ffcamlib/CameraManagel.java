/*
 * Connects a UI to the native camera wrapper Ipcameral. The constructor takes the shared Ipcameral
 * instance and registers itself to receive its callbacks. Each frame arriving through video_data
 * may be rotated, is kept as lastMap, and is drawn to one SurfaceView, or to two in 3D mode. The
 * first frame drawn after a listener is set or a recording starts fires on_video(SHOW) on the UI
 * listener, and pending snapshot or cover requests are saved from a frame through FileManageSys.
 * play_video drives the native playVideo call on a timer, and connection statuses reach the
 * listener as CONNECTED or DISCONNECT.
 */
package com.zenvevan.ffcamlib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.prirotro.FileManageSys;

import java.io.File;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class CameraManagel implements Ipcameral.camera_manage_listener
{
	/**
	 * Value passed to the UI listener's on_video when the first frame is drawn.
	 */
	public static final int SHOW = 11;
	public static final int SHOW_VIDEO = 1;
	public static final int SHOW_LAST_VIEW = 2;
	/**
	 * CONNECTED and DISCONNECT are the codes that on_connect forwards to the UI listener.
	 */
	public static final int CONNECTED = 1;
	public static final int DISCONNECT = 2;
	public static final int EXIT = 3;
	public static final int RECORD_OK = 6;
	public static final int RECORD_ERROR = 7;
	
	public interface new_live_ui_listerner
	{
	   void on_connect( int status );
	   void on_video( int status );
	   void on_record( int result );
	}
	
	private Timer timer;
	private Context context;
	/**
	 * Stays false until a frame has been announced; while it is false, show_bitmap calls
	 * on_video(SHOW) once and then sets it to true.
	 */
	private boolean start_view = false;
	private Handler EventLoop=null;
	private new_live_ui_listerner listener;
	
	Ipcameral ipcameral;

	//////视频显示
	private SurfaceView video_view;
	private SurfaceView video_view_r;
	/**
	 * Shared by show_video and show_bitmap, which both synchronize on the bitmap object it
	 * currently holds.
	 */
	public Bitmap lastMap = null;
	public boolean play_status = false;
	public boolean connect_status = false;
	
	/**
	 * When true, show_bitmap also draws each frame to video_view_r.
	 */
	public boolean d3_view = false;
	
	private boolean isSnapshot = false;
	private boolean isRecord = false;
	
	/**
	 * Cover picture file name, which startRecord builds from the same timestamp as the video file;
	 * stopRecord clears it.
	 */
	private String record_cover = null;
	/**
	 * Set by startRecord so that a frame is written as the recording's cover.
	 */
	private boolean save_cover = false;
	
	/**
	 * Toggled by turnDisplay; when true, video_data rotates each frame by 180 degrees.
	 */
	private boolean turndisplay = false;

	/**
	 * Registering replaces any earlier listener on the shared Ipcameral, so the most recently
	 * constructed manager receives all native callbacks.
	 */
	public CameraManagel()
	{
		System.out.println("new NewCameraManage()");
		ipcameral = Ipcameral.getInstance();
		ipcameral.set_manage_listener(this);
	}
	
	/**
	 * Redraws lastMap; nothing is drawn if no frame has arrived yet.
	 */
	public void show_last_view()
	{
		show_bitmap();
	}
	
	public void startPlay()
	{
		System.out.println("------CameraManage--------: startPlay()");
		ipcameral.startPlay();
	}
	
	public void stopPlay()
	{
		System.out.println("------CameraManage--------: stopPlay()");
		ipcameral.stopPlay();
	}
	
	/**
	 * Each call starts a new Timer that polls the native decoder every 5 ms, after cancelling the
	 * one an earlier call started.
	 */
	public void play_video()
	{
		if (timer != null)
			timer.cancel();
		timer = new Timer();
		timer.schedule(new TimerTask()
		{
			public void run()
			{
				ipcameral.playVideo(0);
			}
		}, 0, 5);
	}
	
	/**
	 * Cancels the timer of play_video, if it was called.
	 */
	public void stop_video()
	{
		if (timer != null)
			timer.cancel();
	}

	public void snapshot()
	{
		// the next drawn frame is saved as a picture
		isSnapshot = true;
	}

	/**
	 * Called by Ipcameral for each frame. When turndisplay is set, a rotated copy of the same size
	 * is shown instead of bit.
	 */
	public void video_data(Bitmap bit)
	{
		if (turndisplay)
		{
		    Matrix m = new Matrix();
		    m.postRotate(180);
		    Bitmap d = Bitmap.createBitmap(bit, 0, 0, bit.getWidth(), bit.getHeight(), m, true);
		    
			show_video(d);
		}
		else 
		{
			show_video(bit);
		}
	}
	
	/**
	 * This keeps the newest frame in lastMap and recycles the previous one, so only one decoded
	 * frame is held at a time. The new frame is stored before the view and listener checks, so
	 * without a view or listener it is kept for a later redraw.
	 */
	private void show_video(Bitmap map)
	{
		if( map == null )
			return;
		if( lastMap != null )
		{
			synchronized(lastMap)
			{
				lastMap.recycle();
				lastMap = map;
			}
		}else
			lastMap = map;
		
		if( video_view == null )
		{
			return;
		}
		
		if( listener == null )
		{
			return;
		}
		
		show_bitmap();
	}
	
	
	/**
	 * video_r is drawn only while d3_view is also true.
	 */
	public void set_3dview(SurfaceView v1,SurfaceView v2)
	{
		video_view = v1;
		video_view_r = v2;
	}
	
	
	public void set3dDisplay(boolean d3)
	{
		d3_view = d3;
	}
	
	public void turnDisplay()
	{
		turndisplay = !turndisplay;
	}
	public boolean get3dDisplay()
	{
		return d3_view;
	}
	
	/**
	 * The lastMap lock is held through saving and drawing, so show_video cannot recycle the bitmap
	 * partway through a draw.
	 */
	private void show_bitmap()
	{
		if (lastMap != null)
			synchronized(lastMap)
			{
			
			if (isSnapshot) 
			{
				isSnapshot = false;
				FileManageSys.savePicture(context, lastMap);
			}
	
			// Written to the record path under record_cover, then the flag is cleared, so
			// startRecord yields at most one cover.
			if (save_cover)
			{
				save_cover = false;
				FileManageSys.write_bitmap(FileManageSys.get_record_path(), context, lastMap, record_cover);
			}

			
			
			// With no listener set, start_view stays false and the method returns here, so nothing
			// is drawn.
			if (!start_view)
			{
				if (listener == null)
				{
					return;
				}
					
					synchronized(listener)
					{
						listener.on_video(SHOW);
					}
					start_view = true;
				}
			
			
			if (video_view != null)
			{
					synchronized(video_view)
					{
						Canvas canvas = null;
						try
						{
							// If lockCanvas returns null, this view skips the frame but the 3D
							// branch below still runs.
							canvas = video_view.getHolder().lockCanvas();
						}
						catch (Exception e)
						{
							e.printStackTrace();
							return;
						}
						if (canvas != null)
						{
							// The frame is scaled to the whole view. For example, a 640x480 frame
							// on a 1920x1080 view is stretched to fill it, without keeping its
							// aspect ratio.
							canvas.drawColor(Color.GRAY);
							
							if (!lastMap.isRecycled())
							canvas.drawBitmap(lastMap,
									new Rect(0, 0, lastMap.getWidth(), lastMap.getHeight()),
									new Rect(0, 0, video_view.getWidth(), video_view.getHeight()),
									null);
							
							try
							{
								video_view.getHolder().unlockCanvasAndPost(canvas);
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}

					
					// Draws the same frame to the second view, scaled to that view's own size.
					if (d3_view)
					{
						SurfaceHolder holder;
						try
						{
							holder = video_view_r.getHolder(); 
						}
						catch (Exception e)
						{
							return;
						}
							Canvas canvas2 = holder.lockCanvas(); 
							if (canvas2 != null) {
							canvas2.drawColor(Color.GRAY);
							if (!lastMap.isRecycled())
							canvas2.drawBitmap(lastMap,
									new Rect(0, 0, lastMap.getWidth(), lastMap.getHeight()),
									new Rect(0, 0, video_view_r.getWidth(), video_view_r.getHeight()),
									null);
							try
							{
								video_view_r.getHolder().unlockCanvasAndPost(canvas2);
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
}
					}
					}
				}
			

		}
	}

	/**
	 * Synchronizing on the old view lets any draw in progress on it finish before the swap.
	 */
	public void set_video_view(SurfaceView view)
	{
		if (video_view != null)
		{
			synchronized(video_view)
			{
				video_view = view;
			}
		}
		else
			video_view = view;
		
		System.out.println("------set_video_view--------: " + view);
	}

	/**
	 * Resetting start_view makes the new listener receive on_video(SHOW) when the next frame is
	 * drawn.
	 */
	public void set_live_listener(new_live_ui_listerner list)
	{
		if (listener != null)
		{
			synchronized(listener)
			{
				listener = list;
			}
		}
		else
			listener = list;
		
		start_view=false;
	}

	public void setContext(Context ctx)
	{
		context = ctx;
	}

	public boolean record_status()
	{
		return isRecord;
	}


	/**
	 * The video is named by the FileManageSys.y_sformat timestamp, giving record path + name +
	 * ".mp4", and the folder is created before the native call. The listener gets on_record(1) at
	 * once, without waiting for a native result. A listener must be set, because the code
	 * synchronizes on it.
	 */
	public void startRecord()
	{
			Log.e("ssss", "录像**********");

			start_view = false;
			isRecord = true;
			Date myDate = new Date();  
			String name = FileManageSys.y_sformat.format(myDate);
			String recode_name = FileManageSys.get_record_path() + name + ".mp4";
			String path = FileManageSys.get_record_path();
	
			File dirFile = new File(path);  
			if (!dirFile.exists())
			{
				dirFile.mkdirs();
			}
			record_cover = name+".jpg";
			ipcameral.startRecord(recode_name);
			save_cover = true;
			synchronized(listener)
			{
				listener.on_record(1);
			}
	}

	/**
	 * Acts only while recording. It reports on_record(-1) to the listener, which must be set.
	 */
	public void stopRecord()
	{
		if (isRecord)
		{
			
			ipcameral.stopRecord();
			isRecord = false;
			synchronized(listener)
			{
			listener.on_record(-1);
			}
			record_cover = null;
		}

	}

	/**
	 * Statuses 1 and 4 become CONNECTED and statuses 2 and 5 become DISCONNECT. Any other status
	 * is only logged. connect_status changes even when no listener is set.
	 */
	@Override
	public void on_connect(int status)
	{
		Log.e("2222", "status:" + status);
		if (status == 1 || status == 4)
		{
			connect_status = true;
			if (listener != null)
			{	
				synchronized(listener)
				{
					listener.on_connect(CONNECTED);
				}
			}
		}
		else if (status == 2 || status == 5)
		{
			connect_status = false;
			if (listener != null)
			{
				synchronized(listener)
				{
					listener.on_connect(DISCONNECT);
				}
			}
		}

	}

	/**
	 * The native on_video and on_record have no effect here; the UI's on_record calls come from
	 * startRecord and stopRecord.
	 */
	@Override
	public void on_video(int status)
	{

	}

	@Override
	public void on_record(int result)
	{

	}
	
	//--------action
	public void sendCtrlData( byte[] buf ,int bufsize) {
		ipcameral.sendCtrlData( buf, bufsize);
	}
	
	public int  IsMjxPre(){
		return ipcameral.IsMjxPre();
	}

	/**
	 * Calls the native setParameter with a change byte of 2 and the given value. getParameter
	 * makes the same call with both chars set to zero.
	 */
	public void setParameter( String name, char bit_value){
		ipcameral.setParameter(name, name.length(), (char)2, bit_value);
	}
	
	public void getParameter(String name) {
		ipcameral.setParameter(name, name.length(), (char)0, (char)0);
	}
	
	/**
	 * Calls deinitIpcamLib. The Ipcameral singleton object stays in place.
	 */
	public void exitApk() {
		ipcameral.deinitIpcamLib();
		System.out.println("------deinitIpcamLib--------");
	}
}
