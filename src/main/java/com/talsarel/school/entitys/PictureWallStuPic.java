/*
 * One classmate's upload: its url, bis_type and the uploader's name.
 */
package com.talsarel.school.entitys;

/**
 * 同学在照片墙主题下上传的照片或视频：bis_type "1" 为图片
 */
public class PictureWallStuPic {
	public String url;
	public String bis_type;
	public String stu_name;
}
