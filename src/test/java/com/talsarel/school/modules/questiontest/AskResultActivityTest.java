package com.talsarel.school.modules.questiontest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.AskResultInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** E3: answering the teacher's ABC poll. */
@RunWith(RobolectricTestRunner.class)
public class AskResultActivityTest {

	private StandInPlatform platform;
	private AskResultActivity activity;

	@Before
	public void setUp() throws Exception {
		platform = new StandInPlatform();
		AskResultInfo info = new AskResultInfo();
		info.setQuestionType("2");
		info.setQuestionNum(4);
		info.setQuestionCode("poll1");
		Intent intent = new Intent(SchoolApplication.getInstance(), AskResultActivity.class).putExtra("askresultInfo", info);
		activity = Robolectric.buildActivity(AskResultActivity.class, intent).setup().get();
	}

	@After
	public void tearDown() throws Exception {
		platform.close();
	}

	@Test
	public void checkedOptionsAreSentTogether() throws Exception {
		RadioGroup options = activity.findViewById(R.id.result_view);
		assertEquals(4, options.getChildCount());
		assertTrue(options.isShown() && !activity.findViewById(R.id.ans_et).isShown()); // a choice poll has no text answer
		((CompoundButton) options.getChildAt(0)).setChecked(true);
		((CompoundButton) options.getChildAt(2)).setChecked(true);
		activity.findViewById(R.id.submit_btn).performClick();

		// The stand-in server answers only the answer "A,C".
		assertTrue(StandInPlatform.waitFor(activity::isFinishing));
	}

	@Test
	public void nothingCheckedIsNotSent() {
		activity.findViewById(R.id.submit_btn).performClick();

		assertEquals("请选择答案", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}
}
