/*
 * Writes a two-cue SRT file to a temporary folder, parses it with SubtitleParser, passes the cues
 * to a SubtitleView and checks the text of its first child at several positions. The file has a
 * byte-order mark, CRLF line ends and a two-line cue. SubtitleParser is used through static
 * methods, so the last readFile replaces the cues read before it.
 */
package com.talsarel.school.utils.subtitles;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/** Recorded lessons show the downloaded .srt subtitles in step with the playback position. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SubtitleTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void showsTheSubtitleOfThePlaybackPosition() throws Exception {
		File srt = folder.newFile("rp1.srt");
		FileOutputStream out = new FileOutputStream(srt);
		// The leading BOM must not hide the first cue's number.
		out.write(("\uFEFF1\r\n00:00:01,000 --> 00:00:02,500\r\n同学们好\r\n\r\n"
				+ "2\r\n01:02:03,004 --> 01:02:05,000\r\n第二行\r\n第三行\r\n").getBytes("UTF-8"));
		out.close();

		SubtitleParser.readFile(srt.getPath());
		SubtitleView view = new SubtitleView(RuntimeEnvironment.getApplication());
		view.setData(SubtitleParser.getSubtitles());
		TextView text = (TextView) view.getChildAt(0);

		view.seekTo(1500);
		assertEquals("同学们好", text.getText().toString());
		// 3000 ms lies after the first cue ends at 2,500 and before the second begins, so the text
		// is cleared.
		view.seekTo(3000);
		assertEquals("", text.getText().toString());
		// 01:02:03,004 is 3600000 + 120000 + 3000 + 4 = 3723004 ms, the exact start; the two lines
		// are joined with \n.
		view.seekTo(3723004);
		assertEquals("第二行\n第三行", text.getText().toString());

		// A missing file leaves an empty list instead of throwing.
		SubtitleParser.readFile(new File(folder.getRoot(), "missing.srt").getPath());
		assertEquals(0, SubtitleParser.getSubtitles().size());
	}
}
