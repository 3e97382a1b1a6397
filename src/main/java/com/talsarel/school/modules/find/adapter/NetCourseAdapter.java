/*
 * Lists online courses with cover, teacher, capacity, start and end dates, an apply or study
 * button and a favourite toggle. getView derives the button from each course's isSelectCourse and
 * isFull flags, and the click listeners read the button or favourite label text back to decide
 * what to do. Applying and toggling a favourite send asynchronous requests through ClientSession.
 * Their listeners only change course flags and post codes to the handler, which shows a dialog or
 * toast and calls notifyDataSetChanged so the rows redraw. In "collect" mode, a course whose
 * favourite is removed is dropped from the list.
 */
package com.talsarel.school.modules.find.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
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
import com.talsarel.school.entitys.NetCourse;
import com.talsarel.school.net.response.StatusInfoResponse;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.find.NetCourseDetailsActivity;
import com.talsarel.school.modules.find.RegisterAlertDialog;
import com.talsarel.school.modules.find.RegisterDialog;
import com.talsarel.school.modules.find.netcourse.ChooseNetCourseCollectRequest;
import com.talsarel.school.modules.find.netcourse.SaveNetCourseStuRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IErrorListener;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.ErrorResponse;

public class NetCourseAdapter extends BaseAdapter {

    private List<NetCourse> courses;
    private Context context;
    private SchoolApplication app;
    /**
     * Only the value "collect" changes behaviour: there, removing a favourite also removes the
     * course from the list.
     */
    private String mode;
    /**
     * Created on the first showMessage call and reused for later messages.
     */
    private RegisterDialog dialog;
    private RegisterAlertDialog videoAdapter;

    /**
     * Time of the last apply tap, updated on every tap whether or not it was allowed.
     */
    private long lastClickTime = 0;

    public NetCourseAdapter(Context context, List<NetCourse> courses, String mode) {
        this.context = context;
        this.courses = courses;
        this.mode = mode;

        // The cast requires the context's application to be a SchoolApplication.
        app = (SchoolApplication) context.getApplicationContext();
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        NetCourseHolder holder = null;

        if (convertView == null) {
            holder = new NetCourseHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.item_select_course, null);
            holder.courseIcon = (ImageView) convertView.findViewById(R.id.course_iv);
            holder.teacherNameText = (TextView) convertView.findViewById(R.id.teacher_name_tv);
            holder.courseNumberText = (TextView) convertView.findViewById(R.id.course_number_tv);
            holder.applyNumberText = (TextView) convertView.findViewById(R.id.apply_number_tv);
            holder.courseTimeText = (TextView) convertView.findViewById(R.id.course_time_tv);
            holder.courseNameText = (TextView) convertView.findViewById(R.id.course_name_tv);
            holder.applyTimeText = (TextView) convertView.findViewById(R.id.apply_time_tv);
            holder.applyLayout = (LinearLayout) convertView.findViewById(R.id.apply_ll);
            holder.applyingNumberText = (TextView) convertView.findViewById(R.id.appling_number_tv);
            holder.applyButton = (Button) convertView.findViewById(R.id.apply_btn);
            holder.collectText = (TextView) convertView.findViewById(R.id.collect_tv);

            convertView.setTag(holder);

        } else {
            holder = (NetCourseHolder) convertView.getTag();
        }

        // Final so the click listeners below can capture this row's course.
        final NetCourse course = courses.get(position);

        String isSelectCourse = course.getIsSelectCourse();

        String isFull = course.getIsFull();

        // The cover comes from the VE_URL server's download.shtml endpoint, with the course's pic
        // value as the file parameter.
        String picUrl = SchoolApplication.VE_URL + "download.shtml?p=room_photo&f=" + course.getPic();
        Glide.with(context).load(picUrl).into(holder.courseIcon);

