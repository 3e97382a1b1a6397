/*
 * Screen for writing a comment on an activity diary entry. onCreate inflates the layout, and
 * initData reads the ActivityDiary and Activity objects from the intent. It then finds the text
 * box and wires the title bar: cancel closes the screen, and send checks for text before calling
 * sendComment.
 */
package com.talsarel.school.modules.classroom;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.talsarel.school.R;
import com.talsarel.school.entitys.Activity;
import com.talsarel.school.entitys.ActivityDiary;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.toast.ToastHelper;
import com.talsarel.school.modules.base.view.TitleNavBarView;

public class DoingsCommentActivity extends BaseActivity{
	
	private EditText contentEdit;
	private ActivityDiary diary;
	private Activity activity;
	
	/**
	 * The extras are read as Serializable under the keys "ActivityDiary" and "Activity".
	 * contentEdit is found before the title bar is set up because the send listener reads it.
	 */
	private void initData(){
		diary = (ActivityDiary) this.getIntent().getSerializableExtra("ActivityDiary");
		activity = (Activity) this.getIntent().getSerializableExtra("Activity");
		contentEdit = (EditText) this.findViewById(R.id.contentEditText);
		initTitleBar();
	}
	
	private void initTitleBar(){
		TitleNavBarView titleNavBarView = (TitleNavBarView) this.findViewById(R.id.titleNavBarView);
		titleNavBarView.setMessage("发表评论");
		titleNavBarView.setCancelButton("", -1, new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleNavBarView.setOkButton(this.getResString(R.string.send),-1,new OnClickListener() {
			@Override
			public void onClick(View v) {
				// TextUtils.isEmpty is true for zero-length text. In that case only a toast asking
				// for content is shown.
				if(TextUtils.isEmpty(contentEdit.getText().toString())){
					ToastHelper.getHandlerToastUI(context, "请填写评论内容");
				}else{
					sendComment();
				}
			}
		});
	}
	
	private void sendComment(){
		// 尚未实现
	}

	/**
	 * The layout must be set before initData, which looks up views in it.
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_doings_comment);
            initData();
    }
	
}
