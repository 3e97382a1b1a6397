/*
 * Runs the screen where a teacher creates or edits a self-built course: name, description,
 * classroom, repeat rate, start and end dates and a list of weekly time slots. When the launching
 * intent carries a course name, its extras prefill every field and rebuild the slot list. Date
 * pickers check each date against today and against the other date, then recompute which weekdays
 * the slot adapter offers. Pressing create first sends a schedule check with the slots as JSON,
 * and only a status of "0" leads to the create request. All network callbacks post to a handler,
 * which shows the toast and, on success, sets RESULT_OK and finishes.
 */
package com.talsarel.school.teacher.home.opencourse;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.net.response.StatusInfoResponse;
import com.talsarel.school.util.DensityUtils;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.course.adapter.SimpleTextAdapter;
import com.talsarel.school.teacher.entitys.ClassTimeSlot;
import com.talsarel.school.teacher.home.opencourse.adapter.CourseTimeAdapter;
import com.talsarel.school.teacher.home.opencourse.classroom.YearMonthDayDialog;
import com.talsarel.school.teacher.home.opencourse.classroom.SelectClassRoomDialog;
import com.talsarel.school.teacher.home.opencourse2.CreateOpenCourseRequest;
import com.talsarel.school.teacher.home.opencourse2.OpenCourseScheduleRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IErrorListener;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.ErrorResponse;

/**
 * Acts as the single click listener for its own buttons and date fields and dispatches on the view
 * id in onClick.
 */
public class TeacherCreateCourseActivity extends BaseActivity implements View.OnClickListener
{
	   /** 教室 */
    private TextView mTextView_courseplace;
    /** 课程名称 */
    private EditText mEditText_coursename;
    /** 选择教室Button */
    private Button mButton_selectcourseplace;
    /** 上课频率 */
    private TextView mTextView_classrate;
    /** LinearLayout */
    private LinearLayout mLinearLayout_classrate;
    /** 上课开始日期 */
    private TextView mTextView_course_beginyeartime;
    /** 上课结束日期 */
    private TextView mTextView_course_endyeartime;
    /** 创建Button */
    private Button mButton_create;
    /** 取消Button */
    private Button mButton_cancle;
    /** 起止日期符号 */
    private TextView mTextView_dao;
    /** CourseTimeAdapter */
    private CourseTimeAdapter mCourseTimeAdapter;
    /** ListView */
    private ListView mListView_classtimes;
    /** 教室id */
    private String classRoomId;
    
    /** 选择教室 */
    private SelectClassRoomDialog selectClassRoomDialog;
    
    /**周循环内容*/
    private String[] WEEK_LOOP_NAMES={"单次","每周","单周","双周"};
    
    
    /**调用下拉列表资源*/
    private PopupWindow popupWindow;
    /** 头一天为周日的星期 */
    private String[] WEEK_NAMES = {"周日","周一","周二","周三","周四","周五","周六"};
    /**头一天为周一的星期*/
    private String[] WEEK_NAMES_FROM_MONDAY = {"周一","周二","周三","周四","周五","周六","周日"};
    
    /** 上课时间的集合 */
    private List<ClassTimeSlot> mListClassTimes = new ArrayList<ClassTimeSlot>();
    
