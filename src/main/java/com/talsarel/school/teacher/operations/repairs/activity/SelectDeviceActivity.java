/*
 * Lets the user choose a device location by drilling down a hierarchy of up to five levels fetched
 * from the server (campus, building, floor, classroom, classroom option), or by typing a free-text
 * location, and hands the result back to the calling activity. loadLocations requests one level by
 * a type code "1" to "5" and posts the items to messageHandler with that code as msg.what. Each
 * handler case stores the list, shows its first entry and requests the next level, so a single
 * load cascades down every level. orgFlag from the first campus decides whether the fifth level is
 * used. Picking from a dialog reloads only the levels below the changed one, and submit returns a
 * slash-joined path plus classroomId.
 */
package com.talsarel.school.teacher.operations.repairs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.teacher.entitys.DeviceLocationData;
import com.talsarel.school.teacher.net.request.DeviceLocationRequest;
import com.talsarel.school.teacher.operations.device.DeviceSelectDialog;

import java.util.ArrayList;
import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IErrorListener;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.ErrorResponse;

public class SelectDeviceActivity extends BaseActivity implements View.OnClickListener {

	/** 校区的集合 */
	private List<DeviceLocationData> schoolList = new ArrayList<DeviceLocationData>();

	/** 教学楼的集合 */
	private List<DeviceLocationData> buildList = new ArrayList<DeviceLocationData>();

	/** 楼层的集合 */
	private List<DeviceLocationData> floorList = new ArrayList<DeviceLocationData>();

	/** 教室的集合 */
	private List<DeviceLocationData> classroomList = new ArrayList<DeviceLocationData>();

	/** 教室选项的集合 */
	private List<DeviceLocationData> classroomOptionList = new ArrayList<DeviceLocationData>();

	private TitleNavBarView titleNavBar;

	private RelativeLayout schoolLayout;
	private RelativeLayout buildLayout;
	private RelativeLayout floorLayout;
	private RelativeLayout classroomLayout;
	private RelativeLayout classroomOptionLayout;// 教室选项
	private TextView schoolText;
	private TextView buildText;
	private TextView floorText;
	private TextView classroomText;
	private TextView classroomOptionText;
	private EditText locationEditText;
	private Button submitButton;

	/**
	 * schoolName and schoolId are written only by the campus picker, not by the automatic
	 * first-campus selection in the handler.
	 */
	private String schoolName;
	private String schoolId;

	/**
	 * Returned as device_id. Level 4 sets it, and level 5 overwrites it when options are used, so
	 * in the five-level layout it ends up holding the option's id.
	 */
	private String classroomId;

	private DeviceSelectDialog devicePickerDialog;
	/**
	 * Copied from the first campus item in handler case 1 and null until then. "0" means four
	 * levels and "1" adds the classroom-option level, which changes both the cascade and the
	 * submit checks.
	 */
	private String orgFlag;

