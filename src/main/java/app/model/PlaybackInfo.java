/*
 * Holds one playback status snapshot as plain fields, each read and written through its own getter
 * and setter with no checks or derived values; fields left unset stay null or zero.
 */
package app.model;

public class PlaybackInfo {
	private String category;
	private String currentpageurl;
	private int currentvolume;
	private int currno;
	private int duration;
	private String packagename;
	/**
	 * position and duration are set independently, so nothing here keeps position within duration.
	 */
	private int position;
	private String reason;
	private int sessionID;
	/**
	 * state is free text; nothing here limits it to a fixed set of values.
	 */
	private String state;
	private String vdeid;
	private String vdlist;
	private String vdnumber;
	/**
	 * volumemax and currentvolume are set independently, so nothing keeps the current volume at or
	 * below the maximum.
	 */
	private int volumemax;
	private String stoptype;

	public String getCategory() {
		return category;
	}

	public String getCurrentpageurl() {
		return currentpageurl;
	}

	public int getCurrentvolume() {
		return currentvolume;
	}

	public int getCurrno() {
		return currno;
	}

	public int getDuration() {
		return duration;
	}

	public String getPackagename() {
		return packagename;
	}

	public int getPosition() {
		return position;
	}

	public String getReason() {
		return reason;
	}

	public int getSessionID() {
		return sessionID;
	}

	public String getState() {
		return state;
	}

	public String getStoptype() {
		return stoptype;
	}

	public String getVdeid() {
		return vdeid;
	}

	public String getVdlist() {
		return vdlist;
	}

	public String getVdnumber() {
		return vdnumber;
	}

	public int getVolumemax() {
		return volumemax;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setCurrentpageurl(String currentpageurl) {
		this.currentpageurl = currentpageurl;
	}

	public void setCurrentvolume(int currentvolume) {
		this.currentvolume = currentvolume;
	}

	public void setCurrno(int currno) {
		this.currno = currno;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setPackagename(String packagename) {
		this.packagename = packagename;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public void setSessionID(int sessionID) {
		this.sessionID = sessionID;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setStoptype(String stoptype) {
		this.stoptype = stoptype;
	}

	public void setVdeid(String vdeid) {
		this.vdeid = vdeid;
	}

	public void setVdlist(String vdlist) {
		this.vdlist = vdlist;
	}

	public void setVdnumber(String vdnumber) {
		this.vdnumber = vdnumber;
	}

	public void setVolumemax(int volumemax) {
		this.volumemax = volumemax;
	}
}
