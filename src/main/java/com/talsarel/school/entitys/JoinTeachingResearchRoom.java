package com.talsarel.school.entitys;

import java.io.Serializable;

public class JoinTeachingResearchRoom  implements Serializable {
	
		/**
		 * is_host is stored as a String, not a boolean, so callers compare its text; all three
		 * fields stay null until set.
		 */
		private String is_host;
		private String roomId;
		private String roomName;
		/**
		 * @return the is_host
		 */
		public String getIs_host() {
			return is_host;
		}
		/**
		 * @return the roomId
		 */
		public String getRoomId() {
			return roomId;
		}
		/**
		 * @return the roomName
		 */
		public String getRoomName() {
			return roomName;
		}
		/**
		 * @param is_host the is_host to set
		 */
		public void setIs_host(String is_host) {
			this.is_host = is_host;
		}
		/**
		 * @param roomId the roomId to set
		 */
		public void setRoomId(String roomId) {
			this.roomId = roomId;
		}
		/**
		 * @param roomName the roomName to set
		 */
		public void setRoomName(String roomName) {
			this.roomName = roomName;
		}
		
		
}
