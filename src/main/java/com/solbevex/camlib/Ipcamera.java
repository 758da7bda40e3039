/*
 * Represents one network camera driven through the CamLib layer. Request methods check the cached
 * status fields, then pass the request to CamLib using the uid handle. Results come back through
 * the public ...Callback methods. These update the status fields and forward android.os.Message
 * objects to the attached CamMsgListener, and events to the camera_manage_listener. uid is
 * assigned by CamLib.newCamera in startConnect or ddns_parse, so one of those must run before any
 * other request. PCM audio handed to audioDataCallback is queued to an inner thread that plays it
 * through an AudioTrack.
 */
package com.solbevex.camlib;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

@SuppressLint({ "InlinedApi", "NewApi" })
public class Ipcamera implements Serializable
{
	public static final String SEARCHING_ENVENT = "searched event";
	
	// Values for internet_mode and mode; ddns_parse acts only on NET_DDNS and switches both fields
	// to NET_LAN once the host name resolves.
	public static final int NET_NONE = 0;
	public static final int NET_LAN = 1;
	public static final int NET_P2P = 2;
	public static final int NET_DDNS = 3;
	
								// MSG定义，----回调消息
	
	public static final int CAMERA_STATUS_CHANGED = 0;
	public static final int VIDEO_STATUS_CHANGED = 1;
	public static final int AUDIO_STATUS_CHANGED = 2;
	public static final int SPEAK_STATUS_CHANGED = 3;
	public static final int VIDEO_DATA = 4;
	public static final int AUDIO_DATA = 5;
	public static final int CLIENT_VIDEO_STATISTIC = 6;
	public static final int RECORD_STATUS_CHANGE = 7;
	public static final int PLAY_RECORD_STATUS_CHANGE = 8;
	public static final int P2P_CONNECT_STATUS_CHANGED = 9;
	
	// Like the codes above and below, these travel in Message.what; serialCallback also passes its
	// raw cmd as what, so it shares the same number space.
	public static final int CAMERAS_SEARCH = 200;
	public static final int SET_CAMERA_NET = 201;
	public static final int DISK_SPACE_WARNING	= 202;// camera disk no space left warning
	public static final int RECORD_COMPLETED = 203;	// camera record file completed
	public static final int DEF_ALARM_TEMPER = 204;//	alarm
	
	public static final int MONITORED_STATUS_CHANGED = 100;
	public static final int CAMERA_STATISTIC = 101;
	public static final int SET_PARAMETERS_RESULT = 102;
	public static final int GET_PARAMETERS_RESULT = 103;
	public static final int GET_PROPERTISE_RESULT = 104;
	public static final int MONITORED_STATUS_RESULT = 105;
	public static final int PTZ_CONTROL_RESULT = 106;
	
								// STATUS定义--------状态
	public static final int DISCONNECTED = 0;
	public static final int CONNCTING = 1;
	public static final int VERIFYING = 2;
	public static final int CONNECTED = 3;
	public static final int P2P_CONNECTING = 4;
	public static final int P2P_CONFAIL = 5;
	public static final int CONFAIL = 6;

	// Status values for video, audio, speak, record and record playback; STOP is 0, the same
	// number as DISCONNECTED, which the request methods compare against.
	public static final int STOP = 0;
	public static final int REQUESTING = 1;
	public static final int PLAYING = 2;

	
	
	// alarm status
	public static final int ALARM_NONE = 0;
	public static final int ALARM_DETECT = 1;
	public static final int ALARM_TRIGGER = 2;
	public static final int ALARM_SOUND = 3;
	
	// permission
	public static final int VIDEO_PERMISSION = 1;
	// Each permission is a distinct single bit (1, 8, 16, 32), so several can be OR-ed into one
	// int and tested with a mask.
	public static final int AUDIO_PERMISSION = 8;
	public static final int SPEAK_PERMISSION = 16;
	public static final int CONTROL_PERMISSION = 32;
	
	// error code define
	public static final int ERROR_OK = 0;
	// All failures are negative and ERROR_OK is 0, so callers can test a returned value with
	// result < 0.
	public static final int ERROR_UNKNOWN = -1;
	public static final int ERROR_NO_IMPLEMENT = -2;
	public static final int ERROR_INTERNAL = -3;
	public static final int ERROR_BLOCKED = -4;
	public static final int ERROR_OUT_OF_RANGE = -5;
	public static final int ERROR_BAD_PARAM = -6;
	public static final int ERROR_BAD_STATUS = -7;
	public static final int ERROR_BAD_ID = -8;	// camera ID not registered
	public static final int ERROR_BAD_PACKET = -9;
	public static final int ERROR_CONN_ABORTED = -10;
	public static final int ERROR_CONN_CLOSED = -11;
	public static final int ERROR_CONN_FAILED = -12;
	public static final int ERROR_CONN_TIMEOUT = -13;	// all ERROR_CONN_* for connecting camera
	
