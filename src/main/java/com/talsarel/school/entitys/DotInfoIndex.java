/*
 * A Serializable public-field entry with a name, an integer time, a selected flag, and
 * dotInfoWhich.
 */
package com.talsarel.school.entitys;

import java.io.Serializable;

public class DotInfoIndex implements Serializable{
	
	public String name;
	
	public int time;
	
	public boolean selected;
	
	
	private static final long serialVersionUID = 7276206762898881632L;
	
	public String dotInfoWhich;

}
