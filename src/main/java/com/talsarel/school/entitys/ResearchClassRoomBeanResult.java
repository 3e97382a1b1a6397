/*
 * Serializable envelope pairing a string flag with one ResearchClassRoomBean result. Both fields
 * are public and can also be reached through getters and setters.
 */
package com.talsarel.school.entitys;

import java.io.Serializable;

public class ResearchClassRoomBeanResult implements Serializable{
	public String flag;

	public ResearchClassRoomBean result;

	public String getFlag() {
		return flag;
	}

	public ResearchClassRoomBean getResult() {
		return result;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public void setResult(ResearchClassRoomBean result) {
		this.result = result;
	}
}
