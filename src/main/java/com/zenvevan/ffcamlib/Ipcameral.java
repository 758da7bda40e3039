/*
 * Java side of the native camera library. A static block loads the FFmpeg libraries and then
 * mainvideo, and the first getInstance creates the single instance, which calls initIpcamLib. Java
 * drives playback, recording, parameters and control data through the native methods. Native code
 * calls the instance callbacks here for frames, connection status and record results, and these
 * are forwarded to the one registered camera_manage_listener. The board, serial, stream and
 * board-summary callbacks only print or log, and the remaining callbacks have empty bodies.
 */
package com.zenvevan.ffcamlib;

import android.graphics.Bitmap;
import android.util.Log;

import java.nio.ByteBuffer;

public class Ipcameral
{
	private static Ipcameral singleton;
	 /**
	  * Wraps the latest frame array; each videoDataCallback replaces it.
	  */
	 private ByteBuffer buffer;
	/**
	 * Set through set_manage_listener. The callbacks use it without a null check, so it must be
	 * set before native code calls back.
	 */
	private camera_manage_listener cam_mgr_listener;
	private String tag = "Ipcameral";

	/**
	 * The FFmpeg libraries load before mainvideo. If any library is missing, an
	 * UnsatisfiedLinkError is thrown when the class is first initialized.
	 */
	static
	{
		System.loadLibrary("avutil-54");
		System.loadLibrary("swresample-1");
		System.loadLibrary("avcodec-56");
		System.loadLibrary("avformat-56");
		System.loadLibrary("swscale-3");
		System.loadLibrary("postproc-53");
		System.loadLibrary("avfilter-5");
		System.loadLibrary("avdevice-56");
		System.loadLibrary("mainvideo");
	}

	private Ipcameral()
	{
		// A one-element array passed as desWidth_desHeight; nothing reads it afterwards.
		int[] id = {0};
		
		initIpcamLib(0, 0, id, 2);
	}
	
	
	/**
	 * The first call creates the instance and runs initIpcamLib; later calls return that same
	 * object.
	 */
	public static Ipcameral getInstance(){
		if (singleton == null) {
			singleton = new Ipcameral();
		}
		return singleton;
	}

	public void set_manage_listener(camera_manage_listener listener)
	{
		cam_mgr_listener = listener;
	}
	
	public static native int setStreamResolution( int x );
	
	public static native int setStreamContrasts( int x );
	
	public static native int setStreamBrightness( int x );
	
	public static native int setStreamSaturation( int x );
	
	public static native int setStreamSharpness( int x );
	
	public static native void geStopCtrlConnect( );
	
	public native int initIpcamLib(int width, int height, int[] desWidth_desHeight, int isDebug);
	
	public native void startPlay();
	
	public native void stopPlay();
	
	public native void playVideo(int this_);
	
	public native void startRecord(String path);
	
	public native void stopRecord();
	
	public native int sdcarGeneralPhoto(int iChange);
	
	public native int startSDCarRecord();
	
	public native int stopSDCarRecord();
	
	public native void deinitIpcamLib();
	
	public native void sendCtrlData(byte[] buffer, int bufsize);
	
	public native int  IsMjxPre();
	
	public native int setParameter( String name, int inamelen, char ChangeByte, char TheState);
    
    /**
     * Called from native code for each decoded frame. The buffer must hold width times height
     * times 2 bytes of RGB_565 pixels. For example, 640x480 needs 614400 bytes, and a shorter
     * buffer makes copyPixelsFromBuffer throw. A null buffer still delivers a blank bitmap. A
     * listener must be registered before frames arrive.
     */
    public void videoDataCallback(int width, int height, byte[] buffer)
    {
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        
        if (buffer != null)
        {
           this.buffer=ByteBuffer.wrap(buffer);
           b.copyPixelsFromBuffer(this.buffer);
        }
        
        cam_mgr_listener.video_data(b);
    }
    
    public void videoDataCallback2(int width, int height, int videoframesize, byte[] buffer)
    {

    }
    
    /**
     * Passes the status on unchanged; CameraManagel decides which codes count as connected or
     * disconnected.
     */
    public void cameraStatusChangedCallback(int status)
    {
    	
    	cam_mgr_listener.on_connect(status);
    }
    
