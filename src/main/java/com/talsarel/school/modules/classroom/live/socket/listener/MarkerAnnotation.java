package com.talsarel.school.modules.classroom.live.socket.listener;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

// 仅在源码中保留，可标注方法和字段
@Retention(value = RetentionPolicy.SOURCE)
@Target(value = { ElementType.METHOD, ElementType.FIELD })
public @interface MarkerAnnotation {
}
