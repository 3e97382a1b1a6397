/*
 * Serializable bean for research group discussion data: edit and creation markers, an Obj value,
 * group categories, the room list and per-room user entries, plus two boolean flags. Each field
 * has a plain getter and setter with no checks, so the list fields stay null until set and the
 * booleans default to false.
 */
package com.talsarel.school.entitys;

import java.io.Serializable;
import java.util.List;

/**
 * 教研的分组讨论
 */
public class ResearchClassRoomBean implements Serializable{
	
	/**
	 * edit, editFlag and isCreate hold string markers, not booleans, so callers compare their
	 * text.
	 */
	private String edit;

	private String editFlag;
	
	private String isCreate;

	private Obj obj;

    private List<CategoryList> categoryList; //分组的类别
    
    /**
     * cateType is read through isCateType and defaults to false. It is stored apart from
     * categoryList, so neither value is derived from the other.
     */
    private boolean cateType;
    
	/**
	 * Room entries and user entries are separate lists, and no link between them is kept here.
	 */
	private List<ResearchRoomList> researchRoomList;

	private List<Rooms_users_arrs> rooms_users_arrs;
	
    private boolean flag;

	public List<CategoryList> getCategoryList() {
		return categoryList;
	}

	public String getEdit() {
		return edit;
	}

	public String getEditFlag() {
		return editFlag;
	}

	public String getIsCreate() {
		return isCreate;
	}

	public Obj getObj() {
		return obj;
	}

	public List<ResearchRoomList> getResearchRoomList() {
		return researchRoomList;
	}

	public List<Rooms_users_arrs> getRooms_users_arrs() {
		return rooms_users_arrs;
	}

	public boolean isCateType() {
		return cateType;
	}

	public boolean isFlag() {
		return flag;
	}

	public void setCateType(boolean cateType) {
		this.cateType = cateType;
	}

	public void setCategoryList(List<CategoryList> categoryList) {
		this.categoryList = categoryList;
	}

	public void setEdit(String edit) {
		this.edit = edit;
	}

	public void setEditFlag(String editFlag) {
		this.editFlag = editFlag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public void setIsCreate(String isCreate) {
		this.isCreate = isCreate;
	}

	public void setObj(Obj obj) {
		this.obj = obj;
	}

	public void setResearchRoomList(List<ResearchRoomList> researchRoomList) {
		this.researchRoomList = researchRoomList;
	}

	public void setRooms_users_arrs(List<Rooms_users_arrs> rooms_users_arrs) {
		this.rooms_users_arrs = rooms_users_arrs;
	}

}
