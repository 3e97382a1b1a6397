/*
 * Marker annotation for methods and fields; SOURCE retention means it is discarded at compile time
 * and cannot be seen through reflection at runtime.
 */
package com.talsarel.school.modules.classroom.live.connection;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.METHOD, ElementType.FIELD})
public @interface SocketIgnore {
}
