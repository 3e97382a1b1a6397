package com.talsarel.school.entitys.gaojiao;

/**
 * 教学楼
 */
public class Build {
}
