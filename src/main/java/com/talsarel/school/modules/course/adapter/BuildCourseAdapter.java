/*
 * Lists BuildCourse entries, one row each, showing the course name, place, number of sessions,
 * joined count, a schedule line and a QR code rendered from the course's cId. Tapping the QR image
 * or the invitation text opens JoinPicActivity with the joined count and the cId as extras. The
 * schedule line comes from the first comma-separated entry of the course's teach-time string,
 * whose hyphen-separated parts give start, end and weekday number.
 */
package com.talsarel.school.modules.course.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import com.talsarel.school.entitys.BuildCourse;
import com.talsarel.school.modules.course.item.JoinPicActivity;
import com.talsarel.school.util.DensityUtils;

import java.util.List;

public class BuildCourseAdapter extends BaseAdapter{
	
	private Context context;
	private List<BuildCourse> courses;
	private SchoolApplication application;
	/**
	 * Weekday labels starting from Monday; a weekday number n from the schedule string maps to
	 * weeks[n - 1].
	 */
	private String[] weeks = new String[]{"周一","周二","周三","周四","周五","周六","周日"};

	public BuildCourseAdapter(Context context,List<BuildCourse> courses) {
		this.context = context;
		this.courses = courses;
		// The application context must be a SchoolApplication, whose scale field sizes the QR
		// bitmap.
		application = (SchoolApplication)context.getApplicationContext();
	}
	
	
	@Override
	public int getCount() {
		return courses.size();
	}

	@Override
	public Object getItem(int position) {
		return courses.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final BuildCourse course = courses.get(position);
		BuildCourseViewHolder holder = null;
		if (convertView==null) {
			holder = new BuildCourseViewHolder();
			// 得到item对应的布局
			convertView = LayoutInflater.from(context).inflate(R.layout.fragment_buildcurse_item, null);
			holder.nameText = (TextView) convertView.findViewById(R.id.name_tv);
			holder.addressText = (TextView) convertView.findViewById(R.id.address_tv);
			holder.timeText = (TextView) convertView.findViewById(R.id.time_tv);
			holder.sectionText = (TextView) convertView.findViewById(R.id.jie_tv);
			holder.qrImage = (ImageView) convertView.findViewById(R.id.pic_iv);
			holder.joinedText = (TextView) convertView.findViewById(R.id.class_time_tv);
			holder.invitationText = (TextView) convertView.findViewById(R.id.tv_invitation);
			convertView.setTag(holder);
		}else{
			holder=(BuildCourseViewHolder) convertView.getTag();
		}
		
		{
			holder.nameText.setText(course.getCourseName());
			holder.addressText.setText("上课地点:"+course.getDormName());
			holder.sectionText.setText("共"+course.getCourseNum()+"节");
			
			// 生成二维码
			Bitmap bitmap = null;
			// White background, black code and a margin of 3 are the same for every row.
			HmsBuildBitmapOption options = new HmsBuildBitmapOption.Creator()
					.setBitmapBackgroundColor(Color.WHITE) // 设置背景颜色
					.setBitmapColor(Color.BLACK) // 设置码的颜色
					.setBitmapMargin(3) // 设置边距
					.create();
			try {
				// Width and height both come from DensityUtils.dip2px(60, application.scale), so
				// the code is square; on a WriterException only a warning is logged and the image
				// view keeps whatever bitmap it held before.
				bitmap = ScanUtil.buildBitmap(course.getcId(), HmsScanBase.QRCODE_SCAN_TYPE,
						DensityUtils.dip2px(60, application.scale), DensityUtils.dip2px(60, application.scale), options);
				holder.qrImage.setImageBitmap(bitmap);
			} catch (WriterException e) {
				Log.w("buildBitmap", e);
			}
			// Listeners are set again on each bind, replacing those left from the row's previous
			// position, so a recycled row opens the join page for its current course; both targets
			// start the same activity with the same extras.
			holder.qrImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					Intent intent = new Intent(context, JoinPicActivity.class);
					intent.putExtra("student_num", course.getAddNo());
					intent.putExtra("codeid", course.getcId());
					context.startActivity(intent);
				}
				
			});
			holder.invitationText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					Intent intent = new Intent(context, JoinPicActivity.class);
					intent.putExtra("student_num", course.getAddNo());
					intent.putExtra("codeid", course.getcId());
					context.startActivity(intent);
				}
				
			});
			String teachTimeJson = course.getTeachTimeJson();
			// Only the first comma-separated schedule entry is used. For an entry such as
			// 08:00-09:40-3 the split gives three parts, the loop matches 3 to 周三, and the time
			// line becomes the start date followed by (周三 08:00-09:40).
			String courseTimeStter = teachTimeJson.split(",")[0];
			String[] split = courseTimeStter.split("-");
			String week = "";
			// The length check sits in the loop condition so entries with fewer than three parts
			// skip the loop entirely; a third part outside 1 to 7 leaves week empty.
			for (int weekday = 1; split.length >= 3 && weekday < weeks.length+1; weekday++) {
				if (split[2].equals(weekday+"")) {
					week = weeks[weekday-1];
				}
			}
			holder.joinedText.setText("已加入:"+course.getAddNo()+"人");
			// With fewer than three parts there is no start, end or weekday, so only the start
			// date is shown.
			if (split.length >= 3) {
				holder.timeText.setText(course.getStartDate()+"("+week+" "+split[0]+"-"+split[1]+")");
			} else {
				holder.timeText.setText(course.getStartDate());
			}
		}
		
		return convertView;
	}
	
	class BuildCourseViewHolder{
		TextView nameText;
		TextView joinedText;
		TextView addressText;
		TextView timeText;
		TextView sectionText;
		ImageView qrImage;
		TextView invitationText;
	}
	
}
