package com.artifex.mupdfdemo;

/**
 * Stand-in for the file picker of the MuPDF viewer (not served by any registry); only the
 * interface its users implement.
 */
public class FilePicker {

	public interface FilePickerSupport {
		void performPickFor(FilePicker picker);
	}
}
