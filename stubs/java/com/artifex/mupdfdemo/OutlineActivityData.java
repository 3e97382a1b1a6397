package com.artifex.mupdfdemo;

/**
 * Stand-in for the MuPDF viewer's outline holder (not served by any registry): the outline kept
 * for the open document, cleared when another opens.
 */
public class OutlineActivityData {

	private static OutlineActivityData singleton;

	public static void set(OutlineActivityData data) {
		singleton = data;
	}
}