    /**
     * Row holding the end date; it stays hidden while the rate is single occurrence, because such
     * a course has no end date.
     */
    private RelativeLayout endyeartime;
    /**开课id*/
    private String opencourseId;
    /**遍历集合，拿出来显示周几*/
    private List<String> listweek = new ArrayList<String>(); 
    /**周循环的集合*/
    private List<String> listweekloop = new ArrayList<String>(); 
	/**
	 * The setup steps run in a fixed order: views and adapter must exist before loadIntentData
	 * writes into them and replaces the adapter, and listeners are bound only after both.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The soft-input mode keeps the keyboard closed when the screen opens, even though the
		// course name field is an EditText.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_createcourse);
		
		//设置弹出键盘的软件属性
		getWindow().setSoftInputMode(
				  WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		initView();//找到控件
		loadIntentData();//获取传入的课程数据
		initTitleBar();//设定标题头
		bindClickListeners();//绑定监听
	}

	 /**
	  * Looks up every widget, starts in single-occurrence mode with the end date hidden, and
	  * builds the slot adapter in mode 0. resetView must run first so the adapter starts with one
	  * empty slot and all seven weekday names.
	  */
	 private void initView()
	    {
	        mTextView_courseplace = (TextView) findViewById(R.id.tv_courseplace);
	        mEditText_coursename = (EditText) findViewById(R.id.et_coursename);
	        mButton_selectcourseplace = (Button) findViewById(R.id.b_select_courseplace);
	        mTextView_classrate = (TextView) findViewById(R.id.tv_class_rate);
	        mTextView_course_beginyeartime = (TextView) findViewById(R.id.tv_course_beginyeartime);
	        mButton_cancle = (Button) findViewById(R.id.b_cancle);
	        mButton_create = (Button) findViewById(R.id.b_create);
	        mTextView_course_endyeartime = (TextView) findViewById(R.id.tv_course_endyeartime);
	        mLinearLayout_classrate = (LinearLayout) findViewById(R.id.class_rate_ll);
	        mTextView_dao = (TextView) findViewById(R.id.tv_dao);
	        mListView_classtimes = (ListView) findViewById(R.id.listview_classtime);
	        mEditText_coursedesc=(EditText) findViewById(R.id.et_coursedesc);
	        endyeartime=(RelativeLayout) findViewById(R.id.rl_course_endyeartime);
	        
	        //重置视图
	        mTextView_dao.setVisibility(View.GONE);
	        endyeartime.setVisibility(View.GONE);
	        resetView();
	        // Mode 0 matches the single-occurrence default; showRatePopup and loadIntentData later
	        // switch the mode.
	        mCourseTimeAdapter = new CourseTimeAdapter(context, mListClassTimes,0,listweek);
	        mListView_classtimes.setAdapter(mCourseTimeAdapter);

	        // One date dialog is created here and shared by both the begin and end pickers; each
	        // picker swaps in its own OK listener before showing it.
	        if (mDatePickerDialog == null)
	        {
	            mDatePickerDialog = new YearMonthDayDialog(context, R.style.ShadowCustomDialog);
	        }
	    }
	 
	 /** 获取Activity传递的参数 */
	    private void loadIntentData()
	    {
	    	// A non-null course name marks edit mode; otherwise every extra is ignored and the
	    	// defaults from initView remain. The course id and classroom id are read either way
	    	// and stay null when the intent lacks them.
	    	Intent intent = getIntent();
	    	String courseName = intent.getStringExtra("courseName");
	    	String courseDesc = intent.getStringExtra("courseDesc");
	    	String dormName = intent.getStringExtra("dormName");
	    	String weekLoop = intent.getStringExtra("weekLoop");
	    	String startDate = intent.getStringExtra("startDate");
	    	String endDate = intent.getStringExtra("endDate");
	    	String teachTimeJson = intent.getStringExtra("teachTimeJson");
	    	String update = intent.getStringExtra("update");
	    	classRoomId = intent.getStringExtra("dormId");
	    	opencourseId = intent.getStringExtra("opencouseId");
	    	if(courseName!=null){
		    	mEditText_coursename.setText(courseName);	
		    	mEditText_coursedesc.setText(courseDesc);
		    	mTextView_courseplace.setText(dormName);
		    	mButton_create.setText(update);
		    	/**上课频率*/
		    	mTextView_classrate.setText(WEEK_LOOP_NAMES[Integer.parseInt(weekLoop)]);
		    	mTextView_course_beginyeartime.setText(startDate);
		    	// Only the single-occurrence index "0" hides the end date; every repeating rate
		    	// shows it and fills in the passed end date.
		    	if(weekLoop.equals("0")){
		    		mTextView_dao.setVisibility(View.GONE);
		    		endyeartime.setVisibility(View.GONE);
		    	}else{
		    		mTextView_dao.setVisibility(View.VISIBLE);
		    		mTextView_course_endyeartime.setText(endDate);
		    		endyeartime.setVisibility(View.VISIBLE);
		    	}
		    	// teachTimeJson is read as comma-separated "begin-end-week" triples, for example
		    	// "08:00-09:40-3", which gives begin 08:00, end 09:40 and week "3". Each triple
		    	// must hold at least three dash-separated parts or the array access throws.
		    	String[] split2 = teachTimeJson.split(",");
		    	mListClassTimes.clear();
		    	listweek.clear();
		    	for(int i=0;i<split2.length;i++){
		    		String[] split = split2[i].split("-");
		    		ClassTimeSlot classTime=new ClassTimeSlot();
		    		classTime.setBeginTime(split[0]);
		    		classTime.setEndTime(split[1]);
		    		classTime.setWeek(split[2]);
		    		mListClassTimes.add(classTime);
		    		
		    		String week="";

			    	// Week codes run Monday=1 through Sunday=7, while WEEK_NAMES starts on Sunday.
			    	// So "3" matches at j=3 and picks WEEK_NAMES[3]=周三, "7" is mapped to
			    	// WEEK_NAMES[0]=周日, and any other code leaves an empty name in the list.
			    	for(int j = 1 ;  j<WEEK_NAMES.length+1;j++){
			    		if(split[2].equals(j+"")){
			    			if(split[2].equals("7")){
			    				week=WEEK_NAMES[0];
			    			}else{
			    				week=WEEK_NAMES[j];
			    			}
			    		}
			    	}	 
			    	listweek.add(week);
		    	}
		    	/**去掉相同的星期*/
		    	Set<String> set=new HashSet<String>();
		    	List<String> newlistweek=new ArrayList<String>();
                for(String cd:listweek){
			    	if(set.add(cd)){
			    		newlistweek.add(cd);
			    	}
			    }
		    	// The adapter is rebuilt so that it uses the prefilled slots, the rate index as
		    	// its mode and the deduplicated weekday names.
		    	mCourseTimeAdapter = new CourseTimeAdapter(context, mListClassTimes,Integer.parseInt(weekLoop),newlistweek);
		        mListView_classtimes.setAdapter(mCourseTimeAdapter);
		        
	    	}
	    }
	 
