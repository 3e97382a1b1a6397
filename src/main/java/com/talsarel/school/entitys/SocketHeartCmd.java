/*
 * Heartbeat socket command that adds only a meeting name to what BaseSocketCmd provides.
 */
package com.talsarel.school.entitys;

/**
 * 心跳包
 */
public class SocketHeartCmd extends BaseSocketCmd {
	public String meetingName;

	public String getMeetingName() {
		return meetingName;
	}

	public void setMeetingName(String meetingName) {
		this.meetingName = meetingName;
	}
}
