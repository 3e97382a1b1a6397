/*
 * Carries the settings of one text item, such as content, colours, size, padding, timing and ids,
 * through getters and setters that store values as given.
 */
package app.model;

public class TextOverlay {
	/**
	 * Colour values are kept as Strings and never parsed here, so whatever format the caller uses
	 * passes through unchanged.
	 */
	private String bordercolor;
	private String content;
	private long delaytime;
	private String fontColor;
	private String name;
	private String shadowColor;
	private int textsize;
	private int type;
	private String underlineColor;
	private String userid;
	private String webpushid;
	private int padding;
	/**
	 * alpha alone has a non-zero default, 255, so an overlay whose alpha is never set keeps that
	 * value while every other int field starts at 0.
	 */
	private int alpha = 255;

	public int getAlpha() {
		return alpha;
	}

	public String getBordercolor() {
		return bordercolor;
	}

	public String getContent() {
		return content;
	}

	public long getDelaytime() {
		return delaytime;
	}

	public String getFontColor() {
		return fontColor;
	}

	public String getName() {
		return name;
	}

	public int getPadding() {
		return padding;
	}

	public String getShadowColor() {
		return shadowColor;
	}

	public int getTextsize() {
		return textsize;
	}

	public int getType() {
		return type;
	}

	public String getUnderlineColor() {
		return underlineColor;
	}

	public String getUserid() {
		return userid;
	}

	public String getWebpushid() {
		return webpushid;
	}

	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}

	public void setBordercolor(String bordercolor) {
		this.bordercolor = bordercolor;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setDelaytime(long delaytime) {
		this.delaytime = delaytime;
	}

	public void setFontColor(String fontColor) {
		this.fontColor = fontColor;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPadding(int padding) {
		this.padding = padding;
	}

	public void setShadowColor(String shadowColor) {
		this.shadowColor = shadowColor;
	}

	public void setTextsize(int textsize) {
		this.textsize = textsize;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUnderlineColor(String underlineColor) {
		this.underlineColor = underlineColor;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setWebpushid(String webpushid) {
		this.webpushid = webpushid;
	}
}
