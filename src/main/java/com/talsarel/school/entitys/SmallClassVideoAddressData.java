/*
 * Holds three stream URLs for one video: student, teacher and VGA. Each is a string with a plain
 * getter and setter and no format check, and an unset URL reads back as null.
 */
package com.talsarel.school.entitys;

public class SmallClassVideoAddressData {
    private String stuStreamUrl;
    
    private String teaStreamUrl;
    
    private String vgaStreamUrl;

    public String getStuStreamUrl() {
        return stuStreamUrl;
    }

    public String getTeaStreamUrl() {
        return teaStreamUrl;
    }

    public String getVgaStreamUrl() {
        return vgaStreamUrl;
    }

    public void setStuStreamUrl(String stuStreamUrl) {
        this.stuStreamUrl = stuStreamUrl;
    }

    public void setTeaStreamUrl(String teaStreamUrl) {
        this.teaStreamUrl = teaStreamUrl;
    }

    public void setVgaStreamUrl(String vgaStreamUrl) {
        this.vgaStreamUrl = vgaStreamUrl;
    }
    
    
}
