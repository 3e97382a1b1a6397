/*
 * Declares an empty class with no fields, methods or behavior.
 */
package com.talsarel.school.entitys;

public class HomeWork {
}
