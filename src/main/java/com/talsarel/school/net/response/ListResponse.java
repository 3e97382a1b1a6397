package com.talsarel.school.net.response;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import org.tbbj.framework.protocol.BaseJSONRsponse;

/**
 * Parses a "result" array into items of the class given to the constructor, along with the total
 * and the sign counts.
 */
public class ListResponse<T> extends BaseJSONRsponse {
	public List<Object> items;
	public int total;
	public String signNum;
	public String noSignNum;
	private Class<T> clazz;

	public ListResponse(Class<T> clazz) {
		this.clazz = clazz;
	}

	@Override
	protected boolean extractBody(JSONObject contentJS) {
		try {
			// getIntValue yields 0 when "total" is absent. The sign counts are null then.
			total = contentJS.getIntValue("total");
			signNum = contentJS.getString("mySignNum");
			noSignNum = contentJS.getString("myNoSignNum");
			JSONArray datas = contentJS.getJSONArray("result");
			// items is created before the loop, so a missing "result" array leaves items empty
			// rather than null: some replies (ResearchDetails) carry their fields at the top level.
			// An item that fails conversion refuses the reply.
			items = new ArrayList<Object>();
			for (int i = 0; datas != null && i < datas.size(); i++) {
				@SuppressWarnings("unchecked")
				Object t = JSON.toJavaObject(datas.getJSONObject(i), clazz);
				items.add(t);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
}