	public static final int ERROR_DEVICE_BAD_AUTH = -14;
	public static final int ERROR_DEVICE_TOO_MANY_SESSIONS = -15;
	public static final int ERROR_DEVICE_INTERNAL = -16;
	public static final int ERROR_DEVICE_BAD_PARAM = -17;
	public static final int ERROR_DEVICE_FORBIDDEN = -18;
	public static final int ERROR_DEVICE_OPERATION_FAIL = -19;
	public static final int ERROR_DEVICE_BAD_STATUS = -20;
	public static final int ERROR_DEVICE_UNKNOWN = -21;
	
	public static final int ERROR_REQ_TIMEOUT = -22;
	public static final int ERROR_DOUBLE_REQUEST = -23;
	
	// disk status
	public static final int DISK_NORMAL = 0;
	// Stored in disk_status, which is reset to 0 (DISK_NORMAL) whenever the camera leaves
	// CONNECTED.
	public static final int DISK_ERROR = -1;

	
	public int ssl = 0;
	public String id = "";
	public String alias = "";
	public int model;
	public int mode;
	public String host = "";
	public int port = 0;
	public String user = "";
	public String pwd = "";
	public String key = null;
	public byte reconnectable;
	public int recon_interval;
	public String ddns_host = "";
	public int ddns_port;
	// Handle returned by CamLib.newCamera; every CamLib call from this class passes it to identify
	// the camera.
	public int uid;
	// Set from the error argument of a CONNECTED status callback and cleared to 0 on any other
	// status.
	public int group;
	public int lan_status;
	// Chooses the path taken by ddns_parse: only NET_DDNS triggers host name resolution before
	// connecting.
	public int internet_mode;
	public int stream;
	// Read into a local variable before each use in msgSend and cameraStatisticCallback, so a
	// concurrent detachListener cannot null it between the check and the call.
	public CamMsgListener listener;
	public int buffer_time = 100;
	public int video_speed = 15;
	public CamParaments params;
	public CamProperties props;
	public CamSearchedInfo wifi_info;
	public int wifi_signal_level;
	public int temperature_status;
	public int disk_capability;	// unit MB
	
	// Updated by cameraStatusChangedCallback and by stopConnect; most request methods refuse with
	// ERROR_BAD_STATUS unless it is CONNECTED.
	public int camera_status;
	public int video_status;
	public int audio_status;
	public int speak_status;
	public int alarm_status;
	public int disk_status;
	public int record_status;
	public int play_record_status;
	public int error;
	
	// Gate allowing one PTZ command at a time: ptzControl clears it and only
	// ptzControlResultCallback sets it again.
	private boolean ptz_control_ok = true;
	
	public String ssid = "";
	private AudioThread audioThread = null;

	private boolean isSnapshoting = false;
	
	// Frames counted since the last statistics message; cameraStatisticCallback reports and resets
	// it.
	private int videoFrames = 0;
	private int srcHeight;
	private int srcWidth;
	private boolean is_get_record_video_preview = false;
	private get_record_video_preview_listener m_get_record_video_preview_listener;

	// Static, so one search listener is shared by every Ipcamera instance.
	private static set_search_camera_listener m_search_camera_listener = null;

	// Called without a null check from the connect, video, record and frame callbacks, so
	// set_manage_listener must run before any of those arrive.
	private camera_manage_listener cam_mgr_listener;
	
	/**
	 * 根据设备型号，设备id，设备名称，设备的IP和端口等参数初始化Camera。
	 */
	public Ipcamera(int model, int mode, String id, String alias, String host, int port, int ssl, String user, String pwd,
			String key) {
		super();
		this.model = model;
		this.mode = mode;
		this.id = id;
		this.alias = alias;
		this.host = host;
		this.port = port;
		this.ssl = ssl;
		this.user = user;
		this.pwd = pwd;
		this.key = key;
	}

