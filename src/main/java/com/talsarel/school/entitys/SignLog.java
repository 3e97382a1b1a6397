/*
 * Serializable sign-in record with public string fields for user, state, course and time.
 */
package com.talsarel.school.entitys;

import java.io.Serializable;

public class SignLog implements Serializable {
	public String userid; // 用户ID
	public String signstate; // 签到状态
	public String courseid; // 课程ID
	public String signtime; // 签到时间
}
