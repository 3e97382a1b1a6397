/*
 * Describes one UDP port mapping: the device IP, classroom id, a brief description, the mapped
 * port and a use field, all strings with plain getters and setters. It matches DeviceTcpMap field
 * for field, with udp_ in place of tcp_, so the two stay parallel when a field is added. The port
 * stays text until a caller parses it.
 */
package com.talsarel.school.entitys;

public class DeviceUdpMap {
	private String device_ip;
	private String classroom_id;
	private String udp_map_briefDesc;
	private String udp_map_port;
	private String udp_map_use;

	public String getClassroom_id() {
		return classroom_id;
	}

	public String getDevice_ip() {
		return device_ip;
	}

	public String getUdp_map_briefDesc() {
		return udp_map_briefDesc;
	}

	public String getUdp_map_port() {
		return udp_map_port;
	}

	public String getUdp_map_use() {
		return udp_map_use;
	}

	public void setClassroom_id(String classroom_id) {
		this.classroom_id = classroom_id;
	}

	public void setDevice_ip(String device_ip) {
		this.device_ip = device_ip;
	}

	public void setUdp_map_briefDesc(String udp_map_briefDesc) {
		this.udp_map_briefDesc = udp_map_briefDesc;
	}

	public void setUdp_map_port(String udp_map_port) {
		this.udp_map_port = udp_map_port;
	}

	public void setUdp_map_use(String udp_map_use) {
		this.udp_map_use = udp_map_use;
	}

}
