/*
 * Holds one statistics period's numbers in public fields: picture size, frames, and counts and
 * byte totals for video, recorded audio and speaker audio.
 */
package com.solbevex.camlib;

/**
 * Video and audio counts of one statistics period.
 */
public class CamStatistic {
	public int height;
	public int width;
	public int frames;
	public int vCount;
	public int vBytes;
	public int aRecCount;
	public int aRecBytes;
	public int aSpkCount;
	public int aSpkBytes;

	/**
	 * Height comes before width in the argument list, so callers must pass them in that order.
	 */
	public CamStatistic(int height, int width, int frames, int vCount, int vBytes, int aRecCount, int aRecBytes,
			int aSpkCount, int aSpkBytes) {
		this.height = height;
		this.width = width;
		this.frames = frames;
		this.vCount = vCount;
		this.vBytes = vBytes;
		this.aRecCount = aRecCount;
		this.aRecBytes = aRecBytes;
		this.aSpkCount = aSpkCount;
		this.aSpkBytes = aSpkBytes;
	}
}
