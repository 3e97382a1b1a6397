/*
 * A Serializable entry with a name, a picture reference and an integer time, exposed through
 * getters and setters.
 */
package com.talsarel.school.entitys;

import java.io.Serializable;

public class DotInfo implements Serializable{

	private String name;
	
	private String pic;
	
	private int time;

	public String getName() {
		return name;
	}

	public String getPic() {
		return pic;
	}

	public int getTime() {
		return time;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public void setTime(int time) {
		this.time = time;
	}

	@Override
	public String toString() {
		// Leaves out name and prints only time and pic.
		return "DotInfo [time=" + time + ", pic=" + pic + "]";
	}
}