	 /**
		 * 显示或隐藏软键盘
		 * @param context 上下文
		 * @param type 0为隐藏，其他为显示
		 */
		private void toggleSoftInput(Context context, int type) {
			// Type 0 hides the keyboard from the windows of both text fields; any other type
			// forces it open for the course name field only.
			InputMethodManager imm = (InputMethodManager)   
	                 context.getSystemService(Context.INPUT_METHOD_SERVICE);  
			if (type==0) {
				imm.hideSoftInputFromWindow(mEditText_coursename.getWindowToken(), 0); // 隐藏键盘
				imm.hideSoftInputFromWindow(mEditText_coursedesc.getWindowToken(), 0);
			}
			else {
				imm.showSoftInput(mEditText_coursename, InputMethodManager.SHOW_FORCED);
			}
		}
	 
	 /** 初始化课程表格中的列 */
	    private void resetView()
	    {
	    	// Resets the slot list to exactly one empty slot, so later code that edits slot 0
	    	// always has an element to work on.
	    	mListClassTimes.clear();
	    	ClassTimeSlot ctw = new ClassTimeSlot();
	    	mListClassTimes.add(ctw);
	    	
	    	listweek.clear();
	    	listweekloop.clear();
	    	// listweek gets all seven Sunday-first day names, and the i<4 guard copies the four
	    	// rate names into listweekloop, which feeds the rate popup.
	    	for (int i = 0; i < WEEK_NAMES.length; i++)
	        {
	    		listweek.add(i,WEEK_NAMES[i]);
	    		if(i<4){
	    			listweekloop.add(i,WEEK_LOOP_NAMES[i]);
	    		}
	        }
	    }
	    
