/*
 * Read-only code and msg strings; success is the string "200", not a number.
 */
package com.talsarel.school.entitys.okhttp;

/**
 * 智慧黑板接口的公共返回字段：code 为 "200" 时成功，msg 为提示信息
 */
public class BaseData
{
	private String code;
	private String msg;

	public String getCode()
	{
		return code;
	}

	public String getMsg()
	{
		return msg;
	}
}
