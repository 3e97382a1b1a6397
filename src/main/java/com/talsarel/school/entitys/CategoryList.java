package com.talsarel.school.entitys;

import java.io.Serializable;

/**
 * 教研分组的类别
 */
public class CategoryList implements Serializable {
}
