/*
 * Stores a device address, a link name and a link state, with capitalised field names and standard
 * accessors.
 */
package com.talsarel.school.entitys;

/**
 * 当前连接的设备信息
 */
public class CastDeviceInfoBean {
    private String DeviceIp;
    private String HpplayLinkName;
    /**
     * The state uses an is-prefixed getter and reads false until set.
     */
    private boolean HpplayLinkState;

    public String getDeviceIp() {
        return DeviceIp;
    }

    public String getHpplayLinkName() {
        return HpplayLinkName;
    }

    public boolean isHpplayLinkState() {
        return HpplayLinkState;
    }

    public void setDeviceIp(String deviceIp) {
        DeviceIp = deviceIp;
    }

    public void setHpplayLinkName(String hpplayLinkName) {
        HpplayLinkName = hpplayLinkName;
    }

    public void setHpplayLinkState(boolean hpplayLinkState) {
        HpplayLinkState = hpplayLinkState;
    }
}
