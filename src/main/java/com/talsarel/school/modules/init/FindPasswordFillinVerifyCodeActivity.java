/*
 * Runs the verify-code step of password recovery. The user asks for an SMS code, a countdown holds
 * off repeat requests, and the typed code is checked by the server before the reset screen opens.
 * The phone number is read once from the shared ClientSession, and both requests send it with
 * purpose value 2. Each code request starts a thread that lowers a shared counter once a second
 * and posts to countdownHandler, which redraws the views on the main thread. Network errors post
 * messages that restore the button and show a toast.
 */
package com.talsarel.school.modules.init;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.h.account.SmsCodeRequest;
import com.talsarel.school.h.account.VerifySmsCodeRequest;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.click.OnSingleClickListener;
import com.talsarel.school.modules.base.view.TitleNavBarView;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IErrorListener;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.ErrorResponse;

public class FindPasswordFillinVerifyCodeActivity extends BaseActivity{
    private EditText verifyCodeInput;  //验证码
    private View nextButton; //下一步按钮
    private View getVerifyCodeButton;
    private View waitLayout;     //等待状态的布局
    private TextView waitSecondText;   
    /**
     * volatile because the countdown thread reads it in its loop condition outside the lock while
     * the main thread resets it; it runs from 60 down to -1, and -1 marks the end of the wait.
     */
    private volatile int waitSecond = 60; //倒计时
    /**
     * Raised by one on each code request; a countdown thread whose captured id no longer matches
     * stops, so only the newest thread ticks.
     */
    private int countdownId; //当前倒计时编号
    private String userName; //用户手机号
    private TextView tipText;
    
    private void checkVerifyCodeAndGotoNext(){
    	
    	String verifyCode = verifyCodeInput.getText().toString();
		// Purpose value 2 matches the one SmsCodeRequest sends in requestVerifyCode.
		BaseHttpRequest request = new VerifySmsCodeRequest(userName, 2, verifyCode);
		IResponseListener responseListener = new IResponseListener() {

			@Override
			public void onResponse(BaseHttpResponse t, BaseHttpRequest request,
					ControlRunnable controlRunnable) {
				
				// The field is read again when the server answers, so if it was emptied meanwhile
				// a prompt toast shows and the screen stays.
				if (isVerifyCodeValid()) {
						Intent intent = new Intent(context, ResetPasswordActivity.class);				
						// Passes the code captured when the request was built, not the field's
						// current text.
						intent.putExtra("verifyCode", verifyCode);
						startActivity(intent);								
						// Closing this screen means back from the reset screen skips it.
						finish();
				}
			}
		};

		IErrorListener errorListener = new IErrorListener() {

			@Override
			public void onError(ErrorResponse response, BaseHttpRequest request,
					ControlRunnable runnable) {
				// With a null response nothing changes: no toast, and the countdown keeps running.
				if (response != null) {
					// Message 2 brings back the get-code button and message 3 carries the server's
					// text to a toast; the handler applies both on the main thread it was created
					// on.
					countdownHandler.sendEmptyMessage(2);
					countdownHandler.sendMessage(countdownHandler.obtainMessage(3, response.getErrorDesc()));
				}
			}
		};
		
		ClientSession.getInstance().asynGetResponse(request, responseListener, errorListener);
    }

    /**
     * Only emptiness is checked, so any non-empty text passes; on empty it also shows the prompt
     * toast.
     */
    private boolean isVerifyCodeValid(){
    	String verifyCode = verifyCodeInput.getText().toString();

		if (TextUtils.isEmpty(verifyCode)) {
			showVerifyCodeError("请输入验证码");
			return false;
		}

    	return true ;
    }
    
    private void showVerifyCodeError(String msg){
    	ToastUtils.showCustomTextToast(context, msg);
    }
    
    /**发送验证码 */
    private void requestVerifyCode(){
    	 BaseHttpRequest request = new SmsCodeRequest(userName, 2);
         IResponseListener responseListener = new IResponseListener() {

 			// A success reply carries nothing to use; the countdown started by the click goes on.
 			@Override
 			public void onResponse(BaseHttpResponse t, BaseHttpRequest request,
 					ControlRunnable controlRunnable) {
 				//没有返回验证信息
 			}
 		};

 		IErrorListener errorListener = new IErrorListener() {

 			@Override
 			public void onError(ErrorResponse response, BaseHttpRequest request,
 					ControlRunnable runnable) {
 				if (response != null) {
 					countdownHandler.sendEmptyMessage(2);
					countdownHandler.sendMessage(countdownHandler.obtainMessage(3, response.getErrorDesc()));
 				}
 			}
 		};
 		
 		ClientSession.getInstance().asynGetResponse(request, responseListener, errorListener, null);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_password_fillin_verify_code);
        
