/*
 * Plain holder for one emoji's numeric id, character text and face name, with getters and setters
 * and no logic of its own; getId and setId read and write faceId.
 */
package com.talsarel.school.modules.im;

/**
 * 表情对应的一些数据
 */
public class EmojiFace {
	private int faceId;
	private String character;
	private String faceName;

	public String getCharacter() {
		return character;
	}

	public String getFaceName() {
		return faceName;
	}

	public int getId() {
		return faceId;
	}

	public void setCharacter(String character) {
		this.character = character;
	}

	public void setFaceName(String faceName) {
		this.faceName = faceName;
	}

	public void setId(int id) {
		this.faceId = id;
	}
}
