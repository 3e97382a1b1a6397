/*
 * Describes a linked room and its streams; only is_host and roomName have getters, so roomID and
 * streams are read through the public fields.
 */
package com.talsarel.school.entitys;

import java.io.Serializable;
import java.util.List;

public class TeachingResearchLinkRoom implements Serializable {

	public String getIs_host() {
		return is_host;
	}
	public String getRoomName() {
		return roomName;
	}
	public String is_host;
	public String roomName;
	public String  roomID;
	
	public  List<TeachingResearchLinkRoomStream> streams;

	
}
