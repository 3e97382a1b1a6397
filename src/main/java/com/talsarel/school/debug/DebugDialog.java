/*
 * Shows a debug panel that toggles the stored test-domain flag, wipes local app data, toggles log
 * capture and opens the captured log. All three constructors go through setup, which inflates the
 * layout and wires the click handlers. Before wiring, setup sets the log button's text from
 * DebugConfig's print-log flag and fills the environment label from the test-domain flag. The
 * handlers read and change state only through DebugConfig and CacheCleaner.
 */
package com.talsarel.school.debug;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;

import java.io.File;

public class DebugDialog extends Dialog {
	/**
	 * Kept for the click handlers, which need it for the application context, the package name and
	 * the log dialog.
	 */
	private Context context;
	private Button changeDomainButton,clearCacheButton,printLogButton,lookLogButton;
	private TextView textView;
	public DebugDialog(Context context) {
		super(context);
		this.setup(context);
	}

	public DebugDialog(Context context, int theme) {
		super(context, theme);
		this.setup(context);
	}

	protected DebugDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.setup(context);
	}
	private void updateDomainLabel(){
		// Assumes the application context is a SchoolApplication; the cast fails otherwise.
		boolean testDomain=DebugConfig.factory().getTestDomainBoolean((SchoolApplication)context.getApplicationContext());
		if(testDomain){
			textView.setText("测试环境");
		}else{
			textView.setText("正式环境");
		}
	}
	private void setup(Context context){
		this.context=context;
		this.setContentView(R.layout.dialog_debug);
		changeDomainButton=findViewById(R.id.changeDomainButton);
		clearCacheButton=findViewById(R.id.clearCacheButton);
		printLogButton=findViewById(R.id.printLogButton);
		// The button text also serves as the logging state that the click handler reads, so it
		// must start out matching DebugConfig.
		if(DebugConfig.factory().isPrintLog()){
			printLogButton.setText("停止打印LOG");
		}else{
			printLogButton.setText("开始打印LOG");
		}
		lookLogButton=findViewById(R.id.lookLogButton);
		textView=findViewById(R.id.textView);
		updateDomainLabel();
		this.bindListeners();
	}

	private void bindListeners(){
		changeDomainButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips the stored test-domain flag by writing back the negation of its current
				// value, before any data is wiped.
				DebugConfig.factory().putTestDomainBoolean((SchoolApplication)DebugDialog.this.context.getApplicationContext(),!DebugConfig.factory().getTestDomainBoolean((SchoolApplication)DebugDialog.this.context.getApplicationContext()));
				// Deletes every shared-preference file except Debug.xml, then clears files, cache
				// and databases. This is the same sequence the clear-cache button runs.
				CacheCleaner.cleanSharedPreference(DebugDialog.this.context,new File("/data/data/" + DebugDialog.this.context.getPackageName() + "/shared_prefs/Debug.xml"));
				CacheCleaner.cleanFiles(DebugDialog.this.context);
				CacheCleaner.cleanInternalCache(DebugDialog.this.context);
				CacheCleaner.cleanDatabases(DebugDialog.this.context);
				// Refreshes the label from the newly stored flag so that it shows the toggled
				// value.
				updateDomainLabel();
			}
		});
		clearCacheButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CacheCleaner.cleanSharedPreference(DebugDialog.this.context,new File("/data/data/" + DebugDialog.this.context.getPackageName() + "/shared_prefs/Debug.xml"));
				CacheCleaner.cleanFiles(DebugDialog.this.context);
				CacheCleaner.cleanInternalCache(DebugDialog.this.context);
				CacheCleaner.cleanDatabases(DebugDialog.this.context);
				
			}
		});
		printLogButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The action depends on the current button text. The start label starts capture,
				// sets the flag and switches to the stop label; the stop label clears the flag,
				// stops capture and switches back. Any other text makes the click do nothing.
				if(printLogButton.getText().toString().equals("开始打印LOG")){
					DebugConfig.factory().startLogCatInfo();
					DebugConfig.factory().setPrintLog(true);
					printLogButton.setText("停止打印LOG");
				}else if(printLogButton.getText().toString().equals("停止打印LOG")){
					DebugConfig.factory().setPrintLog(false);
					DebugConfig.factory().stopLogCarInfo();
					printLogButton.setText("开始打印LOG");
				}
				
			}
		});
		lookLogButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each click builds a new log dialog, which reads the log file once when it is
				// constructed.
				LogInfoDialog dialog=new LogInfoDialog(context, R.style.ShadowCustomDialog);
				dialog.show();
			}
		});
	}
	
}
