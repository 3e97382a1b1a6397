/*
 * Plain holder for three meeting strings: an id, a number and a URL. Each is null until its setter
 * runs and is returned unchanged, with no validation.
 */
package com.talsarel.school.entitys.gaojiao;

public class TXMeetInfo
{
	private String tencent_meetimg_id;
	private String tencent_meetimg_num;
	private String tencent_meetimg_url;
	
	public String getTencent_meetimg_id()
	{
		return this.tencent_meetimg_id;
	}
	
	public String getTencent_meetimg_num()
	{
		return this.tencent_meetimg_num;
	}
	
	public String getTencent_meetimg_url()
	{
		return this.tencent_meetimg_url;
	}
	
	public void setTencent_meetimg_id(String tencent_meetimg_id)
	{
		this.tencent_meetimg_id = tencent_meetimg_id;
	}
	
	public void setTencent_meetimg_num(String tencent_meetimg_num)
	{
		this.tencent_meetimg_num = tencent_meetimg_num;
	}
	
	public void setTencent_meetimg_url(String tencent_meetimg_url)
	{
		this.tencent_meetimg_url = tencent_meetimg_url;
	}
}
