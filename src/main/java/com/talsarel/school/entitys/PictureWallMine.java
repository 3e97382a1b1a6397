/*
 * Plain holder with public fields and no behaviour, pairing one topic with a list of pictures.
 */
package com.talsarel.school.entitys;

import java.util.List;

/**
 * 照片墙主题详情和我上传的照片
 */
public class PictureWallMine {
	public PictureWallTopicPic topic;
	public List<MinePicture> images;
}
