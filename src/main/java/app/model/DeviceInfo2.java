/*
 * Holds what is known about one remote device: identity, address, several port numbers, display
 * size and rate, capability values and a TXTRecord. Each field has a plain getter and setter with
 * no checks. Most ports and the display values start with fixed defaults, so a device built
 * without calling those setters still carries them.
 */
package app.model;

import com.apple.dnssd.TXTRecord;

public class DeviceInfo2 {
    private String deviceid;
    private String channel;
    private String packagename;
    private String domain;
    /**
     * Starts as an empty string rather than null, as does hpplayLinkName, so these two read as
     * null only if a setter passes null.
     */
    private String deviceIp = "";

    /**
     * AirPlayReverseThread connects only when this is above 0, so setting 0 or a negative value
     * keeps that thread from opening a socket.
     */
    private int hpplayPort = 7000;
    private int mirrorPort = 7100;
    private int mirrorNTPPort = 7010;
    /**
     * Width, height and refreshRate default to a 1280x720 display at 60; their setters accept any
     * value, including zero or negative.
     */
    private int width = 1280;
    private int height = 720;
    private float refreshRate = 60;
    private String tvMac;
    /**
     * features and raopFT are 64-bit values that start at 0 and are stored exactly as set.
     */
    private long features = 0L;
    private long raopFT = 0L;
    private String hpplayLinkName = "";
    private int version = 0;
    /**
     * The getter returns this same TXTRecord object, so changes made through the returned
     * reference show up in this device.
     */
    private TXTRecord leboremotetxt;
    /**
     * Unlike the other ports, lelinkPort has no default and starts at 0.
     */
    private int lelinkPort;
    private int remotePort = 8080;
    private int raopPort = 52244;

    public String getChannel() {
        return channel;
    }

    public String getDeviceIp() {
        return deviceIp;
    }

    public String getDeviceid() {
        return deviceid;
    }

    public String getDomain() {
        return domain;
    }

    public long getFeatures() {
        return features;
    }

    public int getHeight() {
        return height;
    }

    public String getHpplayLinkName() {
        return hpplayLinkName;
    }

    public int getHpplayPort() {
        return hpplayPort;
    }

    public TXTRecord getLeboremotetxt() {
        return leboremotetxt;
    }

    public int getLelinkPort() {
        return lelinkPort;
    }

    public int getMirrorNTPPort() {
        return mirrorNTPPort;
    }

    public int getMirrorPort() {
        return mirrorPort;
    }

    public String getPackagename() {
        return packagename;
    }

    public long getRaopFT() {
        return raopFT;
    }

    public int getRaopPort() {
        return raopPort;
    }

    public float getRefreshRate() {
        return refreshRate;
    }

    public int getRemotePort() {
        return remotePort;
    }

    public String getTvMac() {
        return tvMac;
    }

    public int getVersion() {
        return version;
    }

    public int getWidth() {
        return width;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setDeviceIp(String deviceIp) {
        this.deviceIp = deviceIp;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setFeatures(long features) {
        this.features = features;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setHpplayLinkName(String hpplayLinkName) {
        this.hpplayLinkName = hpplayLinkName;
    }

    public void setHpplayPort(int hpplayPort) {
        this.hpplayPort = hpplayPort;
    }

    public void setLeboremotetxt(TXTRecord leboremotetxt) {
        this.leboremotetxt = leboremotetxt;
    }

    public void setLelinkPort(int lelinkPort) {
        this.lelinkPort = lelinkPort;
    }

    public void setMirrorNTPPort(int mirrorNTPPort) {
        this.mirrorNTPPort = mirrorNTPPort;
    }

    public void setMirrorPort(int mirrorPort) {
        this.mirrorPort = mirrorPort;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }

    public void setRaopFT(long raopFT) {
        this.raopFT = raopFT;
    }

    public void setRaopPort(int raopPort) {
        this.raopPort = raopPort;
    }

    public void setRefreshRate(float refreshRate) {
        this.refreshRate = refreshRate;
    }

    public void setRemotePort(int remotePort) {
        this.remotePort = remotePort;
    }

    public void setTvMac(String tvMac) {
        this.tvMac = tvMac;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
