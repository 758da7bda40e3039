/*
 * Stand-in for Vitamio's MediaController (served only as an Android aar): the playback controls
 * a VideoView is given; the stand-in shows none.
 */
package io.vov.vitamio.widget;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Vitamio's controller shows play and seek controls; this one is empty.
 */
public class MediaController extends FrameLayout {

	public MediaController(Context context) {
		super(context);
	}
}
