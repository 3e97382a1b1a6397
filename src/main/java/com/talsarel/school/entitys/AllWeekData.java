/*
 * Groups two week labels with a list of WeekData entries, each holding a begin date, end date and
 * week code as Strings. The outer object is Serializable and keeps the list by reference, exactly
 * as it was passed to setWeekData.
 */
package com.talsarel.school.entitys;

import java.io.Serializable;
import java.util.List;

public class AllWeekData implements Serializable{
	private String classOnWeek;
	private String todayWeek;
	public String getClassOnWeek() {
		return classOnWeek;
	}

	public String getTodayWeek() {
		return todayWeek;
	}

	public void setClassOnWeek(String classOnWeek) {
		this.classOnWeek = classOnWeek;
	}

	public void setTodayWeek(String todayWeek) {
		this.todayWeek = todayWeek;
	}

	public List<WeekData> getWeekData() {
		return weekData;
	}

	public void setWeekData(List<WeekData> weekData) {
		this.weekData = weekData;
	}

	/**
	 * Declared after its accessors but initialised like any other field: null until setWeekData
	 * runs, so getWeekData can return null.
	 */
	private List<WeekData> weekData;
	
	/**
	 * WeekData implements Serializable, so an AllWeekData can be serialized together with its
	 * weekData list.
	 */
	public static class WeekData implements Serializable {
		private String beginDate;
		private String endDate;
		private String weekCode;

		public String getBeginDate() {
			return beginDate;
		}

		public String getEndDate() {
			return endDate;
		}

		public String getWeekCode() {
			return weekCode;
		}

		public void setBeginDate(String beginDate) {
			this.beginDate = beginDate;
		}

		public void setEndDate(String endDate) {
			this.endDate = endDate;
		}

		public void setWeekCode(String weekCode) {
			this.weekCode = weekCode;
		}

	}
}