	public Ipcamera() {
	}
	@Override
	public String toString() {
		return "Ipcamera [model=" + model + ", mode=" + mode + ""
				+ id + ", alias=" + alias + ", host="
				+ host + ", port=" + port + ", ssl=" + ssl + ", user=" + user + ""
				+ pwd + ", key=" + key + ", reconnectable=" + reconnectable + ", recon_interval="
				+ recon_interval + "" + ddns_host + "" + ddns_port + ", uid="
				+ uid + ", group=" + group + ", lan_status=" + lan_status
				+ ", internet_mode=" + internet_mode + ", stream=" + stream
				+ ", buffer_time=" + buffer_time + ", video_speed=" + video_speed + ", params=" + params
				+ ", props=" + props + ", wifi_info=" + wifi_info + ", camera_status=" + camera_status + ""
				+ ", video_status=" + video_status + ", audio_status="
				+ audio_status + ", speak_status=" + speak_status + ", record_status="
				+ record_status + ", alarm_status=" + alarm_status + "]";
	}

	// Replaces the message listener; with no listener set, every message from msgSend is dropped.
	public void attachListener(CamMsgListener listener) {
		if(this.listener!=null){
			synchronized (this.listener) {
				this.listener = listener;
			}
		}else {
			this.listener=listener;
		}
	}
	public void detachListener() {
		if(this.listener!=null){
			synchronized (this.listener) {
				this.listener = null;
			}
		}
	}
	
	// Creates a new native camera, sets its LAN address from lan_status, host and port, then
	// connects. The reconnect settings are kept so ddns_parse can reuse them. Returns the connect
	// result, or ERROR_BAD_STATUS unless the camera is DISCONNECTED.
	public int startConnect(boolean reconnectable, int recon_interval_seconds) {
		if (camera_status != DISCONNECTED)
			return ERROR_BAD_STATUS;

		m_reconnectable = reconnectable;
		m_reconnectInterval = recon_interval_seconds;
		uid = CamLib.newCamera(this);
		CamLib.setCamLan(uid, lan_status, host, port);
		return CamLib.connectCamera(uid, reconnectable?1:0, recon_interval_seconds);
	}

	
	// Written only by startConnect; until then ddns_parse connects with reconnect off (false) and
	// an interval of 0.
	private boolean m_reconnectable;
	private int m_reconnectInterval;
	/**
	 * 通过DDNS方式登录，先解析域名，成功后才会连接。
	 */
	public void ddns_parse() {
		System.out.println("");
		// Runs on a new thread because InetAddress.getByName may block on a DNS lookup. The
		// connect request is issued only after resolution succeeds or was not needed.
		new Thread(){

			@Override
			public void run() {
				super.run();
				uid = CamLib.newCamera(Ipcamera.this);
				if (internet_mode == NET_DDNS) {
					InetAddress addr = null;
					try {
						addr = InetAddress.getByName(ddns_host);
					} catch (UnknownHostException e) {
						e.printStackTrace();
					}
					// A failed lookup is reported through the normal status callback as CONFAIL
					// with ERROR_CONN_FAILED, so listeners see it like any other failed connect.
					if (addr == null) {
						cameraStatusChangedCallback(CONFAIL, ERROR_CONN_FAILED);
						return;
					}
					// The resolved address replaces host and port, and the mode switches to
					// NET_LAN, so the camera is then reached as a plain LAN address.
					host = addr.getHostAddress();
					port = ddns_port;
					mode = NET_LAN;
					id = null;// 域名方式不需要设备ID
					internet_mode = NET_LAN;
					setCamLan(NET_LAN, host, port);
				}
				CamLib.connectCamera(uid, !m_reconnectable?0:1,
						m_reconnectInterval);
			}
			
		}.start();
	}


	public int setCamLan(int lan_status, String host, int port){
		return CamLib.setCamLan(uid, lan_status, host, port);
	}
	// Disconnects, clears the monitored values, announces DISCONNECTED to the listener, then
	// deletes the native camera and returns that result. uid keeps its old value until the next
	// startConnect or ddns_parse.
	public int stopConnect() {
		if (camera_status == DISCONNECTED)
			return ERROR_BAD_STATUS;

		CamLib.disconnectCamera(uid);

		alarm_status = 0;
		error = 0;
		group = 0;
		disk_status = 0;
		wifi_signal_level = 0;
		disk_capability = 0;

		// CAMERA_STATUS_CHANGED is 0, the same number as DISCONNECTED, so later checks see the
		// camera as disconnected.
		camera_status = CAMERA_STATUS_CHANGED;
		msgSend(CAMERA_STATUS_CHANGED, DISCONNECTED);
		
		return CamLib.deleteCamera(uid);
	}

	public int playVideo(int stream) {
		// Blocks the calling thread for 800 ms before the status check runs.
		SystemClock.sleep(800);
		if (camera_status != CONNECTED || video_status != DISCONNECTED)
			return ERROR_BAD_STATUS;

		return CamLib.playVideo(uid, stream);
	}