	    /**
	     * Returns true when the second yyyy-MM-dd date is the same day as the first or later,
	     * comparing midnight timestamps. Either string failing to parse returns false, so the
	     * callers show the matching error toast.
	     */
	    private boolean isDateNotBefore(String dateStr1, String dateStr2) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			long stamp1 = 0;
			long stamp2 = 0;
			try {
				Date d1 = sdf.parse(dateStr1);
				Date d2 = sdf.parse(dateStr2);
				stamp1 = d1.getTime();
				stamp2 = d2.getTime();
			} catch (ParseException e) {
				e.printStackTrace();
				return false;
			}
			return stamp2 >= stamp1;
		}
	 
	 /**
	  * The end-date text and its enclosing row are both bound, but onClick has no case for the row
	  * id, so taps on it fall through to default.
	  */
	 private void bindClickListeners()
	    {
	        mButton_selectcourseplace.setOnClickListener(this);
	        mLinearLayout_classrate.setOnClickListener(this);
	        mTextView_course_beginyeartime.setOnClickListener(this);
	        mTextView_course_endyeartime.setOnClickListener(this);
	        mButton_create.setOnClickListener(this);
	        mButton_cancle.setOnClickListener(this);
	        endyeartime.setOnClickListener(this);
	    }
	 
	 /** 初始化标题栏 */
	    private void initTitleBar()
	    {
	        // The title bar's cancel button hides the keyboard before finishing; the OK button is
	        // hidden because the create button at the bottom does that job.
	        TitleNavBarView barView = (TitleNavBarView) findViewById(R.id.titleNavBarView);
	        barView.setMessage("自建课程");

	        barView.setCancelButton("", -1, new View.OnClickListener()
	        {
	        	@Override
	            public void onClick(View v)
	            {
	        			toggleSoftInput(context,0);
	        		 	finish();
	            }
	        });
	        barView.setOkButtonVisibility(View.GONE);
	       
	    }
	 
	    /** year/month/day */
	    private YearMonthDayDialog mDatePickerDialog;
	    
		/**
		 * The chosen begin date must be today or later. If an end date is already set, the begin
		 * date must also be on or before it, and the weekday list is then rebuilt from the whole
		 * span. Without an end date, only the begin date's weekday is applied, through
		 * updateWeekFromDate.
		 */
		private void showBeginDatePicker()
	    {	
        	// Replacing the OK listener on the shared dialog means the listener of whichever
        	// picker opened last decides which field gets written.
        	mDatePickerDialog.setOkButton("确定", -1, new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                	String beginDate =mDatePickerDialog.getPaddedSelectDate();
                	//获取系统时间
                	Date date=new Date(System.currentTimeMillis());
                	SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                	// Today is formatted in the same yyyy-MM-dd pattern so that isDateNotBefore
                	// compares whole days only.
                	String nowtime = simpleDateFormat.format(date);
                	if(isDateNotBefore(nowtime, beginDate)){
                		if(!mTextView_course_endyeartime.getText().equals("")){
                			//判断创建日期是否大于结束日期
                			if(isDateNotBefore(beginDate,mTextView_course_endyeartime.getText().toString())){
                				mTextView_course_beginyeartime.setText(beginDate);
                				//更新周
                				updateWeekList(beginDate,mTextView_course_endyeartime.getText().toString());
                			}else{
                    			ToastUtils.showCustomTextToast(context, "创建日期不能大于结束日期");
                    		}
                		}else{
	                		mTextView_course_beginyeartime.setText(beginDate);
	                		//更新周
	                		updateWeekFromDate(beginDate);
                		}
                	}else{
                		ToastUtils.showCustomTextToast(context, "创建日期不能小于当前日期");
                	}
                }
            });
            mDatePickerDialog.show();
	    }

	    /**选择教室*/
		private void showClassRoomDialog(String ClassBeginTime,String ClassTimeSlot) {
			// The dialog is created and shown only when none is open, so the begin date and slot
			// JSON reach it only at creation; later calls only rebind its listeners.
			if (selectClassRoomDialog == null) {
				selectClassRoomDialog = new SelectClassRoomDialog(this,R.style.ShadowCustomDialog,ClassBeginTime,ClassTimeSlot);
				selectClassRoomDialog.show();
				//隐藏刷新按钮
				selectClassRoomDialog.setFreshenVisibility(View.GONE);
			}
			// On finish, the id and name are copied only if select_ip reports a valid choice; the
			// field is then cleared so the next tap builds a fresh dialog with current inputs.
			selectClassRoomDialog
					.setFinishOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							//判断教室可不可用
							boolean select_ip = selectClassRoomDialog.select_ip();
							if(select_ip){
								classRoomId = selectClassRoomDialog.getClassRoomId();
								mTextView_courseplace.setText(selectClassRoomDialog.getClassRoomName());
								selectClassRoomDialog.dismiss();
								selectClassRoomDialog = null;
							}else{
								ToastUtils.showCustomTextToast(context, "请选择教室");
							}		
						}
					});
			// Clearing the field on any dismissal, not only after a choice, keeps a closed dialog
			// from being reused with stale arguments.
			selectClassRoomDialog
					.setDismissListener(new SelectClassRoomDialog.DismissCallback() {
						@Override
						public void OnDismiss() {
							if (selectClassRoomDialog != null) {
								selectClassRoomDialog = null;
							}
						}
					});
		}
	    
	    /**
	     * Needs a begin date first. The end date must be no earlier than today and no earlier than
	     * the begin date, and if it passes, the weekday list is rebuilt from the begin-to-end
	     * span.
	     */
	    private void showEndDatePicker()
	    {
            mDatePickerDialog.setOkButton("确定", -1, new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                	String beginDate =mTextView_course_beginyeartime.getText().toString();
                	// getText().toString() never yields null, so only the empty check decides
                	// here.
                	if(!beginDate.equals("")&&beginDate!=null){
                		String endDate =mDatePickerDialog.getPaddedSelectDate();
                    	//获取系统时间
                    	Date date=new Date(System.currentTimeMillis());
                    	SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    	String nowtime = simpleDateFormat.format(date);
                    	
                    	if(isDateNotBefore(nowtime, endDate)){
                    		if(isDateNotBefore(mTextView_course_beginyeartime.getText().toString(),endDate)){
                        		mTextView_course_endyeartime.setText(endDate);
                        		//更新周
                        		updateWeekList(beginDate,endDate);
                        	}else{
                        		ToastUtils.showCustomTextToast(context, "截止日期不能小于开始日期");
                        	}
                    	}else{
                    		ToastUtils.showCustomTextToast(context, "截止日期不能小于当前日期");
                    	}
                    	
            		}else{
                		ToastUtils.showCustomTextToast(context, "请先选择开始上课日期");
                	}
                }
            });
            mDatePickerDialog.show();
	    }

	    /** 弹出下拉列表窗口 */
		private void showRatePopup(LinearLayout layout) {
			// 获取下拉列表布局的视图
			View popupWindow_view = View.inflate(context, R.layout.item_opencourse_date, null);
			// The popup lists the four rate names from listweekloop, so a row's position is also
			// its index into WEEK_LOOP_NAMES.
			ListView mListView_schooldate = (ListView) popupWindow_view
					.findViewById(R.id.pop_lv);

			SimpleTextAdapter adapter = new SimpleTextAdapter(context, listweekloop);
			mListView_schooldate.setAdapter(adapter);
			mListView_schooldate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Position 0 (单次) clears and hides the end date and puts the adapter in mode
					// 0; any repeating rate shows the end date and uses mode 1.
					mTextView_classrate.setText(WEEK_LOOP_NAMES[position]);
					if(position==0){
						mTextView_course_endyeartime.setText("");
						mTextView_dao.setVisibility(View.GONE);
						endyeartime.setVisibility(View.GONE);
						mCourseTimeAdapter.notifyDataSetChanged_week_rate(0);
					}else{
						mTextView_dao.setVisibility(View.VISIBLE);
						endyeartime.setVisibility(View.VISIBLE);
						mCourseTimeAdapter.notifyDataSetChanged_week_rate(1);
					}
					// A new PopupWindow is built on every call, and this listener dismisses
					// whichever one is stored in the field at tap time.
					popupWindow.dismiss();
				}
			});

			// 设置默认获取焦点
			popupWindow = new PopupWindow(popupWindow_view, DensityUtils.dip2px(
					120, schoolApplication.scale), ViewGroup.LayoutParams.WRAP_CONTENT, true);
			// The width of 120dp is converted to pixels using the application's scale; the height
			// wraps the list, and the window is focusable.
			popupWindow.setTouchable(true);
			// 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
			popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			popupWindow.setAnimationStyle(R.style.popup_quote_condition_anim);

			// 设置好参数之后再show
			popupWindow.showAsDropDown(layout);
		}

	    @Override
	    public void onClick(View v)
	    {
	        // Single dispatcher for every bound widget; an id without a case is ignored.
	        switch (v.getId())
	        {
	        case R.id.b_cancle:
	            this.finish();
	            break;
	        case R.id.b_select_courseplace:
	        	
	        	// The classroom dialog is opened only once a begin date exists and every slot has
	        	// begin, end and week set; the slots go to it as a JSON array of objects with
	        	// those three keys.
	        	String ClassBeginTime=mTextView_course_beginyeartime.getText().toString();
	        	try {
		        	JSONArray ClassTimeSlotArray = new JSONArray();
		        	int count = mListClassTimes.size();
		        	boolean classTimesReady = isClassTimeComplete();
		        	for(int i=0;i<count;i++){
		        		JSONObject jsonObject = new JSONObject();
		        		jsonObject.put("beginTime", mListClassTimes.get(i).getBeginTime());
		        		jsonObject.put("endTime", mListClassTimes.get(i).getEndTime());
		        		jsonObject.put("week", mListClassTimes.get(i).getWeek());
		        		ClassTimeSlotArray.put(jsonObject);
		        	}
		        	String ClassTimeSlot = ClassTimeSlotArray.toString();
		        	
		        	if(!ClassBeginTime.equals("") && classTimesReady){
		        		showClassRoomDialog(ClassBeginTime, ClassTimeSlot);
		        	}else{
		        		ToastUtils.showCustomTextToast(context, "请先选择上课日期和时间");
		        	}
				} catch (JSONException e) {
					e.printStackTrace();
				}
	        	
	            break;
	        case R.id.class_rate_ll:
	        	showRatePopup(mLinearLayout_classrate);
	            break;
	        case R.id.tv_course_beginyeartime:
	        	//显示选择日期控件
	            showBeginDatePicker();
	            break;
	        case R.id.tv_course_endyeartime:
	        	//显示选择日期控件
	            showEndDatePicker();
	            break;
	        // Collects the form and serialises the slots the same way as the classroom case.
	        // Single occurrence needs no end date, while every other rate also requires one before
	        // the schedule check is sent.
	        case R.id.b_create:
	        	/**课程名称*/
	        	String courseName_str = mEditText_coursename.getText().toString();
	        	/**教室地址*/
	        	String courseAddr = mTextView_courseplace.getText().toString();
	        	/**上课开始日期*/
	        	String courseStartDate = mTextView_course_beginyeartime.getText().toString();
	        	/**上课结束日期*/
	        	String courseEndDate = mTextView_course_endyeartime.getText().toString();
	        	/**上课频率*/
	        	String classrateStr = mTextView_classrate.getText().toString();
	        	/**课程描述*/
	        	String courseDesc=mEditText_coursedesc.getText().toString();
	        	try {
		
			    	JSONArray ClassTimeSlotArray = new JSONArray();
			    	int count = mListClassTimes.size();
			    	boolean classTimesReady = isClassTimeComplete();
			    	for(int i=0;i<count;i++){
			    		JSONObject jsonObject = new JSONObject();
			    		jsonObject.put("beginTime", mListClassTimes.get(i).getBeginTime());
			    		jsonObject.put("endTime", mListClassTimes.get(i).getEndTime());
			    		jsonObject.put("week", mListClassTimes.get(i).getWeek());
			    		ClassTimeSlotArray.put(jsonObject);
			    	}
			    	String ClassTimeSlot = ClassTimeSlotArray.toString();
			    	//单次
			    	if(classrateStr.equals("单次")){
			    		// "[{}]" is what one untouched slot serialises to, because org.json drops
			    		// keys put with null values; isClassTimeComplete rejects that case as
			    		// well.
			    		if (!courseName_str.equals("") && !courseAddr.equals("") && !courseStartDate.equals("") && !ClassTimeSlot.equals("[{}]") && classTimesReady) {
			        		// The rate's display text, not its numeric index, is what gets passed
			        		// on as weekLoop.
			        		requestCheckCourse(opencourseId, schoolApplication.sUser.getUserUUID(), classRoomId, classrateStr, courseStartDate, courseEndDate, ClassTimeSlot, courseName_str, courseAddr,courseDesc);
			        	}else{
			        		ToastUtils.showCustomTextToast(context, "请完善开课信息");
			        	}
			    	}else{    //每周、单周、双周
			    		if (!courseName_str.equals("") && !courseAddr.equals("") && !courseEndDate.equals("") && !courseStartDate.equals("") && !ClassTimeSlot.equals("[{}]") && classTimesReady) {
			        		requestCheckCourse(opencourseId, schoolApplication.sUser.getUserUUID(), classRoomId, classrateStr, courseStartDate, courseEndDate, ClassTimeSlot, courseName_str, courseAddr,courseDesc);
			        	}else{
			        		ToastUtils.showCustomTextToast(context, "请完善开课信息");
			        	}
			    	}
					
	        	} catch (JSONException e) {
					e.printStackTrace();
				}
	            break;
	        default:
	        	break;
	        }
	    }
	    /**课程时间是否完善*/
	    private boolean isClassTimeComplete(){
	    	// The null check leaves false as the result when the list is null.
	    	boolean classTimesReady = false;
	    	if(mListClassTimes != null){
	    		classTimesReady = true;
	    		for(int i=0;i<mListClassTimes.size();i++){
	    			if(mListClassTimes.get(i).getBeginTime()==null){
	    				classTimesReady = false;
	    			}
	    			if(mListClassTimes.get(i).getEndTime()==null){
	    				classTimesReady = false;
	    			}
	    			if(mListClassTimes.get(i).getWeek()==null){
	    				classTimesReady = false;
	    			}
	    		}
	    	}
	    	return classTimesReady;
	    }
	    
	    /**课程描述*/
	    private EditText mEditText_coursedesc;
	    /**两个日期之间的天数（含首尾两天）*/
		public int differentDaysByMillisecond(String date1, String date2)  
		 {  
		     // Counts calendar days including both ends: the midnight-to-midnight difference is
		     // divided by a day in milliseconds, then 1 is added. The same date gives 1, and dates
		     // six days apart give 7. A parse failure leaves days at 0, so the result is 1.
		     SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");  
		     SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");  
		     int days=0;
		     try
		     {
		    	 Date d1=fmt.parse(date1);
		    	 Date d2=fmt.parse(date2);
		    	 days=(int) ((d2.getTime()-d1.getTime())/(24*60*60*1000));
		     }catch (ParseException e)
		     {
		    	 e.printStackTrace();
		     }
		     return days+1;  
		  
		 }
		/**获取指定日期的后一天*/
		public  String getSpecifiedDayAfter(String specifiedDay){      
			// Parses the given date, then adds one to its day of month. Calendar is lenient by
			// default, so day 31 rolls over to day 1 of the next month. The result is formatted as
			// yyyy-MM-dd, the form the other date helpers parse.
			Calendar c = Calendar.getInstance();        
			Date date=null;     
			try {        
				date= new SimpleDateFormat("yy-MM-dd").parse(specifiedDay);     
				} catch (ParseException e) {           
					e.printStackTrace();       
					}        c.setTime(date);     
			int day=c.get(Calendar.DATE);        
			c.set(Calendar.DATE,day+1);
			String dayAfter=new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());   
			return dayAfter;    
			}
		/**获取星期中的哪一天*/
		public String getWeek(String dateStr) throws Exception{
				 String week = null;  
			     SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");  
			     int weekday;  
			     Date date;  
			     date = df.parse(dateStr);  
			     Calendar cal = Calendar.getInstance();  
			     cal.setTime(date);  
			     weekday = cal.get(Calendar.DAY_OF_WEEK);  
			     week= WEEK_NAMES[weekday-1];
			     return week;
		 }
		 /**
		  * A span of seven days or more covers every weekday, so all seven names are offered. A
		  * shorter span lists each date and maps it to its day name: three days starting on a
		  * Friday give 周五, 周六 and 周日. The adapter is always told mode 1 here.
		  */
		 private void updateWeekList(String beginDate,String endDate){
			 	int times = differentDaysByMillisecond(beginDate,endDate);
			 	/**一周只有7天*/
			 	if(times>=7){
			 		listweek.clear();
			 		for ( int i = 0; i < 7; i++)
				    {
				    	listweek.add(i,WEEK_NAMES[i]);
				    }
			 		mCourseTimeAdapter.notifyDataSetChanged_listweek(1, listweek);
			 	}else{
			 		List<String> days=new ArrayList<String>();
					days.add(beginDate);
				 	// Each pass appends the day after the last date added, so the list ends up
				 	// holding exactly times dates.
				 	for(int i=0;i<times-1;i++){
				 		/**遍历日期*/
				 		days.add(getSpecifiedDayAfter(days.get(i)));
				 	}
				 	System.out.println(days.toString());
				 	List<String> weeklist=new ArrayList<String>();
				 	try {
				 		for(int i=0;i<days.size();i++){
					 		String week = getWeek(days.get(i));
					 		weeklist.add(week);
					 	}	
					 	mCourseTimeAdapter.notifyDataSetChanged_listweek(1, weeklist);
					} catch (Exception e) {
						e.printStackTrace();
					}
			 	}
		}
		 
		 /**上课日期如果为单次，根据日期更新周*/
		 private void updateWeekFromDate(String BeginDate){
			 	try {
					String week = getWeek(BeginDate);
					listweek.clear();
					/**遍历数组，取出其中相同的星期*/
					for(int i=0;i<WEEK_NAMES_FROM_MONDAY.length;i++){
						if(WEEK_NAMES_FROM_MONDAY[i].equals(week)){
							mListClassTimes.get(0).setWeek(""+(i+1));
						}
					}
					listweek.add(week);
					// The adapter mode follows the rate label currently shown: 0 for single
					// occurrence, 1 for any repeating rate.
					if(mTextView_classrate.getText().equals("单次")){
						mCourseTimeAdapter.notifyDataSetChanged_listweek(0, listweek);
					}else{
						mCourseTimeAdapter.notifyDataSetChanged_listweek(1, listweek);
					}
			 		
				} catch (Exception e1) {
					e1.printStackTrace();
				}
		 	}	
		
		 /**
		  * Created on the thread that builds the Activity, so network callbacks post here and the
		  * toast and finish run on that thread's looper. what=1 is success: it shows the text,
		  * sets RESULT_OK and closes the screen. what=2 only shows the text.
		  */
		 private Handler handler = new Handler(){
				@Override
				public void handleMessage(android.os.Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {
					case 1:
						ToastUtils.showCustomTextToast(context, msg.obj.toString());
						setResult(RESULT_OK);
		            	finish();
						break;
					case 2:
						ToastUtils.showCustomTextToast(context, msg.obj.toString());
						break;
					}
				}
			};	
		 
		 
		 
		 /**
		  * Second step of creation, called only after the schedule check passes. Status "0" posts
		  * the success message; any other status and every error post the failure message. A null
		  * response or null error posts nothing.
		  */
		 private void requestCreateCourse(String opencourseId,String teacherId, String courseName,String dormId, String dormName,String occasionalNotes, String weekLoop,String startDate, String endDate,String teachTimeJson,String courseDesc) {
			 CreateOpenCourseRequest reuqest = new CreateOpenCourseRequest(opencourseId,teacherId,courseName,dormId,dormName,occasionalNotes,weekLoop,startDate,endDate,teachTimeJson,courseDesc);
				IResponseListener responseListener = new IResponseListener() {

					@Override
					public void onResponse(BaseHttpResponse response,
							BaseHttpRequest request, ControlRunnable controlRunnable) {
						StatusInfoResponse afterCourseResponse = (StatusInfoResponse) response;
						if (afterCourseResponse != null) {
							if(afterCourseResponse.status.equals("0")){
								String str="创建成功";
								Message msg = handler.obtainMessage(1, str);
								handler.sendMessage(msg);
							}else{
								String str="创建失败";
								Message msg = handler.obtainMessage(2, str);
								handler.sendMessage(msg);
							}
						}
					}
				};
				IErrorListener errorListener = new IErrorListener() {
							@Override
							public void onError(ErrorResponse errorResponse,final BaseHttpRequest request, ControlRunnable controlRunnable) {
							   if(errorResponse!=null){
								   // Both branches post the same failure text, so error type
								   // 100005 is handled no differently here.
								   if (errorResponse.getErrorType() == 100005) {
									String str="创建失败";
									Message msg = handler.obtainMessage(2, str);
									handler.sendMessage(msg);
								   }else{
									String str="创建失败";
									Message msg = handler.obtainMessage(2, str);
									handler.sendMessage(msg);
								   }
							   }
							}
						};
				ClientSession.getInstance().asynGetResponse(reuqest,responseListener, errorListener);
		 }
		 
		 /**
		  * First step of creation: asks the server whether the schedule fits. On status "0" it
		  * passes the same values on to requestCreateCourse, but takes the course id and classroom
		  * id from the fields rather than from the parameters. Any other status shows nothing.
		  */
		 private void requestCheckCourse(String opencourseId,String teacherId, String dormId,String weekLoop, String startDate,String endDate,String teachTimeJson,final String courseName, final String dormName, final String courseDesc) {
			 OpenCourseScheduleRequest reuqest = new OpenCourseScheduleRequest(opencourseId,teacherId,dormId,weekLoop,startDate,endDate,teachTimeJson);
				IResponseListener responseListener = new IResponseListener() {

					@Override
					public void onResponse(BaseHttpResponse response,
							BaseHttpRequest request, ControlRunnable controlRunnable) {
						StatusInfoResponse afterCourseResponse = (StatusInfoResponse) response;
						if (afterCourseResponse != null) {
							if(afterCourseResponse.status.equals("0")){
								/** 访问接口创建开课 */
								requestCreateCourse(TeacherCreateCourseActivity.this.opencourseId, schoolApplication.sUser.getUserUUID(), courseName, classRoomId, dormName, "", weekLoop, startDate, endDate, teachTimeJson, courseDesc);
							}
							
						}
					}

				};
				IErrorListener errorListener = new IErrorListener() {
							@Override
							public void onError(ErrorResponse errorResponse,final BaseHttpRequest request, ControlRunnable controlRunnable) {
							   if(errorResponse!=null){
								   // Error type 100005 is reported as a clash with another course;
								   // every other error type gets a generic interface-error
								   // message.
								   if (errorResponse.getErrorType() == 100005) {
									   String str="您创建的课程与其他课程冲突，请重新创建";
										Message msg = handler.obtainMessage(2, str);
										handler.sendMessage(msg);
								   }else{
									   String str="接口异常";
										Message msg = handler.obtainMessage(2, str);
										handler.sendMessage(msg);
								   }
							   }
							}
						};
				ClientSession.getInstance().asynGetResponse(reuqest,
						responseListener, errorListener);
		 }
	
}
