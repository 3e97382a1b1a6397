/*
 * Binds an editable list of weekly class slots, each a weekday, begin time and end time kept as
 * strings in the caller's ClassTimeSlot list, which this adapter edits in place. Tapping a row's
 * fields opens an hour-minute dialog or a weekday popup, and their callbacks write straight into
 * the matching slot after checking that the end is not before the begin. Mode 0 shows a single
 * slot with no add or delete icon; any other mode lets row 0 append slots and later rows remove
 * themselves. The two notifyDataSetChanged_ methods let the caller switch mode and weekday choices
 * afterwards.
 */
package com.talsarel.school.teacher.home.opencourse.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.modules.course.adapter.SimpleTextAdapter;
import com.talsarel.school.teacher.entitys.ClassTimeSlot;
import com.talsarel.school.teacher.home.opencourse.classroom.HourMinuteDialog;
import com.talsarel.school.util.DensityUtils;
import com.talsarel.school.util.ToastUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class CourseTimeAdapter extends BaseAdapter {
	private SchoolApplication app;
	private PopupWindow weekPopup;
	private Context context;
	private List<ClassTimeSlot> timeList;
	private HourMinuteDialog dateDialog;
	/**
	 * Index i maps to the stored week value i + 1, so 周一 is "1" and 周日 is "7"; weekOptions may
	 * hold any subset of these labels.
	 */
	private String[] weekDays = { "周一", "周二", "周三", "周四", "周五", "周六", "周日" };
	private List<String> weekOptions;
	/**
	 * 0 means a single fixed slot; other values allow adding and deleting slots.
	 */
	private int mode;

	public CourseTimeAdapter(Context context, List<ClassTimeSlot> timeList, int mode, List<String> weekOptions) {
		super();
		this.context = context;
		this.timeList = timeList;
		this.weekOptions = weekOptions;
		this.mode = mode;
		// The context must be an Activity or this cast throws; the application's scale is later
		// used to size the weekday popup.
		app = (SchoolApplication) ((Activity) context).getApplication();
	}


	@SuppressLint("SimpleDateFormat")
	private boolean isEndAfterBegin(String beginTime, String endTime) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
		long beginMillis = 0;
		long endMillis = 0;
		try {
			beginMillis = simpleDateFormat.parse(beginTime).getTime();
			endMillis = simpleDateFormat.parse(endTime).getTime();
			if (endMillis >= beginMillis) {
				return true;
			} else {
				return false;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * One HourMinuteDialog is shared by the begin and end pickers; its OK listener is replaced on
	 * each open so it writes to the row that opened it. A new begin time is checked only when the
	 * slot already has an end time.
	 */
	private void showBeginTimePicker(final TextView textView, final int position) {
		if (dateDialog == null) {
			dateDialog = new HourMinuteDialog(context, R.style.ShadowCustomDialog);
		}
		dateDialog.setOkButton("确定", -1, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String time = dateDialog.getSelectDate();
				if (timeList.get(position).getEndTime() != null) {
					if (isEndAfterBegin(time, timeList.get(position).getEndTime())) {
						textView.setText(time);
						timeList.get(position).setBeginTime(time);
					} else {
						ToastUtils.showCustomTextToast(context, "课程开始时间不能大于结束时间");
					}
				} else {
					textView.setText(time);
					timeList.get(position).setBeginTime(time);
				}

			}

		});
		dateDialog.show();
	}

	/**
	 * Unlike the begin picker, an end time is refused until the slot has a begin time, and then it
	 * must not fall before it.
	 */
	private void showEndTimePicker(final TextView textView, final int position) {
		if (dateDialog == null) {
			dateDialog = new HourMinuteDialog(context, R.style.ShadowCustomDialog);
		}
		dateDialog.setOkButton("确定", -1, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String time = dateDialog.getSelectDate();
				if (timeList.get(position).getBeginTime() != null) {
					if (isEndAfterBegin(timeList.get(position).getBeginTime(), time)) {
						textView.setText(time);
						timeList.get(position).setEndTime(time);
					} else {
						ToastUtils.showCustomTextToast(context, "课程结束时间不能小于开始时间");
					}
				} else {
					ToastUtils.showCustomTextToast(context, "请选择课程开始时间");
				}
			}

		});
		dateDialog.show();
	}

	/**
	 * 
	 * @param textView
	 *            显示所选周几
	 * @param llweekClassTime
	 *            弹窗锚点
	 * @param position
	 *            列表位置
	 */
	private void showWeekPopup(final TextView textView, final LinearLayout llweekClassTime, final int position) {
		View view = View.inflate(context, R.layout.item_opencourse_date, null);
		ListView lv = (ListView) view.findViewById(R.id.pop_lv);
		lv.setAdapter(new SimpleTextAdapter(context, weekOptions));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View itemView, final int optionPosition, long id) {
				// The label shows the chosen option, while the slot stores that option's 1-based
				// place in weekDays: picking 周三 stores "3". An option not found in weekDays leaves
				// the stored week unchanged.
				textView.setText(weekOptions.get(optionPosition));
				for (int i = 0; i < weekDays.length; i++) {
					if (weekDays[i].equals(weekOptions.get(optionPosition))) {
						timeList.get(position).setWeek((i + 1) + "");
					}
				}
				weekPopup.dismiss();
			}
		});
		// Built anew on every tap, 70 dp wide converted with the app's scale, focusable, and given
		// a transparent background.
		weekPopup = new PopupWindow(view, DensityUtils.dip2px(70, app.scale), ViewGroup.LayoutParams.WRAP_CONTENT, true);
		weekPopup.setTouchable(true);
		weekPopup.setBackgroundDrawable(new ColorDrawable(0));
		weekPopup.setAnimationStyle(R.style.popup_quote_condition_anim);
		weekPopup.showAsDropDown(llweekClassTime);
	}

	@Override
	public int getCount() {
		return timeList.size();
	}

	@Override
	public Object getItem(int position) {
		// Rows cannot be reached through getItem or getItemId; the data lives only in timeList.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is not reused, so the listeners
		// below always bind to this row's position.
		convertView = LayoutInflater.from(context).inflate(R.layout.adapter_create_course_time_item, null);
		final TextView endTimeText = (TextView) convertView.findViewById(R.id.tv_course_endhourtime);// 结束时间
		final TextView beginTimeText = (TextView) convertView.findViewById(R.id.tv_course_beginhourtime);// 开始时间
		final TextView weekText = (TextView) convertView.findViewById(R.id.tv_course_week);// 周几
		final LinearLayout llWeekClassTime = (LinearLayout) convertView.findViewById(R.id.ll_weektime);// 周几选择
		ImageView addIcon = (ImageView) convertView.findViewById(R.id.iv_add_classtime);
		
		// In mode 0 the row is fixed; otherwise row 0 carries the add icon and every later row a
		// delete icon.
		if (mode == 0) {
			addIcon.setVisibility(View.GONE);
		}else {
			if (position == 0) {
				addIcon.setVisibility(View.VISIBLE);
				addIcon.setImageResource(R.drawable.iv_add);
			}else {
				addIcon.setVisibility(View.VISIBLE);
				addIcon.setImageResource(R.drawable.iv_delete);
			}
		}
		
		if (timeList.get(position).getBeginTime() != null) {
			beginTimeText.setText(timeList.get(position).getBeginTime());
		}

		if (timeList.get(position).getEndTime() != null) {
			endTimeText.setText(timeList.get(position).getEndTime());
		}

		if (timeList.get(position).getWeek() != null) {
			// In mode 0 the label always shows the first weekday option, whatever the stored week.
			// Otherwise a stored week of "3" maps to weekDays[2], 周三, which is shown only if it is
			// among weekOptions; if it is not, the loop ends with the label blank. The stored
			// value must be "1" to "7" for parsing and indexing to succeed.
			if (mode ==0 ) {
				weekText.setText(weekOptions.get(0));
			}else {
				for (int i = 0; i < weekOptions.size(); i++) {
					if (weekDays[Integer.parseInt(timeList.get(position).getWeek()) - 1].equals(weekOptions.get(i))) {
						weekText.setText(weekDays[Integer.parseInt(timeList.get(position).getWeek()) - 1]);
						break;
					} else {
						weekText.setText("");
					}
				}
			}
		}

		beginTimeText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showBeginTimePicker(beginTimeText, position);
			}
		});

		endTimeText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showEndTimePicker(endTimeText, position);
			}
		});

		llWeekClassTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showWeekPopup(weekText, llWeekClassTime, position);
			}
		});

		addIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Row 0 appends an empty slot and other rows remove their own;
				// notifyDataSetChanged rebuilds every row so the captured positions match the list
				// again.
				if (position == 0) {
					ClassTimeSlot timeSlot = new ClassTimeSlot();
					timeList.add(timeSlot);
					notifyDataSetChanged();
				} else {
					timeList.remove(position);
					notifyDataSetChanged();
				}
			}
		});

		return convertView;
	}



	/**
	 * Replaces the mode and weekday choices and redraws; in non-zero mode, labels for stored weeks
	 * missing from the new choices turn blank.
	 */
	public void notifyDataSetChanged_listweek(int mode, List<String> weekOptions) {
		this.mode = mode;
		this.weekOptions = weekOptions;
		notifyDataSetChanged();
	}
	
	/**
	 * Switching to mode 0 collapses the list to a copy of its first slot, so timeList must not be
	 * empty here; other modes keep every slot.
	 */
	public void notifyDataSetChanged_week_rate(int mode) {
		this.mode = mode;
		if (mode == 0) {
			ClassTimeSlot timeSlot = new ClassTimeSlot();
			timeSlot.setBeginTime(timeList.get(0).getBeginTime());
			timeSlot.setWeek(timeList.get(0).getWeek());
			timeSlot.setEndTime(timeList.get(0).getEndTime());
			timeList.clear();
			timeList.add(timeSlot);
		}
		notifyDataSetChanged();
	}


	class ViewHolder {
		private TextView beginTimeText;
		private TextView endTimeText;
		private TextView weekText;
		private ImageView addIcon;
	}
}
