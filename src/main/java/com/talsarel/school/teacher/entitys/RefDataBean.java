/*
 * Holds three string values named ref_002 to ref_004 behind getters and setters that keep the
 * underscores, so bean property names match the field names exactly.
 */
package com.talsarel.school.teacher.entitys;

public class RefDataBean {
	private String ref_002;
	public String getRef_002() {
		return this.ref_002;
	}

	public String getRef_003() {
		return this.ref_003;
	}

	public String getRef_004() {
		return this.ref_004;
	}

	public void setRef_002(String ref_002) {
		this.ref_002 = ref_002;
	}

	public void setRef_003(String ref_003) {
		this.ref_003 = ref_003;
	}

	public void setRef_004(String ref_004) {
		this.ref_004 = ref_004;
	}

	private String ref_003;
	private String ref_004;
}
