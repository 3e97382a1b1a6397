/*
 * Hosts three child course lists on one screen and switches between them with three tab labels,
 * restyling the labels and swapping the title bar's right-hand button on each switch. onCreateView
 * adds all three child fragments to one container once and afterwards only shows or hides them, so
 * each keeps its state across tab changes. Three boolean flags record the active tab and stop a
 * repeated tap from redoing the work. On the net-course tab the title button opens a popup to
 * create a course or join one by scanning, and onActivityResult hands the outcome to
 * schoolCourseFragment; a broadcast registered in onResume also jumps to that tab.
 */
package com.talsarel.school.teacher.course;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.hms.ml.scan.HmsScan;
import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.course.item.fragments.LoveCourseFragment;
import com.talsarel.school.modules.scan.CaptureActivity;
import com.talsarel.school.teacher.MainTeacherActivity;
import com.talsarel.school.teacher.course.fragment.SchoolCourseFragment;
import com.talsarel.school.teacher.course.fragment.TeacherOpenCourseFragment;
import com.talsarel.school.teacher.home.opencourse.TeacherCreateCourseActivity;
import com.talsarel.school.util.DensityUtils;

import org.tbbj.framework.utils.ConfigManager;

/**
 * 教师端课程界面
 * 
 */
public class TeaCourseFragment extends Fragment implements OnClickListener{
	/**
	 * Set in onAttach, which the fragment lifecycle runs before onCreateView, so every later use
	 * sees the host activity.
	 */
	private Context context;
	/**校内课程*/
	private TextView schoolCourseTv;
	/**网络课程*/
	private TextView netCourseTv;
	
	private TextView loveCourseTv;
	
	/**
	 * Child list shown while the school-course tab is active, and the one visible when the screen
	 * first opens.
	 */
	private SchoolCourseFragment netCourseFragment;
	
	/**
	 * Child list shown while the net-course tab is active; onActivityResult also passes create and
	 * join results to it.
	 */
	private TeacherOpenCourseFragment schoolCourseFragment;
	/**
	 * Child list shown while the love-course tab is active.
	 */
	private LoveCourseFragment loveCourseFragment;
	private TitleNavBarView titleNavBar;
	
	/**
	 * Exactly one of the three selection flags is true at a time; the school-course tab starts
	 * selected, matching the fragment shown first in onCreateView.
	 */
	private boolean schoolCourseSelected = true;
	/**
	 * Null until the first onResume; the null check there keeps it from being registered twice.
	 */
	private HomePageOpencourseReceive receiver;
	
	private boolean netCourseSelected = false;
	
	private boolean loveCourseSelected = false;
	
	private SchoolApplication app;
	
	/**
	 * Replaced on every showCreateCoursePopup call; the create and join click cases dismiss the
	 * most recent one.
	 */
	private PopupWindow popupWindow;
	
	/**
	 * Loaded from the "ifAkc" config entry; "1" shows all three tabs, any other value hides the
	 * love-course tab.
	 */
	private String akcFlag;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Kept for its scale value, used when sizing and offsetting the popup.
		app=(SchoolApplication)context.getApplicationContext();
		View view = inflater.inflate(R.layout.fragment_tea_course, null);
		schoolCourseTv = (TextView) view.findViewById(R.id.school_course_tv);
		netCourseTv = (TextView) view.findViewById(R.id.net_course_tv);
		loveCourseTv = (TextView) view.findViewById(R.id.love_course_tv);
		
		akcFlag = ConfigManager.getInstance(context).loadString("ifAkc");
		
		// Without the love tab the net-course tab is the last visible one, so it takes the
		// iv_noselect2 background that the love tab otherwise carries.
		if(akcFlag.equals("1")){
			loveCourseTv.setVisibility(View.VISIBLE);
		}else{
			netCourseTv.setBackgroundResource(R.drawable.iv_noselect2);
			loveCourseTv.setVisibility(View.GONE);
		}
		
		// The three children are created fresh each time the view is built and all share the
		// R.id.fragment container.
		loveCourseFragment  = new LoveCourseFragment();
		schoolCourseFragment = new TeacherOpenCourseFragment();
		netCourseFragment = new SchoolCourseFragment();
		initTitleBar(view);
		bindTabClicks();
		// All three are added in one transaction and a second one hides two of them, leaving
		// netCourseFragment visible for the default tab; the commits run in this order.
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();
		ft.add(R.id.fragment, netCourseFragment);
		ft.add(R.id.fragment, schoolCourseFragment);
		ft.add(R.id.fragment, loveCourseFragment);
		ft.commit();
		showOnlyFragment(netCourseFragment, schoolCourseFragment,loveCourseFragment);
		
