/*
 * A topic row of the picture wall list, filled through public fields.
 */
package com.talsarel.school.entitys;

import java.util.List;

/**
 * 照片墙列表中的主题：isReleased 表示我已上传过照片，topicImages 为主题中的图片
 */
public class PictureWall {
	public String id;
	public String topic_name;
	public String add_time;
	public String last_time;
	public int count;
	/**
	 * Boxed, so it is null when it was never set.
	 */
	public Boolean isReleased;
	public List<TopicPicture> topicImages;
}
