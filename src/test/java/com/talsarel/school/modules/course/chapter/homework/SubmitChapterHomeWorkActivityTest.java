package com.talsarel.school.modules.course.chapter.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.YuXi;
import com.talsarel.school.modules.questiontest.StandInPlatform;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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

		assertTrue(StandInPlatform.waitFor(activity::isFinishing));
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void homeworkWithoutADescriptionIsNotSent() {
		activity.findViewById(R.id.okRelativeLayout).performClick();

		assertEquals("请添加作业说明", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}
}
