/*
 * Describes a student group by its id, its group number and a list of GroupStudent members, each
 * with an id, a name and a selection flag. The enabled and selected flags are public and hold
 * state for each instance apart from the ids.
 */
package com.talsarel.school.teacher.entitys;

import java.util.List;

public class GroupInfo {

    private String fzId; //分组id
    private List<GroupStudent> groupList; //同组学生列表
    private String groupNo; //组编号
    /**
     * Public with no accessors and starts true, so every new group is enabled until code clears
     * the field directly.
     */
    public boolean enabled = true;


    public String getFzId() {
        return fzId;
    }

    public List<GroupStudent> getGroupList() {
        return groupList;
    }

    public String getGroupNo() {
        return groupNo;
    }

    public void setFzId(String fzId) {
        this.fzId = fzId;
    }

    public void setGroupList(List<GroupStudent> groupList) {
        this.groupList = groupList;
    }

    public void setGroupNo(String groupNo) {
        this.groupNo = groupNo;
    }

    // 同组学生
    public static class GroupStudent {
        /**
         * Repeats the group id on each member. Nothing keeps it equal to GroupInfo.fzId, so both
         * must be set when a student changes group.
         */
        private String fzId;//分组id
        private String stuId;//学生id
        private String stuName;//学生姓名
        public boolean selected = false;//是否选中

        public String getFzId() {
            return fzId;
        }

        public String getStuId() {
            return stuId;
        }

        public String getStuName() {
            return stuName;
        }

        /**
         * The bean property name is is_selected although the field is selected. The field is also
         * public, so direct writes and setIs_selected reach the same value.
         */
        public boolean isIs_selected() {
            return selected;
        }

        public void setFzId(String fzId) {
            this.fzId = fzId;
        }

        public void setIs_selected(boolean is_selected) {
            this.selected = is_selected;
        }

        public void setStuId(String stuId) {
            this.stuId = stuId;
        }

        public void setStuName(String stuName) {
            this.stuName = stuName;
        }

    }

}
