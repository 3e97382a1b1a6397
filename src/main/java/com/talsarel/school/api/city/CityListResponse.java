/*
 * Turns a JSON reply into two lists that share an index. Each element of "result" becomes one
 * top-level entry in cities, and that element's own nested "result" array becomes a list of
 * sub-entries at the same position in cityGroups. Both parseInputStream overloads pass text to
 * parseCities. The stream overload first reads the whole body as UTF-8 and keeps the stream,
 * length and text for the getters. Parsed entries are appended to the existing lists, so parsing
 * twice on one instance adds to them.
 */
package com.talsarel.school.api.city;

import com.talsarel.school.entitys.City;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.INetStateListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.ErrorResponse;

public class CityListResponse implements BaseHttpResponse {
	public ArrayList<City> cities = new ArrayList<City>(35);
	public ArrayList<ArrayList<City>> cityGroups = new ArrayList<ArrayList<City>>(35);
	
	/**
	 * Top-level items take code and name from provinceCode and provinceName with level 1; nested
	 * items take them from cityCode and cityName with level 0. A JSONException ends the loop and
	 * is only printed, so items parsed before the bad one stay in both lists.
	 */
	private void parseCities(String str){
		
		try{
			JSONObject root = new JSONObject(str);
			JSONArray result = root.getJSONArray("result");
			int size = result.length();
			for(int i = 0; i < size; i++){
				City city = new City();
				JSONObject item = result.getJSONObject(i);
				city.code = item.getString("provinceCode");
				city.name = item.getString("provinceName");
				city.level = 1;
				JSONArray resultB = item.getJSONArray("result");
				int sizeB = resultB.length();
				ArrayList<City> citiesB = new ArrayList<City>(sizeB);
				
				for(int j = 0; j < sizeB; j++){
					City cityB = new City();
					JSONObject itemB = resultB.getJSONObject(j);
					cityB.code = itemB.getString("cityCode");
					cityB.name = itemB.getString("cityName");
					cityB.level = 0;
					citiesB.add(cityB);
				}
				cityGroups.add(citiesB);
				// The group was added just before this line, so djsCount is the number of groups
				// so far, which is i + 1: the first top-level item gets 1 and the third gets 3.
				city.djsCount = cityGroups.size();
				
				cities.add(city);
			}
		}catch(JSONException ex){
			ex.printStackTrace();
		}
	}
	@Override
	public InputStream getInputStream() {
		return inputStream;
	}

	@Override
	public int getLength() {
		return length;
	}

	@Override
	public String getResponseContent() {
		return content;
	}
	
	private InputStream inputStream;
    private int length;
    private String content;

	@Override
	public ErrorResponse parseInputStream(ControlRunnable controlRunnable,
			BaseHttpRequest request, InputStream inStream, int intLength,
			INetStateListener iNetState) throws IOException {
		inputStream = inStream;
		length = intLength;
		InputStreamReader isr = new InputStreamReader(inputStream, "UTF-8"); 
		BufferedReader br = new BufferedReader(isr); 
		String crunchifyLine; 
		StringBuilder sb = new StringBuilder(); 
		// readLine strips line terminators, so the lines are joined with nothing between them.
		while ((crunchifyLine = br.readLine()) != null) { 
			sb.append(crunchifyLine); 
		}
		content = sb.toString();
		parseCities(content);
		isr.close();
		return null;
	}

	@Override
	public ErrorResponse parseInputStream(ControlRunnable controlRunnable,
			BaseHttpRequest request, String content, int intLength,
			INetStateListener iNetState) throws IOException {
		
		parseCities(content);
		return null;
	}

}
