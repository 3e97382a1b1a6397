/*
 * Describes a group within a course by its ids, number, type and student count, plus a list of
 * GroupMember entries holding an id and a name. A public selected flag, which starts false, is the
 * only field that is not a string or list, and it has no accessors.
 */
package com.talsarel.school.teacher.entitys;

import java.util.List;

//分组信息类
public class StudentGroup2 {


    private String courseId;//课程id
    private String fzId;//分组id
    private String groupNo;//组编号
    private String groupType;//组类型
    public boolean selected = false;//是否被选择
    private List<GroupMember> stuList;//组的学生列表
    /**
     * Stored text, not derived from stuList.size(), so a group with two members can still carry
     * any value here.
     */
    private String stuNum;//学生数量

    public String getCourseId() {
        return courseId;
    }

    public String getFzId() {
        return fzId;
    }

    public String getGroupNo() {
        return groupNo;
    }

    public String getGroupType() {
        return groupType;
    }

    public List<GroupMember> getStuList() {
        return stuList;
    }

    public String getStuNum() {
        return stuNum;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setFzId(String fzId) {
        this.fzId = fzId;
    }

    public void setGroupNo(String groupNo) {
        this.groupNo = groupNo;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public void setStuList(List<GroupMember> stuList) {
        this.stuList = stuList;
    }

    public void setStuNum(String stuNum) {
        this.stuNum = stuNum;
    }

    /**
     * Has public fields as well as getters and setters, so both routes reach the same id and name.
     */
    public static class GroupMember {
        public String id; // 学生id
        public String name;//学生名字

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }
    }


}