	public int stopVideo() {
		if (camera_status != CONNECTED || video_status == DISCONNECTED)
			return ERROR_BAD_STATUS;

		// The status is cleared before the native stop call, so a second stopVideo returns
		// ERROR_BAD_STATUS and playVideo is accepted again at once. stopRecord, stopAudio and
		// stopSpeak follow the same pattern.
		video_status = DISCONNECTED;
		return CamLib.stopVideo(uid);
	}

	public int alterResolution(int width, int height) {
		if (camera_status != CONNECTED || video_status != PLAYING)
			return ERROR_BAD_STATUS;

		return CamLib.alterResolution(uid, width, height);
	}
	
	public int startRecord(int stream, int maxSeconds, String recordFile) {
		if (video_status != PLAYING || record_status != DISCONNECTED) {
			return ERROR_BAD_STATUS;
		}
		return CamLib.startRecord(uid, stream, maxSeconds, recordFile);
	}

	public int stopRecord(int stream) {
		if (video_status != PLAYING || record_status == DISCONNECTED) {
			return ERROR_BAD_STATUS;
		}
		record_status = DISCONNECTED;
		return CamLib.stopRecord(uid, stream);
	}

	public int playAudio(int buffer_time) {
		if (camera_status != CONNECTED || audio_status != DISCONNECTED)
			return ERROR_BAD_STATUS;

		return CamLib.playAudio(uid, buffer_time);
	}
	
	public int setAudioBuffer(int buffer_time) {
		if (camera_status != CONNECTED)
			return ERROR_BAD_STATUS;

		// The value is stored before the native call, so it changes even if CamLib rejects it.
		this.buffer_time = buffer_time;
		return CamLib.setAudioBuffer(uid, buffer_time);
	}

	public int stopAudio() {
		if (camera_status != CONNECTED || audio_status == DISCONNECTED)
			return ERROR_BAD_STATUS;

		audio_status = DISCONNECTED;
		return CamLib.stopAudio(uid);
	}
	
	public int startSpeak(int buffer_time) {
		if (camera_status != CONNECTED || speak_status != DISCONNECTED)
			return ERROR_BAD_STATUS;

		return CamLib.startSpeak(uid, buffer_time);
	}
	
	public int stopSpeak() {
		if (camera_status != CONNECTED || speak_status == DISCONNECTED)
			return ERROR_BAD_STATUS;

		speak_status = DISCONNECTED;
		return CamLib.stopSpeak(uid);
	}

	public int setParams(byte[] content, int content_length){
		if(camera_status != CONNECTED)
			return ERROR_BAD_STATUS;
		
		return CamLib.setParams(uid, content, content_length);
	}
	
	public int getParams(byte[] content, int content_length){
		if(camera_status != CONNECTED)
			return ERROR_BAD_STATUS;
		
		return CamLib.getParams(uid, content, content_length);
	}
	
	public int getProperties(byte[] content, int content_length){
		if(camera_status != CONNECTED)
			return ERROR_BAD_STATUS;
		
		return CamLib.getProperties(uid, content, content_length);
	}
	
	public int monitorStatus(byte[] content, int content_length){
		if(camera_status != CONNECTED)
			return ERROR_BAD_STATUS;
		
		return CamLib.monitorStatus(uid, content, content_length);
	}
	
	public int snapShot(){
		if(camera_status != CONNECTED || video_status != PLAYING)
			return ERROR_BAD_STATUS;
		
		isSnapshoting = true;
		
		return 0;
	}
	
	// Returns ERROR_BAD_STATUS while a previous PTZ command has no result yet. For example, two
	// quick calls send only the first command until ptzControlResultCallback arrives.
	public int ptzControl(int id, int data1)
	{
		if(camera_status != CONNECTED || !ptz_control_ok)
			return ERROR_BAD_STATUS;
		
		ptz_control_ok = false;
		return CamLib.ptzControl(uid, id, data1);
	}
	
	public int openSerial()
	{
		if(camera_status != CONNECTED)
			return ERROR_BAD_STATUS;
		
		return CamLib.openSerial(uid);
	}
	
	public int closeSerial()
	{
		if(camera_status != CONNECTED)
			return ERROR_BAD_STATUS;
		
		return CamLib.closeSerial(uid);
	}
	
	public int serialWrite(byte[] content, int content_length)
	{
		if(camera_status != CONNECTED)
			return ERROR_BAD_STATUS;
		
		return CamLib.serialWriteData(uid, content, content_length);
	}
	
	public int serialRead()
	{
		if(camera_status != CONNECTED)
			return ERROR_BAD_STATUS;
		
		return CamLib.serialReadData(uid);
	}
	
