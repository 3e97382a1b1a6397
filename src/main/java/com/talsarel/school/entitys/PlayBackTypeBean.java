package com.talsarel.school.entitys;

import java.io.Serializable;
import java.util.List;

public class PlayBackTypeBean implements Serializable {
	/**
	 * result and STATUS are public, so they can be set without the setters. result stays null
	 * until assigned.
	 */
	public List<PlayBackType> result;
	public String STATUS;

	public List<PlayBackType> getResult() {
		return result;
	}

	public String getSTATUS() {
		return STATUS;
	}

	public void setResult(List<PlayBackType> result) {
		this.result = result;
	}

	public void setSTATUS(String sTATUS) {
		STATUS = sTATUS;
	}

	/** True for no bean, or a bean whose result is null or empty: a lesson with no playback menu. */
	public static boolean isEmpty(PlayBackTypeBean bean) {
		return bean == null || bean.result == null || bean.result.isEmpty();
	}

}
