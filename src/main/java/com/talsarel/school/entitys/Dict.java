/*
 * Serializable dictionary entry: dictCode identifies it, dictName is what is shown.
 */
package com.talsarel.school.entitys;

import java.io.Serializable;

/**
 * 字典项（专业、职业、学科等），以 dictCode 标识，dictName 显示
 */
public class Dict implements Serializable {
	/**
	 * Both stay null until set.
	 */
	private String dictCode;
	private String dictName;

	public String getDictCode() {
		return dictCode;
	}

	public String getDictName() {
		return dictName;
	}

	public void setDictCode(String dictCode) {
		this.dictCode = dictCode;
	}

	public void setDictName(String dictName) {
		this.dictName = dictName;
	}
}
