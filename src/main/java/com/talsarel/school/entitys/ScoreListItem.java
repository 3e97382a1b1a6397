/*
 * Serializable pair of a name and its integral score, both stored as strings.
 */
package com.talsarel.school.entitys;

import java.io.Serializable;

public class ScoreListItem implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized forms compatible while the class shape stays the
	 * same.
	 */
	private static final long serialVersionUID = -2312052143229122230L;

	private String integralScore;
	private String name;

	public String getIntegralScore() {
		return integralScore;
	}

	public String getName() {
		return name;
	}

	public void setIntegralScore(String integralScore) {
		this.integralScore = integralScore;
	}

	public void setName(String name) {
		this.name = name;
	}

}
