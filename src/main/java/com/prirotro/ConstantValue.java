/*
 * Shared constants: string keys, numeric message identifiers, storage paths and file suffixes,
 * enums for camera models, resolutions, status and pan-tilt-zoom commands, and resolution lookup
 * tables. The suffixes are what CameraManage uses to name recordings and covers, and what
 * FilesActivity uses to count files. Several tables are parallel arrays indexed by enum ordinal,
 * so their order must stay in step with the matching enum.
 */
package com.prirotro;

public class ConstantValue {
	public static final String STR_TITLE = "title";
	public static final String STR_PORT = "port";
	public static final String STR_ID = "id";
	public static final String STR_SID = "sid";
	public static final String STR_MODE = "mode";
	public static final String STR_STREAM = "stream";
	public static final String STR_REC_MSG = "rec_msg";
	public static final String STR_REC_MSG_BACKGROUND = "background_rec_msg";
	public static final String STR_SEARCHED_INFO = "searched_info";
	public static final String STR_CAMERA = "camera";
	public static final String STR_POSITION = "position";
	public static final String STR_UID = "uid";
	public static final String STR_PWD = "pwd";
	public static final String STR_PATH = "path";
	public static final String STR_VIDEO_MODE = "video_mode";
	public static final String STR_HOST = "host";
	public static final String STR_USER = "user";
	public static final String STR_ACCOUNT_INFO = "account_info";
	public static final String STR_INTERNET_MODE = "internet_mode";
	public static final String STR_SSL = "ssl";
	public static final String STR_TF_FILE = "tf_file";
	public static final String STR_SET_INFO = "set_info";
	public static final String STR_CLASS = "class";
	public static final String STR_ALIAS = "alias";
	public static final String STR_KEY_TYPE = "key_type";
	public static final String STR_KEY = "key";
	public static final String STR_INTENT = "intent";
	public static final String STR_QR_INFO = "content";
	public static final String STR_CONTRAST = "contrast";
	public static final String STR_BRIGHT = "brightness";
	public static final String STR_HUE = "hue";
	public static final String STR_SATURATION = "saturation";
	public static final String STR_SHARPNESS = "sharpness";
	public static final String STR_GUIDE_TYPE = "guide";
	public static final String STR_BUFFER_TIMER = "buffer_time";
	public static final String STR_MANUAL_ADD = "munual_add";
	public static final String STR_VERSION = "version";
	public static final String STR_MOBLE_RECONNABLE = "mobile_reconnable";
	public static final String STR_WIFI_RECONNABLE = "wifi_reconnable";
	/**
	 * Two names, each ended by a NUL character. Splitting on '\0' gives "model" and
	 * "resolution_capability".
	 */
	public static final String STR_INIT_PROPERTIES = "model\0resolution_capability\0";
	public static final String STR_ACCOUNT = "accout";
	public static final String STR_VALUE_LIST = "value_list";
	public static final String STR_MODEL = "model";
	// IntentId
	public static final int CAMERA_STATISTIC = 101;
	public static final int SET_PARAMETERS_RESULT = 102;
	public static final int GET_PARAMETERS_RESULT = 103;
	public static final int GET_PROPERTISE_RESULT = 104;
	public static final int MONITORED_STATUS_CHANGED = 100;
	public static final int MONITORED_STATUS_RESULT = 105;
	public static final int PTZ_CONTROL_RESULT = 106;

	/**
	 * Holds 1024, a factor of a thousand and twenty-four between units.
	 */
	public static final int BIT_TO_BYTE = 1024;

	// 音频播放缓冲区大小
	public static final int AUDIO_BUF_SIZE = 50;
	/**
	 * A separate value from AUDIO_BUF_SIZE. The two are not interchangeable, 50 against 640.
	 */
	public static final int AUDIO_BUFFER_SIZE = 640;

	public static final String STR_NAME_LIST = "name_list";

	public static final String STR_WIFI = "wifi";

