/*
 * Holds one comment on a message and defines equality by id and content together, so two instances
 * with the same pair count as equal in lists and hash-based collections.
 */
package com.talsarel.school.entitys.gaojiao;

import java.io.Serializable;
import java.util.Objects;

public class Comment implements Serializable {
	private String content;
	private String createDate;
	private String id;
	private String publicOrgId;
	private String publicOrgMsgId;
	private String userId;
	private String userNickName;
	private String userPicUrl;

	@Override
	public boolean equals(Object obj) {
		// instanceof also accepts subclasses and rejects null, so equals(null) returns false
		// without a separate null check.
		if (obj instanceof Comment) {
			Comment comment = (Comment) obj;
			// Objects.equals treats two nulls as equal, so two comments with null ids and the same
			// content match.
			if (Objects.equals(comment.getId(), this.id) && Objects.equals(comment.getContent(), this.content)) {
				return true;
			}
		}
		return false;
	}

	public String getContent() {
		return content;
	}

	public String getCreateDate() {
		return createDate;
	}

	public String getId() {
		return id;
	}

	public String getPublicOrgId() {
		return publicOrgId;
	}

	public String getPublicOrgMsgId() {
		return publicOrgMsgId;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserNickName() {
		return userNickName;
	}

	public String getUserPicUrl() {
		return userPicUrl;
	}

	@Override
	public int hashCode() {
		// Agrees with equals, since equal id and content give the same concatenated string; a null
		// part becomes the text "null", so no exception. Id "1" with content "23" and id "12" with
		// content "3" share a hash but are not equal. Changing id or content while the object sits
		// in a HashSet leaves it under the old hash.
		return (id + content).hashCode();
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setPublicOrgId(String publicOrgId) {
		this.publicOrgId = publicOrgId;
	}

	public void setPublicOrgMsgId(String publicOrgMsgId) {
		this.publicOrgMsgId = publicOrgMsgId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserNickName(String userNickName) {
		this.userNickName = userNickName;
	}

	public void setUserPicUrl(String userPicUrl) {
		this.userPicUrl = userPicUrl;
	}

}
