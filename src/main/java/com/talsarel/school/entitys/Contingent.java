/*
 * A Serializable holder of public String fields, including an isMember flag that is kept as text
 * rather than as a boolean.
 */
package com.talsarel.school.entitys;

import java.io.Serializable;

public class Contingent implements Serializable {
	public String id;
	public String name;
	public String photo;
	public String leader;
	public String title;
	public String state;
	public String isMember;
}