        holder.teacherNameText.setText("老师：" + course.getTeacher_name());
        // A null or empty limit shows "不限" instead of a number.
        if (course.getLimit_number() == null || "".equals(course.getLimit_number())) {
            holder.courseNumberText.setText("人数：" + "不限");
        } else {
            holder.courseNumberText.setText("人数：" + course.getLimit_number());
        }
        // Despite the field names, applyNumberText receives the start date and courseTimeText the
        // end date, each with everything up to the first "年" removed by getDatePart.
        holder.applyNumberText.setText("开始：" + getDatePart(course.getBegin_date()));
        holder.courseTimeText.setText("结束：" + getDatePart(course.getEnd_date()));
        holder.courseNameText.setText(course.getCourse_name());

        // 未报名时按是否满员显示报名按钮，已报名则显示开始学习
        if ("0".equals(isSelectCourse)) {

            // Not enrolled and not full shows the green "报名" button and the enrolled count. Any
            // other isFull value shows "报名人数已满", a label neither click branch matches, so tapping
            // it does nothing.
            if ("0".equals(isFull)) {

                holder.applyTimeText.setVisibility(View.GONE);
                holder.applyLayout.setVisibility(View.VISIBLE);
                holder.applyingNumberText.setVisibility(View.VISIBLE);
                // Html.fromHtml renders the student count in green inside the surrounding text.
                holder.applyingNumberText.setText(Html.fromHtml("<font>已报<font color='#45B035'>"
                        + course.getStuNum() + "</font>人</font>"));
                holder.applyButton.setText("报名");
                holder.applyButton.setBackgroundResource(R.drawable.course_applygreen_bg);

            } else {

                holder.applyTimeText.setVisibility(View.GONE);
                holder.applyLayout.setVisibility(View.VISIBLE);
                holder.applyButton.setText("报名人数已满");
                holder.applyingNumberText.setVisibility(View.GONE);
                holder.applyButton.setBackgroundResource(R.drawable.course_apply_text_bg);

            }
        } else {

            // Any isSelectCourse other than "0", null included, is treated as enrolled.
            holder.applyTimeText.setVisibility(View.GONE);
            holder.applyLayout.setVisibility(View.VISIBLE);
            holder.applyButton.setText("开始学习");
            holder.applyingNumberText.setVisibility(View.GONE);
            holder.applyButton.setBackgroundResource(R.drawable.study_corner);

        }

