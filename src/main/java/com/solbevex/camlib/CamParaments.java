/*
 * Holds the camera's current picture settings and the codec and resolution of each of four streams
 * in plain public fields. It is Serializable, so it can be put in a Bundle or Intent extra.
 */
package com.solbevex.camlib;

import java.io.Serializable;

/**
 * The camera's settings, as its parameter reply gives them.
 */
public class CamParaments implements Serializable {
	public int brightness;
	public int contrast;
	public int flip;
	public int hue;
	public String id;
	public int resolution;
	public int saturation;
	public int sharpness;
	public int stream1_codec;
	public int stream1_resolution;
	public int stream2_codec;
	public int stream2_resolution;
	public int stream3_codec;
	public int stream3_resolution;
	public int stream4_codec;
	public int stream4_resolution;
}
