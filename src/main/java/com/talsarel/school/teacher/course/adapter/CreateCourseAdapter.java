/*
 * Shows one row per CreateCourseInfoBean, with name, room, lesson count, dates, joined count, the
 * first weekday time slot and a QR code built from the course's cId. listType decides how rows
 * behave. For "加入的课程" the settings and audit icons are hidden, and the code or invite views open
 * the invitation screen directly. For other lists, audit status "1" allows editing until the
 * course ends, "2" allows invitation, and other statuses show a toast. RefreshData replaces the
 * list and type and redraws. Each getView builds new click listeners that capture that row's bean,
 * status and bitmap.
 */
package com.talsarel.school.teacher.course.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.ml.scan.HmsBuildBitmapOption;
import com.huawei.hms.ml.scan.HmsScanBase;
import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.util.DensityUtils;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.teacher.entitys.CreateCourseInfoBean;
import com.talsarel.school.teacher.home.opencourse.TeaInvitationJoinActivity;
import com.talsarel.school.teacher.home.opencourse.TeacherCreateCourseActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CreateCourseAdapter extends BaseAdapter {
	private Context context;
	private List<CreateCourseInfoBean> courses;
	private String listType;
	private SchoolApplication app;

	/**
	 * The application context must be a SchoolApplication because of the cast. listType must be
	 * non-null because getView calls equals on it.
	 */
	public CreateCourseAdapter(Context context, List<CreateCourseInfoBean> courses,String listType) {
		this.context = context;
		this.courses = courses;
		this.listType=listType;
		app = (SchoolApplication) context.getApplicationContext();
	}
	
	/**
	 * 判断第二个时间是否不早于第一个时间，解析失败时返回false
	 *
	 * @param startTime 第一个时间，格式：yyyy-MM-dd HH:mm
	 * @param currTime 第二个时间，格式：yyyy-MM-dd HH:mm
	 * @return 第二个时间不早于第一个时间时返回true
	 *
	 */
	private boolean isNotEarlier(String startTime, String currTime) {
		// Starts as true and turns false only if the second time is strictly earlier or either
		// string fails to parse. Equal times therefore return true. A parse failure makes the
		// settings click refuse the edit.
		boolean bl = true;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			Date start = sdf.parse(startTime);
			Date end = sdf.parse(currTime);
			long startMillis = start.getTime();
			long endMillis = end.getTime();
			if (endMillis - startMillis < 0) {
				bl =  false;
			}
		} catch (ParseException ex) {
			ex.printStackTrace();
			bl = false;
		}

		return bl;
	}
	/**
	 * 刷新数据
	 * 
	 * @param courses
	 */
	public void RefreshData(List<CreateCourseInfoBean> courses,String listType) {
		// Replaces the list reference rather than copying it. notifyDataSetChanged makes the list
		// ask for its rows again, so getCount and getView see the new data and type.
		this.courses = courses;
		this.listType=listType;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// courses must be non-null.
		return courses.size();
	}

	@Override
	public Object getItem(int position) {
		return courses.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position itself is the id, so ids follow list order rather than course identity.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Bitmap bitmap = null;
		CreateCourseHolder holder = null;
		if (convertView == null) {
			holder = new CreateCourseHolder();
			convertView = LayoutInflater.from(this.context).inflate(R.layout.adapter_tea_createcourse_item,null);

			holder.auditStatusView=convertView.findViewById(R.id.iv_audit_status);
			holder.roomView = (TextView) convertView.findViewById(R.id.create_room_tv);
			holder.nameView = (TextView) convertView.findViewById(R.id.createcourse_name_tv);
			holder.numView = (TextView) convertView.findViewById(R.id.createcourse_num_tv);
			holder.timeView = (TextView) convertView.findViewById(R.id.createcourse_time_tv);
			holder.codeView = (ImageView) convertView.findViewById(R.id.iv_code);
			holder.inviteView=(TextView) convertView.findViewById(R.id.tv_yaoqing);
			holder.weekView = convertView.findViewById(R.id.createcourse_week_tv);
			holder.settingView=convertView.findViewById(R.id.iv_opencourse_setting);
			holder.addNoView = convertView.findViewById(R.id.tv_already_addno);
			convertView.setTag(holder);
		} else {
			holder = (CreateCourseHolder) convertView.getTag();
		}

		final CreateCourseInfoBean bean = courses.get(position);
		// For lists other than "加入的课程", this must be non-null because equals is called on it. A
		// value other than "1", "2" or "3" sets no status image.
		final String auditStatus = bean.getAudit_status();
		if(listType.equals("加入的课程")){
			holder.settingView.setVisibility(View.INVISIBLE);
			holder.auditStatusView.setVisibility(View.INVISIBLE);
		}else{
			holder.settingView.setVisibility(View.VISIBLE);
			holder.auditStatusView.setVisibility(View.VISIBLE);
			if (auditStatus.equals("1")){
				holder.auditStatusView.setImageResource(R.drawable.audit_status1);
			}else if(auditStatus.equals("2")){
				holder.auditStatusView.setImageResource(R.drawable.audit_status2);
			}
			else if(auditStatus.equals("3")){
				holder.auditStatusView.setImageResource(R.drawable.audit_status3);
			}
		}

		holder.numView.setText("共" + bean.getCourseNum() + "节次");
		// Equal start and end dates show as a single date, while different ones show as a range
		// joined by "～".
		if(bean.getStartDate().equals(bean.getEndDate())){
			holder.timeView.setText(bean.getStartDate());
		}else{
			holder.timeView.setText(bean.getStartDate()+ "～" + bean.getEndDate());
		}
		holder.roomView.setText(bean.getDormName());
		holder.nameView.setText(bean.getCourseName());
		holder.addNoView.setText("已加入" + bean.getAddNo() + "人");
		// The first comma-separated entry splits on "-" into start, end and a weekday number. For
		// example, "08:00-09:40-3" shows as "周三 08:00-09:40"; fewer than three parts show no time.
		String[] teachTime = bean.getTeachTimeJson().split(",");
		// Only the first comma-separated slot is shown, and any later slots are ignored.
		String[] split = teachTime[0].split("-");

		String timeNmaes = "";
		// i runs from 1 to 7 and compares the text with split[2]. A weekday number outside that
		// range, such as "8", leaves the name empty, so the row shows " 08:00-09:40".
		for (int i = 1; split.length >= 3 && i < weekDays.length+1; i++) {
			if (split[2].equals("" + i))
				timeNmaes = weekDays[i - 1];
		}
		holder.weekView.setText(split.length >= 3 ? timeNmaes + " " + split[0] + "-" + split[1] : "");

		//构建二维码参数对象
		HmsBuildBitmapOption options = new HmsBuildBitmapOption.Creator().setBitmapBackgroundColor(Color.WHITE).setBitmapColor(Color.BLACK).setBitmapMargin(3).create();
		// The QR image is 60 dp square, converted to pixels with app.scale. On WriterException a
		// warning is logged and bitmap stays null, and that null is what the click handlers pass
		// on.
		try {
			//生成二维码
			bitmap = ScanUtil.buildBitmap(bean.getcId(), HmsScanBase.QRCODE_SCAN_TYPE,
					DensityUtils.dip2px((float) 60,app.scale), DensityUtils.dip2px((float) 60,app.scale), options);
			holder.codeView.setImageBitmap(bitmap);
		}catch (WriterException e) {
			Log.w("buildBitmap", e);
		}
		// The anonymous listeners below need a final variable, and bitmap cannot serve because it
		// is reassigned inside the try.
		final Bitmap finalBitmap = bitmap;
		holder.settingView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The click is handled only when PreventRepeatedClick returns true.
				if (app.PreventRepeatedClick()){

					if(!listType.equals("加入的课程")){
						if (auditStatus.equals("1")){
							Date date = new Date(System.currentTimeMillis());
							String strDate = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
							// Characters 6 to 10 of teachTimeJson form the end time of the first
							// slot. For "08:00-09:40-3" this gives "09:40", so eda is the end date
							// plus "09:40". A string shorter than 11 characters throws here.
							String eda = bean.getEndDate()+" "+bean.getTeachTimeJson().substring(6, 11);
							// True while the course's last end time has not passed. The edit
							// screen is opened with request code 1, which needs context to be an
							// Activity for the cast.
							if(isNotEarlier(strDate,eda)){
								Intent intent = new Intent(context, TeacherCreateCourseActivity.class);
								intent.putExtra("courseName", bean.getCourseName());

								intent.putExtra("opencouseId", bean.getOpenCourseId());
								intent.putExtra("courseDesc", bean.getCourseDesc());
								intent.putExtra("dormName", bean.getDormName());
								intent.putExtra("dormId", bean.getDormId());
								intent.putExtra("weekLoop",bean.getWeekLoop() );
								intent.putExtra("startDate", bean.getStartDate());
								intent.putExtra("endDate", bean.getEndDate());
								intent.putExtra("teachTimeJson", bean.getTeachTimeJson());
								intent.putExtra("update", "修改");
								((Activity) context).startActivityForResult(intent,1);
							}else{
								ToastUtils.showCustomTextToast(context, "当前课程已结束，不可编辑");
							}
						}else if (auditStatus.equals("2")){
							ToastUtils.showCustomTextToast(context, "当前课程审核已通过，不可编辑");
						}
						else if (auditStatus.equals("3")){
							ToastUtils.showCustomTextToast(context, "当前课程审核未通过，不可编辑");
						}
					}

				}
			}

		});
		holder.codeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (app.PreventRepeatedClick()){

					// Joined courses open the invitation screen whatever their audit status, while
					// created courses need status "2".
					if(listType.equals("加入的课程")){
						Intent intent = new Intent(context, TeaInvitationJoinActivity.class);
						Bundle bundle = new Bundle();
						bundle.putParcelable("bitmap", finalBitmap);
						intent.putExtras(bundle);
						intent.putExtra("openCourseId", bean.getcId());
						intent.putExtra("addno", bean.getAddNo());
						intent.putExtra("flag", listType);
						context.startActivity(intent);
					}else if (auditStatus.equals("2")){
						Intent intent = new Intent(context, TeaInvitationJoinActivity.class);
						Bundle bundle = new Bundle();
						bundle.putParcelable("bitmap", finalBitmap);
						intent.putExtras(bundle);
						intent.putExtra("openCourseId", bean.getcId());
						intent.putExtra("addno", bean.getAddNo());
						intent.putExtra("flag", listType);
						context.startActivity(intent);
					}
					else{
						ToastUtils.showCustomTextToast(context, "当前课程暂未通过审核");
					}
				}
			}

		});
		// Same routing as the code view, but it runs without the PreventRepeatedClick gate.
		holder.inviteView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(listType.equals("加入的课程")){
					Intent intent = new Intent(context, TeaInvitationJoinActivity.class);
					Bundle bundle = new Bundle();
					bundle.putParcelable("bitmap", finalBitmap);
					intent.putExtras(bundle);
					intent.putExtra("openCourseId", bean.getcId());
					intent.putExtra("addno", bean.getAddNo());
					intent.putExtra("flag", listType);
					context.startActivity(intent);
				}else if (auditStatus.equals("2")){
					Intent intent = new Intent(context, TeaInvitationJoinActivity.class);
					Bundle bundle = new Bundle();
					bundle.putParcelable("bitmap", finalBitmap);
					intent.putExtras(bundle);
					intent.putExtra("openCourseId", bean.getcId());
					intent.putExtra("addno", bean.getAddNo());
					intent.putExtra("flag", listType);
					context.startActivity(intent);
				}
				else{
					ToastUtils.showCustomTextToast(context, "当前课程暂未通过审核");
				}
			}
		});
		return convertView;
	}
	/**
	 * Index 0 holds Monday's label, so weekday number i maps to weekDays[i - 1].
	 */
	private String[] weekDays = { "周一", "周二", "周三", "周四", "周五", "周六", "周日" };

	/**
	 * Inner holder that caches one inflated row's child views. It is kept as that view's tag.
	 */
	class CreateCourseHolder {
		ImageView codeView;
		TextView roomView;
		TextView numView;
		TextView timeView;
		TextView nameView;
		TextView weekView;
		TextView inviteView;
		TextView addNoView;
		ImageView settingView,auditStatusView;
	}

}
