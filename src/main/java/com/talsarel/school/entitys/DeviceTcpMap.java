/*
 * Describes one TCP port mapping: the device IP, classroom id, a brief description, the mapped
 * port and a use field, all strings with plain getters and setters. It matches DeviceUdpMap field
 * for field, with tcp_ in place of udp_, so the two stay parallel when a field is added. The port
 * stays text until a caller parses it.
 */
package com.talsarel.school.entitys;

public class DeviceTcpMap {
	private String device_ip;
	private String classroom_id;
	private String tcp_map_briefDesc;
	private String tcp_map_port;
	private String tcp_map_use;

	public String getClassroom_id() {
		return classroom_id;
	}

	public String getDevice_ip() {
		return device_ip;
	}

	public String getTcp_map_briefDesc() {
		return tcp_map_briefDesc;
	}

	public String getTcp_map_port() {
		return tcp_map_port;
	}

	public String getTcp_map_use() {
		return tcp_map_use;
	}

	public void setClassroom_id(String classroom_id) {
		this.classroom_id = classroom_id;
	}

	public void setDevice_ip(String device_ip) {
		this.device_ip = device_ip;
	}

	public void setTcp_map_briefDesc(String tcp_map_briefDesc) {
		this.tcp_map_briefDesc = tcp_map_briefDesc;
	}

	public void setTcp_map_port(String tcp_map_port) {
		this.tcp_map_port = tcp_map_port;
	}

	public void setTcp_map_use(String tcp_map_use) {
		this.tcp_map_use = tcp_map_use;
	}

}