	private void initTitleBar() {
		titleNavBar = (TitleNavBarView) findViewById(R.id.titleNavBarView);
		titleNavBar.setMessage("设备位置");
		// Finishing without setResult leaves the caller with RESULT_CANCELED.
		titleNavBar.setCancelButton("", -1, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SelectDeviceActivity.this.finish();
			}
		});
		titleNavBar.setOkButtonVisibility(View.INVISIBLE);
	}

	/**
	 * type is the level to fetch, and id is the parent entry's id, which is empty for campuses.
	 * Results go through messageHandler, so list and view updates run on the thread that owns that
	 * Handler.
	 */
	private void loadLocations(final String type, String id) {
		DeviceLocationRequest request = new DeviceLocationRequest(type, id);

		IResponseListener responseListener = new IResponseListener() {
			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest hrequest, ControlRunnable controlRunnable) {
				PagedListResponse resp = (PagedListResponse) response;

				List<DeviceLocationData> list = new ArrayList<DeviceLocationData>();
				list = resp.items;
				// Each type string maps one-to-one to msg.what 1 to 5. Any other type sends no
				// message.
				if (type.equals("1")) {
					// 校区
					messageHandler.sendMessage(messageHandler.obtainMessage(1, list));
				} else if (type.equals("2")) {
					// 教学楼
					messageHandler.sendMessage(messageHandler.obtainMessage(2, list));
				} else if (type.equals("3")) {
					// 楼层
					messageHandler.sendMessage(messageHandler.obtainMessage(3, list));
				} else if (type.equals("4")) {
					// 教室
					messageHandler.sendMessage(messageHandler.obtainMessage(4, list));
				} else if (type.equals("5")) {
					// 教室选项
					messageHandler.sendMessage(messageHandler.obtainMessage(5, list));
				}
			}
		};

		IErrorListener errorListener = new IErrorListener() {
			@Override
			public void onError(ErrorResponse response, BaseHttpRequest request, ControlRunnable controlRunnable) {
				// On an error with a non-null response, this level and every level below it are
				// cleared. For example, type "3" clears floor, classroom and option, and then
				// message 6 shows the toast. A null error response changes nothing.
				if (response != null) {
					resetLevelsFrom(Integer.parseInt(type));
					messageHandler.sendEmptyMessage(6);
				}
			}
		};

		ClientSession.getInstance().asynGetResponse(request, responseListener, errorListener, null);
	}

	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Cases 1 to 5 match the type codes used by loadLocations, and case 6 is the error
			// toast.
			switch (msg.what) {
			case 1:
				schoolList.clear();
				schoolList.addAll((ArrayList<DeviceLocationData>) msg.obj);
				// With no campuses, orgFlag stays unset and nothing further is loaded.
				if (schoolList.size() == 0) {
					ToastUtils.showCustomTextToast(context, "暂无更多数据");
					break;
				}
				// Only the first campus's flag is read. A value other than "0" or "1" leaves the
				// option row's visibility as it was.
				orgFlag = schoolList.get(0).getOrgFlag();
				if (orgFlag.equals("0")) {
					classroomOptionLayout.setVisibility(View.GONE);
				} else if (orgFlag.equals("1")) {
					classroomOptionLayout.setVisibility(View.VISIBLE);
				}
				schoolText.setText(schoolList.get(0).getName());
				// Auto-selects the first campus and starts the cascade. Each later case does the
				// same with its own first entry, so one start fills every level.
				loadLocations("2", schoolList.get(0).getId());
				break;
			case 2:
				buildList.clear();
				buildList.addAll((ArrayList<DeviceLocationData>) msg.obj);
				if (buildList.size() != 0) {
					buildText.setText(buildList.get(0).getName());
					loadLocations("3", buildList.get(0).getId());
				} else {
					// Clearing from building down keeps no stale floor or classroom from an
					// earlier campus. The toast wording follows orgFlag.
					resetLevelsFrom(2);
					if (orgFlag.equals("0")) {
						ToastUtils.showCustomTextToast(context, "该校区下没有教学楼");
					} else if (orgFlag.equals("1")) {
						ToastUtils.showCustomTextToast(context, "该总校下没有分校");
					}
				}
				break;
			case 3:
				floorList.clear();
				floorList.addAll((ArrayList<DeviceLocationData>) msg.obj);
				if (floorList.size() != 0) {
					floorText.setText(floorList.get(0).getName());
					loadLocations("4", floorList.get(0).getId());
				} else {
					resetLevelsFrom(3);
					if (orgFlag.equals("0")) {
						ToastUtils.showCustomTextToast(context, "该教学楼下没有楼层");
					} else if (orgFlag.equals("1")) {
						ToastUtils.showCustomTextToast(context, "该分校下没有教学楼");
					}
				}
				break;
			case 4:
				classroomList.clear();
				classroomList.addAll((ArrayList<DeviceLocationData>) msg.obj);
				// With orgFlag "0" the cascade stops here and the classroom is the final
				// selection. With "1" it goes on to load options for the first classroom.
				if (orgFlag.equals("0")) {
					if (classroomList.size() != 0) {
						classroomText.setText(classroomList.get(0).getName());
						classroomId = classroomList.get(0).getId();
					} else {
						resetLevelsFrom(4);
						ToastUtils.showCustomTextToast(context, "该楼层下没有教室");
					}
				} else if (orgFlag.equals("1")) {
					if (classroomList.size() != 0) {
						classroomText.setText(classroomList.get(0).getName());
						classroomId = classroomList.get(0).getId();
						loadLocations("5", classroomList.get(0).getId());
					} else {
						resetLevelsFrom(4);
						ToastUtils.showCustomTextToast(context, "该教学楼下没有楼层");

					}
				}
				break;
			case 5:
				classroomOptionList.clear();
				classroomOptionList.addAll((ArrayList<DeviceLocationData>) msg.obj);
				if (classroomOptionList.size() != 0) {
					classroomOptionText.setText(classroomOptionList.get(0).getName());
					// Replacing classroomId here makes the option's id the returned device id in
					// the five-level layout.
					classroomId = classroomOptionList.get(0).getId();
				} else {
					resetLevelsFrom(5);
					ToastUtils.showCustomTextToast(context, "该楼层下没有教室");
				}
				break;
			case 6:
				ToastUtils.showCustomTextToast(context, "暂无更多数据");
				break;
			default:
				break;
			}
		};
	};

	/** 清空指定层级及其以下的选择 */
	private void resetLevelsFrom(int level) {
		// level is the first level cleared, and every check uses <=, so all levels from it
		// downward are reset. For example, 2 clears building, floor, classroom and option but
		// keeps campus. A value of 1 or less clears everything; above 5 clears nothing.
		// classroomId and orgFlag are not touched.
		if (level <= 1) {
			schoolText.setText("");
			schoolList.clear();
		}
		if (level <= 2) {
			buildText.setText("");
			buildList.clear();
		}
		if (level <= 3) {
			floorText.setText("");
			floorList.clear();
		}
		if (level <= 4) {
			classroomText.setText("");
			classroomList.clear();
		}
		if (level <= 5) {
			classroomOptionText.setText("");
			classroomOptionList.clear();
		}
	}

	/** 绑定相关监听器 */
	private void bindClickListeners() {
		floorLayout.setOnClickListener(this);
		schoolLayout.setOnClickListener(this);
		classroomLayout.setOnClickListener(this);
		buildLayout.setOnClickListener(this);
		classroomOptionLayout.setOnClickListener(this);// 教室选项
		submitButton.setOnClickListener(this);
	}

	/**
	 * 显示选择列表
	 */
	private void showLocationPicker(List<DeviceLocationData> location, final String type, String position) {
		// position receives the name currently shown for that level.
		devicePickerDialog = new DeviceSelectDialog(context, R.style.umeng_socialize_popup_dialog, (ArrayList<DeviceLocationData>) location, position);
		boolean isShowing = devicePickerDialog.isShowing();// 判断对话框是否显示
		if (!isShowing) {
			devicePickerDialog.setOkButton(new View.OnClickListener() {// 设置确定按钮

						@Override
						public void onClick(View v) {
							// A level reloads only when the chosen name differs from the displayed
							// one, so re-picking the same entry keeps the lower levels. A new
							// choice loads its children, and the handler then auto-selects their
							// first entries down the chain.
							if (type.equals("1")) {
								schoolName = devicePickerDialog.getDeviceName();
								if (!schoolName.equals(schoolText.getText().toString())) {
									schoolId = devicePickerDialog.getDeviceId();
									schoolText.setText(schoolName);
									loadLocations("2", schoolId);
								}
							} else if (type.equals("2")) {
								String buildName = devicePickerDialog.getDeviceName();
								if (!buildName.equals(buildText.getText().toString())) {
									String buildId = devicePickerDialog.getDeviceId();
									buildText.setText(buildName);
									loadLocations("3", buildId);
								}
							} else if (type.equals("3")) {
								String floorName = devicePickerDialog.getDeviceName();
								if (!floorName.equals(floorText.getText().toString())) {
									String floorId = devicePickerDialog.getDeviceId();
									floorText.setText(floorName);
									loadLocations("4", floorId);
								}

							} else if (type.equals("4")) {
								String classroomName = devicePickerDialog.getDeviceName();
								if (!classroomName.equals(classroomText.getText().toString())) {
									classroomId = devicePickerDialog.getDeviceId();
									classroomText.setText(classroomName);
									// Options are requested only in the five-level layout. With
									// "0" the picked classroom is final.
									if (orgFlag.equals("1")) {
										loadLocations("5", classroomId);// 教室下选项
									}
								}
							} else if (type.equals("5")) {// 教室下选项
								String classroomOptionName = devicePickerDialog.getDeviceName();
								if (!classroomOptionName.equals(classroomOptionText.getText().toString())) {
									// The picked option's id becomes the returned device id.
									classroomId = devicePickerDialog.getDeviceId();
									classroomOptionText.setText(classroomOptionName);
								}
							}
						}
					});
			devicePickerDialog.setCanceledOnTouchOutside(true);// 设置点击窗口外对话框消失
			devicePickerDialog.show();// 显示对话框
		}
	}

	private void initView() {
		buildLayout = (RelativeLayout) findViewById(R.id.rl_build);
		classroomLayout = (RelativeLayout) findViewById(R.id.rl_classroom);
		schoolLayout = (RelativeLayout) findViewById(R.id.rl_school);
		floorLayout = (RelativeLayout) findViewById(R.id.rl_floor);

		schoolText = (TextView) findViewById(R.id.tv_school);
		buildText = (TextView) findViewById(R.id.tv_build);
		classroomText = (TextView) findViewById(R.id.tv_classroom);
		floorText = (TextView) findViewById(R.id.tv_floor);
		locationEditText = (EditText) findViewById(R.id.et_device_location);
		submitButton = (Button) findViewById(R.id.b_sure);

		classroomOptionLayout = (RelativeLayout) findViewById(R.id.rl_classroom1);
		classroomOptionText = (TextView) findViewById(R.id.tv_classroom1);
	}

	@Override
	public void onClick(View v) {
		// Each row opens its picker only when that level's list is non-empty. An empty list,
		// whether not yet loaded or cleared after an error, makes the tap do nothing.
		switch (v.getId()) {
		case R.id.rl_build:

			if (buildList.size() != 0) {
				if (buildList != null) {
					showLocationPicker(buildList, "2", buildText.getText().toString());
				}
			}
			break;
		case R.id.rl_classroom:
			if (classroomList.size() != 0) {
				if (classroomList != null) {
					showLocationPicker(classroomList, "4", classroomText.getText().toString());
				}
			}
			break;
		case R.id.rl_classroom1:
			if (classroomOptionList.size() != 0) {
				if (classroomOptionList != null) {
					showLocationPicker(classroomOptionList, "5", classroomOptionText.getText().toString());
				}
			}
			break;
		case R.id.rl_floor:
			if (floorList.size() != 0) {
				if (floorList != null) {
					showLocationPicker(floorList, "3", floorText.getText().toString());
				}
			}
			break;
		case R.id.rl_school:
			if (schoolList.size() != 0) {
				if (schoolList != null) {
					showLocationPicker(schoolList, "1", schoolText.getText().toString());
				}
			}
			break;
		case R.id.b_sure:
			// Non-empty typed text takes priority. It is returned trimmed with an empty device_id,
			// and the selectors are ignored.
			String etStr = locationEditText.getText().toString().trim();
			if (!etStr.equals("")) {
				Intent intent = new Intent();
				intent.putExtra("device_location", etStr);
				intent.putExtra("device_id", "");
				setResult(RESULT_OK, intent);
				finish();
			} else {
				String schoolStr = schoolText.getText().toString();
				String buildStr = buildText.getText().toString();
				String floorStr = floorText.getText().toString();
				String classroomStr = classroomText.getText().toString();
				String classroomOptionStr = classroomOptionText.getText().toString();
				// "0" requires four names and "1" requires five, joined with "/". For example,
				// names A, B, C and D give "A/B/C/D". If orgFlag is neither, for example because
				// the campus list never arrived, submitting with empty text does nothing.
				if ("0".equals(orgFlag)) {
					if (schoolStr.equals("") || buildStr.equals("") || floorStr.equals("") || classroomStr.equals("")) {
						ToastUtils.showCustomTextToast(context, "请完善设备位置信息");
					} else {
						Intent intent = new Intent();
						intent.putExtra("device_location", schoolStr + "/" + buildStr + "/" + floorStr + "/" + classroomStr);
						intent.putExtra("device_id", classroomId);
						setResult(RESULT_OK, intent);
						finish();
					}
				} else if ("1".equals(orgFlag)) {
					if (schoolStr.equals("") || buildStr.equals("") || floorStr.equals("") || classroomStr.equals("") || classroomOptionStr.equals("")) {
						ToastUtils.showCustomTextToast(context, "请完善设备位置信息");
					} else {
						Intent intent = new Intent();
						intent.putExtra("device_location", schoolStr + "/" + buildStr + "/" + floorStr + "/" + classroomStr + "/" + classroomOptionStr);
						intent.putExtra("device_id", classroomId);
						setResult(RESULT_OK, intent);
						finish();
					}
				}
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_device);

		initTitleBar();
		initView();
		bindClickListeners();
		loadLocations("1", "");
	}
}