        initViews();
        initListeners();
    }
    
    
    private void initViews(){
    	initTitleBar();
    	
    	// Read once here; both requests send this value.
    	userName = ClientSession.getInstance().getUserName();
    	
    	tipText = (TextView) findViewById(R.id.tip);
    	waitSecondText = (TextView) findViewById(R.id.wait_second_text); 
    	
    	verifyCodeInput = (EditText) findViewById(R.id.verify_code);
        // 不允许输入换行和空格
        InputFilter inputFilter = new InputFilter() {
        	@Override
        	public CharSequence filter(CharSequence source, int start, int end,
        			Spanned dest, int dstart, int dend) {
        		// Newlines and spaces are dropped from the inserted text, longer insertions
        		// included.
        		String text = source.subSequence(start, end).toString();
        		// Example: pasting "12 34\n" inserts "1234"; text with neither character goes
        		// through unchanged by returning source.
        		if (text.contains("\n") || text.contains(" ")) {
        			return text.replace("\n", "").replace(" ", "");
        		}
        		return source;
        	}
        };
        // setFilters replaces any filters set earlier on the field with this one.
        verifyCodeInput.setFilters(new InputFilter[] { inputFilter });
    	
        getVerifyCodeButton = findViewById(R.id.get_verify_code);
        nextButton = findViewById(R.id.next);  
        waitLayout = findViewById(R.id.wait_layout); 
 
        String tip = "我们已发送<font color='#65BB3B'>短信验证码</font>到您所填的手机号码上，请在下面填写验证码";
       tipText.setText(Html.fromHtml(tip));
    }
    
    private void initTitleBar(){
        TitleNavBarView titleNavBar = (TitleNavBarView)findViewById(R.id.titleNavBarView);
        titleNavBar.setMessage("填写验证码");
        titleNavBar.setOkButtonVisibility(View.GONE);

        titleNavBar.setCancelButton("", -1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	finish();
            }
        });
    }
    
    private void initListeners(){
    	nextButton.setOnClickListener(new OnSingleClickListener() {
			
			@Override
			public void onClick() {
				// Empty input shows the prompt and sends nothing.
				if (isVerifyCodeValid()) {
					checkVerifyCodeAndGotoNext();
				}
			}
		});
        getVerifyCodeButton.setOnClickListener(new OnSingleClickListener() {
			
			@Override
			public void onClick() {
				// The reset and the id bump happen under the activity lock, the same lock the
				// thread takes, so an older thread sees the new id before its next decrement.
				synchronized (FindPasswordFillinVerifyCodeActivity.this) {
					waitSecond = 60;
					countdownId++;
				}
				// Copied for the new thread; only the main thread writes countdownId, so reading
				// it after the lock is enough here.
				final int id = countdownId;
				getVerifyCodeButton.setVisibility(View.GONE);
				waitLayout.setVisibility(View.VISIBLE);

				requestVerifyCode();

				// 每秒倒计时一次
				new Thread(){
					public void run() {
						// Trace: from 60 the first tick shows 59, and after 61 ticks the value is
						// -1, the handler restores the button and the loop ends, about 61 seconds
						// in all.
						while(waitSecond>=0){
							synchronized (FindPasswordFillinVerifyCodeActivity.this) {
								if (id != countdownId) {
									return;
								}
								waitSecond--;
							}
							// The message holds no value; the handler reads waitSecond when it
							// runs, so it shows the latest count.
							countdownHandler.sendEmptyMessage(0);
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					};
				}.start();
			}
		});
    }
    
    // 0: 倒计时刷新, 2: 恢复获取验证码按钮, 3: 显示错误信息
    Handler countdownHandler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			
			switch (msg.what) {
			case 0:
				Log.e("jin", "wait_second:" + waitSecond);
				// Below zero only after the last tick, when the button comes back.
				if(waitSecond<0){
					getVerifyCodeButton.setVisibility(View.VISIBLE);
					waitLayout.setVisibility(View.GONE);
				}else{
					waitSecondText.setText(""+waitSecond);
				}
				break;
			case 2:
				getVerifyCodeButton.setVisibility(View.VISIBLE);
				waitLayout.setVisibility(View.GONE);
				break;
			case 3:
				// obj is the error description placed there by an onError listener.
				showVerifyCodeError(msg.obj.toString());
				break;

			default:
				break;
			}
			
			return true;
		}
	});

    
	@Override
	public void onPause() {  
		super.onPause();  
		// Leaving the screen restores the button at once, but a running countdown thread keeps
		// ticking and posting until it reaches -1.
		countdownHandler.sendEmptyMessage(2);
	}  

}
