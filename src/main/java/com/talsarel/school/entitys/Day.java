/*
 * A Serializable entry with a day label, a full date, the date without its year, and a selected
 * flag.
 */
package com.talsarel.school.entitys;

import java.io.Serializable;

public class Day implements Serializable {
	public String day;
	public String date;
	public String dateWithoutYear;
	public boolean selected;
}
