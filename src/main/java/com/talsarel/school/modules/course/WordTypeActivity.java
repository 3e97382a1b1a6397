/*
 * Lets the user pick a document category, opens AllWordActivity to choose a file of that kind, and
 * shows the returned file's icon and name. The chosen type, path and name are held in three
 * fields. Every way of leaving returns them to the caller with RESULT_OK: the title bar back
 * button, the finish button and the hardware back key. If nothing was picked, the three values go
 * back as empty strings.
 */
package com.talsarel.school.modules.course;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.view.TitleNavBarView;

public class WordTypeActivity extends BaseActivity implements View.OnClickListener{
	
	private LinearLayout wordLayout, xlsLayout, pptLayout, textLayout, pdfLayout;
	
	private ImageView picImage;
	
	private TextView nameText;
	
	private Button finishButton;
	
	/**
	 * These start empty, so leaving before any pick still returns non-null extras. Only a
	 * successful result from AllWordActivity overwrites them.
	 */
	private String filePath = "", fileName = "", fileType = "";
	
	private void setClickListeners() {

		wordLayout.setOnClickListener(this);
		xlsLayout.setOnClickListener(this);
		pptLayout.setOnClickListener(this);
		textLayout.setOnClickListener(this);
		pdfLayout.setOnClickListener(this);
		
		finishButton.setOnClickListener(this);
	}
	
	/**
	 * 初始化标题栏
	 */
	private void initTitleBar(){
		
		// initTitleBar runs before initView. That is fine because the back listener reads the
		// fields only when it is tapped.
		TitleNavBarView titleNavBarView = (TitleNavBarView) findViewById(R.id.titleNavBarView);
		titleNavBarView.setMessage("文档");
		titleNavBarView.setCancelButton("", -1,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent intent = new Intent();
						intent.putExtra("type", fileType);
						intent.putExtra("path", filePath);
						intent.putExtra("name", fileName);
						setResult(Activity.RESULT_OK, intent);
						finish();
					}
				});
		// There is no OK button: leaving the screen is what returns the selection.
		titleNavBarView.setOkButtonVisibility(View.GONE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		
		// Any result code other than RESULT_OK is ignored, so a cancelled pick keeps the previous
		// selection.
		switch (resultCode) {
		case Activity.RESULT_OK:
			// Request code 1 is the one every category row uses to start AllWordActivity.
			if(requestCode == 1){
				fileType = data.getStringExtra("type");
				filePath = data.getStringExtra("path");
				fileName = data.getStringExtra("name");
				
				// Maps the returned type code to an icon: "1" to "4" pick word, excel, ppt and
				// text. Any other value, including null, falls back to the PDF icon. For example,
				// "3" shows the ppt icon and "9" shows the PDF icon.
				if("1".equals(fileType)){
					picImage.setImageResource(R.drawable.icon_word);
				}else if("2".equals(fileType)){
					picImage.setImageResource(R.drawable.icon_excel);
				}else if("3".equals(fileType)){
					picImage.setImageResource(R.drawable.icon_ppt);
				}else if("4".equals(fileType)){
					picImage.setImageResource(R.drawable.icon_text);
				}else{
					picImage.setImageResource(R.drawable.icon_pdf);
				}
				
				nameText.setText(fileName);
			}
			break;
		}
	}
	
	/**
	 * 初始化
	 */
	private void initView(){
		
		wordLayout = (LinearLayout) findViewById(R.id.word_ll);
		xlsLayout = (LinearLayout) findViewById(R.id.xls_ll);
		pptLayout = (LinearLayout) findViewById(R.id.ppt_ll);
		textLayout = (LinearLayout) findViewById(R.id.text_ll);
		pdfLayout = (LinearLayout) findViewById(R.id.pdf_ll);
		
		picImage = (ImageView) findViewById(R.id.pic_iv);
		
		nameText = (TextView) findViewById(R.id.name_tv);
		
		finishButton = (Button) findViewById(R.id.finish_btn);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_word_type);
		
		initTitleBar();
		initView();
		setClickListeners();
	}

	@Override
	public void onClick(View v) {

		Intent intent;
		switch (v.getId()) {
		case R.id.word_ll:
			// Each row passes its category name in "type" and uses request code 1, so every return
			// lands in the same branch of onActivityResult.
			intent = new Intent(this, AllWordActivity.class);
			intent.putExtra("type", "word");
			startActivityForResult(intent, 1);
			break;
		case R.id.xls_ll:
			intent = new Intent(this, AllWordActivity.class);
			intent.putExtra("type", "xls");
			startActivityForResult(intent, 1);
			break;
		case R.id.ppt_ll:
			intent = new Intent(this, AllWordActivity.class);
			intent.putExtra("type", "ppt");
			startActivityForResult(intent, 1);
			break;
		case R.id.text_ll:
			intent = new Intent(this, AllWordActivity.class);
			intent.putExtra("type", "text");
			startActivityForResult(intent, 1);
			break;
		case R.id.pdf_ll:
			intent = new Intent(this, AllWordActivity.class);
			intent.putExtra("type", "pdf");
			startActivityForResult(intent, 1);
			break;
		case R.id.finish_btn:
			// Builds the same result as the title back button and the back key.
			intent = new Intent();
			intent.putExtra("type", fileType);
			intent.putExtra("path", filePath);
			intent.putExtra("name", fileName);
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 点击返回键
	 * 
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		// Returns true after finishing so the default back handling does not also run; other keys
		// fall through to super.
		case KeyEvent.KEYCODE_BACK:
			Intent intent = new Intent();
			intent.putExtra("type", fileType);
			intent.putExtra("path", filePath);
			intent.putExtra("name", fileName);
			setResult(Activity.RESULT_OK, intent);
			finish();
			return true;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
