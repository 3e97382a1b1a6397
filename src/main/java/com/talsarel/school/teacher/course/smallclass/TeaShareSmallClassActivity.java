/*
 * Runs the publish step for one micro-course, whose id arrives as the "SmallClassId" extra. The
 * user picks a subject, then a course taken from that subject's sub-list, then a share range. Only
 * the second range also needs teachers picked in SelectOpenPeopleActivity. The three selected
 * indices and selectedUsers are shared by the click handler, the dialog OK listener, the grid
 * adapter and the submit step. On confirm, a MiniCourseSaveRequest is sent, and a reply with
 * status "0" makes the handler return RESULT_OK and finish.
 */
package com.talsarel.school.teacher.course.smallclass;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.entitys.User;
import com.talsarel.school.net.response.StatusInfoResponse;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.dialog.CustomAlertDialog;
import com.talsarel.school.modules.base.dialog.SelectShareDialog;
import com.talsarel.school.modules.base.view.MyGridView;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.teacher.entitys.SubjectDict;
import com.talsarel.school.teacher.entitys.NamedItem;
import com.talsarel.school.teacher.home.test.activity.SelectOpenPeopleActivity;
import com.talsarel.school.teacher.minicourse.MiniCourseSaveRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

/**
 * 微课-分享(发布微课界面)
 */
public class TeaShareSmallClassActivity extends BaseActivity implements OnClickListener {

	private EditText courseNameEdit, disciplineNameEdit, openPeopleEdit, shareRangeEdit;
	private SelectShareDialog selectionDialog;
	private ImageView arrowRightImage, addPeopleImage;
	private TextView sureView;
	private MyGridView peopleGridView;
	private ShareMemberAdapter peopleAdapter;
	private View lineView;
	private RelativeLayout relativeLayout;
	/**
	 * The adapter reads this field on every call, so pointing it at the list returned by the
	 * picker is enough to change what the grid shows.
	 */
	private List<User> selectedUsers = new ArrayList<>();
	private List<SubjectDict> subjects = new ArrayList<>();
	private List<SubjectDict.SubSubject> subSubjects = new ArrayList<>();
	private List<NamedItem> shareRanges = new ArrayList<>();
	/**
	 * The order decides the rules: indices 0 and 2 submit with no teachers, index 1 requires at
	 * least one picked teacher.
	 */
	private String[] shareRangeNames = {"全部公开", "部分公开", "私有"};
	private String smallClassId;
	/**
	 * -1 means nothing is chosen yet; the submit button refuses to send while any of the three is
	 * -1.
	 */
	private int selectedSubjectIndex = -1, selectedCourseIndex = -1, selectedRangeIndex = -1;

