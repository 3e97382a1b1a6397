/*
 * Shows one blackboard note image full-screen, taken from the serializable "data" extra, with save
 * and delete actions. initView must run first because it reads the extra that initData and the
 * delete listener depend on. Glide loads the image as a bitmap from the service base URL plus the
 * note's image path, and keeps it in a field for the save button. Delete posts the note id as JSON
 * and closes the screen on a "200" reply.
 */
package com.talsarel.school.modules.blackboard;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.gson.Gson;
import com.talsarel.school.R;
import com.talsarel.school.entitys.okhttp.BlackboardCourseDetail;
import com.talsarel.school.entitys.okhttp.ResponseCallback;
import com.talsarel.school.entitys.okhttp.ResultData;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.util.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

import org.tbbj.framework.utils.ConfigManager;

public class BigPicActivity extends BaseActivity {
	private PhotoView photoView;
	private TextView courseCodeText;
	private TextView dateText;
	private ImageView saveView;
	private ImageView deleteView;
	private ImageView shareView;
	
	/**
	 * Stays null until Glide's onResourceReady delivers the image.
	 */
	private Bitmap bitmap;

	private BlackboardCourseDetail courseDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_show_big_pic);
		initView();
		initData();
		bindListeners();
	}

	/**
	 * Gson turns the map into the request body, so an id of "42" is sent as {"id":"42"}. Success
	 * shows a toast and closes the screen; an error or any other code only shows a toast.
	 */
	private void deleteNote(String noteId) {
		Map<String, String> params = new HashMap<>();
		params.put("id", noteId);
		OkHttpUtils.postString()
				.url(ConfigManager.getInstance(context).loadString("BlackboardServiceURL") + "/sd/hb/deleteMyBiji")
				.mediaType(MediaType.parse("application/json; charset=utf-8"))
				.content(new Gson().toJson(params))
				.build()
				.execute(new ResponseCallback<ResultData<String>>(context) {
					@Override
					public void onError(Call call, Exception e, int id) {
						super.onError(call, e, id);
						ToastUtils.showCustomTextToast(context,"删除失败");
					}

					@Override
					public void onResponse(ResultData<String> response, int id) {
						if (response.getCode().equals("200")) {
							ToastUtils.showCustomTextToast(context,"删除成功");
							finish();
						} else {
							ToastUtils.showCustomTextToast(context,"删除失败");
						}
					}
				});

	}

	private void initData() {
		// The load is asynchronous, so the text labels below are filled before the image arrives.
		Glide.with(context)
				.asBitmap()
				.load(ConfigManager.getInstance(context).loadString("BlackboardServiceURL") + courseDetail.getImgUrl())
				.into(new SimpleTarget<Bitmap>(){
					@Override
					public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
						photoView.setImageBitmap(resource);
						bitmap = resource;
					}
				});
		// The course-number label shows the item's id, which is the same value the delete button
		// sends.
		courseCodeText.setText("课程号:" + courseDetail.getId());
		dateText.setText("日期:" + courseDetail.getCreateTime());
	}

	private void initView() {
		// Read here rather than in initData because initData, run next, uses it at once.
		courseDetail= (BlackboardCourseDetail) getIntent().getSerializableExtra("data");
		photoView = findViewById(R.id.touchImageView);
		courseCodeText = findViewById(R.id.tv_courseCode);
		dateText = findViewById(R.id.tv_date);
		saveView = findViewById(R.id.iv_save);
		deleteView = findViewById(R.id.iv_delete);
		shareView = findViewById(R.id.iv_share);
		// Replaces the layout params so the photo view fills its parent, using RelativeLayout
		// params.
		photoView.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
	}

	private void bindListeners(){
		saveView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ToastUtils.savePic2Camera(context,bitmap);
			}
		});
		deleteView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the note's id, the same one shown in the course-number label, as the id
				// to delete.
				deleteNote(courseDetail.getId());
			}
		});
	}

}
