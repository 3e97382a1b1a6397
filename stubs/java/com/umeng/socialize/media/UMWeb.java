package com.umeng.socialize.media;

/**
 * Stand-in for Umeng share's UMWeb: a link to share.
 */
public class UMWeb extends BaseMediaObject {
	private final String url;

	public UMWeb(String url) {
		this.url = url;
	}

	@Override
	public String toString() {
		return super.toString() + " / " + url;
	}
}
