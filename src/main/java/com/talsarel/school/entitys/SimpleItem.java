package com.talsarel.school.entitys;

/**
 * 课程分类列表中的一项
 */
public class SimpleItem {
}
