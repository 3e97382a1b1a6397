/*
 * Mutable container for one raw video frame: size, rotation, a FORMAT_ pixel code and its bytes.
 */
package com.bravodex.fsp;

public class VideoFrame {
	public static final int FORMAT_NONE = 0;
	public static final int FORMAT_I420 = 1;
	public static final int FORMAT_NV21 = 4;

	public int width;
	public int height;
	public int rotate;
	public int format;
	public byte[] buf;
}
