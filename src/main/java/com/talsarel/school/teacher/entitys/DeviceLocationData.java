/*
 * Holds one device record as a plain serializable object. Every value is a String except the
 * boolean selected flag, and nothing is parsed, checked or derived. There are two parallel groups
 * of fields, each with its own accessor pairs: uppercase public ones such as ID and DORM_ID, and
 * private camelCase ones such as id and pId. A value set through one group is never visible
 * through the other, and toString reports only part of the private group.
 */
package com.talsarel.school.teacher.entitys;

import java.io.Serializable;

/**
 * Java serialization writes every non-transient instance field, so both the public group and the
 * private group go into a serialized copy, including selected.
 */
public class DeviceLocationData implements Serializable {

    /**
     * ID is a separate field from the private id below. getID/setID reach this one and getId/setId
     * reach the other, so the two can hold different values at the same time.
     */
    public String ID;
    public String changJia;//品牌
    /**
     * Starts false on each new instance and has no accessor, so callers read and write the field
     * directly.
     */
    public boolean selected = false;
    public String sizeNum;

    /**
     * These public fields also have getters and setters further down. Because the fields are
     * public, a caller can skip those methods and assign them directly.
     */
    public String DORM_NAME;//宿舍(教室)名
    public String DORM_ID;//宿舍(教室)id
    public String DEVICE_NAME;//设备名
    public String controller;//控制器名
    public String controller_phone;//控制器电话

    /**
     * Start of the private group. Each field here is reachable only through its get/set pair,
     * which stores and returns the reference unchanged, null included.
     */
    private String id;
    private String name;
    private String pId;
    private String lock;
    private String centerControl;
    private String pcStatus;
    private String touYing1;
    private String touYing2;
    private String powerStatus;//开机状态
    private String muBu1;//幕布1
    private String muBu2;//幕布2
    private String classStatus;//上课下课状态
    private String orgFlag;
	/**
	 * roomIp and roomPort are kept as Strings, so any number conversion or format check is up to
	 * whoever reads them.
	 */
	private String roomIp;
	private String roomPort;

	/**
	 * 获取centerControl<br>
	 * 
	 * @return String
	 */
	public String getCenterControl() {
		return centerControl;
	}

	/**
	 * 获取classStatus<br>
	 * 
	 * @return String
	 */
	public String getClassStatus() {
		return classStatus;
	}
	/**
	 * 获取id<br>
	 * 
	 * @return String
	 */
	public String getId() {
		return id;
	}
	/**
	 * 获取lock<br>
	 * 
	 * @return String
	 */
	public String getLock() {
		return lock;
	}
	/**
	 * 获取muBu1<br>
	 * 
	 * @return String
	 */
	public String getMuBu1() {
		return muBu1;
	}
	/**
	 * 获取muBu2<br>
	 * 
	 * @return String
	 */
	public String getMuBu2() {
		return muBu2;
	}
	/**
	 * 获取name<br>
	 * 
	 * @return String
	 */
	public String getName() {
		return name;
	}
	/**
	 * 获取orgFlag<br>
	 * 
	 * @return String
	 */
	public String getOrgFlag() {
		return orgFlag;
	}
	/**
	 * 获取pcStatus<br>
	 * 
	 * @return String
	 */
	public String getPcStatus() {
		return pcStatus;
	}
	/**
	 * 获取powerStatus<br>
	 * 
	 * @return String
	 */
	public String getPowerStatus() {
		return powerStatus;
	}
	/**
	 * 获取touYing1<br>
	 * 
	 * @return String
	 */
	public String getTouYing1() {
		return touYing1;
	}
	/**
	 * 获取touYing2<br>
	 * 
	 * @return String
	 */
	public String getTouYing2() {
		return touYing2;
	}
	/**
	 * 获取pId<br>
	 * 
	 * @return String
	 */
	public String getpId() {
		return pId;
	}

	public String getRoomIp() {
		return roomIp;
	}

	public String getRoomPort() {
		return roomPort;
	}