		// An argument "key" of "1" opens the screen on the net-course tab instead of the default.
		Bundle bundle = getArguments();
		if(bundle!=null){
			if(bundle.getString("key").equals("1")){
				showSchoolCourseTab();
			}	
		}
		return view;
	}

	/**
	 * 初始化titleBar
	 */
	private void initTitleBar(View view) {
		titleNavBar = (TitleNavBarView) view
				.findViewById(R.id.titleNavBarView);
		titleNavBar.setMessage("课程");
		titleNavBar.setTouping_ImageVisibility(View.INVISIBLE);
		titleNavBar.setCancelButtonVisibility(View.INVISIBLE);
		
		// The button opens the host's popup; the cast requires this fragment to be hosted by
		// MainTeacherActivity.
		titleNavBar.setOkButton("", R.drawable.btn_more_xml, new OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainTeacherActivity)context).showPopupWindow(v);
			}
		});
	}
	
	private void bindTabClicks(){
		// All three tabs route to this fragment's onClick, as do the popup's two items bound in
		// showCreateCoursePopup.
		schoolCourseTv.setOnClickListener(this);
		netCourseTv.setOnClickListener(this);
		loveCourseTv.setOnClickListener(this);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.context = activity;
	}
	/**
	 * 强制显示哪一个fragment,隐藏另一个fragment
	 * @param fragment1  显示
	 * @param fragment2  隐藏
	 */
	private void showOnlyFragment(Fragment fragment1,Fragment fragment2,Fragment fragment3){
		// Only the first argument is shown and the other two are hidden in one transaction, so the
		// container never shows more than one list.
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		transaction.show(fragment1);
		transaction.hide(fragment2);
		transaction.hide(fragment3);
		transaction.commit();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.school_course_tv:
			// Skipped when this tab is already active; otherwise restyles all labels, shows
			// netCourseFragment and restores the more button.
			if(!schoolCourseSelected){
				schoolCourseTv.setTextColor(getResources().getColor(R.color.white));
				netCourseTv.setTextColor(getResources().getColor(R.color.black));
				loveCourseTv.setTextColor(getResources().getColor(R.color.black));
				loveCourseTv.setBackgroundResource(R.drawable.iv_noselect2);
				schoolCourseTv.setBackgroundResource(R.drawable.iv_select1);
				// The net tab's unselected drawable depends on its position: the middle one
				// (iv_noselect3) with three tabs, the end one (iv_noselect2) with two.
				if(akcFlag.equals("1")){
					netCourseTv.setBackgroundResource(R.drawable.iv_noselect3);
				}else{
					netCourseTv.setBackgroundResource(R.drawable.iv_noselect2);
				}
				netCourseSelected = false;
				loveCourseSelected = false;
				schoolCourseSelected = true;
				showOnlyFragment(netCourseFragment, schoolCourseFragment,loveCourseFragment);
				
				titleNavBar.setOkButton("", R.drawable.btn_more_xml, new OnClickListener() {
					@Override
					public void onClick(View v) {
						((MainTeacherActivity)context).showPopupWindow(v);
					}
				});
			}
			break;
		case R.id.net_course_tv:
			// Selecting this tab shows schoolCourseFragment and turns the title button into an add
			// button that opens the create/join popup.
			if(!netCourseSelected){
				netCourseTv.setTextColor(getResources().getColor(R.color.white));
				loveCourseTv.setTextColor(getResources().getColor(R.color.black));
				schoolCourseTv.setTextColor(getResources().getColor(R.color.black));
				schoolCourseTv.setBackgroundResource(R.drawable.iv_noselect1);
				loveCourseTv.setBackgroundResource(R.drawable.iv_noselect2);
				if(akcFlag.equals("1")){
					netCourseTv.setBackgroundResource(R.drawable.iv_select3);
				}else{
					netCourseTv.setBackgroundResource(R.drawable.iv_select2);
				}
				
				netCourseSelected = true;
				schoolCourseSelected = false;
				loveCourseSelected = false;
				
				showOnlyFragment(schoolCourseFragment, netCourseFragment,loveCourseFragment);
				
				// Forces the button visible before swapping in the add icon.
				titleNavBar.setOkButtonVisibility(View.VISIBLE);
				titleNavBar.setOkButton("", R.drawable.add_opencoure, new OnClickListener() {
					@Override
					public void onClick(View v) {
						showCreateCoursePopup();
					}
				});		
			}
			break;
		case R.id.love_course_tv:
			// Selecting this tab shows loveCourseFragment and puts back the more button that opens
			// the host's popup.
			if(!loveCourseSelected){
				netCourseTv.setTextColor(getResources().getColor(R.color.black));
				schoolCourseTv.setTextColor(getResources().getColor(R.color.black));
				loveCourseTv.setTextColor(getResources().getColor(R.color.white));
				loveCourseTv.setBackgroundResource(R.drawable.iv_select2);
				schoolCourseTv.setBackgroundResource(R.drawable.iv_noselect1);
				if(akcFlag.equals("1")){
					netCourseTv.setBackgroundResource(R.drawable.iv_noselect3);
				}else{
					netCourseTv.setBackgroundResource(R.drawable.iv_noselect2);
				}
				
				netCourseSelected = false;
				schoolCourseSelected = false;
				loveCourseSelected = true;
				
				showOnlyFragment(loveCourseFragment, netCourseFragment,schoolCourseFragment);
				
				titleNavBar.setOkButton("", R.drawable.btn_more_xml, new OnClickListener() {
					@Override
					public void onClick(View v) {
						((MainTeacherActivity)context).showPopupWindow(v);
					}
				});
			}
			break;
		case R.id.tv_create_opencourse://创建课程
			// These two ids come only from views inside the popup, which showCreateCoursePopup
			// creates before binding them, so popupWindow is set; request codes 1 and 2 are
			// matched in onActivityResult.
			popupWindow.dismiss();
			Intent intent1 = new Intent(context,TeacherCreateCourseActivity.class);
			startActivityForResult(intent1, 1);
			break;
		case R.id.tv_add_opencourse://加入课程
			popupWindow.dismiss();
			Intent intent2 = new Intent(context,CaptureActivity.class);
			intent2.putExtra("flag", "into_course");
			startActivityForResult(intent2, 2);
			break;
		}
	}
	
	/**
	 * Registered in onResume for the "homepage_opencourse" action; any matching broadcast switches
	 * to the net-course tab.
	 */
	public class HomePageOpencourseReceive extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			showSchoolCourseTab();
		}
	}
	
	/**
	 * Selects the net-course tab without the already-selected check, so it restyles and rebinds
	 * even when that tab is active; the hide order differs from onClick but the same fragment ends
	 * up visible.
	 */
	private void showSchoolCourseTab(){
		netCourseTv.setTextColor(getResources().getColor(R.color.white));
		schoolCourseTv.setTextColor(getResources().getColor(R.color.black));
		loveCourseTv.setTextColor(getResources().getColor(R.color.black));
		schoolCourseTv.setBackgroundResource(R.drawable.iv_noselect1);
		loveCourseTv.setBackgroundResource(R.drawable.iv_noselect2);
		if(akcFlag.equals("1")){
			netCourseTv.setBackgroundResource(R.drawable.iv_select3);
		}else{
			netCourseTv.setBackgroundResource(R.drawable.iv_select2);
		}
		
		netCourseSelected = true;
		schoolCourseSelected = false;
		loveCourseSelected = false;
		showOnlyFragment(schoolCourseFragment, loveCourseFragment,netCourseFragment);
		
		titleNavBar.setOkButtonVisibility(View.VISIBLE);
		titleNavBar.setOkButton("", R.drawable.add_opencoure, new OnClickListener() {
			@Override
			public void onClick(View v) {
				showCreateCoursePopup();
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results are handled: request 2 reads the scanner's HmsScan from
		// "scanResult" and passes its shown text to add that course, request 1 refreshes the list
		// after a course is created.
		if (resultCode == Activity.RESULT_OK) {
			if(requestCode==2){//扫码,然后添加公开课
				HmsScan obj = data.getParcelableExtra("scanResult");
				schoolCourseFragment.Add_notifyDataSetChanged(obj.getShowResult());
			}
			
			if (requestCode == 1) {//刷新课程数据
				schoolCourseFragment.create_notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * The four-argument showAsDropDown that takes a gravity exists from API 19, hence the KitKat
	 * target.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void showCreateCoursePopup(){
		View contentView = View.inflate(context, R.layout.popup_opencourse_item, null);
		TextView tvCreate = (TextView) contentView.findViewById(R.id.tv_create_opencourse);
		TextView tvAdd = (TextView) contentView.findViewById(R.id.tv_add_opencourse);
		// Width is 200 dip converted with app.scale, height wraps the content, and the popup is
		// focusable so it takes input while open.
		popupWindow = new PopupWindow(contentView, DensityUtils.dip2px(200, app.scale), WindowManager.LayoutParams.WRAP_CONTENT,true);
		popupWindow.setTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setAnimationStyle(R.style.popup_quote_condition_anim);
		
		// Anchored under the title bar, aligned to its right edge and shifted 20 dip to the left.
		popupWindow.showAsDropDown(titleNavBar, DensityUtils.dip2px(-20, app.scale), 0, Gravity.RIGHT);
		
		tvCreate.setOnClickListener(this);
		tvAdd.setOnClickListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the one-time registration in onResume.
		context.unregisterReceiver(receiver);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Registered once and left registered across pauses until onDestroy; the permission
		// argument limits delivery to senders holding that permission.
		if(receiver == null){
			receiver = new HomePageOpencourseReceive();
			IntentFilter filter = new IntentFilter("homepage_opencourse");
			context.registerReceiver(receiver, filter, "com.talsarel.teacher.permission.Broadcast", null);
		}

	}
}
