/*
 * Unlike the other photo wall requests, this one puts every parameter into the URI's query string
 * at construction and calls setMethod(1) without overriding getPostParams. The reply is parsed as
 * a paged list of PictureWall items. The URI is built once in the constructor, so the setters
 * change only what the getters return, not the address already set.
 */
package com.talsarel.school.photowall;

import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.PictureWall;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public final class PhotoWallRequest extends BaseHttpRequest {

	@Nullable
	private String courseNum;
	@Nullable
	private String fzId;
	@Nullable
	private String level;
	@Nullable
	private String userId;
	@Nullable
	private String xqCode;

	public PhotoWallRequest(@Nullable String courseNum, @Nullable String fzId, @Nullable String xqCode, @Nullable String userId, @Nullable String level) {
		this.courseNum = courseNum;
		this.fzId = fzId;
		this.xqCode = xqCode;
		this.userId = userId;
		this.level = level;

		setMethod(1);
		// Values are inserted as given, with no URL encoding, and a null argument appears as the
		// literal text null. For example, courseNum "12" with fzId null gives
		// "?method=toPhotoWall&courseNum=12&fzId=null&…". The level field is sent under the key
		// uLevel.
		setAbsoluteURI(SchoolApplication.VE_URL + ApiConfig.photoWallPath + "?method=toPhotoWall&courseNum="
				+ this.courseNum + "&fzId=" + this.fzId + "&xqCode=" + this.xqCode + "&userId=" + this.userId
				+ "&uLevel=" + level);
	}

	@Override
	@NonNull
	public BaseHttpResponse createResponse() {
		return new PagedListResponse(PictureWall.class);
	}

	@Nullable
	public final String getCoursenum() {
		return courseNum;
	}

	@Nullable
	public final String getFzid() {
		return fzId;
	}

	@Nullable
	public final String getLevel() {
		return level;
	}

	@Nullable
	public final String getUserid() {
		return userId;
	}

	@Nullable
	public final String getXqcode() {
		return xqCode;
	}

	public final void setCoursenum(@Nullable String courseNum) {
		this.courseNum = courseNum;
	}

	public final void setFzid(@Nullable String fzId) {
		this.fzId = fzId;
	}

	public final void setLevel(@Nullable String level) {
		this.level = level;
	}

	public final void setUserid(@Nullable String userId) {
		this.userId = userId;
	}

	public final void setXqcode(@Nullable String xqCode) {
		this.xqCode = xqCode;
	}
}
