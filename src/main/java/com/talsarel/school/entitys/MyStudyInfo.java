/*
 * Holds one subject's study-progress figures as a plain bean, with a getter and setter for each
 * field and no logic between them. Every value is a String, including the counts and the
 * percentage, so a caller that compares or adds them must parse them first and handle null or
 * non-numeric text itself.
 */
package com.talsarel.school.entitys;

/**
 * 描述：我的知识点信息
 */
public class MyStudyInfo {
    /***************
     * id	知识点id
     name	科目
     is_count	共学习过知识点数量
     zsd_count	知识点总数
     is_bfb	学习进度百分比
     nandu1	难度一知识点学习个数
     nandu2	难度二知识点学习个数
     nandu3	难度三知识点学习个数
     nandu4	难度四知识点学习个数
     nandu5	难度五知识点学习个数
     is_no	待学习知识点个数
     is_yes	已学习知识点个数
     */
    private String id;
    private String name;
    private String is_count;
    private String zsd_count;
    /**
     * Nothing here ties is_bfb to is_count and zsd_count. Setting one never updates the others, so
     * a caller that changes a count must also set the percentage.
     */
    private String is_bfb;
    /**
     * The five nandu fields are independent strings. The class neither adds them up nor checks
     * them against is_yes or is_count.
     */
    private String nandu1;
    private String nandu2;
    private String nandu3;
    private String nandu4;
    private String nandu5;
    private String is_no;
    private String is_yes;

    public String getId() {
        return id;
    }

    public String getIs_bfb() {
        return is_bfb;
    }

    public String getIs_count() {
        return is_count;
    }

    public String getIs_no() {
        return is_no;
    }

    public String getIs_yes() {
        return is_yes;
    }

    public String getName() {
        return name;
    }

    public String getNandu1() {
        return nandu1;
    }

    public String getNandu2() {
        return nandu2;
    }

    public String getNandu3() {
        return nandu3;
    }

    public String getNandu4() {
        return nandu4;
    }

    public String getNandu5() {
        return nandu5;
    }

    public String getZsd_count() {
        return zsd_count;
    }

    /**
     * Setters store the reference as given, without trimming or validation, so null and empty
     * strings pass through unchanged.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setIs_bfb(String is_bfb) {
        this.is_bfb = is_bfb;
    }

    public void setIs_count(String is_count) {
        this.is_count = is_count;
    }

    public void setIs_no(String is_no) {
        this.is_no = is_no;
    }

    public void setIs_yes(String is_yes) {
        this.is_yes = is_yes;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNandu1(String nandu1) {
        this.nandu1 = nandu1;
    }

    public void setNandu2(String nandu2) {
        this.nandu2 = nandu2;
    }

    public void setNandu3(String nandu3) {
        this.nandu3 = nandu3;
    }

    public void setNandu4(String nandu4) {
        this.nandu4 = nandu4;
    }

    public void setNandu5(String nandu5) {
        this.nandu5 = nandu5;
    }

    public void setZsd_count(String zsd_count) {
        this.zsd_count = zsd_count;
    }
}
