/*
 * Holds one item's uuid, code, name, order, valid mark and two remarks as strings with plain
 * accessors, plus a public select flag.
 */
package com.talsarel.school.entitys;

import java.io.Serializable;

public class LoveCourseInfo implements Serializable{
    private String uuid;
    private String code;
    private String itemName;
    private String itemCode;
    /**
     * itemOrder is a string, so sorting by it compares text: "10" sorts before "9" unless callers
     * parse it first.
     */
    private String itemOrder;
    private String validMark;
    private String remark;
    private String remark2;
    /**
     * select has no accessor, starts false, and is serialized with the rest of the object.
     */
    public boolean select;
	public String getUuid() {
		return uuid;
	}
	public String getCode() {
		return code;
	}
	public String getItemName() {
		return itemName;
	}
	public String getItemCode() {
		return itemCode;
	}
	public String getItemOrder() {
		return itemOrder;
	}
	public String getValidMark() {
		return validMark;
	}
	public String getRemark() {
		return remark;
	}
	public String getRemark2() {
		return remark2;
	}
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public void setItemName(String itemName) {
		this.itemName = itemName;
	}
	public void setItemCode(String itemCode) {
		this.itemCode = itemCode;
	}
	public void setItemOrder(String itemOrder) {
		this.itemOrder = itemOrder;
	}
	public void setValidMark(String validMark) {
		this.validMark = validMark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public void setRemark2(String remark2) {
		this.remark2 = remark2;
	}
    
}
