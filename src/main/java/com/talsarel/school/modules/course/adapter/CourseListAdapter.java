/*
 * Shows the course list in two row layouts chosen per course. One is a study row with schedule,
 * lesson counts, teacher and a progress percentage. The other is a compact row with the course
 * code, student count, cover image and, optionally, an invitation QR code. getItemViewType picks
 * the layout from course_type, and getView uses that same result to choose which holder to create
 * or unpack and which fields to fill. Images load over the network through Glide from
 * SchoolApplication.VE_URL. Tapping the QR image or the invite text on a compact row opens
 * JoinPicActivity for that course.
 */
package com.talsarel.school.modules.course.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Html;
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
import com.talsarel.school.entitys.Course;
import com.talsarel.school.modules.base.widget.roundedimageview.RoundedImageView;
import com.talsarel.school.modules.course.item.JoinPicActivity;
import com.talsarel.school.util.DensityUtils;

import java.text.NumberFormat;
import java.util.List;

/**
 * 功    能：课程列表适配器
 */
public class CourseListAdapter extends BaseAdapter {
    /**
     * Used for inflating rows, building Glide requests and starting activities from row clicks.
     */
    private Context context;
    private List<Course> courses;
    /**
     * Row type codes returned by getItemViewType; ListView requires each to lie between 0 and
     * getViewTypeCount() minus 1.
     */
    private final int VIEW_TYPE_NORMAL = 0;
    private final int VIEW_TYPE_CODE = 1;

    /**
     * Application instance, read only for its scale value when the QR bitmap is sized in dp.
     */
    private SchoolApplication app;

