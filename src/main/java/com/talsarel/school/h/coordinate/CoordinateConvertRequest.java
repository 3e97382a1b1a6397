/*
 * Builds a coordinate conversion request whose URL carries the type and the points as lon,lat
 * pairs joined by ';'. It passes the same Address list to CoordinateConvertResponse, so the reply
 * rewrites those objects in place.
 */
package com.talsarel.school.h.coordinate;

import com.talsarel.school.entitys.Address;
import com.talsarel.school.net.ApiConfig;

import java.util.ArrayList;
import java.util.List;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class CoordinateConvertRequest extends BaseHttpRequest {
  /**
   * Shared with the response made in createResponse, which overwrites these entries.
   */
  private List<Address> points;

  public CoordinateConvertRequest(String type, List<Address> points) {
    this.points = points;
    String pointsString = "";
    for (Address address : points) {
      pointsString += ";" + address.lon + "," + address.lat;
    }
    // Drops the leading ';': (116.3,39.9) and (121.4,31.2) give ';116.3,39.9;121.4,31.2', then
    // '116.3,39.9;121.4,31.2'. The list must not be empty, or substring(1) throws.
    pointsString = pointsString.substring(1);
    setAbsoluteURI(ApiConfig.translateUrl + "?type=" + type + "&points=" + pointsString + "&clientid=YOUR_CLIENT_ID");
    setMethod(1);
  }

  public CoordinateConvertRequest(String type, Address point) {
    this.points = new ArrayList<Address>();
    this.points.add(point);
    String pointsString = point.lon + "," + point.lat;
    setAbsoluteURI(ApiConfig.translateUrl + "?type=" + type + "&points=" + pointsString);
    setMethod(1);
  }

  @Override
  public BaseHttpResponse createResponse() {
    return new CoordinateConvertResponse(points);
  }
}