	/**
	 * 设置centerControl
	 * 
	 * @param centerControl
	 *            String
	 */
	public void setCenterControl(String centerControl) {
		this.centerControl = centerControl;
	}
	/**
	 * 设置classStatus
	 * 
	 * @param classStatus
	 *            String
	 */
	public void setClassStatus(String classStatus) {
		this.classStatus = classStatus;
	}
	/**
	 * 设置id
	 * 
	 * @param id
	 *            String
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * 设置lock
	 * 
	 * @param lock
	 *            String
	 */
	public void setLock(String lock) {
		this.lock = lock;
	}

	/**
	 * 设置muBu1
	 * 
	 * @param muBu1
	 *            String
	 */
	public void setMuBu1(String muBu1) {
		this.muBu1 = muBu1;
	}

	/**
	 * 设置muBu2
	 * 
	 * @param muBu2
	 *            String
	 */
	public void setMuBu2(String muBu2) {
		this.muBu2 = muBu2;
	}

	/**
	 * 设置name
	 * 
	 * @param name
	 *            String
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 设置orgFlag
	 * 
	 * @param orgFlag
	 *            String
	 */
	public void setOrgFlag(String orgFlag) {
		this.orgFlag = orgFlag;
	}

	/**
	 * 设置pcStatus
	 * 
	 * @param pcStatus
	 *            String
	 */
	public void setPcStatus(String pcStatus) {
		this.pcStatus = pcStatus;
	}

	/**
	 * 设置powerStatus
	 * 
	 * @param powerStatus
	 *            String
	 */
	public void setPowerStatus(String powerStatus) {
		this.powerStatus = powerStatus;
	}

	/**
	 * 设置touYing1
	 * 
	 * @param touYing1
	 *            String
	 */
	public void setTouYing1(String touYing1) {
		this.touYing1 = touYing1;
	}

	/**
	 * 设置touYing2
	 * 
	 * @param touYing2
	 *            String
	 */
	public void setTouYing2(String touYing2) {
		this.touYing2 = touYing2;
	}

	/**
	 * 设置pId
	 * 
	 * @param pId
	 *            String
	 */
	public void setpId(String pId) {
		this.pId = pId;
	}

	public void setRoomIp(String roomIp) {
		this.roomIp = roomIp;
	}

	public void setRoomPort(String roomPort) {
		this.roomPort = roomPort;
	}

	public String getChangJia() {
        return changJia;
    }

    public void setChangJia(String changJia) {
        this.changJia = changJia;
    }

    public String getSizeNum() {
        return sizeNum;
    }

    public void setSizeNum(String sizeNum) {
        this.sizeNum = sizeNum;
    }

    public String getDORM_ID() {
        return DORM_ID;
    }

    public void setDORM_ID(String DORM_ID) {
        this.DORM_ID = DORM_ID;
    }

    public String getDORM_NAME() {
        return DORM_NAME;
    }

    public void setDORM_NAME(String DORM_NAME) {
        this.DORM_NAME = DORM_NAME;
    }

    public String getDEVICE_NAME() {
        return DEVICE_NAME;
    }

    public void setDEVICE_NAME(String DEVICE_NAME) {
        this.DEVICE_NAME = DEVICE_NAME;
    }

    public String getController() {
        return controller;
    }

    public void setController(String controller) {
        this.controller = controller;
    }

    public String getController_phone() {
        return controller_phone;
    }

    public void setController_phone(String controller_phone) {
        this.controller_phone = controller_phone;
    }

    /**
     * Accessors for the public ID. Their names differ from getId/setId only in letter case.
     */
    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    /**
     * Builds the text from eight private fields only: id, name, pId, lock, centerControl,
     * pcStatus, touYing1 and touYing2. The public fields, selected, powerStatus, muBu1, muBu2,
     * classStatus, orgFlag, roomIp and roomPort do not appear. The label is "DeviceData{", not the
     * class name. A null field prints as the word null, e.g. id='null'.
     */
    @Override
	public String toString() {
		return "DeviceData{" +
				"id='" + id + '\'' +
				", name='" + name + '\'' +
				", pId='" + pId + '\'' +
				", lock='" + lock + '\'' +
				", centerControl='" + centerControl + '\'' +
				", pcStatus='" + pcStatus + '\'' +
				", touYing1='" + touYing1 + '\'' +
				", touYing2='" + touYing2 + '\'' +
				'}';
	}
}
