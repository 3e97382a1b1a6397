/*
 * Holds one device record, with descriptive and network-mapping fields kept as strings plus two
 * lists of TCP and UDP port maps, and lets it pass between Android components as a Parcelable.
 * writeToParcel writes every field in a fixed sequence. The Parcel constructor, reached through
 * CREATOR, reads the fields back in that same sequence. The two lists are turned into JSON text
 * with fastjson on write and parsed back into typed lists on read. Any new field must be written
 * and read at the same position in both methods.
 */
package com.talsarel.school.entitys;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class DeviceInfo implements Parcelable{
    /**
     * 课室ID
     */
    private String classRoom_id;

    /**
     * Kept alongside classRoom_id, which differs only in letter case. Both are parcelled
     * separately, classRoom_id first, so each keeps its own value across a round trip.
     */
    private String classroom_id;

    public String getClassroom_id() {
        return classroom_id;
    }

    public void setClassroom_id(String classroom_id) {
        this.classroom_id = classroom_id;
    }

    public String getClassRoom_id() {
        return classRoom_id;
    }

    public void setClassRoom_id(String classRoom_id) {
        this.classRoom_id = classRoom_id;
    }

    /**
     * device_id : 1
     * device_ip : 192.168.1.30
     * device_name : 教学广播系统
     * device_type : 1
     * device_type_name : 广播设备
     * device_sort : 1
     * device_map_ip : 203.0.113.50
     * device_map_port_http : 90
     * device_map_port_rtsp : 700
     * device_map_port_rtmp : 800
     */

    private String device_id;
    private String device_ip;
    private String device_name;
    private String device_type;
    private String device_type_name;
    private String device_sort;
    private String device_mac;
    private String device_map_ip;
    private String device_map_port_http;
    private String device_map_port_rtsp;
    private String device_map_port_rtmp;
    private List<DeviceTcpMap> device_map_ports_tcp;
    private List<DeviceUdpMap> device_map_ports_udp;

    public String getDevice_map_port_rtmp() {
        return device_map_port_rtmp;
    }

    public void setDevice_map_port_rtmp(String device_map_port_rtmp) {
        this.device_map_port_rtmp = device_map_port_rtmp;
    }

    public DeviceInfo() {
    }

    /**
     * Restores a record from a parcel filled by writeToParcel. Reads must follow the write order
     * exactly: device_ip, name, type, type name, sort, device_id, MAC, mapped IP, HTTP and RTSP
     * ports, the two classroom IDs, the RTMP port, then the TCP and UDP JSON strings. Swapping two
     * reads raises no error and simply puts one field's value into another.
     */
    protected DeviceInfo(Parcel in) {
        device_ip = in.readString();
        device_name = in.readString();
        device_type = in.readString();
        device_type_name = in.readString();
        device_sort = in.readString();
        device_id=in.readString();
        device_mac = in.readString();
        device_map_ip = in.readString();
        device_map_port_http = in.readString();
        device_map_port_rtsp = in.readString();
        classRoom_id = in.readString();
        classroom_id = in.readString();
        device_map_port_rtmp = in.readString();
        // The port-map lists travel as JSON text, the form the server sends them in.
        device_map_ports_tcp = JSON.parseArray(in.readString(), DeviceTcpMap.class);
        device_map_ports_udp = JSON.parseArray(in.readString(), DeviceUdpMap.class);
    }

    /**
     * Android calls this to rebuild single records and arrays of them when unparcelling, for
     * example from an Intent extra. newArray returns an array of the requested size whose slots
     * are all null.
     */
    public static final Creator<DeviceInfo> CREATOR = new Creator<DeviceInfo>() {
        @Override
        public DeviceInfo createFromParcel(Parcel in) {
            return new DeviceInfo(in);
        }

        @Override
        public DeviceInfo[] newArray(int size) {
            return new DeviceInfo[size];
        }
    };

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getDevice_ip() {
        return device_ip;
    }

    public void setDevice_ip(String device_ip) {
        this.device_ip = device_ip;
    }

    public String getDevice_name() {
        return device_name;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public String getDevice_type() {
        return device_type;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public String getDevice_type_name() {
        return device_type_name;
    }

    public void setDevice_type_name(String device_type_name) {
        this.device_type_name = device_type_name;
    }

    public String getDevice_sort() {
        return device_sort;
    }

    public void setDevice_sort(String device_sort) {
        this.device_sort = device_sort;
    }

    public String getDevice_mac() {
        return device_mac;
    }

    public void setDevice_mac(String device_mac) {
        this.device_mac = device_mac;
    }

    public String getDevice_map_ip() {
        return device_map_ip;
    }

    public void setDevice_map_ip(String device_map_ip) {
        this.device_map_ip = device_map_ip;
    }

    public String getDevice_map_port_http() {
        return device_map_port_http;
    }

    public void setDevice_map_port_http(String device_map_port_http) {
        this.device_map_port_http = device_map_port_http;
    }

    public String getDevice_map_port_rtsp() {
        return device_map_port_rtsp;
    }

    public void setDevice_map_port_rtsp(String device_map_port_rtsp) {
        this.device_map_port_rtsp = device_map_port_rtsp;
    }

    public List<DeviceTcpMap> getDevice_map_ports_tcp() {
        return device_map_ports_tcp;
    }

    public void setDevice_map_ports_tcp(List<DeviceTcpMap> device_map_ports_tcp) {
        this.device_map_ports_tcp = device_map_ports_tcp;
    }

    public List<DeviceUdpMap> getDevice_map_ports_udp() {
        return device_map_ports_udp;
    }

    public void setDevice_map_ports_udp(List<DeviceUdpMap> device_map_ports_udp) {
        this.device_map_ports_udp = device_map_ports_udp;
    }

    /**
     * Returning 0 declares that the record contains no file descriptors or other special objects.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(device_ip);
        dest.writeString(device_name);
        dest.writeString(device_type);
        dest.writeString(device_type_name);
        dest.writeString(device_sort);
        dest.writeString(device_id);
        dest.writeString(device_mac);
        dest.writeString(device_map_ip);
        dest.writeString(device_map_port_http);
        dest.writeString(device_map_port_rtsp);
        dest.writeString(classRoom_id);
        dest.writeString(classroom_id);
        dest.writeString(device_map_port_rtmp);
        // Each list goes out as a single JSON string, so its elements survive only through the
        // properties fastjson serializes for DeviceTcpMap and DeviceUdpMap. An empty list is
        // written as [] and is read back as an empty list.
        dest.writeString(JSON.toJSONString(device_map_ports_tcp));
        dest.writeString(JSON.toJSONString(device_map_ports_udp));
    }

}
