/*
 * Edits the current user's height, weight and daily step goal. onCreate fills three fields from
 * the shared user object, and the confirm button passes their trimmed text to saveUserInfo.
 * saveUserInfo sends the values with the URL-encoded nickname in a PedometerUserInfoRequest. Only
 * a successful reply copies the values into that same user object, shows a toast and finishes with
 * RESULT_OK. On error the screen stays open with what was typed.
 */
package com.talsarel.school.modules.find;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.talsarel.school.R;
import com.talsarel.school.entitys.User;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.find.netcourse.PedometerUserInfoRequest;
import com.talsarel.school.util.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IErrorListener;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.ErrorResponse;

/**
 * 运动个人设置：身高、体重、每日目标步数。保存成功后写回当前用户并以 RESULT_OK 返回运动界面。
 */
public class PersonalSettingActivity extends BaseActivity {

	/**
	 * Kept as fields so the confirm listener reads the text as it is at click time, not at
	 * creation.
	 */
	private EditText heightEdit;
	private EditText weightEdit;
	private EditText stepEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_setting);
		initTitleBar();

		// This is the same shared object that saveUserInfo updates after a successful save, so the
		// prefilled values come from the last successful save.
		User user = schoolApplication.sUser;
		heightEdit = (EditText) findViewById(R.id.et_height);
		weightEdit = (EditText) findViewById(R.id.et_weight);
		stepEdit = (EditText) findViewById(R.id.et_step);
		heightEdit.setText(user.getHeight());
		weightEdit.setText(user.getWeight());
		stepEdit.setText(user.getStep());

		findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Values are trimmed but not checked, so a cleared field is sent as an empty
				// string.
				saveUserInfo(heightEdit.getText().toString().trim(), weightEdit.getText().toString().trim(),
						stepEdit.getText().toString().trim());
			}
		});
	}

	private void initTitleBar() {
		TitleNavBarView titleNavBarView = (TitleNavBarView) findViewById(R.id.titleNavBarView);
		titleNavBarView.setMessage("个人设置");
		titleNavBarView.setOkButtonVisibility(View.GONE);
		titleNavBarView.setCancelButton("", -1, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void saveUserInfo(final String height, final String weight, final String step) {
		final User user = schoolApplication.sUser;
		// A null nickname becomes "" because URLEncoder.encode throws on null. Spaces become '+',
		// so "Li Lei" is sent as "Li+Lei".
		String nickName = user.getNickName() == null ? "" : user.getNickName();
		try {
			nickName = URLEncoder.encode(nickName, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this branch is not expected to run. If it
			// did, the raw nickname would be sent.
			e.printStackTrace();
		}
		// The request carries the current user id, the encoded nickname and the three raw strings
		// as typed.
		PedometerUserInfoRequest request = new PedometerUserInfoRequest(schoolApplication.getCurrentUserId(), nickName, height, weight, step, "");
		ClientSession.getInstance().asynGetResponse(request, new IResponseListener() {
			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable controlRunnable) {
				// The local user changes only in the success callback, so a failed save leaves the
				// values that were there before the edit.
				user.setHeight(height);
				user.setWeight(weight);
				user.setStep(step);
				ToastUtils.showCustomTextToast(context, "保存成功");
				// RESULT_OK tells the screen that opened this one that the values changed.
				setResult(RESULT_OK);
				finish();
			}
		}, new IErrorListener() {
			@Override
			public void onError(ErrorResponse errorResponse, BaseHttpRequest request, ControlRunnable controlRunnable) {
				// A null errorResponse shows nothing, and the screen stays open.
				if (errorResponse != null) {
					ToastUtils.showCustomTextToast(context, errorResponse.getErrorDesc());
				}
			}
		});
	}
}
