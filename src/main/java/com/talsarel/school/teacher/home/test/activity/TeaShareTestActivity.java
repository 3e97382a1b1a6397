/*
 * Lets a teacher share an exam. The teacher picks a subject, then a course within it, then a share
 * range, each from a bottom dialog, and for the partial range also picks people in
 * SelectOpenPeopleActivity. Chosen indices are kept in the three position fields, where -1 means
 * none, and the selected item is marked before each dialog opens. Pressing confirm checks these,
 * joins the chosen users' ids and nicknames, and sends an asynchronous request carrying the exam
 * id from the intent. Network callbacks post to a Handler, which on success returns RESULT_OK and
 * closes the screen, or otherwise shows a failure toast.
 */
package com.talsarel.school.teacher.home.test.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.entitys.User;
import com.talsarel.school.net.response.StatusInfoResponse;
import com.talsarel.school.teacher.exam.request.UploadStudentInfoRequest;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.dialog.CustomAlertDialog;
import com.talsarel.school.modules.base.dialog.SelectShareDialog;
import com.talsarel.school.modules.base.view.MyGridView;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.teacher.entitys.NamedItem;
import com.talsarel.school.teacher.entitys.SubjectDict;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IErrorListener;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.ErrorResponse;

/**
 * 分享试题界面
 */ 
