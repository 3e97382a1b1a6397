/*
 * Maps a classroom id to a device address and to a mapped address and port. All four values are
 * strings that are stored without validation.
 */
package com.talsarel.school.teacher.entitys;

public class ClassroomDevice {

    private String classroomId;// 教室id
    private String deviceIp;// 设备ip
    private String deviceMapIp;// 设备映射ip
    /**
     * The port is kept as text, so callers must parse it before using it as a number.
     */
    private String deviceMapPort;// 设备映射端口

    /**
     * The accessor names use underscores while the fields use camel case. Tools that follow
     * JavaBeans naming therefore see properties called classroom_id, device_ip, device_map_ip and
     * device_map_port, not the field names.
     */
    public String getClassroom_id() {
        return classroomId;
    }

    public String getDevice_ip() {
        return deviceIp;
    }

    public String getDevice_map_ip() {
        return deviceMapIp;
    }

    public String getDevice_map_port() {
        return deviceMapPort;
    }

    public void setClassroom_id(String classroomId) {
        this.classroomId = classroomId;
    }

    public void setDevice_ip(String deviceIp) {
        this.deviceIp = deviceIp;
    }

    public void setDevice_map_ip(String deviceMapIp) {
        this.deviceMapIp = deviceMapIp;
    }

    public void setDevice_map_port(String deviceMapPort) {
        this.deviceMapPort = deviceMapPort;
    }
}
