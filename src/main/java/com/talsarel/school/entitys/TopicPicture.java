package com.talsarel.school.entitys;

/**
 * 照片墙主题中的图片或视频：bis_type "1" 为图片，url 不含 http 时为相对地址
 */
public class TopicPicture {
	public String url;
	public String bis_type;
}
