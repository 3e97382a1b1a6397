/*
 * Holds a room's IP and port as two strings; the port is never parsed, so a non-numeric value is
 * kept as is.
 */
package com.talsarel.school.teacher.entitys;

public class RoomAddress {

	private String roomIp;
	private String roomPort;

	public String getRoomIp() {
		return roomIp;
	}

	public String getRoomPort() {
		return roomPort;
	}

	public void setRoomIp(String roomIp) {
		this.roomIp = roomIp;
	}

	public void setRoomPort(String roomPort) {
		this.roomPort = roomPort;
	}

}
