package com.talsarel.school.entitys;

import java.io.Serializable;

/**
 * 活动日志的评论
 */
public class DiaryComment implements Serializable {
}