    /**
     * Prints the result and forwards it; CameraManagel's on_record has an empty body.
     */
    public void  recordResultCallback(int result)
    {
    	
        System.out.println("recordResultCallback -> "+result);
    	cam_mgr_listener.on_record(result);
    }
    
    public void callBackSerialData(byte[] Serialdate, int Serialsize)
    {
        
    }
    
    /**
     * SerialInfo selects which serial setting Location holds: 1 is data bits, 2 stop bits, 3 baud
     * rate and 4 parity. Any other code logs an unsupported-command message.
     */
    public void callBackSerialInfo(int SerialInfo, int Location)
    {
        switch (SerialInfo)
        {
            case 3:
            {
                System.out.printf( "ipcameral 波特率：%d", Location);
                return;
            }
            case 2:
            {
                System.out.printf( "ipcameral 停止位：%d", Location);
                return;
            }
            case 4:
            {
                System.out.printf( "ipcameral 奇偶校验：%d", Location);
                return;
            }
            case 1:
            {
                System.out.printf( "ipcameral 数据位数：%d", Location);
                return;
            }
        }
        
        Log.v(this.tag, "不支持的 固件信息 命令");
    }
    
    /**
     * PubCmd 1 prints the board type, where location 0 to 3 picks a name and any other value
     * prints NULL. PubCmd 2 unpacks a firmware version, one byte per part with the most
     * significant first, so 0x01020304 prints 1.2.3.4. Other commands log an unsupported message.
     */
    public void callBackBoardInfo(int PubCmd, int location)
    {
        switch (PubCmd)
        {
            case 1:
            {
                System.out.printf( "ipcameral 板子类型：%s", location == 0 ? "FH" : location == 1 ? "GK" : location == 2 ? "HS": location == 3 ? "SM": "NULL");
                return;
            }
            case 2:
            {
                System.out.printf( "ipcameral 固件版本：%d.%d.%d.%d", location >> 24 & 0xFF, location >> 16 & 0xFF, location >> 8 & 0xFF,location & 0xFF);
                return;
            }
            case 3:
            {
                // Sid is taken from bits 20 to 27, Cli from bits 10 to 19 and Cus from bits 0 to 9.
                System.out.printf( "ipcameral 板子ID：Sid:%d  Cli:%d  Cus:%d", location >> 20 & 0xFF, location >> 10 & 0x3FF, location & 0x3FF);
                return;
            }
        }
        
        Log.v(this.tag, "不支持的 固件信息 命令");
    }

    /**
     * Only prints the stream type and its data.
     */
    public void callBackStreamInfo(int streamType, int data)
    {
        System.out.println("当前流的种类 = " + streamType + " 数据 = " + data);
    }
    
    /**
     * The two callBackSdCarBasicInfo overloads differ only in their parameters, and both have
     * empty bodies.
     */
    public void callBackSdCarBasicInfo(int localbasicStatus, byte[] basicInfoDATA, int basilInfosize)
    {}
    
    public void callBackSdCarBasicInfo(byte S2_SCDOVER, byte S2_SCDIFINK, int S2_SCINK, int S2_SAVESEC, int S2_REFRESH)
    {
    }
    
    public void callBackSdCarpathInfo(int Remain, int MaxSize, float FreeRatio, int DirSize, String Path)
    {
    }
    
    public void callBackSdCarDataInfo(int totalNum)
    {
    }
    
    public void callBackFHNP_StateFlag(int stateFlag, int PhotoCnt, int VideoInfo, int VideoTimeCur, int VideoTimeMax)
    {
    }
    
    public void callback_sendmsg(byte[] msg, int length)
    {
    }
    
    /**
     * Logs the board ID, IC type, resolution and SD card support in one line.
     */
    public void callback_boardinfo(int boardid, int ictype, int resolution, int sdcar)
    {
        Log.e("boardinfo", "BoardID: " + boardid + " IcType:" + ictype + " Resolution:" + resolution + " IsSupportSdCar" + sdcar);
    }
    
    /**
     * Implemented by CameraManagel. video_data receives a new bitmap for every frame, and
     * Ipcameral keeps no reference to it.
     */
    public interface camera_manage_listener
    {
        void on_connect(int status);
        
        void on_video(int status);
        
        void on_record(int result);
        
        void video_data(Bitmap bitmap);
    }
}