	/**
	 * Created on the main thread, so messages sent from the network callback are handled there;
	 * message 1 returns RESULT_OK with an empty Intent and closes the screen.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					Intent intent = new Intent();
					setResult(RESULT_OK, intent);
					finish();
					break;
				case 2:
					// Message 2 shows whatever text is carried in msg.obj.
					ToastUtils.showCustomTextToast(context, msg.obj.toString());
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_tea_share_test);
		smallClassId = getIntent().getStringExtra("SmallClassId");
		// initView must run first because bindClickListeners uses the views it assigns.
		initView();
		bindClickListeners();
		initTitleBar();
		schoolApplication.GetAllTeacher();
	}

	/**
	 * 标题栏
	 */
	private void initTitleBar() {
		TitleNavBarView navBarView = findViewById(R.id.titleNavBarView);
		navBarView.setMessage("发布");
		navBarView.setCancelButton("", -1, new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		navBarView.setOkButtonVisibility(View.GONE);
	}

	/**
	 * 点击事件
	 */
	private void bindClickListeners() {
		shareRangeEdit.setOnClickListener(this);
		openPeopleEdit.setOnClickListener(this);
		disciplineNameEdit.setOnClickListener(this);
		courseNameEdit.setOnClickListener(this);
		sureView.setOnClickListener(this);
		addPeopleImage.setOnClickListener(this);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		courseNameEdit = (EditText) findViewById(R.id.et_course_name);
		disciplineNameEdit = (EditText) findViewById(R.id.et_discipline_name);
		openPeopleEdit = (EditText) findViewById(R.id.et_open_people);
		shareRangeEdit = (EditText) findViewById(R.id.et_share_range);
		addPeopleImage = (ImageView) findViewById(R.id.iv_add_people);
		sureView = (TextView) findViewById(R.id.tv_sure);
		peopleGridView = (MyGridView) findViewById(R.id.gridView);
		lineView = findViewById(R.id.view_line);
		relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
		arrowRightImage = (ImageView) findViewById(R.id.iv_sanjiao_open_people_right);
		peopleAdapter = new ShareMemberAdapter();
		peopleGridView.setAdapter(peopleAdapter);
		// The field now refers to the application's list itself, so the isSelected flags set by
		// selectSubject land on those shared objects; it may be null, which onClick checks.
		subjects = schoolApplication.subjectDicts;
		for (int i = 0; i < shareRangeNames.length; i++) {
			NamedItem namedItem = new NamedItem();
			namedItem.setName(shareRangeNames[i]);
			// Ids are 1-based strings, so index 0 gets "1" and index 2 gets "3"; the id, not the
			// index, is sent as the share range.
			namedItem.setId((i + 1) + "");
			namedItem.checked = false;
			shareRanges.add(namedItem);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == 0) {
				// The old list is emptied, then the field is replaced by the list from the picker;
				// data is assumed non-null whenever the result is RESULT_OK.
				selectedUsers.clear();
				selectedUsers = (List<User>) data.getSerializableExtra("user");
				peopleAdapter.notifyDataSetChanged();
				// Once people are chosen, the arrow, line and hint give way to the add icon, which
				// reopens the picker.
				arrowRightImage.setVisibility(View.INVISIBLE);
				lineView.setVisibility(View.INVISIBLE);
				openPeopleEdit.setHint("");
				addPeopleImage.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.et_discipline_name:
				if (subjects != null) {
					// The flags are reset to the current choice before the dialog opens, so only
					// the chosen entry is marked and none is when the index is -1.
					selectSubject(selectedSubjectIndex);
					showSelectDialog(subjects, null, null, "请选择学科");
				} else {
					ToastUtils.showCustomTextToast(context, "没有学科数据");
				}
				break;
			case R.id.et_course_name:
				if (selectedSubjectIndex == -1) {
					ToastUtils.showCustomTextToast(context, "请先选择学科");
				} else {
					// The course list is fetched again from the currently chosen subject each
					// time, so it always matches that subject.
					subSubjects = subjects.get(selectedSubjectIndex).getResult();
					if (subSubjects != null) {
						selectSubSubject(selectedCourseIndex);
						showSelectDialog(null, subSubjects, null, "请选择课程");
					} else {
						ToastUtils.showCustomTextToast(context, "没有课程数据");
					}
				}
				break;
			case R.id.et_share_range:
				selectShareRange(selectedRangeIndex);
				showSelectDialog(null, null, shareRanges, "分享范围设置");
				break;
			case R.id.et_open_people:
				// A range must be chosen first; the people list only matters for the partial
				// range.
				if (selectedRangeIndex != -1) {
					Intent intent = new Intent(context, SelectOpenPeopleActivity.class);
					intent.putExtra("SelectUser", (Serializable) selectedUsers);
					startActivityForResult(intent, 0);
				} else {
					ToastUtils.showCustomTextToast(context, "请先选择分享范围");
				}
				break;
			case R.id.tv_sure:
				if (selectedSubjectIndex == -1 || selectedCourseIndex == -1 ||
						selectedRangeIndex == -1) {
					ToastUtils.showCustomTextToast(context, "请先完善分享信息");
				} else {
					// These ranges send empty strings for the teacher ids and names.
					if (selectedRangeIndex == 0 || selectedRangeIndex == 2) {
						String appRange = shareRanges.get(selectedRangeIndex).getId();
						String priCode = subjects.get(selectedSubjectIndex).getPriCode();
						String subCode = subSubjects.get(selectedCourseIndex).getSubCode();
						submitShare(smallClassId, appRange, priCode, subCode, "", "");
					} else {
						if (selectedUsers.size() == 0) {
							ToastUtils.showCustomTextToast(context, "您还没有选择公开人员");
						} else {
							String appRange = shareRanges.get(selectedRangeIndex).getId();
							String priCode = subjects.get(selectedSubjectIndex).getPriCode();
							String subCode = subSubjects.get(selectedCourseIndex).getSubCode();
							//需要公开给的老师id
							String userIds = "";
							//需要公开给的老师名字
							String userNames = "";
							// Builds ';'-joined strings, e.g. users with ids 7 and 9 give "7;9;"
							// and then "7;9" after the last character is cut; the size check above
							// keeps the cut from running on an empty string.
							for (int i = 0; i < selectedUsers.size(); i++) {
								userIds = userIds + selectedUsers.get(i).getId() + ";";
								userNames = userNames + selectedUsers.get(i).getNickName() + ";";
							}
							userIds = userIds.substring(0, userIds.length() - 1);
							userNames = userNames.substring(0, userNames.length() - 1);
							submitShare(smallClassId, appRange, priCode, subCode, userIds, userNames);
						}
					}
				}
				break;
			case R.id.iv_add_people:
				// Opens the same picker without the range check, passing the current picks so they
				// show as already chosen.
				Intent intent = new Intent(context, SelectOpenPeopleActivity.class);
				intent.putExtra("SelectUser", (Serializable) selectedUsers);
				startActivityForResult(intent, 0);
				break;
		}
	}

	/**
	 * 清除用户选择
	 *
	 * @param nickname 用户昵称
	 */
	private void clearUserSelection(String nickname) {
		// Matches on nickname, so every user in the application list with that nickname loses its
		// selected flag.
		for (int i = 0; i < schoolApplication.userList.size(); i++) {
			if (nickname.equals(schoolApplication.userList.get(i).getNickName())) {
				schoolApplication.userList.get(i).isSelected = false;
			}
		}
	}

	/**
	 * 标记选中的课程
	 *
	 * @param index 选中位置
	 */
	private void selectSubSubject(int index) {
		for (int i = 0; i < subSubjects.size(); i++) {
			if (i == index) {
				subSubjects.get(i).selected = true;
			} else {
				subSubjects.get(i).selected = false;
			}
		}
	}

	/**
	 * 标记选中的分享范围
	 *
	 * @param index 选中位置
	 */
	private void selectShareRange(int index) {
		for (int i = 0; i < shareRanges.size(); i++) {
			if (i == index) {
				shareRanges.get(i).checked = true;
			} else {
				shareRanges.get(i).checked = false;
			}
		}
	}

	/**
	 * 标记选中的学科
	 *
	 * @param index 选中位置
	 */
	private void selectSubject(int index) {
		for (int i = 0; i < subjects.size(); i++) {
			if (i == index) {
				subjects.get(i).isSelected = true;
			} else {
				subjects.get(i).isSelected = false;
			}
		}
	}

	/**
	 * 显示选择对话框
	 *
	 * @param subjects      学科列表
	 * @param subSubjects   子学科列表
	 * @param shareRanges   分享范围列表
	 * @param selectionHint 选择提示
	 */
	private void showSelectDialog(final List<SubjectDict> subjects, final List<SubjectDict.SubSubject> subSubjects,
								  final List<NamedItem> shareRanges, final String selectionHint) {
		// A fresh dialog is built on each call, and the OK listener captures whichever of the
		// three lists was passed, with the other two null.
		selectionDialog = new SelectShareDialog(context, R.style.ButtomDialogStyle, subjects,
				subSubjects, shareRanges, null, selectionHint);
		if (!selectionDialog.isShowing()) {
			selectionDialog.setOkButton(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The branch is chosen by the hint text, so these literals must match the ones
					// passed in onClick.
					if (selectionHint.equals("请选择学科")) {
						// Only a different subject resets the course, since the old course index
						// points into the old subject's list; e.g. subject 0 with course 3, then
						// subject 1 chosen, gives course -1 and an empty course field.
						if (selectionDialog.getPosition() != -1 && selectedSubjectIndex != selectionDialog.getPosition()) {
							selectedSubjectIndex = selectionDialog.getPosition();
							courseNameEdit.setText("");
							selectedCourseIndex = -1;
							disciplineNameEdit.setText(subjects.get(selectedSubjectIndex).getPriName());
						}
					} else if (selectionHint.equals("请选择课程")) {
						// Stored even when -1, in which case the field text stays but the submit
						// check rejects it.
						selectedCourseIndex = selectionDialog.getPosition();
						if (selectedCourseIndex != -1) {
							courseNameEdit.setText(subSubjects.get(selectedCourseIndex).getSubName());
						}
					} else if (selectionHint.equals("分享范围设置")) {
						// With nothing picked, the earlier range and its layout stay as they were.
						if (selectionDialog.getPosition() == -1) {
							return;
						}
						selectedRangeIndex = selectionDialog.getPosition();
						shareRangeEdit.setText(shareRanges.get(selectedRangeIndex).getName());
						//如果选择公开或者私有，则将选择人员列表隐藏
						if (selectedRangeIndex == 0 || selectedRangeIndex == 2) {
							relativeLayout.setVisibility(View.GONE);
							peopleGridView.setVisibility(View.GONE);
							addPeopleImage.setVisibility(View.GONE);
						} else {
							relativeLayout.setVisibility(View.VISIBLE);
							peopleGridView.setVisibility(View.VISIBLE);
							// The add icon appears only once people exist; the first pick goes
							// through the people field.
							if (selectedUsers.size() != 0) {
								addPeopleImage.setVisibility(View.VISIBLE);
							}
						}
					}
				}
			});
			selectionDialog.show();
		}
	}

	/**
	 * Shows one cell per selected teacher, with a delete icon that asks before removing; rows are
	 * built from the position directly.
	 */
	class ShareMemberAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return selectedUsers.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			View rowView = convertView;
			// A new cell is inflated only when there is no recycled view; otherwise its holder is
			// reused from the tag.
			if (rowView == null) {
				viewHolder = new ViewHolder();
				rowView = View.inflate(context, R.layout.adapter_gridview_open_people_item, null);
				viewHolder.nameText = (TextView) rowView.findViewById(R.id.tv_teacher_name);
				viewHolder.deleteImage = (ImageView) rowView.findViewById(R.id.iv_delete);
				rowView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) rowView.getTag();
			}
			viewHolder.nameText.setText(selectedUsers.get(position).getNickName());
			// The listener is bound again on each call so a recycled cell deletes its current
			// position, not the one it was first built for.
			viewHolder.deleteImage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					confirmRemoveUser(position);
				}
			});
			return rowView;
		}

		class ViewHolder {
			TextView nameText;
			ImageView deleteImage;
		}
	}

	/**
	 * 确认后删除已选人员
	 *
	 * @param position 位置索引
	 */
	private void confirmRemoveUser(final int position) {
		// Removal happens only on the OK button; cancel does nothing.
		new CustomAlertDialog(this.context, R.style.ShadowCustomDialog)
				.setTitle(-1, "温馨提示")
				.setMessage("确定删除吗")
				.setOkButton("确定", -1, new OnClickListener() {
					@Override
					public void onClick(View v) {
						//清除要删除用户的选中状态
						clearUserSelection(selectedUsers.get(position).getNickName());
						// Removing by index shifts later users down, and the refresh rebinds
						// positions so the delete listeners stay correct.
						selectedUsers.remove(position);
						peopleAdapter.notifyDataSetChanged();
					}
				})
				.setCancelButton("取消", -1, new OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).show();
	}

	/**
	 * 提交分享
	 *
	 * @param miniCourseId   微课ID
	 * @param studentCircle  分享范围
	 * @param parentSubId    学科id
	 * @param childSubId     子学科id
	 * @param openPeopleIds  公开的老师ID
	 * @param openPeopleName 公开的老师名字
	 */
	private void submitShare(String miniCourseId, String studentCircle, String parentSubId,
							 String childSubId, String openPeopleIds, String openPeopleName) {
		// The current user's id comes first, followed by the course id, range id, subject codes
		// and the ';'-joined teacher lists.
		MiniCourseSaveRequest miniCourseRequest = new MiniCourseSaveRequest(schoolApplication.getCurrentUserId(),
				miniCourseId, studentCircle, parentSubId, childSubId, openPeopleIds, openPeopleName);
		IResponseListener listener = new IResponseListener() {
			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable control) {
				StatusInfoResponse statusInfoResponse = (StatusInfoResponse) response;
				// Only status "0" leads to finishing; a null reply or any other status leaves the
				// screen open with no message.
				if (statusInfoResponse != null && "0".equals(statusInfoResponse.status)) {
					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);
				}
			}
		};
		ClientSession.getInstance().asynGetResponse(miniCourseRequest, listener);
	}
}
