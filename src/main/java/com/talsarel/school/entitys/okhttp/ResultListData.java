package com.talsarel.school.entitys.okhttp;

import java.util.List;

/**
 * 返回列表的结果，result 由 Gson 按 T 解析
 */
public class ResultListData<T> extends BaseData
{
	private List<T> result;

	public List<T> getResult()
	{
		return result;
	}
}
