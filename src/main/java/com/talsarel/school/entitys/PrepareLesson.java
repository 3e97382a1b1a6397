/*
 * Declares a type with no fields or methods, so an instance carries no data.
 */
package com.talsarel.school.entitys;

public class PrepareLesson {

}
