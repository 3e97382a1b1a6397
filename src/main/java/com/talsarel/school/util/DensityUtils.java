package com.talsarel.school.util;

public class DensityUtils {
	/** 
	 * 根据手机的分辨率从 dp/dip 的单位 转成为 px(像素) 
	 */  
	public static int dip2px(float dpValue,float scale) {    
		// Adding 0.5 before the int cast rounds non-negative results to nearest. For example, 3 dp
		// at scale 1.5 is 4.5, which becomes 5.
		return (int) (dpValue * scale + 0.5f);
	} 
	/** 
	 * 根据手机的分辨率从 pt 的单位 转成为 px(像素) 
	 */  
	public static int pt2px(float pt,float scale) {    
		// Here scale is used per 72 pt. For example, 36 pt at scale 144 gives 72 px.
		return (int) (pt*scale/72 +0.5f);
	} 

	/** 
	 * 根据手机的分辨率从 px(像素) 的单位 转成为   dp/dip
	 */  
	public static int px2dip(float pxValue,final float scale) {    
		return (int) (pxValue / scale + .5f);
	} 
	/** 
	 * 根据手机的分辨率从 px(像素) 的单位 转成为   sp
	 */  
	public static int px2sp(float pxValue,final float  fontScale) {    
		return (int) (pxValue / fontScale + .5f);
	} 
	/** 
	 * 根据手机的分辨率从 sp 的单位 转成为    px
	 */  
	public static int sp2px(float spValue,final float  fontScale) {    
		return (int) (spValue * fontScale+ .5f);
	}
}
