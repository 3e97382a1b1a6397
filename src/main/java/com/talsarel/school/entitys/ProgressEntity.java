/*
 * Serializable holder for a single progress value kept as a public string.
 */
package com.talsarel.school.entitys;

import java.io.Serializable;

public class ProgressEntity implements Serializable {

	public String progress;

}