    public CourseListAdapter(Context context, List<Course> courses) {
        this.context = context;
        this.courses = courses;
        // The cast requires the app's Application class to be SchoolApplication; any other class
        // makes construction throw ClassCastException.
        this.app = (SchoolApplication) context.getApplicationContext();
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
    public int getViewTypeCount() {
        return 3;
    }

    /**
     * Only a course_type of exactly "1" gets the study layout; anything else, null included, gets
     * the code layout because equals is called on the literal.
     */
    @Override
    public int getItemViewType(int position) {
        Course course = courses.get(position);
        if ("1".equals(course.getCourse_type())) {
            return VIEW_TYPE_NORMAL;
        } else {
            return VIEW_TYPE_CODE;
        }
    }

    /**
     * Works in two passes: first get a holder, by inflating and tagging a new row or by casting
     * the tag of a recycled one, then fill that holder from the course. The cast on reuse relies
     * on ListView only passing back a convertView created for the same view type, so the two
     * holder classes are never mixed.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Course course = courses.get(position);
        // After the next block exactly one of these is non-null, matching type.
        CourseItemHolder holder = null;
        CourseCodeHolder holder2 = null;
        int type = getItemViewType(position);
        if (convertView == null) {
            if (type == VIEW_TYPE_NORMAL) {
                holder = new CourseItemHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.fragment_curse_item,  null);
                holder.nameText = (TextView) convertView.findViewById(R.id.curse_name_tv);
                holder.timeText = (TextView) convertView.findViewById(R.id.curse_time_tv);
                holder.sizeText = (TextView) convertView.findViewById(R.id.curse_size_tv);
                holder.signNumText = (TextView) convertView.findViewById(R.id.sign_number_tv);
                holder.teacherPhoto = (RoundedImageView) convertView.findViewById(R.id.teacher_photo_iv);
                holder.teacherNameText = (TextView) convertView.findViewById(R.id.teacher_name_tv);
                holder.learnedNumText = (TextView) convertView.findViewById(R.id.learned_number_tv);
                holder.introduceText = (TextView) convertView.findViewById(R.id.curse_introduce_tv);
                holder.progressText = (TextView) convertView.findViewById(R.id.curse_progress_tv);
                convertView.setTag(holder);
            }
            else {
                holder2 = new CourseCodeHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.fragment_curse_item2,  null);
                holder2.nameText = (TextView) convertView.findViewById(R.id.course_name_tv);
                holder2.codeText = (TextView) convertView.findViewById(R.id.tv_course_code);
                holder2.numText = (TextView) convertView.findViewById(R.id.course_num_tv);
                holder2.classText = (TextView) convertView.findViewById(R.id.tv_course_class);
                holder2.studentNumText = (TextView) convertView.findViewById(R.id.tv_student_num);
                holder2.picImage = (ImageView) convertView.findViewById(R.id.iv_course_pic);
                holder2.qrImage = (ImageView) convertView.findViewById(R.id.pic_iv);
                holder2.inviteText = (TextView) convertView.findViewById(R.id.tv_invitation);
                convertView.setTag(holder2);
            }
        } else {
            if (type == VIEW_TYPE_NORMAL) {
                holder = (CourseItemHolder) convertView.getTag();
            } else {
                holder2 = (CourseCodeHolder) convertView.getTag();
            }
        }

        if (type == VIEW_TYPE_NORMAL) {
            holder.nameText.setText(course.getCourse_name());
            // Several begin times arrive comma separated, and each comma becomes an HTML line
            // break. For example, "Mon 8:00,Wed 10:00" is shown on two lines in black.
            if (course.getCourse_beginTime() == null || "".equals(course.getCourse_beginTime())) {
                holder.timeText.setText("");
            } else {
                String course_beginTime1 = course.getCourse_beginTime().replace(",", "<br />");
                holder.timeText.setText(Html.fromHtml("<font color='#000000'>" + course_beginTime1 +  "</font>"));
            }
            // A missing count (null or empty string) falls back to zero so the row never shows
            // "null"; otherwise the raw string is shown, e.g. "12" gives 共12节.
            if (course.getJc_num() == null || "".equals(course.getJc_num())) {
                //0节
                holder.sizeText.setText("共0节");
            } else {
                holder.sizeText.setText("共" + course.getJc_num() + "节");
            }
            if (course.getRegistering_num() == null || "".equals(course.getRegistering_num())) {
                holder.signNumText.setText("0人报名");
            } else {
                holder.signNumText.setText(course.getRegistering_num() + "人报名");
            }
            if (course.getTeacher_pic() == null || "".equals(course.getTeacher_pic())) {
                holder.teacherPhoto.setImageResource(R.drawable.iv_head);
            } else {
                // Teacher photos come from the server's download endpoint with p=photo and the
                // stored file name, and Glide loads them asynchronously into the holder's view.
                // When there is no picture, the default head drawable is set so a recycled row
                // does not keep another teacher's photo.
                String teacherPicName = SchoolApplication.VE_URL + "download.shtml?p=photo&f=" + course.getTeacher_pic();
                com.bumptech.glide.Glide.with(context).load(teacherPicName).into(holder.teacherPhoto);
            }

            holder.teacherNameText.setText(course.getTeacher_name() + " 老师");
            if (course.getJc_num_studyed() == null || "".equals(course.getJc_num_studyed())) {
                holder.learnedNumText.setText("已学0节");
            } else {
                holder.learnedNumText.setText("已学" + course.getJc_num_studyed() + "节");
            }

            if (course.getCourse_brief() == null || "".equals(course.getCourse_brief())) {
                holder.introduceText.setText(context.getResources().getString(R.string.NoIntroduction));
            } else {
                holder.introduceText.setText(course.getCourse_brief());
            }

            //计算课程进行百分比
            String jc_num_studyed = course.getJc_num_studyed();
            // Progress is studied lessons over total lessons times 100, rounded to a whole
            // percent. For example, 1 of 3 gives 33.33, shown as 已进行33%. A missing or "0" total
            // becomes 1, so the float division never divides by zero.
            String jc_num = course.getJc_num();
            int num;
            int num2;
            if (jc_num_studyed == null || "".equals(jc_num_studyed)) {
                num = 0;
            } else {
                // A non-numeric count here makes Integer.parseInt throw NumberFormatException,
                // which is not caught.
                num = Integer.parseInt(jc_num_studyed);
            }
            if (jc_num == null || "".equals(jc_num)||"0".equals(jc_num)) {
                num2 = 1;
            } else {
                num2 = Integer.parseInt(jc_num);
            }
            // getInstance uses the device's default locale, so digit and grouping symbols follow
            // it; zero fraction digits gives whole-number output.
            NumberFormat numberFormat = NumberFormat.getInstance();
            numberFormat.setMaximumFractionDigits(0);
            String result = numberFormat.format((float) num / (float) num2 * 100);
            holder.progressText.setText("已进行" + result + "%");
        } else {
            holder2.nameText.setText(course.getCourse_name());
            // INVISIBLE rather than GONE, so the label keeps its space in the layout when there is
            // no teacher.
            if (course.getTeacher_name() == null || course.getTeacher_name().equals("")) {
                holder2.classText.setVisibility(View.INVISIBLE);
            } else {
                holder2.classText.setVisibility(View.VISIBLE);
                holder2.classText.setText("授课教师：" + course.getTeacher_name());
            }

            // A fz_id of exactly 32 characters hides the code label; any other length shows it
            // after 选课号.
            if (course.getFz_id().length() == 32) {
                holder2.codeText.setVisibility(View.INVISIBLE);
            } else {
                holder2.codeText.setVisibility(View.VISIBLE);
                holder2.codeText.setText("选课号：" + course.getFz_id());
            }
            if (course.getJc_num() == null || "".equals(course.getJc_num())) {
                holder2.numText.setText("共0节");
            } else {
                holder2.numText.setText("共" + course.getJc_num() + "节");
            }
            if (course.getRegistering_num() == null || "".equals(course.getRegistering_num())) {
                holder2.studentNumText.setText("0");
            } else {
                holder2.studentNumText.setText(course.getRegistering_num());
            }
            // The cover image uses the room_photo download path with course_pic appended as it is.
            String teacherPicName = SchoolApplication.VE_URL + "download.shtml?p=room_photo&f=" + course.getCourse_pic();
            com.bumptech.glide.Glide.with(context).load(teacherPicName).into(holder2.picImage);
            // The QR code is built only when the app-wide inviteFlag is "1". It encodes course_id
            // as a 60 dp square, converted to pixels with app.scale, black on white with margin 3.
            // If building fails, the WriterException is only logged and the QR and invite views
            // keep whatever state the recycled row had.
            if (SchoolApplication.inviteFlag.equals("1")) {
                HmsBuildBitmapOption op = new HmsBuildBitmapOption.Creator().setBitmapBackgroundColor(Color.WHITE)
                        .setBitmapColor(Color.BLACK)
                        .setBitmapMargin(3).create();
                Bitmap codeBit = null;
                try {
                    codeBit = ScanUtil.buildBitmap(course.getCourse_id(), HmsScanBase.QRCODE_SCAN_TYPE,
                            DensityUtils.dip2px(60.0F, app.scale), DensityUtils.dip2px(60.0F, app.scale), op);
                    holder2.qrImage.setImageBitmap(codeBit);
                    holder2.qrImage.setVisibility(View.VISIBLE);
                    holder2.inviteText.setVisibility(View.VISIBLE);
                } catch (WriterException e) {
                    Log.w("buildBitmap", e);
                }
            } else {
                // GONE removes the QR image from the layout entirely instead of leaving an empty
                // gap.
                holder2.qrImage.setVisibility(View.GONE);
            }
            // Both the QR image and the invite text open JoinPicActivity with the course's
            // registering count and course_id. The listeners are reset on each bind and capture
            // the final local course, so a recycled row points at its current course.
            holder2.qrImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, JoinPicActivity.class);
                    intent.putExtra("student_num", course.getRegistering_num());
                    intent.putExtra("codeid", course.getCourse_id());
                    context.startActivity(intent);
                }
            });
            holder2.inviteText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, JoinPicActivity.class);
                    intent.putExtra("student_num", course.getRegistering_num());
                    intent.putExtra("codeid", course.getCourse_id());
                    context.startActivity(intent);
                }
            });
        }
        return convertView;
    }

    /**
     * Holder for the study layout; its views are looked up once at inflation and reused through
     * the row's tag.
     */
    class CourseItemHolder {
        TextView nameText, timeText, sizeText, signNumText, progressText;
        RoundedImageView teacherPhoto;
        TextView teacherNameText, learnedNumText, introduceText;
    }
    /**
     * Holder for the compact code layout, with the cover and QR images alongside its text fields.
     */
    class CourseCodeHolder {
        TextView nameText, codeText, classText, numText, studentNumText, inviteText;
        ImageView picImage, qrImage;
    }

}
