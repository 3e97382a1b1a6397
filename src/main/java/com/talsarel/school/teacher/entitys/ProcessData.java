/*
 * Holds one device repair record, from the device and its position through the reported fault to
 * the handling steps and last update, as a Serializable bean. Twenty-four of its fields are public
 * Strings, each with a getter and setter, while days is private and reached only through getDays
 * and setDays. Nothing is computed or checked here: setters store their argument as given and
 * toString formats a subset of the fields.
 */
package com.talsarel.school.teacher.entitys;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class's structure; adding,
 * removing or retyping a field changes it and stops previously serialized instances from being
 * read back.
 */
public class ProcessData implements Serializable{
	public String DEVICE_ID; //设备ID
	public String DEVICE_NAME;  //设备名称
	public String DEVICE_POSITION; //位置
	public String DEVICE_SIZE_NUM; //机号
	public String DEVICE_POSITION_ID; //位置ID
	public String INPUT_USER; //输入用户
	public String INPUT_ITME; //输入时间
	public String DEVICE_FAULT_GRADE_NAME;//故障等级名称
	public String DEVICE_FAULT_TYPE_NAME; //故障类型名称
	public String DEVICE_FAULT_TYPE_ID;//故障类型ID
	public String DEVICE_FAULT_GRADE_ID;//故障等级ID
	public String DEVICE_FAULT_DESCRIBE; //故障描述
	public String DEVICE_VENDER_NAME;//厂商名称
	/**
	 * HANDLE_STATE is plain text, and no code here moves it between states or clears the mode and
	 * details of earlier steps; each in-processing, pending and finish pair is set independently
	 * of the others.
	 */
	public String HANDLE_STATE; //处理状态
	public String ID; //设备报修ID
	public String IN_PROCESSING_MODE; //处理中处理方式
	public String IN_PROCESSING_DETAILS; //处理中处理说明
	public String PENDING_MODE; //阻塞处理方式
	public String PENDING_DETAILS;//阻塞处理说明
	public String FINISH_MODE;//完成处理方式
	public String FINISH_DETAILS;//完成处理说明
	public String HANDLE_TIME;//处理时间
	public String UPDATE_USER;
	public String UPDATE_TIME;


