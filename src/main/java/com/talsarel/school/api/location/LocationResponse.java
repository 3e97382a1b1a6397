/*
 * Reads a location lookup reply and fills one LocationData with coordinates, accuracy and address
 * fields. The constructor gives location a fresh object. The stream parse sets location to null
 * when the body is exactly "{}" or when any parsing step throws, so callers must check it for null
 * afterwards. rawJson keeps the joined body text.
 */
package com.talsarel.school.api.location;

import android.util.Log;

import com.talsarel.school.modules.base.locationtimer.LocationData;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.INetStateListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.ErrorResponse;

public class LocationResponse implements BaseHttpResponse {
	public LocationData location;
	public String rawJson = "";
	public String message = "";
	private InputStream inputStream = null;

	@Override
	public InputStream getInputStream() {
		return inputStream;
	}

	@Override
	public int getLength() {
		return 0;
	}

	@Override
	public String getResponseContent() {
		return null;
	}

	public LocationResponse() {
		location = new LocationData();
	}

	@Override
	public ErrorResponse parseInputStream(ControlRunnable controlRunnable,
			BaseHttpRequest request, String content, int len,
			INetStateListener listener) throws IOException {

		
		return null;
	}

	@Override
	public ErrorResponse parseInputStream(ControlRunnable controlRunnable,
			BaseHttpRequest request, InputStream in, int len,
			INetStateListener listener) throws IOException {
		this.inputStream = in;
		try {
			// An InputStreamReader built without a charset decodes with the platform default.
			BufferedReader reader = new BufferedReader(new InputStreamReader(in));
			StringBuffer html = new StringBuffer();
			String str = reader.readLine();
			while(str != null){
				html.append(str);
				str = reader.readLine();
			}
			Log.e("JSONObject", html.toString());
			this.rawJson = html.toString();
			// Only the exact text "{}" counts as empty. A body such as "{ }" goes on to parsing,
			// where the missing "location" key throws and still leaves location null.
			if (html.toString().equals("{}")) {
				location = null;
			} else {

				JSONObject ssgson = new JSONObject(html.toString());
				JSONObject struResponse = (JSONObject) ssgson.get("location"); 
				// Any JSON number is accepted here, so a whole number such as 40 is read as a double.
				double lat = struResponse.getDouble("latitude");
				double lng = struResponse.getDouble("longitude");
				double accuracy = struResponse.getDouble("accuracy");
				
				JSONObject struAddress = (JSONObject)struResponse.get("address"); 
				
				// country is read with getString and so must be present. The other address fields
				// use optString, which gives an empty string when a key is absent.
				String country = struAddress.getString("country");
				String country_code = struAddress.optString("country_code");
				String region = struAddress.optString("region");
				String city = struAddress.optString("city");
				String street = struAddress.optString("street");
				String street_number = struAddress.optString("street_number");
				String access_token = struAddress.optString("access_token");
				
				// setGeoPoint takes longitude first, then latitude.
				location.setGeoPoint(lng, lat);
				location.srcAccuracy = accuracy;
				location.setCellIDParame(country, country_code, region, city,
						street, street_number,
						accuracy, access_token);
				
				location.locationType = 2;
			}
		} catch (Exception e) {
			// Catching Exception covers a missing key, a cast of the wrong type and malformed JSON
			// alike. Each case ends with location null while rawJson is already set.
			location = null;
			e.printStackTrace();
		}

		return null;
	}

}
