/*
 * Carries result data for one question: its id, name and type, answer text, the counters ls_is_no,
 * xt_is_yes, xt_is_no and xt_is_bfb, an optionNum string, and two lists. OptionInfo rows pair an
 * option name with isRight and bfb strings. AnswerChoice rows hold a choice name, num and status,
 * plus the StuBrief entries (id and stuName) listed under that choice. Data therefore nests
 * QuestionDetail2, then AnswerChoice, then StuBrief, and every level is a plain getter and setter
 * holder with no checks.
 */
package com.talsarel.school.teacher.entitys;

import java.util.List;

public class QuestionDetail2 {

	/**
	 * Of the ls_ values only ls_is_no is held here, while the xt_ side has yes, no and bfb.
	 */
	private String ls_is_no;
	private String questionId;
	private String questionName;
	private String xt_is_yes;
	private String xt_is_no;
	private String xt_is_bfb;
	/**
	 * getAnswerContetn and setAnswerContetn use this exact spelling, so bean-property access goes
	 * by the name answerContetn; renaming the field alone leaves the accessors unchanged.
	 */
	private String answerContetn;
	private String questionType;

	/**
	 * A String that nothing here ties to the size of optionNameBfb or answerNames.
	 */
	private String optionNum;
	/**
	 * Both lists are stored and returned by reference and are null until their setters run.
	 */
	private List<OptionInfo> optionNameBfb;
	private List<AnswerChoice> answerNames;

	public String getAnswerContetn() {
		return answerContetn;
	}
	public List<AnswerChoice> getAnswerNames() {
		return answerNames;
	}
	public String getLs_is_no() {
		return ls_is_no;
	}
	public List<OptionInfo> getOptionNameBfb() {
		return optionNameBfb;
	}
	public String getOptionNum() {
		return optionNum;
	}
	public String getQuestionId() {
		return questionId;
	}
	public String getQuestionName() {
		return questionName;
	}
	public String getQuestionType() {
		return questionType;
	}

	public String getXt_is_bfb() {
		return xt_is_bfb;
	}
	public String getXt_is_no() {
		return xt_is_no;
	}
	public String getXt_is_yes() {
		return xt_is_yes;
	}
	public void setAnswerContetn(String answerContetn) {
		this.answerContetn = answerContetn;
	}
	public void setAnswerNames(List<AnswerChoice> answerNames) {
		this.answerNames = answerNames;
	}
	public void setLs_is_no(String ls_is_no) {
		this.ls_is_no = ls_is_no;
	}
	public void setOptionNameBfb(List<OptionInfo> optionNameBfb) {
		this.optionNameBfb = optionNameBfb;
	}
	public void setOptionNum(String optionNum) {
		this.optionNum = optionNum;
	}
	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}
	public void setQuestionName(String questionName) {
		this.questionName = questionName;
	}
	public void setQuestionType(String questionType) {
		this.questionType = questionType;
	}
	public void setXt_is_bfb(String xt_is_bfb) {
		this.xt_is_bfb = xt_is_bfb;
	}
	public void setXt_is_no(String xt_is_no) {
		this.xt_is_no = xt_is_no;
	}
	public void setXt_is_yes(String xt_is_yes) {
		this.xt_is_yes = xt_is_yes;
	}

	/**
	 * One option row. isRight and bfb are free strings with no fixed set of values enforced here.
	 */
	public static class OptionInfo{
		private String optionName;
		private String isRight;
		private String bfb;

		public String getBfb() {
			return bfb;
		}

		public String getIsRight() {
			return isRight;
		}

		public String getOptionName() {
			return optionName;
		}

		public void setBfb(String bfb) {
			this.bfb = bfb;
		}

		public void setIsRight(String isRight) {
			this.isRight = isRight;
		}

		public void setOptionName(String optionName) {
			this.optionName = optionName;
		}
	}

	/**
	 * One answer choice. num is a String and is not checked against stuList.size(), so "3" may sit
	 * beside a list of any length.
	 */
	public static class AnswerChoice{
		private String choiceName;
		private String num;
		private String status;

		private List<StuBrief> stuList;

		public String getChoiceName() {
			return choiceName;
		}

		public String getNum() {
			return num;
		}

		public String getStatus() {
			return status;
		}

		public List<StuBrief> getStuList() {
			return stuList;
		}

		public void setChoiceName(String choiceName) {
			this.choiceName = choiceName;
		}

		public void setNum(String num) {
			this.num = num;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public void setStuList(List<StuBrief> stuList) {
			this.stuList = stuList;
		}
	}

	/**
	 * A minimal student reference used inside AnswerChoice.stuList.
	 */
	public static class StuBrief{
		private String id;
		private String stuName;
		public String getId() {
			return id;
		}
		public String getStuName() {
			return stuName;
		}
		public void setId(String id) {
			this.id = id;
		}
		public void setStuName(String stuName) {
			this.stuName = stuName;
		}

	}

}