public class TeaShareTestActivity extends  BaseActivity implements android.view.View.OnClickListener {

	
	/**
	 * Intent extra. The value "课堂测验" hides the subject and course rows and lets confirm skip them.
	 */
	private String flag;
	private EditText disciplineNameEdit;
	private EditText courseNameEdit;
	private EditText shareRangeEdit;
	private EditText openPeopleEdit;
	private TextView sureText;
	private SelectShareDialog shareDialog;
	private MyGridView gridView;
	private ShareUserAdapter shareUserAdapter;
	/**
	 * People chosen for partial sharing. It is replaced by the list returned from
	 * SelectOpenPeopleActivity and shown by ShareUserAdapter.
	 */
	private List<User> selectedUsers = new ArrayList<User>();
	private View lineView;
	private ImageView sanjiaoImage;
	/**
	 * Replaced in initView by the reference held in appContext, so the selection flags set here
	 * change those same objects.
	 */
	private List<SubjectDict> subjectDicts = new ArrayList<SubjectDict>();
	/**
	 * Courses of the currently chosen subject, reloaded from that subject each time the course
	 * field is tapped.
	 */
	private List<SubjectDict.SubSubject> subSubjects = new ArrayList<SubjectDict.SubSubject>();
	private List<NamedItem> shareRanges = new ArrayList<NamedItem>();
	/**
	 * Labels for the three ranges. initView turns index i into a NamedItem with id i+1, so 全部公开
	 * gets "1", 部分公开 gets "2" and 私有 gets "3".
	 */
	private String[] shareRangeNames = {"全部公开","部分公开","私有"};
	private ImageView addPeopleIcon;
	private String examId;
	private RelativeLayout rl1Layout;
	private RelativeLayout rl2Layout;
	/**
	 * Index into subjectDicts of the chosen subject, or -1 while none is chosen. The next two
	 * positions follow the same rule for subSubjects and shareRanges.
	 */
	private int subjectPosition = -1;
	private int subSubjectPosition = -1;
	private int shareRangePosition = -1;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tea_share_test);
		
		// Both extras are read before initView, which needs flag to decide which rows to hide.
		examId = getIntent().getStringExtra("examId");
		flag = getIntent().getStringExtra("flag");
		
		initView();
		setListeners();
		setupTitleBar();
		
		appContext.GetAllTeacher();
	}
	
	private void initView()
	{
		courseNameEdit = (EditText) findViewById(R.id.et_course_name);
		disciplineNameEdit = (EditText) findViewById(R.id.et_discipline_name);
		openPeopleEdit = (EditText) findViewById(R.id.et_open_people);
		shareRangeEdit = (EditText) findViewById(R.id.et_share_range);
		addPeopleIcon = (ImageView) findViewById(R.id.iv_add_people);
		sureText = (TextView) findViewById(R.id.tv_sure);
		gridView = (MyGridView) findViewById(R.id.gridView);
		lineView = (View) findViewById(R.id.view_line);
		relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
		rl1Layout = (RelativeLayout) findViewById(R.id.rl1);
		rl2Layout =(RelativeLayout) findViewById(R.id.rl2);
		// Classroom quiz sharing takes no subject or course, so their rows are hidden.
		if(flag.equals("课堂测验"))
		{
			rl1Layout.setVisibility(View.GONE);
			rl2Layout.setVisibility(View.GONE);
		}
		sanjiaoImage = (ImageView) findViewById(R.id.iv_sanjiao_open_people_right);
		shareUserAdapter = new ShareUserAdapter();
		gridView.setAdapter(shareUserAdapter);
		
		subjectDicts = appContext.subjectDicts;
		
		// Built once per creation, and every item starts unchecked.
		for (int i=0; i< shareRangeNames.length; i++)
		{
			NamedItem item = new NamedItem();
			item.setName(shareRangeNames[i]);
			item.setId((i+1)+"");
			item.checked = false;
			shareRanges.add(item);
		}
	}
	
	private void setListeners()
	{
		shareRangeEdit.setOnClickListener(this);
		openPeopleEdit.setOnClickListener(this);
		disciplineNameEdit.setOnClickListener(this);
		courseNameEdit.setOnClickListener(this);
		sureText.setOnClickListener(this);
		addPeopleIcon.setOnClickListener(this);
	}
	
	private void setupTitleBar()
	{
		TitleNavBarView titleNavBarView = (TitleNavBarView) findViewById(R.id.titleNavBarView);
		titleNavBarView.setMessage("分享");
		titleNavBarView.setCancelButton("", -1, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleNavBarView.setOkButtonVisibility(View.GONE);
	}
	
	
	
	/**
	 * Row holding the people picker. It is shown only for the partial share range.
	 */
	private RelativeLayout relativeLayout;
	
	/**
	 * Grid adapter over selectedUsers. Each cell shows a nickname and a delete icon.
	 */
	class ShareUserAdapter extends BaseAdapter
	{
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

		/**
		 * Reuses the row view and its ViewHolder when one is given. The delete listener is set
		 * again on every bind so that it captures the current position.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null)
			{
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.adapter_gridview_open_people_item, null);
				holder.nameText = (TextView) convertView.findViewById(R.id.tv_teacher_name);
				holder.deleteIcon = (ImageView) convertView.findViewById(R.id.iv_delete);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.nameText.setText(selectedUsers.get(position).getNickName());
			
			holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					confirmDeleteUser(position);
				}
			});
			
			return convertView;
		}
		
		
		
		class ViewHolder
		{
			TextView nameText;
			ImageView deleteIcon;
		}
		
	}
	
	/**
	 * Asks for confirmation before removing the user at position from the grid. Cancel does
	 * nothing.
	 */
	private void confirmDeleteUser(final  int position)
	{
		CustomAlertDialog dialog = new CustomAlertDialog(context, R.style.ShadowCustomDialog);
		dialog.setTitle(-1,"温馨提示").setMessage("确定删除吗").setOkButton("确定", -1, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The nickname is read before removal, because remove shifts later entries down
				// and the index would then point at another user.
				deselectUser(selectedUsers.get(position).getNickName());
				selectedUsers.remove(position);
				shareUserAdapter.notifyDataSetChanged();
			}
		}).setCancelButton("取消", -1, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		}).show();
	}
	
	/**
	 * Handles the result of SelectOpenPeopleActivity, started with request code 0. Other codes or
	 * a cancelled result leave the selection as it was.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == 0)
		{
			// The returned list takes the place of the current one. The arrow, divider and hint of
			// the people field are hidden, and the add icon is shown so more people can be picked.
			selectedUsers.clear();
			selectedUsers = (List<User>) data.getSerializableExtra("user");
			shareUserAdapter.notifyDataSetChanged();
			sanjiaoImage.setVisibility(View.INVISIBLE);
			lineView.setVisibility(View.INVISIBLE);
			openPeopleEdit.setHint("");
			
			addPeopleIcon.setVisibility(View.VISIBLE);
		}
	}
	
	
	/**
	 * Clears isSelected on every entry in appContext.userList whose nickname equals name, so
	 * entries that share a nickname are all cleared.
	 */
	private void deselectUser(String name)
	{
		for (int i=0; i<appContext.userList.size(); i++)
		{
			if (name.equals(appContext.userList.get(i).getNickName()))
			{
				appContext.userList.get(i).isSelected = false;
			}
		}
	}
	
	/**
	 * 设置选中的课程
	 * @param position
	 */
	private void setSubSubjectSelected(int position)
	{
		// Marks only the entry at position, so passing -1 leaves every entry unselected. The two
		// methods below follow the same rule for their own lists.
		for (int i=0; i<subSubjects.size(); i++)
		{
			if (i == position)
			{
				subSubjects.get(i).selected = true;
			}else{
				subSubjects.get(i).selected = false;
			}
		}
	}
	
	/**
	 * 设置选中的分享范围
	 * @param position
	 */
	private void setShareRangeSelected(int position)
	{
		for (int i=0; i<shareRanges.size(); i++)
		{
			if (i == position)
			{
				shareRanges.get(i).checked = true;
			}else{
				shareRanges.get(i).checked = false;
			}
		}
	}
	
	/**
	 * 设置选中的学科
	 * @param position
	 */
	private void setSubjectSelected(int position)
	{
		for (int i=0; i<subjectDicts.size(); i++)
		{
			if (i == position)
			{
				subjectDicts.get(i).isSelected = true;
			}else{
				subjectDicts.get(i).isSelected = false;
			}
		}
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The course list depends on the subject, so a subject must be chosen first. The current
		// course is marked before the dialog opens.
		case R.id.et_course_name:
			if (subjectPosition == -1)
			{
				ToastUtils.showCustomTextToast(context, "请先选择学科");
			} else {
				subSubjects = subjectDicts.get(subjectPosition).getResult();
				
				if (subSubjects != null)
				{
					setSubSubjectSelected(subSubjectPosition);
					showSelectDialog(null, subSubjects, null, "请选择课程");
				} else {
					ToastUtils.showCustomTextToast(context, "没有课程数据");
				}
			}
			
			break;
		case R.id.et_discipline_name:
			if (subjectDicts != null)
			{
				setSubjectSelected(subjectPosition);
				showSelectDialog(subjectDicts, null, null, "请选择学科");
			} else {
				ToastUtils.showCustomTextToast(context, "没有学科数据");
			}
			break;
		// People can only be picked once a share range exists. The current selection is passed in
		// so the picker can start from it.
		case R.id.et_open_people:
			if (shareRangePosition == -1)
			{
				ToastUtils.showCustomTextToast(context, "请先选择分享范围");
			} else {
				Intent intent = new Intent(context, SelectOpenPeopleActivity.class);
				intent.putExtra("SelectUser", (Serializable)selectedUsers);
				startActivityForResult(intent, 0);
			}
			break;
		// The add icon skips the range check. It is only made visible when people can be picked.
		case R.id.iv_add_people:
			Intent intent = new Intent(context, SelectOpenPeopleActivity.class);
			intent.putExtra("SelectUser", (Serializable)selectedUsers);
			startActivityForResult(intent, 0);
			break;
		case R.id.et_share_range:
			setShareRangeSelected(shareRangePosition);
			showSelectDialog(null, null, shareRanges, "分享范围设置");
			break;
		case R.id.tv_sure:
			// Classroom quiz path. It sends empty subject and course codes, so only the share
			// range is checked.
			if(flag.equals("课堂测验"))//课堂测验分享
			{
				if(shareRangePosition == -1)
				{
					ToastUtils.showCustomTextToast(context, "请选择分享范围");
				} else
				{
					// Positions 0 and 2 (ids "1" and "3") need no people, so empty id and name
					// strings are sent.
					if(shareRangePosition ==0 || shareRangePosition ==2)
					{
						String rangeid = shareRanges.get(shareRangePosition).getId();
						String userIds = "";
						String userNames = "";
						requestShare(appContext.getCurrentUserId(), rangeid, "", "", userIds, userNames);
					} else
					{
						
						if (selectedUsers.size() == 0)
						{
							ToastUtils.showCustomTextToast(context, "您还没有选择公开人员");
						} else {
							String rangeid = shareRanges.get(shareRangePosition).getId();
							String userIds = "";
							String userNames = "";
							
							// Joins with ';' and then drops the trailing one. For users with ids 7
							// and 9 this gives "7;9;" and then "7;9". The non-empty check above
							// guarantees there is a separator to drop.
							for (int i=0; i<selectedUsers.size(); i++)
							{
								userIds = userIds + selectedUsers.get(i).getId() + ";";
								userNames = userNames + selectedUsers.get(i).getNickName() + ";";
							}
							
							userIds = userIds.substring(0, userIds.length()-1);
							userNames = userNames.substring(0, userNames.length()-1);
							requestShare(appContext.getCurrentUserId(), rangeid, "", "", userIds, userNames);
						}
					}
				}
			} else
			{
				// Other sharing needs subject, course and range all chosen. The subject and course
				// codes come from their selected entries.
				if(subjectPosition == -1 || subSubjectPosition == -1 || shareRangePosition == -1)
				{
					ToastUtils.showCustomTextToast(context, "请先完善分享信息");
				} else {
					//分享范围(1:全部公开 2:部分公开 3:私有)
					if (shareRangePosition == 0 || shareRangePosition == 2)
					{
						String rangeid = shareRanges.get(shareRangePosition).getId();
						String pricode = subjectDicts.get(subjectPosition).getPriCode();
						String subcode = subSubjects.get(subSubjectPosition).getSubCode();
						String userIds = "";
						String userNames = "";
						requestShare(appContext.getCurrentUserId(), rangeid, pricode, subcode, userIds, userNames);
					}else{
						// Partial sharing (position 1, id "2") needs at least one person.
						if (selectedUsers.size() == 0)
						{
							ToastUtils.showCustomTextToast(context, "您还没有选择公开人员");
						} else {
							String rangeid = shareRanges.get(shareRangePosition).getId();
							String pricode = subjectDicts.get(subjectPosition).getPriCode();
							String subcode = subSubjects.get(subSubjectPosition).getSubCode();
							String userIds = "";
							String userNames = "";
							
							for (int i=0; i<selectedUsers.size(); i++)
							{
								userIds = userIds + selectedUsers.get(i).getId() + ";";
								userNames = userNames + selectedUsers.get(i).getNickName() + ";";
							}
							
							userIds = userIds.substring(0, userIds.length()-1);
							userNames = userNames.substring(0, userNames.length()-1);
							requestShare(appContext.getCurrentUserId(), rangeid, pricode, subcode, userIds, userNames);
						}
					}
				}
			}
			
			break;
		}
	}
	/**
	 * 请求分享
	 */
	private void requestShare(String teaId,String rangeId,String priId,String subId,String userIds, String userNames)
	{
		// examId from the intent is sent with every share, together with the teacher id, range,
		// codes and the joined user lists.
		UploadStudentInfoRequest request = new UploadStudentInfoRequest(teaId,rangeId,priId,subId,userIds,userNames,examId);
		
		IResponseListener listener = new IResponseListener() {

			@Override
			public void onResponse(BaseHttpResponse resp,
					BaseHttpRequest request, ControlRunnable control) {
				StatusInfoResponse downloadDataResponse = (StatusInfoResponse) resp;

				// Status "0" means success and finishes the screen through the handler. Any other
				// status shows the failure toast, and a null response posts nothing.
				if (downloadDataResponse != null) {
					if(downloadDataResponse.status.equals("0"))
					{
						messageHandler.sendEmptyMessage(1);
					}else
					{
						messageHandler
						.sendMessage(messageHandler.obtainMessage(2,
								"分享失败"));
					}
				}
			}
		};

		IErrorListener errorListener = new IErrorListener() {

			@Override
			public void onError(ErrorResponse error, BaseHttpRequest request,
					ControlRunnable control) {
				// Every error type, 100005 included, gets the same failure message. A null error
				// posts nothing.
				if (error != null) {
					if (error.getErrorType() == 100005) {
						messageHandler
								.sendMessage(messageHandler.obtainMessage(2,
										"分享失败"));
					} else {
						messageHandler
								.sendMessage(messageHandler.obtainMessage(2,
										"分享失败"));
					}
				}
			}
		};

		// The request runs asynchronously, and its results reach the views only through
		// messageHandler.
		ClientSession.getInstance().asynGetResponse(request,
				listener, errorListener);
	}
	
	/**
	 * Created with the looper of the thread that constructs the activity, so network callbacks
	 * post here instead of touching views. Message 1 returns RESULT_OK with an empty intent and
	 * closes the screen. Message 2 shows msg.obj as a toast.
	 */
	private Handler messageHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Intent local = new Intent();
				setResult(RESULT_OK, local);
				finish();
				break;
			case 2:
				ToastUtils.showCustomTextToast(context, msg.obj.toString());
				break;
			}
		};
	};
	
	/**
	 * Every call in onClick passes exactly one non-null list. The title picks the branch of the OK
	 * handler that runs, so it must match the strings passed from onClick.
	 */
	private void showSelectDialog(final List<SubjectDict> subjects, final List<SubjectDict.SubSubject> subSubjects, final List<NamedItem> shareRangeNames, final String title)
	{
		// A new dialog is built on each call and kept in shareDialog so the OK handler can read
		// the chosen position.
		shareDialog = new SelectShareDialog(context, R.style.ButtomDialogStyle,subjects, subSubjects, shareRangeNames, null, title);
		if (!shareDialog.isShowing())
		{
			shareDialog.setOkButton(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (title.equals("请选择学科")) {
						if (shareDialog.getPosition() !=-1)
						{
							// Choosing a different subject clears the course, since the course
							// index belonged to the old subject's list. Picking the same subject
							// again keeps the course.
							if (subjectPosition != shareDialog.getPosition()) {
								subjectPosition = shareDialog.getPosition();
								courseNameEdit.setText("");
								subSubjectPosition = -1;
								disciplineNameEdit.setText(subjects.get(subjectPosition).getPriName());
							}
						}
					} else if (title.equals("请选择课程")) {
						// A course result of -1 is stored as it is, which clears the course
						// position but leaves the field's text.
						subSubjectPosition = shareDialog.getPosition();
						if (subSubjectPosition != -1)
						{
							courseNameEdit.setText(subSubjects.get(subSubjectPosition).getSubName());
						}
					}else if (title.equals("分享范围设置")){
						// If nothing was chosen, the range stays unchanged.
						if (shareDialog.getPosition() == -1) return;
						shareRangePosition = shareDialog.getPosition();
						shareRangeEdit.setText(shareRangeNames.get(shareRangePosition).getName());
						// Full and private sharing hide the people picker. Partial sharing shows
						// it, and reveals the add icon only when people are already chosen.
						if(shareRangePosition ==0 ||shareRangePosition ==2)
						{
							relativeLayout.setVisibility(View.GONE);
							gridView.setVisibility(View.GONE);
							addPeopleIcon.setVisibility(View.GONE);
						}else
						{
							relativeLayout.setVisibility(View.VISIBLE);
							gridView.setVisibility(View.VISIBLE);
							if (selectedUsers.size() != 0)
							{
								addPeopleIcon.setVisibility(View.VISIBLE);
							}
						}
						
					}
					
				}
			});
			shareDialog.show();
		}
	}
	
}
