/*
 * Public fields for one of my uploads to a picture wall topic.
 */
package com.talsarel.school.entitys;

/**
 * 我在照片墙主题下上传的照片或视频：bis_type "1" 为图片，imageId 用于删除
 */
public class MinePicture {
	public String id;
	public String imageId;
	public String url;
	public String bis_type;
}
