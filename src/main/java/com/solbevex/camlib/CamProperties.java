/*
 * Holds what the camera reports about itself in plain public fields. For brightness, contrast,
 * flip, hue, saturation and sharpness there is a minimum, maximum and default. There are also
 * integers for model, stream count, microphone, speaker, sensor, PTZ, wireless, resolution
 * capability, temperature and humidity. It is Serializable, so it can be put in a Bundle or Intent
 * extra.
 */
package com.solbevex.camlib;

import java.io.Serializable;

/**
 * What the camera is and the ranges of its settings, as its property reply gives them.
 */
public class CamProperties implements Serializable {
	public int brightness_max;
	public int brightness_min;
	public int brightness_default;
	public int contrast_max;
	public int contrast_min;
	public int contrast_default;
	public int flip_max;
	public int flip_min;
	public int flip_default;
	public int hue_max;
	public int hue_min;
	public int hue_default;
	public int humidity;
	public int max_streams_number;
	public int model;
	public int ptz;
	public int saturation_max;
	public int saturation_min;
	public int saturation_default;
	public int sharpness_max;
	public int sharpness_min;
	public int sharpness_default;
	public int mic;
	public int sensor;
	public int speaker;
	public int resolution_capability;
	public int temperature;
	public int wireless;
}
