package com.talsarel.school.modules.notice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.User;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshListView;
import com.talsarel.school.net.ApiConfig;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.SchoolServer;

/** G2: the school notices list, opening one and counting the visit. */
@RunWith(RobolectricTestRunner.class)
public class NoticeActivityTest {

	private SchoolServer server;

	@Before
	public void setUp() throws Exception {
		server = SchoolServer.start(0, new File("stubs/server/data"));
		ApiConfig.getInstance().setDomain("http://127.0.0.1:" + server.port());
		User user = new User();
		user.setId("7702");
		SchoolApplication.getInstance().sUser = user;
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listsNoticesAndCountsTheVisitOfTheOpenedOne() throws Exception {
		ActivityController<NoticeActivity> controller = Robolectric.buildActivity(NoticeActivity.class).setup();
		ListView list = ((PullToRefreshListView) controller.get().findViewById(R.id.listView)).getRefreshableView();
		for (int i = 0; i < 250 && (list.getAdapter() == null || list.getAdapter().getCount() < 2); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		ListAdapter adapter = list.getAdapter();
		assertEquals(2, adapter.getCount());
		View row = adapter.getView(0, null, list);
		assertEquals("期末考试安排", text(row, R.id.tv_notice_name));
		assertEquals("查看3次", text(row, R.id.tv_look_time));
		assertEquals("2024-06-01 09:00:00", text(row, R.id.tv_time));

		list.performItemClick(row, 0, 0);
		Intent opened = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(WebDetailActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(ApiConfig.articleDetailUrl + "?id=a1", opened.getStringExtra("URL"));

		shadowOf(controller.get()).receiveResult(opened, Activity.RESULT_OK, new Intent().putExtra("position", 0));
		assertEquals("查看4次", text(list.getAdapter().getView(0, null, list), R.id.tv_look_time));
	}
}
