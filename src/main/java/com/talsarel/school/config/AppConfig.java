/*
 * Holds app-wide settings read statically: names, user role, build and version strings, release
 * type, platform, APK file name and protocol version are constants. Only channel and enabled are
 * non-final, so other code can reassign them at run time.
 */
package com.talsarel.school.config;

public class AppConfig {

	/** App名称 */
	public static final String appName = "Student_Android";

	/** 用户的角色 */
	public static final String userRole = "student";

	/** 构建日期 */
	public static final String buildDate = "20171117";

	/** 版本号 */
	public static final String versionName = "5.0.1.2";

	/** 程序名称，用于在界面上的显示 */
	public static final String appDisplayName = "轻新课堂";

	/** 当前版本号 */
	public static final String currentVersion = "5.0.1.2";

	/**
	 * Has no initializer, so it reads false until some code assigns it.
	 */
	public static boolean enabled;

	/** 程序版本类型*/
	public static final String releaseType = "正式版本";

	/** 渠道名称*/
	public static String channel = "";

	/** 默认状态 */
	public static final String defaultState = "0";

	/** 平台类型*/
	public static final String platform = "android";

	/** APK文件名称 */
	public static final String apkFileName = "Student.apk";
	
	/** 前端和后端交互接口协议版本 */
	public static final String protocolVersion = "20";
}
