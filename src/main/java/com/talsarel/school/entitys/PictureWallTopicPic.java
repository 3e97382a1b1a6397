/*
 * Topic header used by both PictureWallDetail and PictureWallMine, with its deadline, count and
 * images.
 */
package com.talsarel.school.entitys;

import java.util.List;

/**
 * 照片墙主题：last_time 为截止时间（yyyy-MM-dd HH:mm），count 为已上传照片数，images 为主题中的图片
 */
public class PictureWallTopicPic {
	public String topic_name;
	public String add_time;
	public String last_time;
	public int count;
	public List<TopicPicture> images;
}
