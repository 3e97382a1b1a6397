/*
 * Serializable bean pairing a list of HelpDetailItem entries, each with currStus and timeStr
 * strings, with two info strings; accessors only, no logic.
 */
package com.talsarel.school.teacher.entitys;

import java.io.Serializable;
import java.util.List;

public class TeacherGetHelpDetail implements Serializable {
	private List<HelpDetailItem> xDetail;
	private String xInfo;
	private String yInfo;

	/**
	 * Under JavaBeans naming, getXDetail, getXInfo and getYInfo give property names XDetail, XInfo
	 * and YInfo, since a name whose first two letters are capitals is left as is.
	 */
	public List<HelpDetailItem> getXDetail() {
		return xDetail;
	}

	public String getXInfo() {
		return xInfo;
	}

	public String getYInfo() {
		return yInfo;
	}

	public void setXDetail(List<HelpDetailItem> xDetail) {
		this.xDetail = xDetail;
	}

	public void setXInfo(String xInfo) {
		this.xInfo = xInfo;
	}

	public void setYInfo(String yInfo) {
		this.yInfo = yInfo;
	}

	/**
	 * Static nested, holding two strings only.
	 */
	public static class HelpDetailItem implements Serializable {
		private String currStus;
		private String timeStr;

		public String getCurrStus() {
			return currStus;
		}

		public String getTimeStr() {
			return timeStr;
		}

		public void setCurrStus(String currStus) {
			this.currStus = currStus;
		}

		public void setTimeStr(String timeStr) {
			this.timeStr = timeStr;
		}
	}
}
