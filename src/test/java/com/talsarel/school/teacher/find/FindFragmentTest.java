package com.talsarel.school.teacher.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.teacher.MainTeacherActivity;
import com.talsarel.school.teacher.home.TeacherPlatform;
import com.talsarel.school.teacher.home.questionnaire.TeaQuestionnaireActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** G1 (teacher): the Find tab shows the platform's teacher index; its page opens native screens through findjsi. */
@RunWith(RobolectricTestRunner.class)
public class FindFragmentTest {

	private TeacherPlatform platform;

	@Before
	public void setUp() throws Exception {
		platform = TeacherPlatform.shipped();
	}

	@After
	public void tearDown() throws Exception {
		platform.close();
	}

	@Test
	public void findPageOpensTheQuestionnaires() throws Exception {
		MainTeacherActivity main = platform.main;
		main.findViewById(R.id.layout_rb_d).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		FindFragment find = (FindFragment) main.fragments.get(3);
		// The X5 view hands on to an android WebView inside it.
		WebView page = TeacherPlatform.find(find.getView().findViewById(R.id.find_web), WebView.class);
		assertEquals(ApiConfig.curseIndexTeacherUrl, shadowOf(page).getLastLoadedUrl());

		Object bridge = shadowOf(page).getJavascriptInterface("findjsi");
		bridge.getClass().getMethod("questionnaireOnClick").invoke(bridge);
		Intent next = TeacherPlatform.waitFor(() -> {
			Intent i = shadowOf(SchoolApplication.getInstance()).getNextStartedActivity();
			while (i != null && i.getComponent() == null) {
				i = shadowOf(SchoolApplication.getInstance()).getNextStartedActivity();
			}
			return i;
		});
		assertNotNull(next);
		assertEquals(TeaQuestionnaireActivity.class.getName(), next.getComponent().getClassName());
	}
}
