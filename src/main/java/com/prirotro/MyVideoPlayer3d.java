package com.prirotro;

/**
 * The 3D player for .3gp and .mp4 recordings: the same side-by-side playback as VrAvtivity.
 */
public class MyVideoPlayer3d extends VrAvtivity {
}
