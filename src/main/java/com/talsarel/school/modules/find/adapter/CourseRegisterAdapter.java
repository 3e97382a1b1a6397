/*
 * Backs a course list in which each row shows a course and offers a register button and a collect
 * toggle. getView picks the button state from each course's register_result_status and the collect
 * icon from is_collect. Clicks call registerCourse or requestCollect, which send requests through
 * ClientSession; their callbacks post coded messages to handler. The handler changes the shared
 * courses list, shows dialogs or toasts, and calls notifyDataSetChanged so getView redraws. Click
 * handlers choose their action by comparing the button or label text, so the texts set in getView
 * and the texts checked in onClick must stay identical.
 */
package com.talsarel.school.modules.find.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.Course;
import com.talsarel.school.modules.course.CourseDetailsActivity;
import com.talsarel.school.modules.find.RegisterAlertDialog;
import com.talsarel.school.modules.find.RegisterDialog;
import com.talsarel.school.modules.find.netcourse.CourseClickRequest;
import com.talsarel.school.modules.find.netcourse.CourseRecordRequest;
import com.talsarel.school.net.response.FieldResponse;
import com.talsarel.school.net.response.StatusInfoResponse;
import com.talsarel.school.photo.StateAlert;
import com.talsarel.school.util.ToastUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IErrorListener;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.ErrorResponse;

public class CourseRegisterAdapter extends BaseAdapter {

    private Context context;
    private List<Course> courses;
    private SchoolApplication app;
    private SharedPreferences preferences;
    /**
     * Comma-joined ids of courses whose success dialog has already been shown, loaded from
     * SharedPreferences. It starts as "" when nothing is stored, so the first append yields a
     * leading comma, such as ",12".
     */
    private String shownCourseIds;
    /**
     * Single shared dialog, created lazily by showProgressDialog and reused for success and error
     * text.
     */
    private RegisterDialog progressDialog;
    /**
     * Dialog used only by message 7 to show the waiting-for-result state for three seconds.
     */
    private RegisterDialog repeatDialog;
    /**
     * When equal to "collect", an uncollected course is removed from the list instead of only
     * being relabelled.
     */
    private String listType;
    /**
     * Reused across repeat-registration prompts; its buttons are rebound on each prompt so they
     * act on the latest course.
     */
    private RegisterAlertDialog confirmDialog;
    /**
     * Receives the wait and busy texts just before each registration request is sent.
     */
    private StateAlert waitDialogHelper;
    private Activity activity;

    public CourseRegisterAdapter(Context context, List<Course> courses, Activity activity, String listType, StateAlert waitDialogHelper) {
        this.context = context;
        this.courses = courses;
        this.activity = activity;
        this.listType = listType;
        this.waitDialogHelper = waitDialogHelper;
        // The cast requires the application object to be a SchoolApplication, otherwise
        // construction throws ClassCastException.
        app = (SchoolApplication) context.getApplicationContext();
        preferences = this.context.getSharedPreferences("showdialog", Context.MODE_PRIVATE);
        shownCourseIds = preferences.getString("courseids", "");
    }


