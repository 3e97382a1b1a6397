/*
 * Holds one stream entry of a linked room as public strings, each with a matching getter and
 * setter.
 */
package com.talsarel.school.entitys;

import java.io.Serializable;

public class TeachingResearchLinkRoomStream implements Serializable {

	public String device_ip;
	//流ip
	public String getDevice_ip() {
		return device_ip;
	}
	public String getLive() {
		return live;
	}
	public String getSequ() {
		return sequ;
	}
	public String getType() {
		return type;
	}
	public void setDevice_ip(String device_ip) {
		this.device_ip = device_ip;
	}
	public void setLive(String live) {
		this.live = live;
	}
	public void setSequ(String sequ) {
		this.sequ = sequ;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String live;
	/**
	 * sequ is a string, so sorting streams by it compares text, with "10" before "9", unless the
	 * caller parses it first.
	 */
	public String sequ;
	public String type;
	
}