        // Listeners are reattached on each bind, so they close over this row's course and position
        // even when the view is recycled.
        holder.applyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {


                String text = ((Button) view).getText().toString();


                if ("报名".equals(text)) {

                    // Taps within a second of the previous one are rejected and show the "正在报名"
                    // toast instead of sending a second request.
                    if (isClickAllowed()) {

                        applyCourse(app.getCurrentUserId(), course.getNetCourseId(), position);
                    } else {
                        ToastUtils.showCustomTextToast(context, "正在报名");

                    }

                } else if ("开始学习".equals(text)) {

                    Intent intent = new Intent(context, NetCourseDetailsActivity.class);
                    // The details screen receives the course id under "netcourse_id".
                    intent.putExtra("netcourse_id", courses.get(position).getNetCourseId());
                    context.startActivity(intent);

                }

            }
        });

        // isCollect "0" shows the "收藏" label with icon_collect; any other value shows the
        // CancleCollection string with icon_collect_s.
        if ("0".equals(course.getIsCollect())) {

            Drawable drawable = context.getResources().getDrawable(R.drawable.icon_collect);
            // setCompoundDrawables uses the drawable's own bounds, so they are set to its minimum
            // size first; without this the icon would not be drawn.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.collectText.setCompoundDrawables(drawable, null, null, null);
            holder.collectText.setCompoundDrawablePadding(5);
            holder.collectText.setText("收藏");

        } else {

            Drawable drawable = context.getResources().getDrawable(R.drawable.icon_collect_s);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.collectText.setCompoundDrawables(drawable, null, null, null);
            holder.collectText.setCompoundDrawablePadding(5);
            holder.collectText.setText(context.getResources().getString(R.string.CancleCollection));
        }

        holder.collectText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                String text = ((TextView) view).getText().toString();
                // The label decides the request: "收藏" sends type "1" to add, and any other text
                // sends "2" to remove.
                if ("收藏".equals(text)) {

                    toggleCollect(app.getCurrentUserId(), course.getNetCourseId(), "1", position);

                } else {

                    toggleCollect(app.getCurrentUserId(), course.getNetCourseId(), "2", position);
                }
            }
        });

        return convertView;
    }

    public class NetCourseHolder {
        ImageView courseIcon;
        TextView teacherNameText;
        TextView applyNumberText;
        TextView courseNumberText;
        TextView courseTimeText;
        TextView courseNameText;
        TextView applyTimeText;
        LinearLayout applyLayout;
        TextView applyingNumberText;
        Button applyButton;
        TextView collectText;
    }

    /**
     * Sends the add or remove favourite request. Status "0" posts message 3 (added) with the row
     * position or 4 (removed) with the course. Any other status, or an error, posts message 5 with a failure text. A
     * null response posts nothing.
     */
    private void toggleCollect(String userId, String netCourseId, final String type, final int position) {

        // The course object is captured so that a removal can be matched by object in the handler;
        // an addition is reported by position.
        final NetCourse course = courses.get(position);
        ChooseNetCourseCollectRequest request = new ChooseNetCourseCollectRequest(
                userId, netCourseId, type);

        IResponseListener responseListener = new IResponseListener() {

            @Override
            public void onResponse(BaseHttpResponse response,
                                   BaseHttpRequest request, ControlRunnable runnable) {

                if (response != null) {
                    StatusInfoResponse infoResponse = (StatusInfoResponse) response;
                    String status = infoResponse.status;

                    if ("0".equals(status)) {

                        if ("1".equals(type)) {

                            handler.sendMessage(handler.obtainMessage(3, position));
                        } else {

                            handler.sendMessage(handler.obtainMessage(4, course));
                        }

                    } else {

                        // The failure text depends on the request type: CollectionFailure for
                        // adding, CancleCollectionFailure for removing.
                        if ("1".equals(type)) {

                            handler.sendMessage(handler.obtainMessage(5, context.getResources().getString(R.string.CollectionFailure)));
                        } else {

                            handler.sendMessage(handler.obtainMessage(5, context.getResources().getString(R.string.CancleCollectionFailure)));
                        }

                    }
                }
            }
        };

        IErrorListener errorListener = new IErrorListener() {
            @Override
            public void onError(ErrorResponse response, BaseHttpRequest request,
                                ControlRunnable runnable) {

                // An error callback with a null response posts nothing, like a null success
                // response.
                if (response != null) {

                    if ("1".equals(type)) {

                        handler.sendMessage(handler.obtainMessage(5, context.getResources().getString(R.string.CollectionFailure)));
                    } else {

                        handler.sendMessage(handler.obtainMessage(5, context.getResources().getString(R.string.CancleCollectionFailure)));
                    }
                }
            }
        };

        // Both listeners only post messages; setting isCollect, removing from the list and
        // refreshing all happen in the handler.
        ClientSession.getInstance().asynGetResponse(request, responseListener,
                errorListener);
    }

    // 解析时间戳为毫秒
    private long parseDateToMillis(String dateStr) {
        // Parses "yyyy-MM-dd HH:mm:ss" in the default locale and time zone; a null, empty or
        // unparsable string returns 0.
        String pattern = "yyyy-MM-dd HH:mm:ss";

        SimpleDateFormat format = new SimpleDateFormat(pattern);

        long millionSeconds = 0L;//毫秒

        if (dateStr != null && !"".equals(dateStr)) {

            try {
                Date date = format.parse(dateStr);
                millionSeconds = date.getTime();//毫秒
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return millionSeconds;
    }

    // 取“年”之后的部分
    private String getDatePart(String date) {
        // Returns the text between the first and second "年": for "A年B" it returns "B". Null or
        // empty input returns "".
        if (date != null && !"".equals(date)) {
            String[] split = date.split("年");
            return split[1];
        }
        return "";
    }

    // 防止重复点击
    private boolean isClickAllowed() {
        // A tap is allowed only when more than 1000 ms have passed since the previous tap, and
        // every tap resets the timer. For example, taps at t, t+500 and t+1400 ms allow only the
        // first, since the third is 900 ms after the second. The first tap is always allowed
        // because lastClickTime starts at 0.
        boolean isAllow = false;
        long currentTime = System.currentTimeMillis();

        if (currentTime - lastClickTime > 1000) {
            isAllow = true;
        }
        lastClickTime = currentTime;
        return isAllow;
    }

    //报名
    private void applyCourse(String userId, String netCourseId, final int position) {

        // Captured so the success callback can mark this course enrolled before the refresh.
        final NetCourse course = courses.get(position);
        SaveNetCourseStuRequest request = new SaveNetCourseStuRequest(userId, netCourseId);

        IResponseListener responseListener = new IResponseListener() {

            @Override
            public void onResponse(BaseHttpResponse response,
                                   BaseHttpRequest request, ControlRunnable runnable) {

                StatusInfoResponse sir = (StatusInfoResponse) response;
                String status = sir.status;

                if ("0".equals(status)) {

                    // Marking the course as selected before posting code 1 makes the refreshed row
                    // show "开始学习".
                    course.setIsSelectCourse("1");

                    handler.sendEmptyMessage(1);

                } else {

                    handler.sendMessage(handler.obtainMessage(2, "报名失败"));

                }
            }
        };

        IErrorListener errorListener = new IErrorListener() {
            @Override
            public void onError(ErrorResponse response, BaseHttpRequest request,
                                ControlRunnable runnable) {

                // Every error, whatever its content, shows the same "报名失败" dialog.
                handler.sendMessage(handler.obtainMessage(2, "报名失败"));
            }
        };

        ClientSession.getInstance().asynGetResponse(request, responseListener,
                errorListener);

    }

    /**
     * A Handler created without a Looper is bound to the thread that creates the adapter. Message
     * codes: 1 applied, 2 apply failed (obj is the text), 3 favourite added (obj is the position),
     * 4 favourite removed (obj is the course), 5 favourite request failed (obj is the text).
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:

                    // The result of applying goes through the dialog, while favourite results use
                    // toasts.
                    showMessage("恭喜你报名成功！");

                    notifyDataSetChanged();
                    break;

                case 2:

                    String message = (String) msg.obj;

                    showMessage(message);
                    break;
                case 3:

                    // The position was boxed into obj by obtainMessage and is unboxed here.
                    int position = (int) msg.obj;

                    NetCourse course1 = courses.get(position);

                    course1.setIsCollect("1");

                    ToastUtils.showCustomTextToast(context, "收藏成功");

                    // Rebinding makes the row's label and icon follow the new isCollect value.
                    notifyDataSetChanged();
                    break;
                case 4:

                    NetCourse course2 = (NetCourse) msg.obj;
                    course2.setIsCollect("0");

                    if ("collect".equals(mode)) {

                        // Outside collect mode the course stays in the list, and its label returns
                        // to "收藏" on refresh.
                        courses.remove(course2);
                    }

                    ToastUtils.showCustomTextToast(context, context.getResources().getString(R.string.CancleCollection));

                    notifyDataSetChanged();
                    break;
                case 5:

                    String msg5 = (String) msg.obj;

                    ToastUtils.showCustomTextToast(context, msg5);
                    break;
            }
        }
    };

    /**
     * If the dialog is already showing, it is dismissed and shown again; setContent runs after
     * show on both paths.
     */
    private void showMessage(String message) {

        if (dialog == null) {

            dialog = new RegisterDialog(context, R.style.ShadowCustomDialog);
        }
        dialog.setCanceledOnTouchOutside(true);
        if (!dialog.isShowing()) {
            dialog.show();
        } else {
            dialog.dismiss();
            dialog.show();
        }

        dialog.setContent(message);
    }


}
