/*
 * Pairs a playback menu's type code with its display name as a Serializable bean. toString prints
 * both, for example "PlayBackType [menu_type=1, menu_name=Math]".
 */
package com.talsarel.school.entitys;

import java.io.Serializable;

public class PlayBackType implements Serializable{
   /**
    * A fixed serialVersionUID keeps instances serialized earlier readable as long as the field set
    * stays compatible.
    */
   private static final long serialVersionUID = 1113840449323127579L;
   private String menu_type;
   private String menu_name;
public String getMenu_name() {
	return menu_name;
}
public String getMenu_type() {
	return menu_type;
}
public void setMenu_name(String menu_name) {
	this.menu_name = menu_name;
}
public void setMenu_type(String menu_type) {
	this.menu_type = menu_type;
}
@Override
public String toString() {
	return "PlayBackType [menu_type=" + menu_type + ", menu_name="
			+ menu_name + "]";
}

}