	public String getDEVICE_FAULT_DESCRIBE() {
		return DEVICE_FAULT_DESCRIBE;
	}
	public String getDEVICE_FAULT_GRADE_ID() {
		return DEVICE_FAULT_GRADE_ID;
	}
	public String getDEVICE_FAULT_GRADE_NAME() {
		return DEVICE_FAULT_GRADE_NAME;
	}
	public String getDEVICE_FAULT_TYPE_ID() {
		return DEVICE_FAULT_TYPE_ID;
	}
	public String getDEVICE_FAULT_TYPE_NAME() {
		return DEVICE_FAULT_TYPE_NAME;
	}
	public String getDEVICE_ID() {
		return DEVICE_ID;
	}
	public String getDEVICE_NAME() {
		return DEVICE_NAME;
	}
	public String getDEVICE_POSITION() {
		return DEVICE_POSITION;
	}
	public String getDEVICE_POSITION_ID() {
		return DEVICE_POSITION_ID;
	}
	public String getDEVICE_SIZE_NUM() {
		return DEVICE_SIZE_NUM;
	}
	public String getDEVICE_VENDER_NAME() {
		return DEVICE_VENDER_NAME;
	}
	public String getDays() {
		return days;
	}
	public String getFINISH_DETAILS() {
		return FINISH_DETAILS;
	}
	public String getFINISH_MODE() {
		return FINISH_MODE;
	}
	public String getHANDLE_STATE() {
		return HANDLE_STATE;
	}
	public String getHANDLE_TIME() {
		return HANDLE_TIME;
	}
	public String getID() {
		return ID;
	}
	public String getINPUT_ITME() {
		return INPUT_ITME;
	}
	public String getINPUT_USER() {
		return INPUT_USER;
	}
	public String getIN_PROCESSING_DETAILS() {
		return IN_PROCESSING_DETAILS;
	}
	public String getIN_PROCESSING_MODE() {
		return IN_PROCESSING_MODE;
	}
	public String getPENDING_DETAILS() {
		return PENDING_DETAILS;
	}
	public String getPENDING_MODE() {
		return PENDING_MODE;
	}
	public String getUPDATE_TIME() {
		return UPDATE_TIME;
	}
	public String getUPDATE_USER() {
		return UPDATE_USER;
	}
	/**
	 * Setter parameters differ from the fields only in the case of the first letter, and Java
	 * names are case-sensitive, so a bare assignment such as DEVICE_FAULT_DESCRIBE =
	 * dEVICE_FAULT_DESCRIBE writes the field; renaming a parameter to the field's exact spelling
	 * would turn that line into a self-assignment that leaves the field unchanged.
	 */
	public void setDEVICE_FAULT_DESCRIBE(String dEVICE_FAULT_DESCRIBE) {
		DEVICE_FAULT_DESCRIBE = dEVICE_FAULT_DESCRIBE;
	}
	public void setDEVICE_FAULT_GRADE_ID(String dEVICE_FAULT_GRADE_ID) {
		DEVICE_FAULT_GRADE_ID = dEVICE_FAULT_GRADE_ID;
	}
	public void setDEVICE_FAULT_GRADE_NAME(String dEVICE_FAULT_GRADE_NAME) {
		DEVICE_FAULT_GRADE_NAME = dEVICE_FAULT_GRADE_NAME;
	}
	public void setDEVICE_FAULT_TYPE_ID(String dEVICE_FAULT_TYPE_ID) {
		DEVICE_FAULT_TYPE_ID = dEVICE_FAULT_TYPE_ID;
	}
	public void setDEVICE_FAULT_TYPE_NAME(String dEVICE_FAULT_TYPE_NAME) {
		DEVICE_FAULT_TYPE_NAME = dEVICE_FAULT_TYPE_NAME;
	}
	public void setDEVICE_ID(String dEVICE_ID) {
		DEVICE_ID = dEVICE_ID;
	}
	public void setDEVICE_NAME(String dEVICE_NAME) {
		DEVICE_NAME = dEVICE_NAME;
	}
	public void setDEVICE_POSITION(String dEVICE_POSITION) {
		DEVICE_POSITION = dEVICE_POSITION;
	}
	public void setDEVICE_POSITION_ID(String dEVICE_POSITION_ID) {
		DEVICE_POSITION_ID = dEVICE_POSITION_ID;
	}
	public void setDEVICE_SIZE_NUM(String dEVICE_SIZE_NUM) {
		DEVICE_SIZE_NUM = dEVICE_SIZE_NUM;
	}
	public void setDEVICE_VENDER_NAME(String dEVICE_VENDER_NAME) {
		DEVICE_VENDER_NAME = dEVICE_VENDER_NAME;
	}
	public void setDays(String days) {
		this.days = days;
	}
	public void setFINISH_DETAILS(String fINISH_DETAILS) {
		FINISH_DETAILS = fINISH_DETAILS;
	}
	public void setFINISH_MODE(String fINISH_MODE) {
		FINISH_MODE = fINISH_MODE;
	}
	public void setHANDLE_STATE(String hANDLE_STATE) {
		HANDLE_STATE = hANDLE_STATE;
	}
	public void setHANDLE_TIME(String hANDLE_TIME) {
		HANDLE_TIME = hANDLE_TIME;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public void setINPUT_ITME(String iNPUT_ITME) {
		INPUT_ITME = iNPUT_ITME;
	}
	public void setINPUT_USER(String iNPUT_USER) {
		INPUT_USER = iNPUT_USER;
	}
	public void setIN_PROCESSING_DETAILS(String iN_PROCESSING_DETAILS) {
		IN_PROCESSING_DETAILS = iN_PROCESSING_DETAILS;
	}
	public void setIN_PROCESSING_MODE(String iN_PROCESSING_MODE) {
		IN_PROCESSING_MODE = iN_PROCESSING_MODE;
	}
	public void setPENDING_DETAILS(String pENDING_DETAILS) {
		PENDING_DETAILS = pENDING_DETAILS;
	}
	public void setPENDING_MODE(String pENDING_MODE) {
		PENDING_MODE = pENDING_MODE;
	}
	public void setUPDATE_TIME(String uPDATE_TIME) {
		UPDATE_TIME = uPDATE_TIME;
	}
	public void setUPDATE_USER(String uPDATE_USER) {
		UPDATE_USER = uPDATE_USER;
	}
	/**
	 * days is private, unlike every other field, and is declared after the setters, but a field's
	 * position in the class body does not limit where it can be used, so getDays and setDays above
	 * compile and work on it.
	 */
	private String days;//距离时间
	@Override
	public String toString() {
		// Lists the fault grade, fault type, vendor, handle state, device, position, input, fault
		// description, days, ID and handle-time fields; the processing, pending and finish modes
		// and details and the update user and time are not included in the output.
		return "ProcessData{" +
				"DEVICE_FAULT_GRADE_NAME='" + DEVICE_FAULT_GRADE_NAME + '\'' +
				", DEVICE_FAULT_TYPE_ID='" + DEVICE_FAULT_TYPE_ID + '\'' +
				", DEVICE_FAULT_GRADE_ID='" + DEVICE_FAULT_GRADE_ID + '\'' +
				", DEVICE_VENDER_NAME='" + DEVICE_VENDER_NAME + '\'' +
				", HANDLE_STATE='" + HANDLE_STATE + '\'' +
				", DEVICE_NAME='" + DEVICE_NAME + '\'' +
				", DEVICE_POSITION='" + DEVICE_POSITION + '\'' +
				", DEVICE_SIZE_NUM='" + DEVICE_SIZE_NUM + '\'' +
				", DEVICE_POSITION_ID='" + DEVICE_POSITION_ID + '\'' +
				", INPUT_USER='" + INPUT_USER + '\'' +
				", INPUT_ITME='" + INPUT_ITME + '\'' +
				", DEVICE_FAULT_TYPE_NAME='" + DEVICE_FAULT_TYPE_NAME + '\'' +
				", DEVICE_FAULT_DESCRIBE='" + DEVICE_FAULT_DESCRIBE + '\'' +
				", days='" + days + '\'' +
				", ID='" + ID + '\'' +
				", DEVICE_ID='" + DEVICE_ID + '\'' +
				", HANDLE_TIME='" + HANDLE_TIME + '\'' +
				'}';
	}
}
