/*
 * Serializable holder for a single public file name field.
 */
package com.talsarel.school.entitys;

import java.io.Serializable;

public class Handouts implements Serializable {

    public String fileName;

}
