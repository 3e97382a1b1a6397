/*
 * Parses the coordinate conversion reply and writes the converted values back into the Address
 * list it was built with. The stream overload reads the whole body as GBK text and parses it as
 * JSON. It then checks that status is ok and copies each entry of response.points into the Address
 * at the same index. A null return means success, and any failure returns an ErrorResponse.
 */
package com.talsarel.school.h.coordinate;

import com.talsarel.school.entitys.Address;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.INetStateListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.ErrorResponse;

public class CoordinateConvertResponse implements BaseHttpResponse {
  /**
   * Same list object the request holds, so updates made here are visible to the code that built
   * the request.
   */
  public List<Address> points;
  private InputStream inputStream=null;
  private int length;
  private String responseContent;

  public boolean ready = false;

  public CoordinateConvertResponse(List<Address> points) {
    this.points = points;
  }

  @Override
  public InputStream getInputStream() {
    return this.inputStream;
  }

  @Override
  public int getLength() {
    return this.length;
  }

  @Override
  public String getResponseContent() {
    return responseContent;
  }

  @Override
  public ErrorResponse parseInputStream(ControlRunnable runnable, BaseHttpRequest request,
      InputStream aibResponseStream, int nLength, INetStateListener listener) throws IOException {
    this.inputStream = aibResponseStream;
    this.length = nLength;
    ready = false;
    JSONObject jsobj=readJson(aibResponseStream);

    // Reached for a null stream or a body that is not valid JSON.
    if (jsobj==null) {
      return new ErrorResponse(ErrorResponse.PARSE_ERROR);
    }
    ErrorResponse response = null;
    try {
      // A missing status key throws JSONException, which is reported as a parse error, just like
      // bad JSON.
      response = checkStatus(jsobj);
    } catch (JSONException e1) {
      e1.printStackTrace();
      response = new ErrorResponse(ErrorResponse.PARSE_ERROR);
    }
    if (response != null) {
      return response;
    }

    try {
      JSONArray jsonArray = jsobj.getJSONObject("response").getJSONArray("points");
      // Values go into temporary arrays first, so a bad entry throws before any Address is
      // changed.
      float[] lons = new float[jsonArray.length()];
      float[] lats = new float[jsonArray.length()];
      for (int i = 0; i < jsonArray.length(); i++) {
        JSONObject pointObj = jsonArray.getJSONObject(i);
        // The reply field y becomes lon, and x becomes lat.
        lons[i] = (float)pointObj.getDouble("y");
        lats[i] = (float)pointObj.getDouble("x");
      }
      // Index i of the reply overwrites index i of the list. With three addresses and two returned
      // points, the third keeps its coordinates. The reply must hold no more points than the list.
      for (int i = 0; i < jsonArray.length(); i++) {
        points.get(i).lon = lons[i];
        points.get(i).lat = lats[i];
      }
    } catch (JSONException e) {
      // A malformed point leaves all points untouched and maps to error 100006.
      e.printStackTrace();
      return new ErrorResponse(ErrorResponse.PARSE_ERROR);
    }

    return null;
  }

  @Override
  public ErrorResponse parseInputStream(ControlRunnable runnable, BaseHttpRequest request,
      String responseString, int nLength, INetStateListener listener) throws IOException {
    // Leaves points unchanged and returns null, the same value the stream overload uses for
    // success.
    return null;
  }

  private JSONObject readJson(InputStream in) throws IOException {
    if (in == null) {
      return null;
    }
    ByteArrayOutputStream output=new ByteArrayOutputStream();
    int i = 0;
    // Reads one byte at a time until end of stream. The stream is not closed here.
    while((i=in.read())!=-1){
      output.write(i);
    }
    String str;
    try {
      // The decoded text is stored as responseContent before parsing, so getResponseContent shows
      // it even when parsing fails.
      str = responseContent = new String(output.toByteArray(), "GBK");
      JSONObject jsonObj = new JSONObject(str);
      return jsonObj;
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return null;
  }

  private ErrorResponse checkStatus(JSONObject jsobj) throws JSONException {
    String statusStr = jsobj.getString("status");

    // The comparison ignores case, so 'OK' also passes. Any other value becomes error 501 with a
    // fixed message.
    if (!statusStr.equalsIgnoreCase("ok")) {
      return new ErrorResponse(501, "抱歉，请求参数错误");
    }
    return null;
  }

}
