package com.talsarel.school.modules.course.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talsarel.school.AppStart;
import com.talsarel.school.R;
import com.talsarel.school.modules.MainActivity;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshListView;
import com.talsarel.school.modules.course.CourseTests;
import com.talsarel.school.modules.course.downvideo.database.DownVideoDbHelper;
import com.talsarel.school.modules.course.item.VideosActivity;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.SchoolServer;

/** F10: where the school allows downloads, a lesson's stream is chosen and its download starts. */
@RunWith(RobolectricTestRunner.class)
public class LessonCourseAdapterTest {

	private SchoolServer server;

	@Before
	public void setUp() throws Exception {
		server = CourseTests.startServer();
		AppStart.startAt("http://127.0.0.1:" + server.port(), "student", MainActivity.class);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void startsTheTeacherStreamsDownload() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideosActivity.class)
				.putExtra("course_id", "c1").putExtra("istag", "kejian");
		VideosActivity activity = Robolectric.buildActivity(VideosActivity.class, intent).setup().get();
		ListView lessons = ((PullToRefreshListView) activity.findViewById(R.id.attendances_lv)).getRefreshableView();
		CourseTests.waitUntil(() -> lessons.getAdapter() != null);
		View row = lessons.getAdapter().getView(0, null, lessons);
		assertEquals(View.VISIBLE, row.findViewById(R.id.ll_download).getVisibility());

		row.findViewById(R.id.ll_download).performClick();
		CourseTests.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView streams = (ListView) popup.getContentView().findViewById(R.id.listView);
		View teacher = streams.getAdapter().getView(0, null, streams);
		assertEquals("王老师_高等数学_2024-03-04 08-00_老师画面", ((TextView) teacher.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("下载", ((TextView) teacher.findViewById(R.id.tv_download_done)).getText().toString());

		teacher.performClick();
		assertEquals("缓存开始，请到我的下载列表查看", ShadowToast.getTextOfLatestToast());
		assertEquals("1", DownVideoDbHelper.getInstance(activity).SelectAllVideoInfo("pv1_1").getDownloading());
	}
}
