/*
 * Shows the PDF file at the "path" intent extra, one horizontally swiped page at a time, with a
 * page counter. onCreate reads the path before initView, which loads the file from it.
 */
package com.talsarel.school.modules.course.item;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.talsarel.school.R;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.view.TitleNavBarView;

import java.io.File;

/**
 * PDF预览
 *	
 */
public class MyPdfViewActivity extends BaseActivity {

	private TextView pageView;
	private PDFView pdfView;
	private String filePath;
	
	/**
	 * 初始化TitleBar
	 */
	private void initTitleBar() {
		TitleNavBarView titleNavBarView = (TitleNavBarView) findViewById(R.id.titleNavBarView);
		titleNavBarView.setMessage("文档");
		titleNavBarView.setOkButtonVisibility(View.VISIBLE);
		titleNavBarView.setCancelButton("", -1,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}
	
	private void initView() {
		pageView=(TextView) findViewById(R.id.tv_page);
		pdfView=(PDFView)findViewById(R.id.pdfview);
		// filePath must be set before this runs; it is the full path of a local file.
		pdfView.fromFile(new File(filePath))//完整路径
		.enableSwipe(true) // allows to block changing pages using swipe
		.swipeHorizontal(true)//横向滑动
		.enableDoubletap(false) // 双击
		.defaultPage(0)
		.onPageChange(new OnPageChangeListener() {
			
			@Override
			public void onPageChanged(int page, int pageCount) {
				// page is zero-based, so the first of five pages shows "第1页/5页".
				pageView.setText("第"+(page+1)+"页/"+pageCount+"页");
			}
		})
		.enableAnnotationRendering(false) // render annotations (such as comments, colors or forms)
		.password(null)
		.scrollHandle(null)// 不使用滑动手柄
		.enableAntialiasing(true) // improve rendering a little bit on low-res screens
		.spacing(100)
		.load();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_pdf_view);
		filePath = getIntent().getStringExtra("path");
		initView();
		initTitleBar();
	}
}
