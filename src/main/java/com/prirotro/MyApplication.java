package com.prirotro;

import android.app.Application;
import android.util.DisplayMetrics;

import com.zenvevan.ffcamlib.CameraManagel;

/**
 * Holds the camera manager that every screen shares, and the screen size the live screens split
 * for 3D. newipbool picks the camera: false for the CamLib camera, true for the ffmpeg camera.
 */
public class MyApplication extends Application {
	public static CameraManage camera;
	public static CameraManagel newcamera;
	public static boolean newipbool = false;
	public static int width;
	public static int height;
	// "3" records AVI from the CamLib camera; any other value records 3GP.
	public static String jsmode = "3";

	@Override
	public void onCreate() {
		super.onCreate();
		// The size is read once, at app start, and is not updated later.
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		width = metrics.widthPixels;
		height = metrics.heightPixels;
		// newipbool is read only here. Setting it afterwards does not swap cameras, and whichever
		// of camera and newcamera is not chosen stays null.
		if (newipbool) {
			newcamera = new CameraManagel();
		} else {
			camera = new CameraManage();
		}
	}
}
