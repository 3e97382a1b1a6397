/*
 * Parses list replies. Top-level counters and times are copied into public fields, then each
 * element of the "result" array is converted to the class given at construction and collected in
 * items.
 */
package com.talsarel.school.net.response;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.util.TypeUtils;

import java.util.ArrayList;
import java.util.List;

import org.tbbj.framework.protocol.BaseJSONRsponse;

public class PagedListResponse<T> extends BaseJSONRsponse {
	public List<T> items;
	public int total;
	public String power;
	public String serverIp;
	public String count;
	public String timeNow; // 当前时间
	public String classBeginTime; // 开课时间
	public String classEndTime; // 下课时间
	public String evaluateNum;
	public String yesAnswer;
	public String noAnswer;
	public String totalScore;
	public String groupMaxId;
	public String totalNumber;
	private Class<T> clazz;

	public PagedListResponse(Class<T> clazz) {
		this.clazz = clazz;
	}

	@Override
	protected boolean extractBody(JSONObject contentJS) {
		try {
			// compatibleWithJavaBean is a static fastjson switch, so setting it here changes
			// conversion for every later JSON call in the process, not just this reply.
			TypeUtils.compatibleWithJavaBean = true;
			// getIntValue yields 0 when "total" is absent, while the string fields below stay
			// null.
			total = contentJS.getIntValue("total");
			power =  contentJS.getString("power");
			serverIp = contentJS.getString("zfip");
			count = contentJS.getString("count");
			timeNow = contentJS.getString("timeNow");
			classBeginTime = contentJS.getString("classBeginTime");
			classEndTime = contentJS.getString("classEndTime");
			evaluateNum = contentJS.getString("evaluateNum");
			yesAnswer = contentJS.getString("yesAnswer");
			noAnswer = contentJS.getString("noAnswer");
			totalScore = contentJS.getString("totalScore");
			groupMaxId = contentJS.getString("groupMaxId");
			totalNumber = contentJS.getString("totalNumber");
			
			JSONArray datas = contentJS.getJSONArray("result");
			// items is assigned before the loop. If "result" is missing, the size call throws, the
			// exception is printed and items stays an empty list. If a conversion fails partway,
			// the elements already added are kept. True is returned either way.
			items = new ArrayList<T>();
			for (int i = 0; i < datas.size(); i++) {
				@SuppressWarnings("unchecked")
				T t = JSON.toJavaObject(datas.getJSONObject(i), clazz);
				items.add(t);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
}
