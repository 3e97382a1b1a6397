/*
 * A topic together with the photos classmates uploaded to it.
 */
package com.talsarel.school.entitys;

import java.util.List;

/**
 * 照片墙主题详情和同学上传的照片
 */
public class PictureWallDetail {
	public PictureWallTopicPic topic;
	public List<PictureWallStuPic> photos;
}