	public int setVideoPerformange(int passThrough, int params)
	{
		if(camera_status != CONNECTED || video_status != PLAYING)
			return ERROR_BAD_STATUS;
		
		return CamLib.setVideoPerformange(uid, passThrough, params);
	}
	
	// callbacks -----------------------
	public void cameraStatusChangedCallback(int status, int error) {
		android.util.Log.e("", "cameraStatusChangedCallback is " + status + 
				"error is " + error + "host & port=" + host + port );
		
		camera_status = status;
		if (camera_status == CONNECTED) {
			// On CONNECTED the error argument is stored as group and not treated as an error.
			group = error;
			
				// Clearing params and props makes the next parameter and property replies be
				// parsed into these fields instead of forwarded as messages.
				params = null;
				props = null;
				getProperties(null, 0);
				getParams(null, 0);
				String content = "";
				// Requests the monitored status with empty content; the replies arrive in
				// monitorStatusResultCallback and monitoredStatusChangedCallback.
				monitorStatus(content.getBytes(), content.length());
		}else{
			group = 0;
			alarm_status=0;
			disk_status=0;
			disk_capability=0;
			wifi_signal_level=0;
		}
		// Positive values map to ERROR_OK and others are kept. For example, 5 gives 0 and -12
		// stays -12. The message below carries the unmapped value.
		this.error = error>0 ? ERROR_OK : error;
		msgSend(CAMERA_STATUS_CHANGED, status, error);

		cam_mgr_listener.on_connect(error,status);
	}
	

	public void videoStatusChangedCallback(int status, int error) {
		System.out.println("videoStatusChangedCallback is " + status + 
				"error is " + error);

		// Listeners get the message before video_status changes, so a status read inside cameraMsg
		// still shows the previous value.
		msgSend(VIDEO_STATUS_CHANGED, status, error);
		
		video_status = status;
		
		cam_mgr_listener.on_video(error,status);
		
	}
	
