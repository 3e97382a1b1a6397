/*
 * Holds one message with its text, creator id, the publicOrg id, name and picture, its pictures
 * and its comments. The counts commentNum and picNum are plain ints set separately from the lists,
 * so they can differ from comments.size() and pics.size() unless the caller keeps them in step.
 */
package com.talsarel.school.entitys.gaojiao;

import com.talsarel.school.entitys.Pic;

import java.io.Serializable;
import java.util.List;

public class PublicOrgMsg implements Serializable {
	private int commentNum;
	/**
	 * Holds Comment objects, whose equals compares id and content, so contains, indexOf and remove
	 * on this list match comments by those two fields rather than by identity.
	 */
	private List<Comment> comments;
	private String content;
	private String createDate;
	private String createUserId;

	private String id;
	private int picNum;
	private List<Pic> pics;

	private String publicOrgId;
	private String publicOrgName;
	private String publicOrgPic;

	public int getCommentNum() {
		return commentNum;
	}

	public List<Comment> getComments() {
		return comments;
	}

	public String getContent() {
		return content;
	}

	public String getCreateDate() {
		return createDate;
	}

	public String getCreateUserId() {
		return createUserId;
	}

	public String getId() {
		return id;
	}

	public int getPicNum() {
		return picNum;
	}

	public List<Pic> getPics() {
		return pics;
	}

	public String getPublicOrgId() {
		return publicOrgId;
	}

	public String getPublicOrgName() {
		return publicOrgName;
	}

	public String getPublicOrgPic() {
		return publicOrgPic;
	}

	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}

	/**
	 * Stores the given list by reference; commentNum is not updated to match its size.
	 */
	public void setComments(List<Comment> comments) {
		this.comments = comments;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public void setCreateUserId(String createUserId) {
		this.createUserId = createUserId;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setPicNum(int picNum) {
		this.picNum = picNum;
	}

	public void setPics(List<Pic> pics) {
		this.pics = pics;
	}

	public void setPublicOrgId(String publicOrgId) {
		this.publicOrgId = publicOrgId;
	}

	public void setPublicOrgName(String publicOrgName) {
		this.publicOrgName = publicOrgName;
	}

	public void setPublicOrgPic(String publicOrgPic) {
		this.publicOrgPic = publicOrgPic;
	}

}
