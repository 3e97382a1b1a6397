package com.talsarel.school.modules.blackboard;

import static com.talsarel.school.modules.questiontest.StandInPlatform.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talsarel.school.FullScreen;
import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshListView;
import com.talsarel.school.modules.questiontest.StandInPlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.tbbj.framework.utils.ConfigManager;

/**
 * B8: the blackboard, opened from the side menu, signs in to the blackboard service
 * (BlackboardServiceURL, here the stand-in), shows the active course, joins another by its code and
 * takes a capture whose newest image becomes a row.
 */
@RunWith(RobolectricTestRunner.class)
public class BlackBoardActivityTest {

	@Test
	public void joinsCourseByCodeAndCaptureShowsTheNewImage() throws Exception {
		try (StandInPlatform platform = new StandInPlatform()) {
			ConfigManager.getInstance(SchoolApplication.getInstance())
					.putString("BlackboardServiceURL", platform.domain);
			BlackBoardActivity board = Robolectric.buildActivity(BlackBoardActivity.class, new Intent()).setup().get();
			ListView list = ((PullToRefreshListView) board.findViewById(R.id.listview)).getRefreshableView();
			ListAdapter rows = list.getAdapter();
			assertTrue(waitFor(() -> rows.getCount() == 1));
			assertEquals("已加入A7K2课程", rowText(rows, 0, list));

			// Join by code: the stand-in knows only the code K9P4 and the user id the sign-in gave (bu1).
			board.findViewById(R.id.scanthecode).performClick();
			ShadowActivity.IntentForResult asked = shadowOf(board).getNextStartedActivityForResult();
			AddBlackBoardCourseActivity join = Robolectric.buildActivity(AddBlackBoardCourseActivity.class, asked.intent).setup().get();
			((EditText) join.findViewById(R.id.code_et)).setText(" K9P4 ");
			join.findViewById(R.id.sure_btn).performClick();
			assertTrue(waitFor(join::isFinishing));
			assertEquals("成功", shadowOf(join).getResultIntent().getStringExtra("status"));
			shadowOf(board).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(join).getResultIntent());
			assertEquals("已加入K9P4课程", rowText(rows, 1, list));

			board.findViewById(R.id.screenshots).performClick();
			assertTrue(waitFor(() -> rows.getCount() == 4));
			assertEquals("正在刷新黑板内容...", rowText(rows, 2, list));
			// The newest image is the fourth row; tapping it opens the panel with that image's course code.
			list.performItemClick(rows.getView(3, null, list), 3, 0);
			assertEquals(View.VISIBLE, board.findViewById(R.id.include).getVisibility());
			assertEquals("课程号:A7K2", ((TextView) board.findViewById(R.id.tv_courseCode)).getText().toString());
			// The panel holds the picture on the screen, and a finger on its 删除 deletes the image.
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(board.findViewById(R.id.touchImageView).getHeight() > 0);
			FullScreen.touch(board.findViewById(R.id.iv_delete));
			assertTrue(waitFor(() -> board.findViewById(R.id.include).getVisibility() == View.GONE));
		}
	}

	private static String rowText(ListAdapter rows, int position, ListView list) {
		return ((TextView) rows.getView(position, null, list).findViewById(R.id.message_content)).getText().toString();
	}
}
