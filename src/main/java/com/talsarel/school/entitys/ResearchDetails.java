/*
 * Serializable set of public fields describing one meeting or research session: user identity and
 * level, stream and server paths, file counts, socket endpoint, buffering settings and timing.
 * Only isPresenter adds any logic.
 */
package com.talsarel.school.entitys;

import java.io.Serializable;

/**
 * 教研室详情
 */
public class ResearchDetails implements Serializable {
	
	/**
	 * Two int constants, 0 and 1. meetingType is a plain int, and nothing here ties it to these
	 * values.
	 */
	public static final int TYPE_MEETING = 0;
	public static final int TYPE_RESEARCH = 1;

	/** 当前登陆的用户编号*/
	public String userID;
	
	/** 服务地址 */
	public String serverAddr;

	/** 会议名称 */
	public String meetingName;

	/** 会议编号 */
	public String meetingID;

	/** 用户权限 */
	public String userLevel;

	/** 用户名 */
	public String userName;

	/** 课程名 */
	public String courseName;

	/** 老师名 */
	public String teacherName;

	public String teachTime;

	/** 直播RTMP推流路径 */
	public String mainRtmpPath;

	/** 直播RTMP拉流路径 */
	public String subRtmpPath;

	/** 点播服务器的路径 */
	public String httpVodPath;

	public String httpPath;

	/** 会议信息 */
	public String meetingInfo;

	/** 课件的个数 */
	public String PPTfilesTitle;

	/** 教学实践的个数 */
	public String JXSJfilesTitle;

	public String JCfilesTitle;

	/** 其它文件的个数 */
	public String QTfilesTitle;

	public String is_control;

	/** 本地Ip */
	public String localip;

	/** mac地址 */
	public String mac_add;

	public String socketIp;

	/**
	 * The socket port is kept as a string, not a number.
	 */
	public String socketPort;
	
	/** 进入方式 */
	public String enterMode;

	/** 缓冲时间 */
	public String bufferTime;
	/** 最大缓冲时间 */
	public String bufferTimeMax;
	
	/** 推流端的appid */
	public String appId;
	
	/** 推流端的secret */
	public String appSecret;
	
	/** 顶部横幅-logo */
	public String logo;
	
	public String meetingStatus;
	
	public String startTime;  //当前会议的开始时间
	public String endTime;	  //当前会议的结束时间

	public String fmsSocketPort; //直播的fmsSocket

	public int meetingType; //会议类型

	/**
	 * Returns true only when userLevel is exactly the string "0". Calling equals on the literal
	 * means a null userLevel gives false instead of throwing.
	 */
	public boolean isPresenter(){
		return "0".equals(userLevel);
	}

}
