/*
 * Pairs an id, stored in itemId, and a name with a public checked flag that starts false.
 */
package com.talsarel.school.teacher.entitys;

public class NamedItem {
	public boolean checked = false;
	
	private String itemId;
	private String name;
	
	public String getId(){
		return itemId;
	}
	
	public String getName(){
		return name;
	}
	
	public void setId(String id){
		itemId= id;
	}
	
	public void setName(String name){
		 this.name = name;
	}
	
}
