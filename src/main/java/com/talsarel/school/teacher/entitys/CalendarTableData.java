package com.talsarel.school.teacher.entitys;

import java.io.Serializable;
import java.util.List;

/**
 * Holds the classes, course code and per-week slot lists as received. Every field stays null until
 * its setter runs. CalendarWeek and CalendarDaySlot do not implement Serializable, so Java
 * serialization of this object succeeds only while weekInfo holds none of them.
 */
public class CalendarTableData implements Serializable {
	private String classes;
	private String courseCode;
	/**
	 * The getter hands back this same list rather than a copy.
	 */
	private List<CalendarWeek> weekInfo;
	/**
	 * 获取classes<br>
	 * 
	 * @return String
	 */
	public String getClasses() {
		return classes;
	}
	/**
	 * 获取courseCode<br>
	 * 
	 * @return String
	 */
	public String getCourseCode() {
		return courseCode;
	}
	/**
	 * 获取weekInfo<br>
	 * 
	 * @return List<CalendarWeek>
	 */
	public List<CalendarWeek> getWeekInfo() {
		return weekInfo;
	}
	/**
	 * 设置classes
	 * 
	 * @param classes
	 *            String
	 */
	public void setClasses(String classes) {
		this.classes = classes;
	}
	/**
	 * 设置courseCode
	 * 
	 * @param courseCode
	 *            String
	 */
	public void setCourseCode(String courseCode) {
		this.courseCode = courseCode;
	}
	/**
	 * 设置weekInfo
	 * 
	 * @param weekInfo
	 *            List<CalendarWeek>
	 */
	public void setWeekInfo(List<CalendarWeek> weekInfo) {
		// Keeps the caller's list by reference, so later edits to it show through getWeekInfo.
		this.weekInfo = weekInfo;
	}
	/**
	 * Static nested type, so instances exist without a CalendarTableData. Date, times and weekday
	 * are plain strings, and no format is checked here.
	 */
	public static class CalendarDaySlot {
		private String dateStr;
		private String times;
		private String weekDay;
		/**
		 * 获取dateStr<br>
		 * 
		 * @return String
		 */
		public String getDateStr() {
			return dateStr;
		}
		/**
		 * 获取times<br>
		 * 
		 * @return String
		 */
		public String getTimes() {
			return times;
		}
		/**
		 * 获取weekDay<br>
		 * 
		 * @return String
		 */
		public String getWeekDay() {
			return weekDay;
		}
		/**
		 * 设置dateStr
		 * 
		 * @param dateStr
		 *            String
		 */
		public void setDateStr(String dateStr) {
			this.dateStr = dateStr;
		}
		/**
		 * 设置times
		 * 
		 * @param times
		 *            String
		 */
		public void setTimes(String times) {
			this.times = times;
		}
		/**
		 * 设置weekDay
		 * 
		 * @param weekDay
		 *            String
		 */
		public void setWeekDay(String weekDay) {
			this.weekDay = weekDay;
		}
	}
	/**
	 * weekData follows the same by-reference rule as weekInfo: the setter stores the given list
	 * and the getter returns it.
	 */
	public static class CalendarWeek {
		private String week;
		private List<CalendarDaySlot> weekData;
		/**
		 * 获取week<br>
		 * 
		 * @return String
		 */
		public String getWeek() {
			return week;
		}
		/**
		 * 获取weekData<br>
		 * 
		 * @return List<CalendarDaySlot>
		 */
		public List<CalendarDaySlot> getWeekData() {
			return weekData;
		}
		/**
		 * 设置week
		 * 
		 * @param week
		 *            String
		 */
		public void setWeek(String week) {
			this.week = week;
		}
		/**
		 * 设置weekData
		 * 
		 * @param weekData
		 *            List<CalendarDaySlot>
		 */
		public void setWeekData(List<CalendarDaySlot> weekData) {
			this.weekData = weekData;
		}
	}
}
