/*
 * Holds a room id together with a control IP and a mapped IP and port, all as strings with plain
 * accessors. The port is text, so parse it before use, and expect any unset field to be null.
 */
package com.talsarel.school.entitys;

public class DeviceMapInfo {
	private String roomid;
	private String controlip;
	private String controlmapip;
	private String controlmapport;

	public String getControlip() {
		return controlip;
	}

	public String getControlmapip() {
		return controlmapip;
	}

	public String getControlmapport() {
		return controlmapport;
	}

	public String getRoomid() {
		return roomid;
	}

	public void setControlip(String controlip) {
		this.controlip = controlip;
	}

	public void setControlmapip(String controlmapip) {
		this.controlmapip = controlmapip;
	}

	public void setControlmapport(String controlmapport) {
		this.controlmapport = controlmapport;
	}

	public void setRoomid(String roomid) {
		this.roomid = roomid;
	}

}
