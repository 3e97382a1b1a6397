/*
 * Covers handing in a chapter's homework. setUp builds one activity from a YuXi with id hw1,
 * course c1 and is_fz 0, plus the section sec1. Publishing with text must finish the screen with
 * RESULT_OK and a toast, and an empty description must be refused. Attachments come through a
 * chain of picker activities: the accessory button starts WordTypeActivity for a result, and its
 * pdf entry starts a file list. Robolectric does not route results between activities, so each
 * reply is handed back by hand with receiveResult.
 */
package com.talsarel.school.modules.course.chapter.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.YuXi;
import com.talsarel.school.modules.course.AllWordActivity;
import com.talsarel.school.modules.course.WordTypeActivity;
import com.talsarel.school.modules.questiontest.StandInPlatform;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** F6: handing in the homework of a chapter. */
@RunWith(RobolectricTestRunner.class)
public class SubmitChapterHomeWorkActivityTest {

	private StandInPlatform platform;
	private SubmitChapterHomeWorkActivity activity;

	@Before
	public void setUp() throws Exception {
		platform = new StandInPlatform();
		YuXi homework = new YuXi();
		homework.setId("hw1");
		homework.setCourseId("c1");
		homework.setIs_fz("0");
		Intent intent = new Intent(SchoolApplication.getInstance(), SubmitChapterHomeWorkActivity.class)
				.putExtra("data", homework).putExtra("sectionId", "sec1");
		activity = Robolectric.buildActivity(SubmitChapterHomeWorkActivity.class, intent).setup().get();
	}

	@After
	public void tearDown() throws Exception {
		platform.close();
	}

	@Test
	public void writtenHomeworkIsPublished() throws Exception {
		((EditText) activity.findViewById(R.id.et_content)).setText("第一题答案见附件");
		activity.findViewById(R.id.okRelativeLayout).performClick();

		// The publish reply comes after the click, so the test waits for the screen to finish
		// before it checks the result code and the toast.
		assertTrue(StandInPlatform.waitFor(activity::isFinishing));
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void attachmentChosenByTypeIsUploaded() throws Exception {
		File doc = new File(Environment.getExternalStorageDirectory(), "Download/答案.pdf");
		doc.getParentFile().mkdirs();
		// A small file with a PDF header in the external Download folder gives the pickers one pdf
		// to find.
		Files.write(doc.toPath(), "%PDF-1.4".getBytes());
		activity.findViewById(R.id.ll_add_accessory).performClick();
		// The returned IntentForResult keeps the request code with the intent, so the later
		// receiveResult call can match the reply to this request.
		ShadowActivity.IntentForResult typePicker = shadowOf(activity).getNextStartedActivityForResult();
		WordTypeActivity types = Robolectric.buildActivity(WordTypeActivity.class, typePicker.intent).setup().get();
		types.findViewById(R.id.pdf_ll).performClick();
		ShadowActivity.IntentForResult files = shadowOf(types).getNextStartedActivityForResult();
		assertEquals("pdf", files.intent.getStringExtra("type"));
		// This stands in for the file list's reply: type 5, the file's path and its name. The
		// finish button then sets the result intent that is passed on to the submit screen.
		shadowOf(types).receiveResult(files.intent, Activity.RESULT_OK,
				new Intent().putExtra("type", "5").putExtra("path", doc.getPath()).putExtra("name", "答案.pdf"));
		types.findViewById(R.id.finish_btn).performClick();
		shadowOf(activity).receiveResult(typePicker.intent, Activity.RESULT_OK, shadowOf(types).getResultIntent());

		// The first child of file_view holds one row per attached file, so exactly one row shows
		// that the pdf was added.
		ViewGroup fileRows = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.file_view)).getChildAt(0);
		assertTrue(StandInPlatform.waitFor(() -> fileRows.getChildCount() == 1));
	}

	@Test
	public void aListedFileHeldDownOpensThroughTheFileProvider() throws Exception {
		// External storage is set to mounted before the file is written. The file list's grid must
		// then find exactly the one pdf.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File doc = new File(Environment.getExternalStorageDirectory(), "Download/答案.pdf");
		doc.getParentFile().mkdirs();
		Files.write(doc.toPath(), "%PDF-1.4".getBytes());
		activity.findViewById(R.id.ll_add_accessory).performClick();
		WordTypeActivity types = Robolectric.buildActivity(WordTypeActivity.class,
				shadowOf(activity).getNextStartedActivityForResult().intent).setup().get();
		types.findViewById(R.id.pdf_ll).performClick();
		AllWordActivity files = Robolectric.buildActivity(AllWordActivity.class,
				shadowOf(types).getNextStartedActivityForResult().intent).setup().get();
		GridView grid = files.findViewById(R.id.all_video_gv);
		assertTrue(StandInPlatform.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1));

		// The listener is called directly with a null view at position 0, so the open path cannot
		// rely on the clicked view.
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);

		// A content scheme, rather than file, shows that the opening intent's uri came through a
		// FileProvider.
		assertEquals("content", shadowOf(files).getNextStartedActivity().getData().getScheme());
	}

	@Test
	public void homeworkWithoutADescriptionIsNotSent() {
		// Nothing is typed, so the click must be refused with a toast and the screen must stay
		// open.
		activity.findViewById(R.id.okRelativeLayout).performClick();

		assertEquals("请添加作业说明", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}
}
