/*
 * Shows one student's answer: its text, the student's name in the title bar and, when present, a
 * list of pictures. onCreate reads the QuestionAnswer from the launching intent's "answers" extra
 * and fills the views from it. Tapping a picture opens BigPictureActivity with the full picture
 * list and the tapped position.
 */
package com.talsarel.school.teacher.home.question;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.entitys.Pic;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.view.LinearLayoutForListView;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.classroom.adapter.PicAdapter;
import com.talsarel.school.modules.minenotes.BigPictureActivity;
import com.talsarel.school.teacher.entitys.QuestionAnswer;

import java.util.ArrayList;

public class HaveZgtDetailsActivity extends BaseActivity{
	/*************************** 1. 内部属性定义  **********************************/
	private QuestionAnswer answer;

	private TextView contentTextView;
	private LinearLayoutForListView picListView;

	/*************************** 2. 生命周期方法  **********************************/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zgt_details);
		// The launching intent must carry a QuestionAnswer under "answers"; if it is missing,
		// answer is null and the text and title lookups that follow throw.
		answer = (QuestionAnswer) getIntent().getSerializableExtra("answers");
		onCreateByAddQuestionAnswerActivity();
	}

	/*************************** 5. 内部方法定义  **********************************/
	private void onCreateByAddQuestionAnswerActivity() {
		contentTextView = (TextView) findViewById(R.id.content_tv);
		picListView = (LinearLayoutForListView) findViewById(R.id.imagelistView);
		initTitleBar();
		contentTextView.setText(answer.getAnswerContent());
		// The cast requires getPics to return an ArrayList or null; the list is later passed whole
		// as the "Pics" extra.
		ArrayList<Pic> lists = (ArrayList<Pic>) answer.getPics();
		Log.d("log", String.valueOf(lists));
		if (lists != null && lists.size()>0) {
			picListView.setVisibility(View.VISIBLE);
			showPics(picListView,lists);
		}else {
			picListView.setVisibility(View.GONE);
		}
	}
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
		};
	};
	private void onAnswerChanged(String status,String Id) {

	}
	private void showPics(LinearLayoutForListView context,
			final ArrayList<Pic> pics) {
		// Re-checks for null or empty itself, so it also hides the list when called directly with
		// no pictures.
		if (pics == null || pics.size() == 0)
			context.setVisibility(View.GONE);
		else {
			context.setVisibility(View.VISIBLE);
			PicAdapter adapter = new PicAdapter(this.context, pics);
			context.setAdapter(adapter);
			adapter.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The viewer opens only when PreventRepeatedClick returns true.
					if (schoolApplication.PreventRepeatedClick()) {
						// The clicked view's tag is read as an Integer index into pics, so the
						// viewer opens on the tapped picture.
						int position = (Integer) v.getTag();
						Intent i = new Intent(HaveZgtDetailsActivity.this.context,
								BigPictureActivity.class);
						i.putExtra("Pics", pics);
						i.putExtra("position", position);
						HaveZgtDetailsActivity.this.context.startActivity(i);

					}
				}
			});
		}
	}
	private void initTitleBar() {
		TitleNavBarView titleNavBarView = (TitleNavBarView) this.findViewById(R.id.titleNavBarView);

		titleNavBarView.setMessage(answer.getStuName()+"的答题信息");
		titleNavBarView.setCancelButton("", -1, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// INVISIBLE hides the OK button but keeps its space in the title bar layout.
		titleNavBarView.setOkButtonVisibility(View.INVISIBLE);

	}
}
