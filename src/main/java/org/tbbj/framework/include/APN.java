package org.tbbj.framework.include;

/** A mobile access point. */
public class APN {
	public String name;
	public String apn;
	public String proxy;
	public int port;
}
