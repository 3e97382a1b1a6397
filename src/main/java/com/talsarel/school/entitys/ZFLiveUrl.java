/*
 * Carries the connection settings of one device as public string fields, most also reachable
 * through a getter and setter, and can be serialized as a whole. A field and its accessors share
 * the same storage, so assigning the field directly and calling its setter have the same effect.
 */
package com.talsarel.school.entitys;

import java.io.Serializable;

public class ZFLiveUrl implements Serializable {

    /**
     * Fixed so serialized instances can still be read back after the class is recompiled, as long
     * as the field layout stays compatible; changing this value makes earlier serialized data fail
     * to load with an InvalidClassException.
     */
    private static final long serialVersionUID = -580219187764823026L;

    public String DevcieUsername;

    public String DeviceCompany;

    public String DevicePort;

    /**
     * Stored as plain text in a public field and written out with the rest of the object when it
     * is serialized.
     */
    public String DevicePwd;

    public String DeviceType;

    public String device_name;

    public String EncryptionMode;

    public String id;

    public String ip;

    public String stu_ip;

    public String tea_ip;

    public String TransPort;

    public String vga_ip;

    /**
     * Has no getter or setter, unlike every other field here, so code must read and write it
     * through the field itself.
     */
    public String video_type_id;

    public String getDevcieUsername() {
        return DevcieUsername;
    }

    public String getDeviceCompany() {
        return DeviceCompany;
    }

    public String getDevicePort() {
        return DevicePort;
    }

    public String getDevicePwd() {
        return DevicePwd;
    }

    public String getDeviceType() {
        return DeviceType;
    }

    public String getDevice_name() {
        return device_name;
    }

    public String getEncryptionMode() {
        return EncryptionMode;
    }

    public String getId() {
        return id;
    }

    public String getIp() {
        return ip;
    }

    public String getStu_ip() {
        return stu_ip;
    }

    public String getTea_ip() {
        return tea_ip;
    }

    public String getTransPort() {
        return TransPort;
    }

    public String getVga_ip() {
        return vga_ip;
    }

    public void setDevcieUsername(String devcieUsername) {
        DevcieUsername = devcieUsername;
    }

    public void setDeviceCompany(String deviceCompany) {
        DeviceCompany = deviceCompany;
    }

    public void setDevicePort(String devicePort) {
        DevicePort = devicePort;
    }

    public void setDevicePwd(String devicePwd) {
        DevicePwd = devicePwd;
    }

    public void setDeviceType(String deviceType) {
        DeviceType = deviceType;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public void setEncryptionMode(String encryptionMode) {
        EncryptionMode = encryptionMode;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setStu_ip(String stu_ip) {
        this.stu_ip = stu_ip;
    }

    public void setTea_ip(String tea_ip) {
        this.tea_ip = tea_ip;
    }

    public void setTransPort(String transPort) {
        TransPort = transPort;
    }

    public void setVga_ip(String vga_ip) {
        this.vga_ip = vga_ip;
    }

}