	public void audioStatusChangedCallback(int status, int error) {
		System.out.println("audioStatusChangedCallback is " + status + 
				"error is " + error);
		
		msgSend(AUDIO_STATUS_CHANGED, status, error);
		
		audio_status = status;
		// On DISCONNECTED the player is stopped and joined. join returns once run sees isPlaying
		// false, within about one 20 ms poll, and has released the AudioTrack.
		if (status == DISCONNECTED) {
			if (audioThread != null) {
				audioThread.deinit();
				try {
					audioThread.join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				audioThread = null;
			}
		} else if (status == PLAYING) {
			// On PLAYING a new player thread is started; if the AudioTrack cannot be created,
			// audioThread stays null and incoming audio is discarded.
			audioThread = new AudioThread();
			if (audioThread.init()) {
				audioThread.start();
			} else {
				audioThread = null;
			}
		}
		
	}
	
	public void speakStatusChangedCallback(int status, int error){
		System.out.println("speakStatusChangedCallback is " + status + 
				"error is " + error);
	}
	

	public void recordResultCallback(int recType){
		System.out.println("recordResultCallback -> " + recType);
		
		// A positive recType means recording is running; 0 or a negative value means it ended or
		// failed. For example, 1 gives PLAYING and -3 gives DISCONNECTED.
		if(recType > 0)
			record_status = PLAYING;
		else
			record_status = DISCONNECTED;
		msgSend(RECORD_STATUS_CHANGE, recType);
		cam_mgr_listener.on_record(recType);
	}

	public void setParamsResultCallback(int result){
		android.util.Log.e("", "setParamsResultCallback -> " + result);
		
		msgSend(SET_PARAMETERS_RESULT, result);
	}
	
	public void ptzControlResultCallback(int result){
		System.out.println("ptzControlResultCallback -> " + result);
		// Re-opens the PTZ gate before notifying, so a listener may send the next command from
		// inside cameraMsg.
		ptz_control_ok = true;
		msgSend(PTZ_CONTROL_RESULT, result);
	}
	
	public void monitorStatusResultCallback(int result){
		msgSend(MONITORED_STATUS_RESULT, result);
		System.out.println("monitorStatusResultCallback -> " + result);
	}
	
	public void getParamsResultCallback(byte[] content, int content_length){
		System.out.println("getParamsResultCallback -> len= " + content_length);
		// The first non-empty reply after a connect fills params and sends no message. Later
		// replies, and empty ones, go to the listener with the length in arg1 and the bytes in
		// obj.
		if(params == null && content_length > 0){
			initParaments(content);
			System.out.println(params.toString());
		}else{
			msgSend(GET_PARAMETERS_RESULT, content_length, content);
		}
	}
	
	public void getPropsResultCallback(byte[] content, int content_length){
		// Same rule as getParamsResultCallback, applied to props and GET_PROPERTISE_RESULT.
		if(props == null && content_length > 0){
			initProperties(content);
			System.out.println(props.toString());
		}else{
			msgSend(GET_PROPERTISE_RESULT, content_length, content);
		}
	}
	

	
	public void monitoredStatusChangedCallback(byte[] content, int content_length){
		System.out.println("monitoredStatusChangedCallback -> len=" + content_length);
		System.out.println("monitoredStatusChangedCallback -> len=" + new String(content));
	
		// Content must be exactly one key=value pair, for example "alarm=2", which sets
		// alarm_status to 2. Anything splitting into other than two parts is ignored, and a
		// non-numeric value throws NumberFormatException.
		if(content_length > 0){
			String[] s = new String(content).split("=");
			if(s.length == 2){
				if("alarm".equals(s[0])){
						alarm_status = Integer.parseInt(s[1]);
				}else if("disk".equals(s[0])){
						disk_status = Integer.parseInt(s[1]);
				}else if("wifi_signal_level".equals(s[0])){
					wifi_signal_level = Integer.parseInt(s[1]);
				}else if("temperature".equals(s[0])){
					temperature_status = Integer.parseInt(s[1]);
					// Temperature sends an extra message with arg1 set to MONITORED_STATUS_CHANGED
					// (100) and the temperature in arg2.
					msgSend(MONITORED_STATUS_CHANGED, MONITORED_STATUS_CHANGED, temperature_status);
				}else if("disk_capability".equals(s[0])){
					disk_capability = Integer.parseInt(s[1]);
				}
			}
		}
		// Sent for every call, even when nothing was parsed, with the current alarm_status in arg1
		// and 0 in arg2.
		msgSend(MONITORED_STATUS_CHANGED, alarm_status, 0);
	}
	
	public void serialCallback(int cmd, int content_length, byte[] data)
	{
		System.out.println("serialCallback ->cmd= " + cmd + "len =" + content_length);
		if(content_length > 0)
			System.out.println("serialCallback ->data= " + new String(data));
		// The serial cmd becomes Message.what, the length goes in arg1 and the raw bytes in obj.
		msgSend(cmd, content_length, data);
	}


	// These playback calls pass straight to CamLib with no status check; the result status arrives
	// in playRecordStatusChangedCallback.
	public int playRecord(int record_type, int end_command, String path, int buffer_time, int need_prompted_buffer){
		return CamLib.playRecord(uid, record_type, end_command, path, buffer_time, need_prompted_buffer);
	}
	
	public int pausePlayRecord(){
		return CamLib.pausePlayRecord(uid);
	}
	
	public int continuePlayRecord(){
		return CamLib.continuePlayRecord(uid);
	}
	
	public void stopPlayRecord(){
		CamLib.stopPlayRecord(uid);
	}
	
	public void playRecordStatusChangedCallback(int status, int error) {
		System.out.println("playRecordStatusChangedCallback is " + status + 
				"error is " + error);
		
		msgSend(PLAY_RECORD_STATUS_CHANGE, status, error);
		
		play_record_status = status;
	}
	
	
	public interface get_record_video_preview_listener{
		public void on_result_view(Bitmap result_view);
	}
	
	public interface camera_manage_listener{
		public void on_connect(int error , int status);
		public void on_video(int error , int status);
		public void on_record(int extra);
		public void video_data(int frame_id,Bitmap bitmap );
	}
	
	
	public void set_manage_listener(camera_manage_listener listener){
		cam_mgr_listener = listener;
	}
	
	public void get_record_video_preview(get_record_video_preview_listener anListener){
		
		is_get_record_video_preview = true;
		m_get_record_video_preview_listener = anListener;
	}
	
	// Builds an ARGB_8888 bitmap of bmpW by bmpH from bmpData, which must hold at least bmpW*bmpH
	// pixels. The frame is passed on with frame_id 0. frameWidth and frameHeight feed the next
	// statistics message.
	public void videoDataCallback(int bmpW, int bmpH, int frameWidth, int frameHeight, int[] bmpData) {
		Bitmap bmp = Bitmap.createBitmap(bmpData, bmpW, bmpH, Bitmap.Config.ARGB_8888);
		videoFrames++;
		srcWidth = frameWidth;
		srcHeight = frameHeight;
		
		cam_mgr_listener.video_data(0, bmp);
	}
	
	
	public void audioDataCallback(int sampleRate, int channels, byte[] pcmData, int pcmDataSize) {
		if (audioThread != null) {
			try {
				// Waits at most 1 ms for room; when all 20 queue slots are full, the chunk is
				// dropped so the caller is never held up.
				audioThread.audioData.offer(pcmData, 1, TimeUnit.MILLISECONDS);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	// Packs the counters with the last frame size and the local frame count into a CamStatistic.
	// videoFrames is reset only when a listener received the message, so without one the count
	// keeps growing.
	public void cameraStatisticCallback(int vCount, int vBytes, 
			int aRecCount, int aRecBytes, 
			int aSpkCount, int aSpkBytes) {
		CamMsgListener listener = this.listener;
		if (listener != null) {
			Message m = new Message();
			CamStatistic stat = new CamStatistic(srcHeight, srcWidth, videoFrames, 
					vCount, vBytes, aRecCount, aRecBytes, aSpkCount, aSpkBytes);
			m.what = CAMERA_STATISTIC;
			m.obj = stat;
			listener.cameraMsg(m);
			videoFrames = 0;
		}
	}

	// Player thread: init opens the AudioTrack, run drains the queue into it, and deinit ends the
	// loop. Playback is fixed at 8000 Hz mono 16-bit, so a 320-byte chunk is 160 samples, or 20 ms
	// of sound.
	class AudioThread extends Thread {
		private AudioTrack track;
		/**
		 * Fair bounded queue of 20 PCM chunks between audioDataCallback and run.
		 */
		ArrayBlockingQueue<byte[]> audioData = new ArrayBlockingQueue<byte[]>(20, true);
		private volatile boolean isPlaying = false;
		private final int TIMEOUT = 20; // milliseconds
		private final int SAMPLERATE = 8000;
		
		/**
		 * Returns false and leaves isPlaying false if the AudioTrack cannot be created or started;
		 * the caller must then not start the thread.
		 */
		public boolean init() {
			try {
				int bufferSize = AudioTrack.getMinBufferSize(SAMPLERATE,
						AudioFormat.CHANNEL_OUT_MONO,
						AudioFormat.ENCODING_PCM_16BIT);
				track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLERATE,
						AudioFormat.CHANNEL_OUT_MONO,
						AudioFormat.ENCODING_PCM_16BIT,
						bufferSize, AudioTrack.MODE_STREAM);
				track.play();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			isPlaying = true;
			return true;
		}
		/**
		 * Pending chunks are discarded, not played, and run exits at its next flag check.
		 */
		public void deinit() {
			audioData.clear();
			isPlaying = false;
		}
		@Override
		public void run() {
			byte[] data = null;
			while (isPlaying) {
				data = null;
				try {
					// The poll times out after TIMEOUT so the loop rechecks isPlaying at least
					// every 20 ms even when no audio arrives.
					data = audioData.poll(TIMEOUT, TimeUnit.MILLISECONDS);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (data != null) {
					track.write(data, 0, data.length);
				}
			}
			// The track is stopped and released on this thread only after the loop ends, which is
			// what join in audioStatusChangedCallback waits for.
			track.stop();
			track.release();
			track = null;
		}
		
	};
/**
 * 设置搜索设备返回的结果监听器
 */
	public static void set_search_listener(set_search_camera_listener l){
		m_search_camera_listener = l;
	}
	public interface set_search_camera_listener{
		public void on_search_camera_listener(CamSearchedInfo s);
	}
	
	public static synchronized void searchResultCallback(int result, CamSearchedInfo infos) {
	}
	
	// Each msgSend overload builds a new Message and calls cameraMsg directly on the calling
	// thread; with no listener attached, nothing is sent.
	private void msgSend(int what, int arg1) {
		CamMsgListener listener = this.listener;
		if (listener == null) return;
		Message m = new Message();
		m.what = what;
		m.arg1 = arg1;
		listener.cameraMsg(m);
	}
	private void msgSend(int what, int arg1, int arg2) {
		CamMsgListener listener = this.listener;
		if (listener == null) return;
		Message m = new Message();
		m.what = what;
		m.arg1 = arg1;
		m.arg2 = arg2;
		listener.cameraMsg(m);
		System.out.println("----------- send msg ar1:" + arg1 + ", arg2: " + arg2 + ", what: " + what + " -------");
	}
	private void msgSend(int what, int arg1, byte[] obj) {
		CamMsgListener listener = this.listener;
		if (listener == null) return;
		Message m = new Message();
		m.what = what;
		m.arg1 = arg1;
		m.obj = obj;
		listener.cameraMsg(m);
	}
	// Collects key=value pieces that split into exactly two parts into a map, then fills a new
	// CamParaments. Integer.valueOf throws NumberFormatException for a missing key. Only
	// resolution is guarded against that, so any other missing numeric key stops the parse.
	private void initParaments(byte[] content) {
		String[]s = new String(content).split("");
		HashMap<String, String> proMap = new HashMap<String, String>();
		for (String string : s) {
			String[]s2 = string.split("=");
			if(s2.length==2){
				proMap.put(s2[0], s2[1]);
			}
		}
		params = new CamParaments();
		params.brightness = Integer.valueOf(proMap.get("brightness"));
		params.contrast = Integer.valueOf(proMap.get("contrast"));
		params.flip =  Integer.valueOf(proMap.get("flip"));
		params.hue =  Integer.valueOf(proMap.get(""));
		params.id =  proMap.get("");
		// != compares references, so id takes params.id whenever they are not the same object.
		if(id!=params.id)
			id = params.id;
		try{
			params.resolution = Integer.valueOf(proMap.get("resolution"));
		}catch (NumberFormatException e) {}
		params.saturation = Integer.valueOf(proMap.get("saturation"));
		params.sharpness = Integer.valueOf(proMap.get("sharpness"));
		params.stream1_codec = Integer.valueOf(proMap.get("stream1_codec"));
		params.stream1_resolution = Integer.valueOf(proMap.get("stream1_resolution"));
		params.stream2_codec = Integer.valueOf(proMap.get("stream2_codec"));
		params.stream2_resolution = Integer.valueOf(proMap.get("stream2_resolution"));
		params.stream3_codec = Integer.valueOf(proMap.get("stream3_codec"));
		params.stream3_resolution = Integer.valueOf(proMap.get("stream3_resolution"));
		params.stream4_codec = Integer.valueOf(proMap.get("stream4_codec"));
		params.stream4_resolution = Integer.valueOf(proMap.get("stream4_resolution"));
	}

	// Same parsing as initParaments, filling a new CamProperties. Only mic, sensor, speaker and
	// resolution_capability sit in a guarded block, and the first failure there skips the rest of
	// that block.
	private void initProperties(byte[] content) {
		String[]s = new String(content).split("");
		HashMap<String, String> proMap = new HashMap<String, String>();
		for (String string : s) {
			String[]s2 = string.split("=");
			if(s2.length==2){
				proMap.put(s2[0], s2[1]);
			}
		}
		props = new CamProperties();
		props.brightness_max = Integer.valueOf(proMap.get("brightness_max"));
		props.brightness_min = Integer.valueOf(proMap.get("brightness_min"));
		props.brightness_default = Integer.valueOf(proMap.get("brightness_default"));
		props.contrast_max = Integer.valueOf(proMap.get("contrast_max"));
		props.contrast_min = Integer.valueOf(proMap.get("contrast_min"));
		props.contrast_default = Integer.valueOf(proMap.get("contrast_default"));
		props.flip_max = Integer.valueOf(proMap.get("flip_max"));
		props.flip_min = Integer.valueOf(proMap.get("flip_min"));
		props.flip_default = Integer.valueOf(proMap.get("flip_default"));
		props.hue_max = Integer.valueOf(proMap.get(""));
		props.hue_min = Integer.valueOf(proMap.get(""));
		props.hue_default = Integer.valueOf(proMap.get("hue_default"));
		props.humidity = Integer.valueOf(proMap.get("humidity"));
		props.max_streams_number = Integer.valueOf(proMap.get("max_streams_number"));
		props.model = Integer.valueOf(proMap.get("model"));
		// The model reported by the camera overrides the one given to the constructor.
		if(model!=props.model)
			model = props.model;
		props.ptz = Integer.valueOf(proMap.get(""));
		props.saturation_max = Integer.valueOf(proMap.get("saturation_max"));
		props.saturation_min = Integer.valueOf(proMap.get("saturation_min"));
		props.saturation_default = Integer.valueOf(proMap.get("saturation_default"));
		props.sharpness_max = Integer.valueOf(proMap.get("sharpness_max"));
		props.sharpness_min = Integer.valueOf(proMap.get("sharpness_min"));
		props.sharpness_default = Integer.valueOf(proMap.get("sharpness_default"));
		try{
			props.mic =  Integer.valueOf(proMap.get(""));
			props.sensor =  Integer.valueOf(proMap.get("sensor"));
			props.speaker =  Integer.valueOf(proMap.get("speaker"));
			props.resolution_capability =  Integer.valueOf(proMap.get("resolution_capability"));
		}catch (NumberFormatException e) {}
		props.temperature = Integer.valueOf(proMap.get("temperature"));
		props.wireless = Integer.valueOf(proMap.get("wireless"));
	}

}
