/*
 * Describes a teaching building and its classrooms for the self-study room view: one BuildInfo
 * with the building's id, name and coordinates, and a list of RoomInfo entries with each room's
 * ids, name, coordinates, free time and teaching period text. Both nested types are static and
 * Serializable and hold only strings, apart from a per-room timeList.
 */
package com.talsarel.school.entitys;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 自习教室 - 教室详情
 */
public class StudyRoom implements Serializable {
    /**
     * 教室信息
     *
     * @see RoomInfo
     */
    private List<RoomInfo> classRoomInfo;
    /**
     * A single building object sits beside the room list; each RoomInfo also carries its own
     * buildingId, which this class never compares with it.
     */
    private BuildInfo teachBuildInfo;

    public List<RoomInfo> getClassRoomInfo() {
        return classRoomInfo;
    }

    public BuildInfo getTeachBuildInfo() {
        return teachBuildInfo;
    }

    public void setClassRoomInfo(List<RoomInfo> classRoomInfo) {
        this.classRoomInfo = classRoomInfo;
    }

    public void setTeachBuildInfo(BuildInfo teachBuildInfo) {
        this.teachBuildInfo = teachBuildInfo;
    }

    /**
     * Every instance gets its own empty timeList at construction, reachable only through that
     * public field since it has no getter or setter; teachTimeStr is declared after the setters
     * but is an ordinary private field.
     */
    public static class RoomInfo implements Serializable {
        private String buildingId;
        private String latitude;
        private String longitude;
        /**
         * 教室空闲时间
         */
        private String freeTime;

        public String getBuildingId() {
            return buildingId;
        }

        /**
         * classroomId and classroomName are declared below their getters; Java allows fields
         * anywhere in the class body, so the order has no effect.
         */
        public String getClassroomId() {
            return classroomId;
        }

        public String getClassroomName() {
            return classroomName;
        }

        private String classroomId;
        private String classroomName;

        public String getFreeTime() {
            return freeTime;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getTeachTimeStr() {
            return teachTimeStr;
        }

        public void setBuildingId(String buildingId) {
            this.buildingId = buildingId;
        }

        public void setClassroomId(String classroomId) {
            this.classroomId = classroomId;
        }

        public void setClassroomName(String classroomName) {
            this.classroomName = classroomName;
        }

        public void setFreeTime(String freeTime) {
            this.freeTime = freeTime;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public void setTeachTimeStr(String teachTimeStr) {
            this.teachTimeStr = teachTimeStr;
        }

        /**
         * 标记用
         */
        public List<String> timeList = new ArrayList<String>();
        /**
         * 教学节信息
         */
        private String teachTimeStr;
    }

    /**
     * Has the same four fields as the standalone TeachBuildInfo class but is a separate type, so
     * values move between them only by copying field by field; unlike that class it is
     * Serializable.
     */
    public static class BuildInfo implements Serializable {
        private String latitude;
        private String longitude;
        private String teachBuildId;
        private String teachBuildName;

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getTeachBuildId() {
            return teachBuildId;
        }

        public String getTeachBuildName() {
            return teachBuildName;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public void setTeachBuildId(String teachBuildId) {
            this.teachBuildId = teachBuildId;
        }

        public void setTeachBuildName(String teachBuildName) {
            this.teachBuildName = teachBuildName;
        }
    }
}
