/*
 * Serializable ranking row with a user id, name, integral count and sort position, all strings.
 * Comparing them as text orders "10" before "9", so numeric ordering needs parsing first.
 */
package com.talsarel.school.entitys;

import java.io.Serializable;

public class ScoreSortItem implements Serializable {

	/**
	 * An explicit serialVersionUID lets saved instances load as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = -1637479305911576601L;

	private String integralCount;
	private String name;
	private String sort;

	private String userId;

	public String getIntegralCount() {
		return integralCount;
	}

	public String getName() {
		return name;
	}

	public String getSort() {
		return sort;
	}

	public String getUserId() {
		return userId;
	}

	public void setIntegralCount(String integralCount) {
		this.integralCount = integralCount;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

}
