/*
 * Displays the contents of the debug log file in a dialog. Every constructor calls setup, which
 * inflates the layout and fills the text view once from DebugConfig.
 */
package com.talsarel.school.debug;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import com.talsarel.school.R;

import java.io.File;

public class LogInfoDialog extends Dialog {
	private Context context;
	private TextView textView;
	public LogInfoDialog(Context context) {
		super(context);
		this.setup(context);
	}

	public LogInfoDialog(Context context, int theme) {
		super(context, theme);
		this.setup(context);
	}

	protected LogInfoDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.setup(context);
	}
	
	private void setup(Context context){
		this.context=context;
		this.setContentView(R.layout.dialog_debug_log_info);
		textView=findViewById(R.id.textView);
		// The text is read only here, so lines logged while the dialog is open do not appear until
		// a new dialog is created.
		textView.setText(DebugConfig.factory().getDebugLogInfo(new File(DebugConfig.LOG_FILE_PATH)));
	}

}
