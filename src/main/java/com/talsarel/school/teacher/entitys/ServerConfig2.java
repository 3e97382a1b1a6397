/*
 * Holds a server address and port, both as strings, with no parsing of the port and no range
 * check.
 */
package com.talsarel.school.teacher.entitys;

public class ServerConfig2{


	
	private String port;
	
	private String address;
	public String getAddress() {
		return this.address;
	}
	
	public String getPort() {
		return this.port;
	}
	
	public void setAddress(String address) {
		this.address = address;
	}
	
	public void setPort(String port) {
		this.port = port;
	}
	
	
}
