package com.solbevex.camlib;

import android.os.Message;

/**
 * Receives the messages an Ipcamera sends about its status, statistics and replies.
 */
public interface CamMsgListener {
	/**
	 * Called for each message the camera sends.
	 */
	public void cameraMsg(Message msg);
}
