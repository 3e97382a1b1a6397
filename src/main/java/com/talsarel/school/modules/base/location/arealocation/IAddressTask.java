/*
 * Builds a location request from the phone's radio state, sends it through a subclass's execute,
 * and turns the JSON reply into an MLocation. doApnPost describes the serving cell tower and
 * doWifiPost lists nearby Wi-Fi access points; both requests share the same header fields and the
 * same parseResponse. The constructor's context supplies the telephony and Wi-Fi system services.
 * Exceptions from building or sending propagate to the caller, while a non-200 status or an
 * unparseable reply gives null.
 */
package com.talsarel.school.modules.base.location.arealocation;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONObject;

public abstract class IAddressTask {

	protected Context context;

	public IAddressTask(Context context) {
		this.context = context;
	}

	/**
	 * Returns null when the cell location is unavailable or its id is -1 or 0, or when the phone
	 * type is neither GSM nor CDMA, because mFlag then stays false.
	 */
	private JSONObject buildApnRequest() throws Exception {
		JSONObject jsonObject = null;

		TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		int mOurPhoneType = mTelephonyManager.getPhoneType();
		boolean mFlag = false;
		Integer mMnc = null;
		Integer mMcc = null;
		Integer mLac = 0;
		Integer mCellId = 0;
		int userMobile = mOurPhoneType;
		String networkOperator = mTelephonyManager.getNetworkOperator();

		switch (userMobile) {
			case android.telephony.TelephonyManager.PHONE_TYPE_NONE:
				break;

			case android.telephony.TelephonyManager.PHONE_TYPE_GSM:
				// On a GSM phone the cell id and LAC become cell_id and location_area_code.
				GsmCellLocation location = (GsmCellLocation) mTelephonyManager.getCellLocation();

				if (location == null) {
					return null;
				} else if (location.getCid() == -1 || location.getCid() == 0) {
					return null;
				} else if (location.getCid() == 0 && location.getLac() == 0) {
					mFlag = false;

				} else {
					mFlag = true;
					mCellId = location.getCid();
					mLac = location.getLac();
				}
				if (networkOperator != null && !networkOperator.equals("")) {
					// The operator string begins with a 3-digit MCC and then the MNC. Example:
					// "46000" gives MCC 460 and MNC 0. A string shorter than 4 characters throws
					// out of this method.
					mMcc = Integer.valueOf(networkOperator.substring(0, 3));
					mMnc = Integer.valueOf(networkOperator.substring(3));
				}
				break;

			case android.telephony.TelephonyManager.PHONE_TYPE_CDMA:
				// For CDMA the base station id is sent as cell_id, the network id as
				// location_area_code and the system id as the MNC.
				CdmaCellLocation location2 = (CdmaCellLocation) mTelephonyManager.getCellLocation();

				if (location2 == null) {
					return null;
				} else if (location2.getBaseStationId() == -1 || location2.getBaseStationId() == 0) {
					return null;
				} else if (location2.getBaseStationId() == 0 && location2.getNetworkId() == 0) {
					mFlag = false;
				} else {
					mFlag = true;
					mCellId = location2.getBaseStationId();
					mLac = location2.getNetworkId();

				}
				mMnc = location2.getSystemId();

				if (networkOperator != null && !networkOperator.equals("")) {
					// Unlike the GSM case, a bad operator prefix here is only logged and leaves
					// the MCC null.
					try {
						mMcc = Integer.valueOf(networkOperator.substring(0, 3));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;

		}

		if (mFlag) {
			jsonObject = new JSONObject();
			try {
				jsonObject.put("version", "1.1.0");
				jsonObject.put("host", "maps.google.com");
				jsonObject.put("address_language", "zh_CN");
				jsonObject.put("request_address", true);
				// Only GSM and CDMA can set mFlag, so radio_type is always set here.
				switch (userMobile) {
					case android.telephony.TelephonyManager.PHONE_TYPE_GSM:
						jsonObject.put("radio_type", "gsm");
						break;
					case android.telephony.TelephonyManager.PHONE_TYPE_CDMA:
						jsonObject.put("radio_type", "cdma");
						break;
					default:
						break;
				}

				JSONArray jArry = new JSONArray();
				JSONObject jo = new JSONObject();
				jo.put("cell_id", mCellId);
				jo.put("location_area_code", mLac);
				// A null MCC or MNC leaves its key out, since org.json's put removes a mapping
				// when given a null value.
				jo.put("mobile_country_code", mMcc);
				jo.put("mobile_network_code", mMnc);
				jArry.put(jo);
				jsonObject.put("cell_towers", jArry);
				Log.e("send cell json", jsonObject.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return jsonObject;

	}

	/**
	 * Each scan result with a non-blank BSSID adds one wifi_towers entry with a fixed
	 * signal_strength of 8 and an age of 0. With no scan results, the wifi_towers key is never
	 * added.
	 */
	private JSONObject buildWifiRequest() throws Exception {

		JSONObject jsonObject = new JSONObject();
		jsonObject.put("version", "1.1.0");
		jsonObject.put("host", "maps.google.com");
		jsonObject.put("address_language", "zh_CN");
		jsonObject.put("request_address", true);
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		JSONArray jArry = new JSONArray();

		JSONObject jo = new JSONObject();
		for (int i = 0; i < wifiManager.getScanResults().size(); i++) {
			if (wifiManager.getScanResults().get(i).BSSID != null && wifiManager.getScanResults().get(i).BSSID.trim().length() > 0) {
				jo = new JSONObject();
				jo.put("mac_address", wifiManager.getScanResults().get(i).BSSID);
				jo.put("signal_strength", 8);
				jo.put("age", 0);
				// 通过串联JSONArray,循环包含所有wifi节点,并提交至服务器
				jArry.put(jo);
			}
			// Put again on each pass; it is always the same array, so the last put carries every
			// entry.
			jsonObject.put("wifi_towers", jArry);
		}

		return jsonObject;
	}

	/**
	 * Returns null for any status other than 200. The body is read line by line and joined without
	 * line breaks before parsing.
	 */
	private MLocation parseResponse(HttpResponse response) {
		MLocation info = null;
		int resCode = response.getStatusLine().getStatusCode();
		if (resCode == 200) {
			info = new MLocation();
			HttpEntity entity = response.getEntity();
			BufferedReader reader = null;
			try {
				reader = new BufferedReader(new InputStreamReader(entity.getContent()));
				StringBuffer sb = new StringBuffer();
				String result = reader.readLine();
				while (result != null) {
					sb.append(result);
					result = reader.readLine();
				}

				JSONObject jsonObject = new JSONObject(sb.toString());

				// The reply must hold a location object and an access_token string, or
				// getJSONObject or getString throws and the result becomes null. The other fields
				// are optional, and Latitude and Longitude stay 0.0 when absent.
				JSONObject json = jsonObject.getJSONObject("location");

				info.Access_token = jsonObject.getString("access_token");
				if (json != null) {
					if (json.has("accuracy")) {
						// getString also turns a numeric accuracy into text, which
						// pickBestLocation later parses back as a double.
						info.Accuracy = json.getString("accuracy");
					}
					if (json.has("longitude")) {
						info.Longitude = json.getDouble("longitude");
					}

					if (json.has("latitude")) {
						info.Latitude = json.getDouble("latitude");
					}

					if (json.has("address")) {
						JSONObject jsonAddr = json.getJSONObject("address");
						if (jsonAddr != null) {
							if (jsonAddr.has("region")) {
								info.Region = jsonAddr.getString("region");
							}

							if (jsonAddr.has("street_number")) {
								info.Street_number = jsonAddr.getString("street_number");
							}
							if (jsonAddr.has("country_code")) {
								info.Country_code = jsonAddr.getString("country_code");
							}
							if (jsonAddr.has("street")) {
								info.Street = jsonAddr.getString("street");
							}
							if (jsonAddr.has("city")) {
								info.City = jsonAddr.getString("city");
							}

							if (jsonAddr.has("country")) {
								info.Country = jsonAddr.getString("country");
							}
						}
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
				// 解析失败时不返回残缺的结果
				info = null;
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

		}
		return info;
	}

	/**
	 * Sends the built request and returns the raw response; the request is null when
	 * buildApnRequest found no usable cell.
	 */
	public abstract HttpResponse execute(JSONObject jo) throws Exception;

	public MLocation doApnPost() throws Exception {
		HttpResponse response = execute(buildApnRequest());
		return parseResponse(response);
	}

	public MLocation doWifiPost() throws Exception {
		HttpResponse response = execute(buildWifiRequest());
		return parseResponse(response);
	}

	/**
	 * Holds one parsed reply; fields absent from the reply stay null or 0.0.
	 */
	public class MLocation implements Serializable {
		public String Accuracy;
		public String Country;
		public String Region;
		public double Latitude;
		public double Longitude;
		public String Street_number;
		public String Country_code;
		public String City;
		public String Street;
		public String Access_token;

		@Override
		public String toString() {
			StringBuffer sb = new StringBuffer();
			sb.append("Access_token:").append(Access_token).append("\n");
			sb.append("Region:").append(Region).append("\n");
			sb.append("Accuracy:").append(Accuracy).append("\n");
			sb.append("Latitude:").append(Latitude).append("\n");
			sb.append("Longitude:").append(Longitude).append("\n");
			sb.append("Country_code:").append(Country_code).append("\n");
			sb.append("Country:").append(Country).append("\n");
			sb.append("City:").append(City).append("\n");
			sb.append("Street:").append(Street).append("\n");
			sb.append("Street_number:").append(Street_number).append("\n");
			return sb.toString();
		}
	}

}
