/*
 * Holds fourteen counts for one course, such as absences, homework, notes, comments, discussions
 * and videos, each as a String with a getter and setter. No field is numeric, so an unset count
 * stays null rather than 0 and must be handled before parsing. toString prints every field for
 * logging, in an order different from the declaration order.
 */
package com.talsarel.school.entitys;

public class CourseDetailsNums {
	/*
	 * 缺勤人数
	 */
	private String absent_num;
	/**
	 * after_class_exam_num has no description, but like the rest it is a String, so parse it
	 * before doing arithmetic.
	 */
	private String after_class_exam_num;


	/**
	 * chat_num is declared second but printed fifth in toString, after note_num.
	 */
	private String chat_num;
	
	/*
	 * 评论人数
	 */
	private String comment_num;
	
	/*
	 * 课件人数
	 */
	private String courseware_num;
	
	/*
	 * 讨论人数
	 */
	private String discuss_num;
	
	/*
	 * 作业人数
	 */
	private String homework_num;
	
	/*
	 * 个性化指导人数
	 */
	private String individuality_teach_num;
	
	/*
	 * 备注人数
	 */
	private String note_num;
	
	/*
	 * 课程通知人数
	 */
	private String notice_num;
	
	/*
	 * 课前准备人数
	 */
	private String prepare_num;
	
	
	/**
	 * product_num carries no description; it follows the same String-with-accessors pattern and
	 * appears eighth in toString.
	 */
	private String product_num;
	

	private String video_mini_num;
	
	/**
	 * video_num and video_mini_num are separate counts; toString lists video_num seventh and
	 * video_mini_num last.
	 */
	private String video_num;

	public String getAbsent_num() {
		return absent_num;
	}

	public String getAfter_class_exam_num() {
		return after_class_exam_num;
	}

	public String getChat_num() {
		return chat_num;
	}

	public String getComment_num() {
		return comment_num;
	}

	public String getCourseware_num() {
		return courseware_num;
	}

	public String getDiscuss_num() {
		return discuss_num;
	}

	public String getHomework_num() {
		return homework_num;
	}

	public String getIndividuality_teach_num() {
		return individuality_teach_num;
	}

	public String getNote_num() {
		return note_num;
	}

	public String getNotice_num() {
		return notice_num;
	}

	public String getPrepare_num() {
		return prepare_num;
	}

	public String getProduct_num() {
		return product_num;
	}

	public String getVideo_mini_num() {
		return video_mini_num;
	}

	public String getVideo_num() {
		return video_num;
	}

	public void setAbsent_num(String absent_num) {
		this.absent_num = absent_num;
	}

	public void setAfter_class_exam_num(String after_class_exam_num) {
		this.after_class_exam_num = after_class_exam_num;
	}

	public void setChat_num(String chat_num) {
		this.chat_num = chat_num;
	}

	public void setComment_num(String comment_num) {
		this.comment_num = comment_num;
	}

	public void setCourseware_num(String courseware_num) {
		this.courseware_num = courseware_num;
	}

	public void setDiscuss_num(String discuss_num) {
		this.discuss_num = discuss_num;
	}

	public void setHomework_num(String homework_num) {
		this.homework_num = homework_num;
	}

	public void setIndividuality_teach_num(String individuality_teach_num) {
		this.individuality_teach_num = individuality_teach_num;
	}

	public void setNote_num(String note_num) {
		this.note_num = note_num;
	}

	public void setNotice_num(String notice_num) {
		this.notice_num = notice_num;
	}

	public void setPrepare_num(String prepare_num) {
		this.prepare_num = prepare_num;
	}

	public void setProduct_num(String product_num) {
		this.product_num = product_num;
	}

	public void setVideo_mini_num(String video_mini_num) {
		this.video_mini_num = video_mini_num;
	}

	public void setVideo_num(String video_num) {
		this.video_num = video_num;
	}
	@Override
	public String toString() {
		// Each value is wrapped in single quotes, so an unset field prints as 'null'. For example,
		// with only absent_num set to "3", the output begins CourseDetailsNums{absent_num='3',
		// prepare_num='null'.
		return "CourseDetailsNums{" +
				"absent_num='" + absent_num + '\'' +
				", prepare_num='" + prepare_num + '\'' +
				", homework_num='" + homework_num + '\'' +
				", note_num='" + note_num + '\'' +
				", chat_num='" + chat_num + '\'' +
				", courseware_num='" + courseware_num + '\'' +
				", video_num='" + video_num + '\'' +
				", product_num='" + product_num + '\'' +
				", comment_num='" + comment_num + '\'' +
				", after_class_exam_num='" + after_class_exam_num + '\'' +
				", individuality_teach_num='" + individuality_teach_num + '\'' +
				", discuss_num='" + discuss_num + '\'' +
				", notice_num='" + notice_num + '\'' +
				", video_mini_num='" + video_mini_num + '\'' +
				'}';
	}
}
