/*
 * Runs the identity check that a new user must pass before logging in or registering. The user
 * picks student or teacher, picks a school and then a department from lists fetched over the
 * network, and types a name plus a student number or phone number. Network callbacks never touch
 * the views. They post numbered messages to the shared handler, which shows toasts, opens the
 * pickers or updates the verify button. The verifyState field gates the verify button, so only one
 * request runs at a time. On success the result is stored and the next screen opens.
 */
package com.talsarel.school.modules.init;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.net.socket.AcademyListRequest;
import com.talsarel.school.net.socket.SchoolListRequest;
import com.talsarel.school.h.account.ValidateIdentityRequest;
import com.talsarel.school.entitys.gaojiao.Academy;
import com.talsarel.school.entitys.gaojiao.School;
import com.talsarel.school.entitys.gaojiao.ValidInfo;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.util.StringUtils2;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.view.TitleNavBarView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IErrorListener;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.ErrorResponse;
import org.tbbj.framework.utils.ConfigManager;

public class VerifyActivity extends BaseActivity implements OnClickListener
{
	private static final int REQUEST_SELECT_SCHOOL = 1001; // 选学校
	/**
	 * Evaluates to 1002, so the two picker results can be told apart in onActivityResult.
	 */
	private static final int REQUEST_SELECT_ACADEMY = REQUEST_SELECT_SCHOOL + 1; // 选院系

	private View selectLayout; // 选择身份的界面
	private View teacherView; // 老师
	private View studentView; // 学生
	private TextView substituteView; // 选学校
	private TextView academyView; // 选院系
	private EditText nameEdit; // 姓名
	private EditText phoneEdit; // 手机

	private TextView phoneLabel; // 手机号码或学号
	private Button verifyButton; // 确定验证按钮
	private Button exitButton; // 退出按钮

	private String schoolServiceUrl;
	private ValidInfo validInfo;
	SharedPreferences veUrlPrefs;

	/**
	 * Both stay null until chosen in the picker; validateInput refuses to send a request while
	 * either is null, and requestVerification relies on that for academy.getId().
	 */
	private School school;
	private Academy academy;