	public static final String STR_SSID = "camera_ssid";
	public static final String SSID = "ssid";
	public static final String STR_WIFI_PWD = "wifi_pwd";
	public static final String STR_DDNS_HOST = "ddns_host";
	public static final String STR_DDNS_PORT = "ddns_port";
	public static final String IMAGE_ID = "image_id";
	public static final String IMAGE_PATH = "image_path";
	public static final String WIFI_TEXT = "wifi_text";

	// 设备名称
	public static enum CAMERA_MODEL {
		RC9264, RC2409M, RC2409H
	};

	public static enum CAM_ERROR {
		// 0没错误
		ERROR_OK
	};

	// 视频编码
	public static enum VIDEO_CODEC {
		MJPG, MP4S, H264
	}
//保存图片的地址
	public static final String SOSOCAM_PATH = "/mnt/sdcard/DCIM/UCCAM/";
	// path of DCIM
	public static final String DCIM_PATH = "/mnt/sdcard/DCIM";

	/**
	 * 1024 * 1024 = 1,048,576. The long type keeps multiples such as 4096 * SIZE_M from
	 * overflowing int.
	 */
	public static final long SIZE_M = 1024 * 1024;
	// the suffix of picture
	public static final String SUFFIX_JPG = ".jpg";

	/** the suffix of avi video */
	public static final String SUFFIX_AVI = ".avi";
	/** the suffix of 3gp video */
	public static final String SUFFIX_3GP = ".3gp";

	/** the suffix of MOV video */
	public static final String SUFFIX_MOV = ".mov";
	/**
	 * The ordinals 0–11 index the first twelve rows of width_heigth_talble, RESOLUTION_TABLE and
	 * RESOLUTION_TABLE_INT. For example, VGA is ordinal 6, which gives {640, 480}, "640*480" and
	 * 307200.
	 */
	public static enum RESOLUTION {

		SQCIF, QQVGA_H112, QQVGA, QCIF, QVGA, CIF, VGA, D1_W704, D1, SVGA, XGA, H720P
	};
	public static enum CAMERA_STATUS {

		/**
		 * CONNECTED is ordinal 3 here. CameraManage instead compares against Ipcamera.CONNECTED.
		 */
		DISCONNECTED, CONNECTING, VERIFYING, CONNECTED
	};

	public static enum PTZ_COMMAND {
		/**
		 * The ordinals follow declaration order across all 29 commands, so inserting a constant
		 * shifts every later ordinal.
		 */
		T_STOP, T_UP, T_DOWN, P_STOP, P_LEFT, P_RIGHT, PT_STOP, PT_UP_LEFT, PT_UP_RIGHT, PT_DOWN_LEFT, PT_DOWN_RIGHT, PT_CALIBRATION, PT_CENTER, T_PATROL, P_PATROL, TRACK_PATROL, SET_PRESET, GO_PRESET, Z_STOP, Z_WIDE, Z_TELE, I_STOP, I_OPEN, I_CLOSE, IR_SWITCH, ALARM_IOOUT, F_STOP, F_NEAR, F_FAR
	};

	public static final String ENCRYPTION = "encryption";
	// store information of remember password
	public static final String REMEBER_PWD = "remeber_pwd";
	public static final String REMEBER_USERNAME = "remeber_username";

	/**
	 * Has eight entries, so any index into it must lie in 0–7.
	 */
	public static int[] index_adjust = new int[] { -1, -1, -1, -1, 2, 4, 6, 8 };
	/**
	 * Has 89 strictly increasing entries, from 7 up to 32767, so valid indices are 0–88. Like
	 * index_adjust it is not final, so any class can replace or edit it.
	 */
	public static int[] step_table = { 7, 8, 9, 10, 11, 12, 13, 14, 16, 17, 19, 21, 23, 25, 28, 31, 34, 37, 41, 45, 50, 55, 60, 66, 73, 80, 88, 97, 107, 118, 130, 143, 157, 173, 190, 209, 230,
			253, 279, 307, 337, 371, 408, 449, 494, 544, 598, 658, 724, 796, 876, 963, 1060, 1166, 1282, 1411, 1552, 1707, 1878, 2066, 2272, 2499, 2749, 3024, 3327, 3660, 4026, 4428, 4871,
			5358, 5894, 6484, 7132, 7845, 8630, 9493, 10442, 11487, 12635, 13899, 15289, 16818, 18500, 20350, 22385, 24623, 27086, 29794, 32767 };

