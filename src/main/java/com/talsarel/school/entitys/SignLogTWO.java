/*
 * Serializable sign-in entry holding only a time and a validity marker.
 */
package com.talsarel.school.entitys;

import java.io.Serializable;

public class SignLogTWO implements Serializable {
	public String time; // 签到时间
	public String isreceived; // 签到是否有效 "","0" 为有效。"1"为忽略
}
