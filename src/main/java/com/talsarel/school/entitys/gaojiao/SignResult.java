/*
 * Holds a student sign id and status as strings with a readable toString; it does not implement
 * Serializable.
 */
package com.talsarel.school.entitys.gaojiao;

public class SignResult {
	private String stuSignId;
	private String stuSignStatus;

	public String getStuSignId() {
		return stuSignId;
	}

	public String getStuSignStatus() {
		return stuSignStatus;
	}

	public void setStuSignId(String stuSignId) {
		this.stuSignId = stuSignId;
	}

	public void setStuSignStatus(String stuSignStatus) {
		this.stuSignStatus = stuSignStatus;
	}

	@Override
	public String toString() {
		// Null fields print inside quotes as 'null', so id "5" with a null status gives
		// SignResult{stuSignId='5', stuSignStatus='null'}.
		return "SignResult{" +
				"stuSignId='" + stuSignId + '\'' +
				", stuSignStatus='" + stuSignStatus + '\'' +
				'}';
	}
}
