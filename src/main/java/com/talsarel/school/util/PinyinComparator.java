/*
 * Orders strings by the text PinyinUtil.hanziToPinyin returns for each one, compared without
 * regard to case.
 */
package com.talsarel.school.util;

import java.util.Comparator;

public class PinyinComparator implements Comparator<String>{
	@Override
	public int compare(String lhs, String rhs) {
		String str1 = PinyinUtil.hanziToPinyin(lhs);
		String str2 = PinyinUtil.hanziToPinyin(rhs);
		// The raw compareToIgnoreCase difference is clamped to -1, 0 or 1, so callers see only the
		// sign.
		int result = str1.compareToIgnoreCase(str2);
		if(result>0){
			return 1;
		}else if(result<0){
			return -1;
		}else{
			return 0;
		}
	}
}