	/**
	 * Only state 0 lets a click on the verify button send a request. State 3 blocks repeat clicks
	 * while a request is pending, and state 1 blocks them after success. State 2 holds until
	 * resetVerifyButton runs after an edit or a new pick.
	 */
	private int verifyState = 0; // 验证状态，0未验证，1验证成功，2验证失败，3验证中

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verifys);
		initViews();
	}

	// 初始化视图
	private void initViews()
	{
		initTitleBar();

		selectLayout = findViewById(R.id.rl_select);
		teacherView = findViewById(R.id.tv_teacher);
		studentView = findViewById(R.id.tv_student);
		verifyButton = (Button) findViewById(R.id.bt_verify);
		exitButton = (Button) findViewById(R.id.bt_exit);

		// The identity chooser starts hidden here; updateIdentityView then sets it to GONE and
		// plays a fade-out on it.
		selectLayout.setVisibility(View.INVISIBLE);

		teacherView.setOnClickListener(this);
		studentView.setOnClickListener(this);
		verifyButton.setOnClickListener(this);
		exitButton.setOnClickListener(this);

		phoneLabel = (TextView) findViewById(R.id.tv_phone);
		nameEdit = (EditText) findViewById(R.id.et_name);
		phoneEdit = (EditText) findViewById(R.id.et_phone);
		addTextWatcher(nameEdit);
		addTextWatcher(phoneEdit);
		setInputFilters(nameEdit);
		setInputFilters(phoneEdit);

		substituteView = (TextView) findViewById(R.id.tv_substitute);
		academyView = (TextView) findViewById(R.id.tv_academy);
		substituteView.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				// The school list is kept on the application object and fetched only once. Later
				// taps reuse it and go straight to the picker through message 4.
				if (schoolApp.schoolList.size() == 0)
				{
					loadSchools();
				}
				else
				{
					handler.sendEmptyMessage(4);
				}

			}
		});

		academyView.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				// When the department list is empty it is fetched with what = 1, so message 1
				// opens the picker once the list arrives.
				if (schoolApp.academyList.size() == 0)
				{
					loadAcademies(1);
				}
				else
				{
					Intent intent = new Intent(context, SelectSchoolActivity.class);
					intent.putExtra("academyList", schoolApp.academyList);
					startActivityForResult(intent, REQUEST_SELECT_ACADEMY);
				}
			}
		});

	}

	/**
	 * Any change to the text calls resetVerifyButton, so after a failed check, editing a field
	 * re-enables verification.
	 */
	private void addTextWatcher(EditText editText)
	{
		editText.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				resetVerifyButton();
			}

			@Override
			public void afterTextChanged(Editable s)
			{
			}
		});

		// 初始化选中学生...
		studentView.performClick();
	}

	private void resetVerifyButton()
	{
		// Acts only after a failure (state 2). A pending, successful or idle state is left alone.
		if (verifyState != 2)
		{
			return;
		}
		verifyState = 0;
		verifyButton.setTextColor(Color.WHITE);
		verifyButton.setText("重新验证");
		verifyButton.setBackgroundResource(R.drawable.bt_gaojiao_xml);
	}

	private void loadSchools()
	{
		SchoolListRequest request = new SchoolListRequest();
		IResponseListener responseListener = new IResponseListener()
		{
			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable controlRunnable)
			{

				PagedListResponse resSchoolList = (PagedListResponse) response;
				// The old list is cleared before the new items are copied in. An empty reply
				// therefore leaves an empty list, and the next tap fetches again.
				schoolApp.schoolList.clear();
				if (resSchoolList.items != null && resSchoolList.items.size() > 0)
				{
					for (Object object : resSchoolList.items)
					{
						schoolApp.schoolList.add((School) object);
					}
					handler.sendEmptyMessage(4);
				}
				else
				{
					handler.sendMessage(handler.obtainMessage(0, getResString(R.string.NoSchoolInformation)));
				}
			}
		};
		IErrorListener errorListener = new IErrorListener()
		{

			@Override
			public void onError(ErrorResponse errorResponse, BaseHttpRequest httpRequest, ControlRunnable controlRunnable)
			{
				handler.sendEmptyMessage(5);
			}
		};

		ClientSession.getInstance().asynGetResponse(request, responseListener, errorListener);
	}

	/**
	 * The what argument is passed back through message 1. A value of 1 opens the department picker
	 * when the list arrives, and 0 only preloads it after a school is picked.
	 */
	private void loadAcademies(final int what)
	{
		AcademyListRequest request = new AcademyListRequest();
		Log.e("JYD_请求院系数据列表", request.getAbsoluteURI());
		IResponseListener responseListener = new IResponseListener()
		{
			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable controlRunnable)
			{
				schoolApp.academyList.clear();
				PagedListResponse resSchoolList = (PagedListResponse) response;
				if (resSchoolList.items != null && resSchoolList.items.size() > 0)
				{
					for (Object object : resSchoolList.items)
					{
						schoolApp.academyList.add((Academy) object);
					}
				}
				else
				{
					// 提示没有院系信息
					handler.sendMessage(handler.obtainMessage(0, "暂无院系信息，请稍后重试"));
				}
				// Sent even when the reply was empty. The handler then sees the empty list, shows
				// its own toast and opens nothing.
				handler.sendMessage(handler.obtainMessage(1, Integer.valueOf(what)));
			}
		};
		IErrorListener errorListener = new IErrorListener()
		{
			@Override
			public void onError(ErrorResponse errorResponse, BaseHttpRequest httpRequest, ControlRunnable controlRunnable)
			{
				if (errorResponse != null)
				{
					// The list is cleared before message 1 is sent without an object. The handler
					// reaches its empty-list branch and returns before it reads msg.obj.
					schoolApp.academyList.clear();
					handler.sendMessage(handler.obtainMessage(0, errorResponse.getErrorDesc()));
					handler.sendEmptyMessage(1);
				}
			}
		};

		ClientSession.getInstance().asynGetResponse(request, responseListener, errorListener);
	}

	/**
	 * 监听输入，过滤输入的回车和空格并限制输入的字数
	 * 
	 * @param editText
	 */
	private void setInputFilters(EditText editText)
	{
		InputFilter noEnterFilter = new InputFilter()
		{
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
			{
				// Newlines and spaces are dropped from the inserted text, pasted text included.
				String text = source.subSequence(start, end).toString();
				if (text.contains("\n") || text.contains(" "))
				{
					return text.replace("\n", "").replace(" ", "");
				}
				return source;
			}
		};
		// Filters run in array order: newlines and spaces are removed first, and what remains is
		// cut to 20 characters.
		InputFilter.LengthFilter length = new InputFilter.LengthFilter(20);
		InputFilter[] filters = new InputFilter[] { noEnterFilter, length };
		editText.setFilters(filters);
	}

	// 初始化头布局
	private void initTitleBar()
	{
		TitleNavBarView titleNavBarView = (TitleNavBarView) findViewById(R.id.titleNavBarView);
		titleNavBarView.setMessage("身份验证");
		titleNavBarView.setCancelButtonVisibility(View.GONE);
		titleNavBarView.setOkButtonVisibility(View.GONE);
	}

	private void updateIdentityView()
	{
		// Tag 0 is student and 1 is teacher; only the teacher case switches the second field to
		// phone input.
		switch (schoolApp.identityTag)
		{
		case 0:
			phoneLabel.setText("学号： ");
			break;
		case 1:
			phoneLabel.setText("手机： ");
			phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
			break;
		}

		Animation animation = AnimationUtils.loadAnimation(context, R.anim.identity_fade_out);
		selectLayout.setVisibility(View.GONE);
		selectLayout.startAnimation(animation);
	}

	private void verify()
	{
		// The state changes to 3 only after validation passes. An incomplete form leaves the state
		// at 0, so the user can fix it and tap again.
		if (validateInput())
		{
			verifyState = 3;
			requestVerification();
		}
	}

	private void requestVerification()
	{
		// The server's identity type is the local tag plus one: student 0 is sent as 1 and teacher
		// 1 as 2.
		ValidateIdentityRequest request = new ValidateIdentityRequest(schoolApp.identityTag + 1, academy.getId(), nameEdit.getEditableText().toString(), phoneEdit
				.getEditableText().toString());

		IResponseListener responseListener = new IResponseListener()
		{
			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable controlRunnable)
			{
				ObjectResponse liveUrlResponse = (ObjectResponse) response;
				validInfo = (ValidInfo) liveUrlResponse.data;
				if (validInfo != null)
				{
					// Message 2 records success and moves to the next screen. A null result or an
					// error instead posts a toast and message 3, which sets state 2.
					handler.sendEmptyMessage(2);
				}
				else
				{
					handler.sendMessage(handler.obtainMessage(0, "暂时无法获得验证结果"));
					handler.sendEmptyMessage(3);
				}
			}
		};
		IErrorListener errorListener = new IErrorListener()
		{
			@Override
			public void onError(ErrorResponse errorResponse, BaseHttpRequest httpRequest, ControlRunnable controlRunnable)
			{
				if (errorResponse != null)
				{
					handler.sendMessage(handler.obtainMessage(0, errorResponse.getErrorDesc()));
					handler.sendEmptyMessage(3);
				}
			}
		};

		ClientSession.getInstance().asynGetResponse(request, responseListener, errorListener);
	}

	private boolean validateInput()
	{
		boolean valid = false;

		// The checks run in the order school, department, name, then number. Only the first
		// problem found is shown, and valid stays false.
		if (school == null)
		{
			ToastUtils.showCustomTextToast(context, getResString(R.string.SelectSchoolName));
		}
		else
		{
			if (academy == null)
			{
				ToastUtils.showCustomTextToast(context, getResString(R.string.SelectDepartments));
			}
			else
			{
				if (TextUtils.isEmpty(nameEdit.getEditableText().toString()))
				{
					ToastUtils.showCustomTextToast(context, "请填写姓名");
				}
				else
				{
					if (TextUtils.isEmpty(phoneEdit.getEditableText().toString()))
					{
						if (schoolApp.identityTag == 0)
						{
							ToastUtils.showCustomTextToast(context, "请填写学号");
						}
						else if (schoolApp.identityTag == 1)
						{
							ToastUtils.showCustomTextToast(context, "请填写手机号");
						}
					}
					else
					{
						// Only teachers have the number checked as a phone format; a student
						// number only has to be non-empty.
						if (schoolApp.identityTag == 1 && !StringUtils2.isPhoneNumberValid(phoneEdit.getText().toString()))
						{
							ToastUtils.showCustomTextToast(context, "请输入有效的手机号码");
						}
						else
						{
							valid = true;
						}
					}
				}
			}
		}

		return valid;
	}

	/**
	 * A failed check also shows the exit button so the user can leave the screen.
	 */
	private void showVerifyFailed()
	{
		verifyButton.setTextColor(Color.DKGRAY);
		verifyButton.setText("验证失败");
		verifyButton.setBackgroundResource(R.drawable.btn_grey_normal);
		exitButton.setVisibility(View.VISIBLE);
	}

	private void showVerifyResult()
	{
		verifyButton.setTextColor(Color.WHITE);
		// Status 1 reads as already verified and routes to login; any other status routes to
		// registration in openNextPage.
		if (validInfo.getValidStatus() == 1)
		{
			verifyButton.setText("已验证");
		}
		else
		{
			verifyButton.setText("验证通过");
		}
		verifyButton.setBackgroundResource(R.drawable.bt_gaojiao_normal);
		exitButton.setVisibility(View.GONE);

		// The next screen opens 400 ms later, so the result text stays visible for a moment. The
		// task cancels its own timer, so the timer thread ends after this single run.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				timer.cancel();
				openNextPage();
			}
		}, 400);
	}

	private void openNextPage()
	{
		Intent intent = null;
		// Already-verified users log in. Teachers get their typed phone number as the user name.
		// Students get the phone from the result only when ToastUtils.isStringLegal accepts it.
		// Everyone else goes to registration with the typed student number.
		if (validInfo.getValidStatus() == 1)
		{
			intent = new Intent(this, LoginActivity.class);
			intent.putExtra("isfromverify", true);

			if (schoolApp.identityTag == 1)
			{
				ClientSession.getInstance().setUserName(phoneEdit.getText().toString());
			}
			else
			{
				// 学生
				if (ToastUtils.isStringLegal(validInfo.getPhone()))
				{
					ClientSession.getInstance().setUserName(validInfo.getPhone());
				}
			}
		}
		else
		{
			intent = new Intent(this, RegisterActivity.class);
			intent.putExtra("stuNo", phoneEdit.getText().toString());
		}
		intent.putExtra("validInfo", validInfo);
		startActivity(intent);
		// The activity is closed so the back key does not return to the verification form.
		this.finish();
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		// A tap in any state other than 0 does nothing; see verifyState.
		case R.id.bt_verify:
			if (verifyState == 0)
			{
				verify();
			}
			break;
		case R.id.bt_exit:
			finish();
			break;
		case R.id.tv_student:
			schoolApp.identityTag = 0;
			// The choice is stored in preferences as well as on the application object.
			saveIdentityTag(schoolApp.identityTag);
			updateIdentityView();
			break;
		case R.id.tv_teacher:
			schoolApp.identityTag = 1;
			saveIdentityTag(schoolApp.identityTag);
			updateIdentityView();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		if (resultCode == Activity.RESULT_OK)
		{
			switch (requestCode)
			{
			case REQUEST_SELECT_SCHOOL:

				school = (School) intent.getSerializableExtra("school");
				substituteView.setText(school.getSchoolName());
				schoolServiceUrl = school.getSchoolServiceURL();
				// The selected school's service URL becomes the API domain here, before the
				// department list is fetched again below.
				ApiConfig.getInstance().setDomain(schoolServiceUrl);
				SchoolApplication.VE_URL = school.getVeURL();
				// 保存VE数据
				veUrlPrefs = this.getSharedPreferences("VE_URL", Context.MODE_PRIVATE);
				Editor veUrlEditor = veUrlPrefs.edit();
				// Each commit writes the edits made so far, so the VE URL and the master service
				// URL are both saved.
				veUrlEditor.putString("VE_URL", school.getVeURL()).commit();
				veUrlEditor.putString("schoolMasterServiceURL", school.getSchoolMasterServiceURL()).commit();

				// 保存学校信息
				Editor scholEditor = schoolApp.sp_school.edit();
				scholEditor.putString("school_name", school.getSchoolName());
				scholEditor.putString("school_domain", school.getSchoolServiceURL());
				scholEditor.putString("school_veurl", school.getVeURL());
				scholEditor.putString("school_id", school.getSchoolId());
				scholEditor.commit();

				// 重新获取学校对应的院系
				loadAcademies(0);
				academy = null;
				academyView.setText("请选择");
				resetVerifyButton();
				break;
			case REQUEST_SELECT_ACADEMY:
				academy = (Academy) intent.getSerializableExtra("academy");
				academyView.setText(academy.getName());
				resetVerifyButton();
				break;
			}
		}
	}

	/**
	 * The constructor ignores its layout id and always uses spinner_text. Drop-down rows cast each
	 * item to CharSequence, so T must be a text type.
	 */
	private class TextSpinnerAdapter<T> extends ArrayAdapter<T>
	{
		private ArrayList<T> items;

		public TextSpinnerAdapter(Context context, int textViewResourceId, ArrayList<T> objects)
		{
			super(context, R.layout.spinner_text, objects);
			items = objects;
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent)
		{
			if (convertView == null)
			{
				convertView = View.inflate(VerifyActivity.this, R.layout.spinner_item, null);
			}
			((TextView) convertView.findViewById(R.id.spinner_item_text)).setText((CharSequence) items.get(position));
			return convertView;
		}
	}

	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Message codes: 0 shows msg.obj as a toast; 1 means the department list was loaded; 2
			// is a successful check; 3 is a failed check; 4 opens the school picker; 5 means the
			// school list could not be loaded.
			switch (msg.what)
			{
			case 0:
				ToastUtils.showCustomTextToast(context, msg.obj.toString());
				break;
			case 1:
				if (schoolApp.academyList.size() == 0)
				{
					ToastUtils.showCustomTextToast(context, "获取院系失败!请检查是否选择了正确的学校!");
					return;
				}
				else
				{
					if (((Integer) msg.obj).intValue() == 1)
					{
						Intent intent = new Intent(context, SelectSchoolActivity.class);
						intent.putExtra("academyList", schoolApp.academyList);
						startActivityForResult(intent, REQUEST_SELECT_ACADEMY);
					}
				}
				break;
			case 2:
				// The school's settings and the user's name and level are saved only after a
				// successful check. The button state changes to 1 right after.
				ConfigManager.getInstance(context).putString("SchoolServiceURL", schoolServiceUrl);
				ConfigManager.getInstance(context).putString("verificationType", school.getVerificationType());
				ConfigManager.getInstance(context).putString("verificationUrl", school.getVerificationUrl());
				ConfigManager.getInstance(context).putString("userName", validInfo.getUserName());
				ConfigManager.getInstance(context).putString("userLevel", validInfo.getUserLevel() + "");

				showVerifyResult();
				verifyState = 1;
				break;
			case 3:
				showVerifyFailed();
				verifyState = 2;
				break;
			case 4:
				Intent intent = new Intent(context, SelectSchoolActivity.class);
				intent.putExtra("schoolList", schoolApp.schoolList);
				startActivityForResult(intent, REQUEST_SELECT_SCHOOL);
				break;
			case 5:
				ToastUtils.showCustomTextToast(context, "选学校时需要开启一下手机网络,完成后即可用教室wifi");
				break;
			}
		}
	};

	private void saveIdentityTag(int index)
	{
		// Stores the identity tag, 0 or 1, under "identityTag" in the application's shared
		// preferences.
		SharedPreferences sharedPreferences = ((SchoolApplication) getApplication()).sPreferences;
		Editor editor = sharedPreferences.edit();
		editor.putInt("identityTag", index).commit();
	}
}
