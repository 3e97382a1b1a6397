/*
 * Holds a request parameter as a mutable pair of a Class and an Object value, and nothing here
 * checks that the value is an instance of that type.
 */
package com.talsarel.school.util;

/**
 * Description: 请求参数封装类
 */
public class Parameter {

	private Class<?> type;
	private Object value;
	
	public Parameter(Class<?> parameterType, Object parameterValue) {
		type = parameterType;
		value = parameterValue;
	}
	
	public Class<?> getParameterType() {
		return type;
	}
	
	public Object getParameterValue() {
		return value;
	}
	
	public void setParameterType(Class<?> t) {
		type = t;
	}
	
	public void setParameterValue(Object v) {
		value = v;
	}
}
