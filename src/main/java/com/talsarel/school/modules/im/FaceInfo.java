/*
 * Plain mutable value object holding an id, a string and a name for one face entry, read and
 * written only through unchecked getters and setters.
 */
package com.talsarel.school.modules.im;

public class FaceInfo {

    // 表情对应的id
    private int id;
    // 表情对应的字符串
    private String character;

    /**
     * Stored independently of character; until its setter runs it stays null, as id stays 0.
     */
    private String faceName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCharacter() {
        return character;
    }

    public void setCharacter(String character) {
        this.character = character;
    }

    public String getFaceName() {
        return faceName;
    }

    public void setFaceName(String faceName) {
        this.faceName = faceName;
    }

}
