/*
 * Shows the "SMS sent" page of password recovery, where the back button closes the screen and the
 * resend button only shows a toast without sending any request; views are looked up in initViews
 * before initListeners attaches handlers that use them.
 */
package com.talsarel.school.modules.init;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.click.OnSingleClickListener;

public class FindPasswordSendedSMSActivity extends BaseActivity{
	private TextView titleText;
	private View titleLeftButton;
	private View resendButton;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_password_sended_sms);
        initViews();
        initListeners();
        
    }
    
    private void initViews(){
    	titleText = (TextView) findViewById(R.id.title_text);
    	titleLeftButton = (View) findViewById(R.id.title_left_btn);
    	resendButton = (View) findViewById(R.id.resend);
    	
    	titleText.setText("找回密码");
    	titleLeftButton.setVisibility(View.VISIBLE);
    	
    }
    
    private void initListeners(){
    	titleLeftButton.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void onClick() {

				finish();
			}
		});
    	
    	resendButton.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void onClick() {
				// Only a toast; nothing is sent from this screen.
				showResendMessage("密码已重新发送");
			}
		});
    }
    
    private void showResendMessage(String msg){
    	ToastUtils.showCustomTextToast(context, msg);
    }
}
