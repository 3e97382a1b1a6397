/*
 * Shows a student's own homework from the Tasks passed as "task": its content, comment, score, and
 * one row per attached document. Tapping a row downloads the file through DownloadManager. When
 * the download finishes, MyPdfViewActivity opens with the local path. initView must run before
 * initData, because initData writes into the views it looks up.
 */
package com.talsarel.school.modules.course.item;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.entitys.Tasks;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.util.DownloadListener2;
import com.talsarel.school.util.DownloadManager;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.click.OnSingleClickListener;
import com.talsarel.school.modules.base.view.TitleNavBarView;

/**
 * 学生查询自己作业详情
 *	
 */
public class MyHomeWorkActivity extends BaseActivity {

	private TextView scoreView,commentView,contentView;
	private LinearLayout fileContainer;
	private Tasks task;
	
	private void downloadFile(String path) {
		String url="";
		// Relative paths get ApiConfig.domain prepended. For example, "/files/a.pdf" becomes
		// domain + "/files/a.pdf". Null, empty and http-prefixed paths are passed through
		// unchanged.
		if(path!=null&&!"".equals(path)&&!path.startsWith("http")){
			url=ApiConfig.domain+path;
		}else{
			url=path;
		}
		//下载进行传值
		DownloadManager.getInstance().executeDownload(context, url,new DownloadListener2() {
			@Override
			public void finishDownload(String path) {
				Intent intent = new Intent(context,MyPdfViewActivity.class);
				intent.putExtra("path", path);
				startActivity(intent);
			}
		});
	}
	/**
	 * 初始化TitleBar
	 */
	private void initTitleBar() {
		TitleNavBarView titleNavBarView = (TitleNavBarView) findViewById(R.id.titleNavBarView);
		titleNavBarView.setMessage("我的作业");
		titleNavBarView.setOkButtonVisibility(View.VISIBLE);
		titleNavBarView.setCancelButton("", -1,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}

	private void initData() {
		// A field that fails isStringLegal is not set, so its TextView keeps the layout's default
		// text.
		if(ToastUtils.isStringLegal(task.getContent())){
			contentView.setText(task.getContent());
		}

		if(ToastUtils.isStringLegal(task.getPyContent())){
			commentView.setText(task.getPyContent());
		}
		
		if(ToastUtils.isStringLegal(task.getScore())){
			scoreView.setText(task.getScore());
		}
		
		// With no documents the method returns early and fileContainer is left as the layout
		// declares it.
		if(task.getDocuments()==null||task.getDocuments().size()==0){
			return;
		}
		fileContainer.setVisibility(View.VISIBLE);
		for(int i = 0; i<task.getDocuments().size();i++){
			View fileView = View.inflate(context, R.layout.layout_file, null);
			TextView tv_file_name=(TextView)fileView.findViewById(R.id.tv_fujian_name);
			TextView tv_file_size=(TextView)fileView.findViewById(R.id.tv_file_size);
			tv_file_name.setText(task.getDocuments().get(i).getFileName());
			tv_file_size.setText(ToastUtils.FormatSize(task.getDocuments().get(i).getFileSize()));
			// A final copy of the loop index, so each row's listener reads its own document.
			final int index = i;
			fileView.setOnClickListener(new OnSingleClickListener() {
				@Override
				public void onClick() {
					String path=task.getDocuments().get(index).getUrl();
					// contains matches anywhere in the URL, so any URL holding "jpg" or "png"
					// downloads the document's convertUrl instead. For example, ".../photo.png"
					// fetches the converted file, while ".../a.doc" fetches itself.
					if(path.contains("jpg")||path.contains("png")){
						downloadFile(task.getDocuments().get(index).getConvertUrl());
					}else{
						downloadFile(path);
					}
				}
			});
			LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			// The 10 is in pixels, not dp, so the gap between rows varies with screen density.
			params.setMargins(0, 10, 0, 0);
			fileView.setLayoutParams(params);
			fileContainer.addView(fileView);
		}
	}
	
	private void initView() {
		scoreView=(TextView) findViewById(R.id.tv_score);
		commentView=(TextView) findViewById(R.id.tv_pingyu);
		contentView=(TextView) findViewById(R.id.tv_content);
		fileContainer=(LinearLayout) findViewById(R.id.ll_file);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_homework);
		task = (Tasks) getIntent().getSerializableExtra("task");
		initView();
		initData();
		initTitleBar();
	}
}
