/*
 * Describes a video size and frame rate plus two adaptation flags that the main constructor sets
 * to true; equals compares all five fields, while toString shows only size and rate, for example
 * 640x480 fps(15).
 */
package com.bravodex.fsp;

public class VideoProfile {
	public int width;
	public int height;
	public int framerate;
	public boolean recvWndAdapt;
	public boolean netBdAdapt;

	public VideoProfile(int _width, int _height, int _framerate) {
		width = _width;
		height = _height;
		framerate = _framerate;
		recvWndAdapt = true;
		netBdAdapt = true;
	}

	@Override
	public boolean equals(Object o) {
		if(o == null)
			return false;
		if(this == o)
			return true;
		if(o instanceof VideoProfile) {
            VideoProfile that = (VideoProfile)o;
	    	return that.width == width && that.height == height && that.framerate == framerate
	    			&& that.recvWndAdapt == recvWndAdapt && that.netBdAdapt == netBdAdapt;
		}
		return false;
	}
	
	@Override
	public String toString() {
		return width + "x" + height + " fps(" + framerate + ")"; 
	}

	/**
	 * Copies every field, including both flags, so later changes to the copy leave vp untouched;
	 * vp must not be null.
	 */
	public VideoProfile(VideoProfile vp){
		width = vp.width;
		height = vp.height;
		framerate = vp.framerate;
		recvWndAdapt = vp.recvWndAdapt;
		netBdAdapt = vp.netBdAdapt;
	}
}
