package com.talsarel.school.entitys.okhttp;

/**
 * 返回单个对象的结果，result 由 Gson 按 T 解析
 */
public class ResultData<T> extends BaseData
{
	private T result;

	public T getResult()
	{
		return result;
	}
}
