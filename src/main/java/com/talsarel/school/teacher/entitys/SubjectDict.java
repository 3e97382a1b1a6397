/*
 * Models a primary subject with its list of sub-subjects, both Serializable, and carries a public
 * selection flag at each level that starts false and is set directly, since neither flag has
 * accessors.
 */
package com.talsarel.school.teacher.entitys;

import java.io.Serializable;
import java.util.List;

public class SubjectDict implements Serializable {

	private String priCode;
	private String priName;
	private List<SubSubject> result;
	/**
	 * isSelected and each SubSubject's selected flag are independent; nothing here updates one
	 * when the other changes, and only SubSubject's toString prints its flag.
	 */
	public boolean isSelected = false;

	public String getPriCode() {
		return priCode;
	}

	public String getPriName() {
		return priName;
	}

	public List<SubSubject> getResult() {
		return result;
	}

	public void setPriCode(String priCode) {
		this.priCode = priCode;
	}

	public void setPriName(String priName) {
		this.priName = priName;
	}

	public void setResult(List<SubSubject> result) {
		this.result = result;
	}

	public static class SubSubject implements Serializable {
		public boolean selected = false;
		private String subCode;
		private String subName;

		public String getSubCode() {
			return subCode;
		}

		public String getSubName() {
			return subName;
		}

		public void setSubCode(String subCode) {
			this.subCode = subCode;
		}

		public void setSubName(String subName) {
			this.subName = subName;
		}

		@Override
		public String toString() {
			return "SubSubject{" +
					"subCode='" + subCode + '\'' +
					", subName='" + subName + '\'' +
                    ", selected=" + selected +
                    '}';
		}
	}
}