	// value is [width][height]
	public static int[][] width_heigth_talble = new int[][] {

	{ 128, 96 }, // SQCIF
			{ 160, 112 }, // QQVGA_H112
			{ 160, 120 }, // QQVGA
			{ 176, 114 }, // 176*114(*1.09)
			{ 320, 240 }, // QVGA
			{ 352, 288 }, // CIF
			{ 640, 480 }, // VGA
			{ 704, 576 }, // D1_W704
			{ 720, 576 }, // D1_w720*576
			{ 800, 600 }, // SVGA
			{ 1024, 768 }, // XGA
			{ 1280, 720 }, // H720P
			{ 256, 144 }, // 256*144
			{ 384, 216 }, // 384*216
			{ 512, 288 }, // 512*288
			{ 640, 360 }, // 640*360
			{ 768, 432 }, // 768*432
			{ 896, 504 }, // 896*504
			{ 1024, 576 }, // 1024*576
			{ 1280, 960 } // 1280*960
	};

	// value is s[][] format[%d*%d]
	public static String[] RESOLUTION_TABLE = new String[] { "128*96", "160*112", "160*120", "176 * 114", "320*240", "352*288", "640*480", "704*576", "720*576", "800*600", "1024*768",
			"1280*720", "256*144", " 384*216", "512* 288 ", "640*360", "768*432", "896* 504", "1024*576 ", "1280*960" };

	/**
	 * Pixel counts in the same order as the tables above. For example, H720P at index 11 is 1280 *
	 * 720 = 921600, which lets resolutions be compared by area.
	 */
	public static int[] RESOLUTION_TABLE_INT = new int[] { 128 * 96, 160 * 112, 160 * 120, 176 * 114, 320 * 240, 352 * 288, 640 * 480, 704 * 576, 720 * 576, 800 * 600, 1024 * 768, 1280 * 720,
			256 * 144, 384 * 216, 512 * 288, 640 * 360, 768 * 432, 896 * 504, 1024 * 576, 1280 * 960 };

	/**
	 * Package-private, so it is visible only inside com.prirotro.
	 */
	enum PLAY_STATUS {
		STOPPED, REQUESTING, PLAYING
	};

	/**
	 * The four guide constants take the values 0–3, with no gaps.
	 */
	public static final int GUIDE_AP = 0;
	public static final int GUIDE_WPS = 1;
	public static final int GUIDE_LINE = 2;
	public static final int GUIDE_QRCODE = 3;

	/**
	 * 2147483647, the largest int value.
	 */
	public static final int SEQ_MAX_VALUE = Integer.MAX_VALUE;

	/**
	 * Index by VIDEO_CODEC ordinal: MJPG gives "MJPEG", MP4S gives "MPEG" and H264 gives "H264".
	 */
	public static String[] VIDEO_CODE_TABLE = { "MJPEG", "MPEG", "H264" };

	public static enum CAMERA_CONNECT_MODE {
		CONNECT_TO_CAMERA, CONNECT_BY_CAMERA, P2P
	};

	/**
	 * The ordinals run from 0 for SET_OK to 5 for SET_NET_ERROR.
	 */
	enum CAMERA_SET_RESULT {
		SET_OK, SET_VERIFY_FAIL, SET_NO_PERMISSION, SET_PARAM_ERROR, SET_NO_RESPONE, SET_NET_ERROR
	};

	enum ALARM_STATUS {
		NONE, MOTION_DETECTING, TRIGGER_DETECTING, SOUND_DETECTING, TEMPERATURE_DETECTING, COMM_DETECTING

	}
}
