/*
 * Lists sign-in log entries from SignLogDbHelper. When launched with the flag "jyds", it hides the
 * list and shows the text of a debug file from external storage instead. The logs load before the
 * adapter is built, because the adapter keeps the list it is given.
 */
package com.talsarel.school.modules.settings;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.database.SignLogDbHelper;
import com.talsarel.school.entitys.SignLog;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.view.TitleNavBarView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class SignLogActivity extends BaseActivity {
	private ListView listView;
	private SignLogAdapter adapter;
	private TextView infoText;
	/**
	 * Read from the launching intent's "flag" extra. The intent must carry it, since onCreate
	 * calls equals on it directly.
	 */
	private String flag;
	private List<SignLog> signLogs = new ArrayList<SignLog>();
	
	/**
	 * Returns the file's lines, each followed by "\n", so a file with lines a and b gives
	 * "a\nb\n". A directory, a missing file or a failure to open gives an empty string; an
	 * IOException in the middle of reading returns what was read up to that point.
	 */
	public static String ReadTxtFile(String pathStr) {
		String content = "";
		File file = new File(pathStr);
		if (!file.isDirectory()) {
			try {
				InputStream instream = new FileInputStream(file);
				InputStreamReader inputreader = new InputStreamReader(instream);
				BufferedReader buffreader = new BufferedReader(inputreader);
				String line = "";
				while ((line = buffreader.readLine()) != null) {
					content += line + "\n";
				}
				instream.close();
			} catch (FileNotFoundException e) {
				Log.d("TestFile", "The File doesn't not exist.");
			} catch (IOException e) {
				Log.d("TestFile", e.getMessage());
			}
		} 
		else 
		{ 
			Log.d("TestFile", "The File doesn't not exist.");
		}
		return content;
	}
	private void loadSignLogs() {
		// Replaces the initial empty list, so this must run before initView passes signLogs to the
		// adapter.
		signLogs = SignLogDbHelper.getInstance(this).getSignlogs();
	}
	private void setupTitleBar() {
		TitleNavBarView titleNavBarView = (TitleNavBarView) this.findViewById(R.id.titleNavBarView);
		titleNavBarView.setMessage("签到日志");
		titleNavBarView.setCancelButton("", -1, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SignLogActivity.this.finish();
			}
		});
		titleNavBarView.setOkButtonVisibility(View.INVISIBLE);
	}
	private void initView() {
		listView = (ListView) findViewById(R.id.signlog_list);
		infoText = (TextView) findViewById(R.id.tv);
		adapter = new SignLogAdapter(this, signLogs);
		listView.setAdapter(adapter);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signlog);
		flag = getIntent().getStringExtra("flag");
		setupTitleBar();
		loadSignLogs();
		initView();
		// Any flag value other than "jyds" keeps the list view.
		if (flag.equals("jyds")) {
			listView.setVisibility(View.GONE);
			// The file is read on the main thread during onCreate.
			infoText.setText(ReadTxtFile("/sdcard/crash/JYDDEBUG.txt"));
		}
	}
}