    /**
     * type "1" collects and "2" cancels. Success posts 3 with the position or 4 with the course; a rejected status
     * or a transport error posts 5 with localized failure text.
     */
    private void requestCollect(String userId, String courseId, final String type, final int position) {
        CourseRecordRequest request = new CourseRecordRequest(userId, courseId, type);
        // The course is captured when the request is made, so message 4 acts on that object even
        // if the list shifts before the reply arrives.
        final Course target = courses.get(position);
        IResponseListener listener = new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse response, BaseHttpRequest request,
                                   ControlRunnable controlRunnable) {
                StatusInfoResponse courseRecordResponse = (StatusInfoResponse) response;
                if (response != null) {
                    if ("0".equals(courseRecordResponse.status)) {
                        if ("1".equals(type)) {
                            handler.sendMessage(handler.obtainMessage(3, position));
                        } else {
                            handler.sendMessage(handler.obtainMessage(4, target));
                        }
                    } else {
                        if ("1".equals(type)) {
                            handler.sendMessage(handler.obtainMessage(5, context.getResources().getString(R.string.CollectionFailure)));
                        } else {
                            handler.sendMessage(handler.obtainMessage(5, context.getResources().getString(R.string.CancleCollectionFailure)));
                        }
                    }
                }
            }
        };
        // A null response or a null errorResponse posts nothing, so the user then gets no
        // feedback.
        IErrorListener errorListener = new IErrorListener() {
            @Override
            public void onError(ErrorResponse errorResponse, BaseHttpRequest request,
                                ControlRunnable controlRunnable) {
                if (errorResponse != null) {
                    if ("1".equals(type)) {
                        handler.sendMessage(handler.obtainMessage(5, context.getResources().getString(R.string.CollectionFailure)));
                    } else {
                        handler.sendMessage(handler.obtainMessage(5, context.getResources().getString(R.string.CancleCollectionFailure)));
                    }
                }
            }
        };
        ClientSession.getInstance().asynGetResponse(request, listener, errorListener);
    }

    /**
     * Converts "yyyy-MM-dd HH:mm:ss" text to epoch milliseconds in the device's default time zone.
     * Null, empty or unparsable input returns 0.
     */
    private long parseTime(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if (time != null && !"".equals(time)) {
            try {
                return sdf.parse(time).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * delStatus is "0" when sent from the row's register button and "1" when resent after the
     * repeat-course confirmation. Result "0", "3", "4", "2" and "8" write that code into the
     * course's register_result_status before posting, so the next getView shows the new state. Any
     * result not listed posts nothing.
     */
    private void registerCourse(final String userId, final String courseId, final int position, final String delStatus) {
        CourseClickRequest request = new CourseClickRequest(userId, courseId, delStatus);
        IResponseListener listener = new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse response, BaseHttpRequest request,
                                   ControlRunnable controlRunnable) {
                // Only a success listener is passed to asynGetResponse here, unlike
                // requestCollect, so a transport failure produces no message.
                FieldResponse res = (FieldResponse) response;
                String result = res.value;
                if ("0".equals(result)) {//报名成功
                    courses.get(position).setRegister_result_status("0");
                    handler.sendEmptyMessage(1);
                } else if ("1".equals(result)) {//报名人数过多
                    handler.sendMessage(handler.obtainMessage(2, "当前报名人数过多,请重试"));
                } else if ("3".equals(result)) {//可报课程数量已满
                    courses.get(position).setRegister_result_status("3");
                    handler.sendMessage(handler.obtainMessage(2, "您可报课程数量已满，不能再报课程"));
                } else if ("4".equals(result)) {//报名人数上限
                    courses.get(position).setRegister_result_status("4");
                    handler.sendMessage(handler.obtainMessage(10, "报名人数已满"));
                } else if ("5".equals(result)) {//时间冲突
                    handler.sendMessage(handler.obtainMessage(2, "所选课程与已选课程时间存在冲突"));
                } else if ("9".equals(result)) {//重复选课
                    // Packs the course id and row as "courseId,position" for message 6, which
                    // splits on the comma. A course id containing a comma would therefore break
                    // the parse.
                    handler.sendMessage(handler.obtainMessage(6, courseId + "," + position));
                } else if ("2".equals(result)) {
                    courses.get(position).setRegister_result_status("2");
                    handler.sendEmptyMessage(7);
                } else if ("8".equals(result)) {
                    courses.get(position).setRegister_result_status("8");
                    handler.sendEmptyMessage(11);
                }
            }
        };
        // Both texts are set before the request is sent, so the wait helper holds them while the
        // call is in flight.
        waitDialogHelper.setWaitMessage("正在报名");
        waitDialogHelper.setDialogMessage("当前报名人数过多,请稍后再试");
        ClientSession.getInstance().asynGetResponse(request, listener);
    }

    /**
     * If the shared dialog is already visible, it is dismissed and shown again, so a new message
     * replaces the old one instead of opening a second dialog. The content is set after show.
     */
    private void showProgressDialog(String content) {
        if (progressDialog == null) {
            progressDialog = new RegisterDialog(context, R.style.ShadowCustomDialog);
        }
        progressDialog.setCanceledOnTouchOutside(true);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        } else {
            progressDialog.dismiss();
            progressDialog.show();
        }
        progressDialog.setContent(content);
    }

    /**
     * Builds a new dialog on each call, so several one-time success notices can be open at once
     * without touching the shared dialog.
     */
    private void showMessageDialog(String content) {
        RegisterDialog progressDialog = new RegisterDialog(context, R.style.ShadowCustomDialog);
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.show();
        progressDialog.setContent(content);
    }

    /**
     * Message codes: 1 success, 2 and 10 error text in the shared dialog, 3 collect with Integer
     * position, 4 uncollect with the Course, 5 toast text, 6 "courseId,position" for a repeat confirm, 7
     * waiting, 8 course name for the one-time success dialog, 9 crowded toast, 11 refresh
     * broadcast. Network callbacks post here, so list changes and dialogs run on the thread that
     * created the adapter.
     */
    android.os.Handler handler = new android.os.Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    showProgressDialog("恭喜你报名成功！");
                    // The success callback has already set the course's status to "0", so the
                    // redraw switches the button to the start-learning state.
                    notifyDataSetChanged();
                    break;
                case 2:
                    String errMsg = (String) msg.obj;
                    showProgressDialog(errMsg);
                    break;
                case 3:
                    // obj holds the boxed Integer posted by requestCollect and is unboxed here.
                    int pos = (int) msg.obj;
                    courses.get(pos).setIs_collect("1");
                    ToastUtils.showCustomTextToast(context, "收藏成功");
                    notifyDataSetChanged();
                    break;
                case 4:
                    Course target = (Course) msg.obj;
                    target.setIs_collect("2");
                    // In the "collect" list an uncollected course is removed. Later rows shift
                    // down by one, so the message carries the course itself rather than its
                    // position.
                    if ("collect".equals(listType)) {
                        courses.remove(target);
                    }
                    ToastUtils.showCustomTextToast(context, context.getResources().getString(R.string.CancleCollection));
                    notifyDataSetChanged();
                    break;
                case 5:
                    String msgRes = (String) msg.obj;
                    ToastUtils.showCustomTextToast(context, msgRes);
                    break;
                case 6:
                    String data = (String) msg.obj;
                    if (data != null && !"".equals(data)) {
                        // Splits the "courseId,position" string built in registerCourse for result
                        // "9".
                        String[] strs = data.split(",");
                        confirmRepeatRegister(strs[0], Integer.parseInt(strs[1]));
                    }
                    break;
                case 7:
                    if (repeatDialog == null) {
                        repeatDialog = new RegisterDialog(context, R.style.ShadowCustomDialog);
                    }
                    repeatDialog.setCanceledOnTouchOutside(false);
                    if (!repeatDialog.isShowing()) {
                        repeatDialog.show();
                    }
                    repeatDialog.setContent("等待选课结果");
                    // After 3000 ms the waiting dialog closes and a "com.updatecourselist"
                    // broadcast is sent. The redraw below runs immediately, not after the delay.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            repeatDialog.dismiss();
                            Intent intent = new Intent("com.updatecourselist");
                            context.sendBroadcast(intent);
                        }
                    }, 3000);
                    notifyDataSetChanged();
                    break;
                case 8:
                    String resultString = (String) msg.obj;
                    showMessageDialog("恭喜你(" + resultString + ")报名成功！");
                    break;
                case 9:
                    ToastUtils.showCustomTextToast(context, "当前报名人数过多,请稍后再试");
                    break;
                case 10:
                    String message = (String) msg.obj;
                    showProgressDialog(message);
                    // The callback set status "4", so the redraw shows the full-enrollment button.
                    notifyDataSetChanged();
                    break;
                case 11:
                    Intent commitIntent = new Intent("com.updatecourselist");
                    context.sendBroadcast(commitIntent);
                    break;
            }
        }
    };

    /**
     * 提示确认重复选课
     */
    private void confirmRepeatRegister(final String courseId, final int position) {
        // The dialog is created once, but its title, message and both listeners are set again on
        // each call, so "yes" uses the current courseId and position.
        if (confirmDialog == null) {
            confirmDialog = new RegisterAlertDialog(context, R.style.ShadowCustomDialog);
        }
        confirmDialog.setTitle(-1, context.getResources().getString(R.string.often_tips));
        confirmDialog.setMessage("本类型课程，您已报一门，请确认是否继续报该课程？");
        confirmDialog.setOkButton("是", -1, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Resends the registration with delStatus "1" for the same course and row.
                registerCourse(app.getCurrentUserId(), courseId, position, "1");
            }
        });
        confirmDialog.setCancelButton("否", -1, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        confirmDialog.show();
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
        // Uses the row position as the id, so ids are not stable across removals from the list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CourseViewHolder holder;
        View view;
        // Rows are inflated once and then recycled. The holder caches the looked-up child views in
        // the view's tag, so rebinding skips findViewById.
        if (convertView == null) {
            holder = new CourseViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_select_course, null);
            holder.courseImage = (ImageView) view.findViewById(R.id.course_iv);
            holder.teacherNameTv = (TextView) view.findViewById(R.id.teacher_name_tv);
            holder.courseNumberTv = (TextView) view.findViewById(R.id.course_number_tv);
            holder.applyNumberTv = (TextView) view.findViewById(R.id.apply_number_tv);
            holder.courseTimeTv = (TextView) view.findViewById(R.id.course_time_tv);
            holder.courseNameTv = (TextView) view.findViewById(R.id.course_name_tv);
            holder.applyTimeTv = (TextView) view.findViewById(R.id.apply_time_tv);
            holder.applyLayout = (LinearLayout) view.findViewById(R.id.apply_ll);
            holder.applyingNumberTv = (TextView) view.findViewById(R.id.appling_number_tv);
            holder.applyBtn = (Button) view.findViewById(R.id.apply_btn);
            holder.collectTv = (TextView) view.findViewById(R.id.collect_tv);
            view.setTag(holder);
        } else {
            holder = (CourseViewHolder) convertView.getTag();
            view = convertView;
        }
        final Course course = courses.get(position);
        final String register_result_status = course.getRegister_result_status();
        // The image URL is built from the server base URL plus the course's picture name as query
        // parameter f.
        String imgUrl = SchoolApplication.VE_URL + "download.shtml?p=room_photo&f=" + course.getCourse_pic();
        Glide.with(context).load(imgUrl).into(holder.courseImage);
        String limitNum = course.getRegister_limit_num();
        course.getRegistering_num();
        holder.teacherNameTv.setText("老师：" + course.getTeacher_name());
        holder.applyNumberTv.setText("人数：" + limitNum);
        holder.courseNumberTv.setText("节数：" + course.getJc_num());
        //设置上课时间
        if (course.getCourse_beginTime() != null && !"".equals(course.getCourse_beginTime())) {
            // Commas in the begin-time list become HTML line breaks, so each session time shows on
            // its own line.
            String beginTime = course.getCourse_beginTime().replace(",", "<br />");
            holder.courseTimeTv.setText(Html.fromHtml("<font color='#000000'>" + beginTime + "</font>"));
        } else {
            holder.courseTimeTv.setText("");
        }
        holder.courseNameTv.setText(course.getCourse_name());
        long nowTime = parseTime(course.getCurrTime());
        long startTime = parseTime(course.getStart_time());
        // Milliseconds until registration opens. If the current time is missing, parseTime gives 0
        // and the difference equals the raw start time, which is very large. If the start time is
        // missing, the difference is negative and registration shows as open.
        final long times = startTime - nowTime;

        //报名开始倒计时
        if ("6".equals(register_result_status)) {
            holder.applyLayout.setVisibility(View.GONE);
            holder.applyTimeTv.setVisibility(View.VISIBLE);
            holder.applyTimeTv.setTag(position + "");
            if ((position + "").equals(holder.applyTimeTv.getTag() + "")) {
                // Under one second left, the status in the model becomes "7", so later redraws
                // take the open-registration branch directly.
                if (times < 1000) {
                    course.setRegister_result_status("7");
                    holder.applyTimeTv.setVisibility(View.GONE);
                    holder.applyLayout.setVisibility(View.VISIBLE);
                    holder.applyingNumberTv.setVisibility(View.VISIBLE);
                    holder.applyingNumberTv.setText(Html.fromHtml("<font>已报<font color='#45B035'>" + course.getRegistering_num() + "</font>人</font>"));
                    holder.applyBtn.setText("报名");
                    holder.applyBtn.setBackgroundResource(R.drawable.course_applygreen_bg);
                } else {
                    String result = "";
                    // Each unit is the total in that unit minus the larger units already counted.
                    // Example: times 90061000 gives day 1, hour 25 − 24 = 1, minute 1501 − 1440 −
                    // 60 = 1, second 90061 − 86400 − 3600 − 60 = 1.
                    long dayTime = times / (24 * 60 * 60 * 1000);
                    long hourTime = times / (60 * 60 * 1000) - dayTime * 24;
                    long minTime = times / (60 * 1000) - dayTime * 24 * 60 - hourTime * 60;
                    long secTime = times / 1000 - dayTime * 24 * 60 * 60 - hourTime * 60 * 60 - minTime * 60;
                    // Larger units are dropped once they are zero. For example, 125000 ms falls
                    // into the minute branch and shows 2 minutes 5 seconds.
                    if (times >= (24 * 60 * 60 * 1000)) {
                        result = "距离报名时间还有：" + dayTime + "天" + hourTime + "时" + minTime + "分" + secTime + "秒";
                    } else if (times < (24 * 60 * 60 * 1000) && times >= (60 * 60 * 1000)) {
                        result = "距离报名时间还有：" + hourTime + "时" + minTime + "分" + secTime + "秒";
                    } else if (times < (60 * 60 * 1000) && times >= (60 * 1000)) {
                        result = "距离报名时间还有：" + minTime + "分" + secTime + "秒";
                    } else if (times < (60 * 1000)) {
                        result = "距离报名时间还有：" + secTime + "秒";
                    }
                    holder.applyTimeTv.setText(result);
                }
            }
        } else if ("7".equals(register_result_status) || "3".equals(register_result_status) || "1".equals(register_result_status)) {
            if ("1".equals(register_result_status)) {
                handler.sendMessage(handler.obtainMessage(9, course.getCourse_name()));
            }
            holder.applyTimeTv.setVisibility(View.GONE);
            holder.applyLayout.setVisibility(View.VISIBLE);
            holder.applyingNumberTv.setVisibility(View.VISIBLE);
            holder.applyingNumberTv.setText(Html.fromHtml("<font>已报<font color='#45B035'>" + course.getRegistering_num() + "</font>人</font>"));
            holder.applyBtn.setText("报名");
            holder.applyBtn.setBackgroundResource(R.drawable.course_applygreen_bg);
        } else if ("0".equals(register_result_status)) {
            // Shows the success dialog once per course id, even across launches, by storing a
            // comma-joined id string. The check matches whole comma-delimited ids only.
            if (!("," + shownCourseIds + ",").contains("," + course.getCourse_id() + ",")) {
                shownCourseIds = shownCourseIds + "," + course.getCourse_id();
                // commit writes synchronously, so the id is stored before the dialog is posted and
                // survives a restart.
                preferences.edit().putString("courseids", shownCourseIds).commit();
                handler.sendMessage(handler.obtainMessage(8, course.getCourse_name()));
            }
            holder.applyTimeTv.setVisibility(View.GONE);
            holder.applyLayout.setVisibility(View.VISIBLE);
            holder.applyBtn.setText("开始学习");
            holder.applyingNumberTv.setVisibility(View.GONE);
            holder.applyBtn.setBackgroundResource(R.drawable.study_corner);
        } else if (register_result_status == null) {
            holder.applyTimeTv.setVisibility(View.GONE);
            holder.applyLayout.setVisibility(View.VISIBLE);
            holder.applyBtn.setText("开始学习");
            holder.applyingNumberTv.setVisibility(View.GONE);
            holder.applyBtn.setBackgroundResource(R.drawable.study_corner);
            //报名结束
        } else if ("8".equals(register_result_status)) {
            holder.applyLayout.setVisibility(View.GONE);
            holder.applyTimeTv.setVisibility(View.VISIBLE);
            holder.applyTimeTv.setText("报名结束");
        } else if ("4".equals(register_result_status)) {
            holder.applyTimeTv.setVisibility(View.GONE);
            holder.applyLayout.setVisibility(View.VISIBLE);
            holder.applyBtn.setText("报名人数已满");
            holder.applyingNumberTv.setVisibility(View.GONE);
            holder.applyBtn.setBackgroundResource(R.drawable.course_apply_text_bg);
        } else if ("2".equals(register_result_status)) {
            holder.applyTimeTv.setVisibility(View.GONE);
            holder.applyLayout.setVisibility(View.VISIBLE);
            holder.applyBtn.setText("等待选课结果中");
            holder.applyingNumberTv.setVisibility(View.GONE);
            holder.applyBtn.setBackgroundResource(R.drawable.course_apply_text_bg);
        } else if ("5".equals(register_result_status)) {
            holder.applyTimeTv.setVisibility(View.GONE);
            holder.applyLayout.setVisibility(View.VISIBLE);
            holder.applyingNumberTv.setVisibility(View.VISIBLE);
            holder.applyingNumberTv.setText(Html.fromHtml("<font>已报<font color='#45B035'>" + course.getRegistering_num() + "</font>人</font>"));
            holder.applyBtn.setText("报名");
            holder.applyBtn.setBackgroundResource(R.drawable.course_applygreen_bg);
        }
        // The action follows the current button label. The register label sends a new registration
        // with course.getId() (not getCourse_id()). The start-learning label opens course details.
        // The full and waiting labels do nothing.
        holder.applyBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String text = ((Button) v).getText().toString();
                if ("报名".equals(text)) {
                    registerCourse(app.getCurrentUserId(), course.getId(), position, "0");
                } else if ("开始学习".equals(text)) {
                    Intent intent = new Intent(context, CourseDetailsActivity.class);
                    // The Course is passed as a Serializable extra, so Course must implement
                    // Serializable or the cast fails.
                    intent.putExtra("course", (Serializable) courses.get(position));
                    intent.putExtra("flag", "1");
                    context.startActivity(intent);
                }
            }
        });
        //设置收藏
        String is_collect = course.getIs_collect();
        // is_collect "2" means not collected and shows the outline icon with the collect label.
        // "1" shows the filled icon with the cancel label. Any other value clears both the icon
        // and the text.
        if ("2".equals(is_collect)) {
            Drawable collectDraw = context.getResources().getDrawable(R.drawable.icon_collect);
            collectDraw.setBounds(0, 0, collectDraw.getMinimumWidth(), collectDraw.getMinimumHeight());
            holder.collectTv.setCompoundDrawables(collectDraw, null, null, null);
            holder.collectTv.setCompoundDrawablePadding(5);
            holder.collectTv.setText("收藏");
        } else if ("1".equals(is_collect)) {
            Drawable collectedDraw = context.getResources().getDrawable(R.drawable.icon_collect_s);
            collectedDraw.setBounds(0, 0, collectedDraw.getMinimumWidth(), collectedDraw.getMinimumHeight());
            holder.collectTv.setCompoundDrawables(collectedDraw, null, null, null);
            holder.collectTv.setCompoundDrawablePadding(5);
            holder.collectTv.setText(context.getResources().getString(R.string.CancleCollection));
        } else {
            Drawable collectedDraw = context.getResources().getDrawable(R.drawable.icon_collect_s);
            collectedDraw.setBounds(0, 0, collectedDraw.getMinimumWidth(), collectedDraw.getMinimumHeight());
            holder.collectTv.setCompoundDrawables(null, null, null, null);
            holder.collectTv.setCompoundDrawablePadding(5);
            holder.collectTv.setText("");
        }
        holder.collectTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Any text other than the collect label, including the empty text of the third
                // case, sends a cancel request of type "2".
                String text = ((TextView) v).getText().toString();
                if ("收藏".equals(text)) {
                    requestCollect(app.getCurrentUserId(), course.getCourse_id(), "1", position);
                } else {
                    requestCollect(app.getCurrentUserId(), course.getCourse_id(), "2", position);
                }
            }
        });
        return view;
    }

    /**
     * Holds the child views found once per inflated row so recycled rows can be rebound directly.
     */
    public class CourseViewHolder {
        ImageView courseImage;
        TextView teacherNameTv;
        TextView courseNumberTv;
        TextView applyNumberTv;
        TextView courseTimeTv;
        TextView courseNameTv;
        TextView applyTimeTv;
        LinearLayout applyLayout;
        TextView applyingNumberTv;
        Button applyBtn;
        TextView collectTv;
    }
}
