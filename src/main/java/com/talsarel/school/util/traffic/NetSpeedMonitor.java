/*
 * Estimates the download rate in KB per second from the change in received kilobytes between two
 * calls to getNetSpeed, keeping the previous reading and time in fields.
 */
package com.talsarel.school.util.traffic;

import android.net.TrafficStats;

public class NetSpeedMonitor {
    /**
     * 上次记录的流量大小(KB)
     **/
    private long lastRxKb = 0;
    /**
     * 上次记录时间
     **/
    private long lastTimeMillis = 0;
    private static final String TAG = "a";

    private long speed;

    public NetSpeedMonitor() {
    }

    /**
     * 网络下载速度
     *
     * @param uid app程序的id
     * @return 网络流量下载速度
     */
    public String getNetSpeed(int uid) {
        long rxTmp = getTotalRxBytes(uid);
        long nowTimeMillis = System.currentTimeMillis();

        try {
            // For example, 512 more KB over 2000 ms gives 512 * 1000 / 2000 = 256. If two calls
            // share a millisecond, the division throws, the catch keeps the old speed, and the
            // last reading is not updated.
            speed = ((rxTmp - lastRxKb) * 1000 / (nowTimeMillis - lastTimeMillis));

            lastTimeMillis = nowTimeMillis;
            lastRxKb = rxTmp;
        } catch (Exception e) {
        }
        StringBuilder sb = new StringBuilder();
        sb.append(String.valueOf(speed));
        sb.append(" kb/s");
        return sb.toString();
    }

    /**
     * 统计流量大小
     *
     * @param uid app程序的id
     * @return 网络流量所有大小
     */
    public long getTotalRxBytes(int uid) {
        // Returns 0 when per-uid stats for uid are unsupported; otherwise it returns the
        // device-wide total in KB.
        return TrafficStats.getUidRxBytes(uid) == TrafficStats.UNSUPPORTED ? 0 : (TrafficStats.getTotalRxBytes() / 1024);//转为KB
    }
}
