package com.amap.api.location;

/**
 * Stand-in for AMap's AMapLocationClientOption. The stand-in AMapLocationClient answers once per
 * startLocation() and has nothing to set.
 */
public class AMapLocationClientOption {
}
