/*
 * Online-service screen that shows a QR code image under a title bar with only a back button. A
 * long press on the image saves the bundled QR drawable through ToastUtils.savePic2Camera.
 */
package com.talsarel.school.modules.settings;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.talsarel.school.R;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.util.ToastUtils;

public class ServiceOnlineActivity extends BaseActivity {
	private ImageView qrImageView;
	  
	/**
	 * Must run after setContentView, because both this method and setupTitleBar look up views in
	 * the inflated layout.
	 */
	private void setupQrCode() {
		setupTitleBar();
		
		qrImageView = (ImageView) findViewById(R.id.zxing_iv);
		
	    //长按二维码保存    
		qrImageView.setOnLongClickListener(new View.OnLongClickListener() { 
            @Override 
            public boolean onLongClick(View v) {
            	// Decodes the drawable resource on each press instead of reading from the
            	// ImageView, so the saved picture is the resource itself.
            	ToastUtils.savePic2Camera(context, BitmapFactory.decodeResource(getResources(), R.drawable.qxkt));
                // Returning false leaves the long press unconsumed.
                return false; 
            }
		}); 
	}
	
	private void setupTitleBar() {
		TitleNavBarView titleNavBarView = (TitleNavBarView) this.findViewById(R.id.titleNavBarView);
		titleNavBarView.setMessage(getResString(R.string.OnlineService));
		titleNavBarView.setCancelButton("", -1, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ServiceOnlineActivity.this.finish();
			}
		});
		titleNavBarView.setOkButtonVisibility(View.INVISIBLE);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_serviceonline);
		
		setupQrCode();
	}
}
