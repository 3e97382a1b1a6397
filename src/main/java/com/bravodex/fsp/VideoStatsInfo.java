/*
 * Snapshot of video size, frame rate and bitrate, compared field by field in equals and printed
 * like 1280x720 fps(30) br(1200).
 */
package com.bravodex.fsp;

public class VideoStatsInfo {
	public int width;
	public int height;
	public int frameRate;
	public int bitrate;
	
	@Override
	public boolean equals(Object o) {
		if(o == null)
			return false;
		if(this == o)
			return true;
		if(o instanceof VideoStatsInfo) {
            VideoStatsInfo that = (VideoStatsInfo)o;
	    	return that.width == width 
	    		&& that.height == height
	    		&& that.frameRate == frameRate
	    		&& that.bitrate == bitrate;
		}
		return false;
	}
	
	@Override
	public String toString() {
		return width + "x" + height + " fps(" + frameRate + ") br(" + bitrate + ")";
	}
}
