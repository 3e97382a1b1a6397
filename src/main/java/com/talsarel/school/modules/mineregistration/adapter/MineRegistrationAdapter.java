/*
 * Lists a user's courses, one row each, with course name, teacher, room, date range and a red
 * count of missed sign-ins. Tapping a row's course header opens or closes a grid of that course's
 * sign-in records under it. Records are fetched on demand by loadStudents, cached per position in
 * studentCache, and drawn by bindStudentGrid, which sizes a CustomHorizontalScrollView and hands
 * it a MineRegistrationGridAdapter. expandedStates and studentCache are both keyed by list
 * position, so notifyDataSetChanged resets both before the list redraws.
 */
package com.talsarel.school.modules.mineregistration.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.request2.StudentCourseRequest;
import com.talsarel.school.entitys.TeacherCourse;
import com.talsarel.school.entitys.gaojiao.Student;
import com.talsarel.school.modules.base.util.UiThreadPoster;
import com.talsarel.school.modules.base.view.CustomHorizontalScrollView;
import com.talsarel.school.util.ScreenUtils;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.util.DateUtils;
import com.talsarel.school.util.ImageUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class MineRegistrationAdapter extends BaseAdapter {

    /**
     * Side of one square grid cell in pixels: screen width minus ToastUtils.dipToPx(context, 20),
     * split into five columns. For example, a 1080px screen with a 60px offset gives (1080 - 60) /
     * 5 = 204.
     */
    private int itemWidth = 0;
    /**
     * Whether a position's grid is open. getView reads and unboxes the entry for each row it
     * draws, and notifyDataSetChanged puts a false entry for every position.
     */
    private Map<Integer, Boolean> expandedStates = new HashMap<>();
    /**
     * Sign-in records fetched per position. An empty list counts as not loaded, so the next tap
     * fetches again.
     */
    private Map<Integer, List<Student>> studentCache = new HashMap<>();
    private Context context;
    private SchoolApplication app;
    private Bitmap dividerBitmap;
    private List<TeacherCourse> courses;

    public MineRegistrationAdapter(Context context, List<TeacherCourse> courses) {
        this.context = context;
        this.courses = courses;
        app = (SchoolApplication) context.getApplicationContext();
        itemWidth = (ScreenUtils.getScreenBounds(this.context)[0] - ToastUtils.dipToPx(this.context, 20)) / 5;
        dividerBitmap = ImageUtils.drawable2Bitmap(this.context.getResources().getDrawable(R.drawable.divider));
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
    public void notifyDataSetChanged() {
        // Positions stay the same after the data changes, so old open states and cached records
        // would otherwise show under different courses.
        for (int i = 0; i < courses.size(); i++) {
            expandedStates.put(i, false);
        }
        studentCache.clear();
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_mine_registration, null);
        }
        final TeacherCourse course = courses.get(position);
        final View itemView = convertView;
        // Tags the row view, which may be recycled, with the position it now shows. A late
        // response can then tell whether this view still belongs to that position.
        itemView.setTag(R.id.gridViewLayout, position);
        final ViewGroup gridViewLayout = (ViewGroup) convertView.findViewById(R.id.gridViewLayout);
        // Restores the open or closed state when a row is redrawn or recycled. An open row is
        // rebound only if its records are cached.
        if (expandedStates.get(position)) {
            gridViewLayout.setVisibility(View.VISIBLE);
            if (studentCache.get(position) != null) {
                bindStudentGrid(position, itemView);
            }
        } else {
            gridViewLayout.setVisibility(View.GONE);
        }

        //点击课程栏：展开或收起签到记录，没有缓存时先加载
        ViewGroup classNameLayout = (ViewGroup) convertView.findViewById(R.id.classNameLayout);
        classNameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no cache or an empty cache, the records are fetched and the toggle is
                // decided when the response arrives. Otherwise the grid toggles at once.
                if (null == studentCache.get(position) || studentCache.get(position).size() <= 0) {
                    loadStudents(course, new IResponseListener() {
                        @Override
                        public void onResponse(final BaseHttpResponse response, BaseHttpRequest request, ControlRunnable handler) {
                            UiThreadPoster.getHandlerPostUI(new Runnable() {
                                @Override
                                public void run() {
                                    List<Student> students = ((PagedListResponse) response).items;
                                    // Drops the response if the list shrank or this position now
                                    // holds a different course object, so records are not cached
                                    // under the wrong course.
                                    if (position >= courses.size() || courses.get(position) != course) {
                                        return;
                                    }
                                    studentCache.put(position, students);
                                    // The records stay cached even when this view now shows
                                    // another row; only the visible toggle is skipped.
                                    if (!Integer.valueOf(position).equals(itemView.getTag(R.id.gridViewLayout))) {
                                        return;
                                    }
                                    // Opens only when records came back. An empty result leaves
                                    // the row closed and caches an empty list, so the next tap
                                    // fetches again; a visible grid is closed instead.
                                    if (View.GONE == gridViewLayout.getVisibility() && students.size() > 0) {
                                        gridViewLayout.setVisibility(View.VISIBLE);
                                        expandedStates.put(position, true);
                                        bindStudentGrid(position, itemView);
                                    } else if (gridViewLayout.getVisibility() == View.VISIBLE) {
                                        gridViewLayout.setVisibility(View.GONE);
                                        expandedStates.put(position, false);
                                    }
                                }
                            });
                        }
                    });
                } else {
                    if (View.GONE == gridViewLayout.getVisibility()) {
                        gridViewLayout.setVisibility(View.VISIBLE);
                        expandedStates.put(position, true);
                        bindStudentGrid(position, itemView);
                    } else if (gridViewLayout.getVisibility() == View.VISIBLE) {
                        gridViewLayout.setVisibility(View.GONE);
                        expandedStates.put(position, false);
                    }
                }
            }
        });

        //课程名
        TextView classNameTextView = (TextView) convertView.findViewById(R.id.classNameTextView);
        classNameTextView.setText(course.getCourseName());

        //老师名
        TextView teacherNameTextView = (TextView) convertView.findViewById(R.id.teacherNameTextView);
        teacherNameTextView.setText(course.getTeacherName());

        //教室
        TextView classRoomTextView = (TextView) convertView.findViewById(R.id.classRoomTextView);
        classRoomTextView.setText(course.getClassroomName());

        //日期
        TextView dateTextView = (TextView) convertView.findViewById(R.id.dateTextView);
        dateTextView.setText(DateUtils.dateFormat(course.getBeginDate(), "yyyyMMdd", "yyyy.MM.dd") + " ~ " + DateUtils.dateFormat(course.getEndDate(), "yyyyMMdd", "yyyy.MM.dd"));

        TextView myNoSignTextView = (TextView) convertView.findViewById(R.id.weiqiandaotextView);
        String myText = "未签到" + course.getMyNoSignNum() + "次";
        SpannableString spannableString = new SpannableString(myText);
        // Colors only the count: the span starts after the three-character prefix and stops before
        // the last character. For a count of 12 the text is six characters long, and indices 3 up
        // to 5 (exclusive) cover "12".
        spannableString.setSpan(new ForegroundColorSpan(0xFFFF0000), 3, myText.length() - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        myNoSignTextView.setText(spannableString);


        return convertView;
    }


    /**
     * Starts an asynchronous fetch of the current user's records for one course. The caller casts
     * the response to PagedListResponse and moves its work to the UI thread itself.
     */
    private void loadStudents(TeacherCourse course, IResponseListener response) {
        StudentCourseRequest request = new StudentCourseRequest(app.sUser.getId(), course.getId());
        ClientSession.getInstance().asynGetResponse(request, response);
    }

    /**
     * 绑定数据，设置布局
     */
    private void bindStudentGrid(int position, View itemView) {
        List<Student> students = studentCache.get(position);
        // Rows are the record count divided by five, rounded up: 12 records give 12 / 5 + 1 = 3
        // rows, 10 give exactly 2, and 0 give 0.
        int row = students.size() % 5 == 0 ? students.size() / 5 : students.size() / 5 + 1;
        CustomHorizontalScrollView customHorizontalScrollView = (CustomHorizontalScrollView) itemView.findViewById(R.id.customHorizontalScrollView);
        // Height is rows times the cell side, so every square cell fits; 3 rows of 204px give
        // 612px.
        customHorizontalScrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemWidth * row));
        // A new grid adapter is built over the cached list on each bind. The 5 passed next equals
        // the five cells per row used for the height.
        MineRegistrationGridAdapter gridAdapter = new MineRegistrationGridAdapter(context, students);
        customHorizontalScrollView.setAdapter(gridAdapter, 5, 0, 1, context.getResources().getColor(R.color.text_color_grey_cdcdcd), 1);
    }
}
