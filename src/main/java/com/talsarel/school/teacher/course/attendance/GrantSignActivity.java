/*
 * Shows the students of one course session in a name list with letter headers and a touchable A–Z
 * side index, and lets the teacher grant sign-in authorization to one student or withdraw it.
 * onCreate starts the student request; its listener fills the students list and posts message 2,
 * whose handler runs setupAdapter. setupAdapter runs sortIndex, which builds displayList, and then
 * attaches the adapter. The side index needs both the list data and a measured layout height. It
 * is built once, by whichever of setupAdapter or onWindowFocusChanged finds both. A successful
 * grant or cancel sets RESULT_OK and closes the screen.
 */
package com.talsarel.school.teacher.course.attendance;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talsarel.school.R;
import com.talsarel.school.entitys.gaojiao.Student;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.request.CourseStudentRequest;
import com.talsarel.school.teacher.net.course.schedule.ScheduleSignAssistantRequest;
import com.talsarel.school.util.PinyinComparator;
import com.talsarel.school.util.PinyinUtil;
import com.talsarel.school.util.JsonResultWrapper;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.toast.ToastHelper;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.base.widget.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONException;
import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

/**
 * 授权点名
 */
public class GrantSignActivity extends BaseActivity {

    /**
     * Large letter overlay shown while a finger is on the side index and hidden again on
     * ACTION_UP.
     */
    private TextView letterHintView;
    private ListView studentListView;
    LinearLayout indexLayout;
    /**
     * Pixel height of one index slot: the index layout height divided by the 27 letters, so a 540
     * px layout gives 20. It stays 0 until the window has been laid out.
     */
    int indexItemHeight;
    /**
     * Guards getIndexView so the 27 letter views are added only once, whichever caller gets there
     * first.
     */
    private boolean indexBuilt;
    private String courseId;
    private String courseSchedId;
    /**
     * Set from the response's power field; getView compares it with each student's stuId to decide
     * whether that row's button offers grant or cancel.
     */
    private String authorizedStuId;
    private ArrayList<Student> students = new ArrayList<Student>();
    /**
     * Name-to-student lookup; a repeated name keeps the student put last, so studentAt only falls
     * back to it.
     */
    private Map<String, Student> studentMap;
    private String[] studentNames;
    /**
     * Letter headers and student names in one sorted list; an entry of length one is treated as a
     * header everywhere in the adapter.
     */
    private List<String> displayList;
    /**
     * Order here fixes touch mapping: slot i of the side index, counted from the top, selects
     * indexLetters[i].
     */
    private String[] indexLetters = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };
    /**
     * Letter to the row index of its header in displayList; letters with no students are absent,
     * so touching them does nothing.
     */
    private HashMap<String, Integer> letterPositions;
    private StudentSignAdapter adapter;
    String[] sortedItems;
    /**
     * "sq" when granting, "qx" when cancelling; set by the row button before grantSign and read in
     * its response to pick the toast text.
     */
    private String action = "sq";
    /**
     * Created in a field initializer, so it is bound to the thread that builds the activity,
     * normally the main thread. Network listeners post here instead of touching views themselves.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // what 1 carries toast text in obj; what 2 means the students list is filled and the
            // list can be built.
            switch (msg.what) {
                case 1:
                    ToastUtils.showCustomTextToast(context, msg.obj.toString());
                    break;
                case 2:
                    setupAdapter();
                    break;
            }
        }
    };

    private void initView() {
        studentListView = (ListView) findViewById(R.id.listView1);
        indexLayout = (LinearLayout) findViewById(R.id.layout);
        // Alpha 00 makes the index strip transparent until it is touched.
        indexLayout.setBackgroundColor(Color.parseColor("#00ffffff"));
        letterHintView = (TextView) findViewById(R.id.tv);
        letterHintView.setVisibility(View.INVISIBLE);
    }

    /**
     * Replaces students with the response items and updates authorizedStuId. An empty or missing
     * item list gives a toast and leaves the list unbuilt.
     */
    private void loadStudents() {
        final CourseStudentRequest deleteMessage = new CourseStudentRequest(appContext.sUser.getId(), this.courseId, this.courseSchedId);
        IResponseListener listener = new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable controlRunnable) {
                PagedListResponse scheduleListResponse = (PagedListResponse) response;
                authorizedStuId = "" + scheduleListResponse.power;
                // Cleared before refilling so a repeated load does not duplicate rows.
                students.clear();
                if (scheduleListResponse.items == null || scheduleListResponse.items.size() <= 0) {
                    handler.sendMessage(handler.obtainMessage(1, "暂无学生信息"));
                } else {
                    for (Object item : scheduleListResponse.items) {
                        students.add((Student) item);
                    }
                    handler.sendEmptyMessage(2);
                }
            }
        };
        ClientSession.getInstance().asynGetResponse(deleteMessage, listener);
    }

    /**
     * Sends the grant or cancel request. The listener reads the JSON status: "0" means success and
     * closes the screen, "1" shows the server's message or an empty one. A parse failure or any
     * other status keeps the generic error text.
     */
    private void grantSign(String userId, String courseSchedId, String authorizedStuId) {
        ScheduleSignAssistantRequest request = new ScheduleSignAssistantRequest(userId, courseSchedId, authorizedStuId);
        IResponseListener listener = new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable controlRunnable) {
                String msg = "系统有误！";
                JsonResultWrapper wrapper = new JsonResultWrapper(response.getResponseContent().toString());
                try {
                    String status = wrapper.getStatus();
                    if ("0".equals(status)) {
                        msg = "sq".equals(action) ? "授权成功！" : "授权已取消！";
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else if ("1".equals(status)) {
                        msg = wrapper.getErrMsg() == null ? "" : wrapper.getErrMsg();
                    }
                } catch (JSONException ex) {
                }
                ToastHelper.getHandlerToastUI(context,msg);
                // RESULT_OK is set whatever the status, so a caller cannot tell success from
                // failure by the result code alone.
                setResult(Activity.RESULT_OK);
            }
        };
        ClientSession.getInstance().asynGetResponse(request, listener);
    }

    private void setupAdapter() {
        sortIndex();
        adapter = new StudentSignAdapter(GrantSignActivity.this);
        studentListView.setAdapter(adapter);
        // The index is built here only if onWindowFocusChanged has already measured a height;
        // otherwise that callback builds it once students exist.
        if (!indexBuilt && indexItemHeight > 0) {
            indexBuilt = true;
            getIndexView();
        }
    }

    /**
     * Finds the student for a name row by its order among equal names. If displayList holds "Li"
     * at rows 3 and 5, row 5 has n = 1, so the loop returns the second student named "Li" in load
     * order.
     */
    private Student studentAt(int position) {
        String name = displayList.get(position);
        int n = 0;
        for (int i = 0; i < position; i++) {
            if (displayList.get(i).equals(name)) {
                n++;
            }
        }
        for (Student s : students) {
            if (name.equals(s.getStuName()) && n-- == 0) {
                return s;
            }
        }
        // Reached only if no student in the list has that name; studentMap then supplies the last
        // one stored under it, or null.
        return studentMap.get(name);
    }

    private void loadData() {
        loadStudents();
    }

    private class StudentSignAdapter extends BaseAdapter {
        Context context;
        SignViewHolder holder;

        public StudentSignAdapter(Context context) {
            this.context = context;
            // Headers are unique because sortIndex collects them in a TreeSet, so each letter maps
            // to exactly one row.
            letterPositions = new HashMap<String, Integer>();
            for (int i = 0; i < indexLetters.length; i++) {
                for (int j = 0; j < displayList.size(); j++) {
                    if (displayList.get(j).equals(indexLetters[i])) {
                        letterPositions.put(indexLetters[i], j);
                    }
                }
            }
        }

        @Override
        public int getCount() {
            return displayList.size();
        }

        @Override
        public Object getItem(int position) {
            return displayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Header rows cannot be clicked or selected.
         */
        @Override
        public boolean isEnabled(int position) {
            if (displayList.get(position).length() == 1) {
                return false;
            }
            return super.isEnabled(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            String name = displayList.get(position);
            if (convertView == null) {
                convertView = View.inflate(GrantSignActivity.this, R.layout.adapter_grant_sign_index, null);
                holder = new SignViewHolder();
                holder.nameText = (TextView) convertView.findViewById(R.id.textView1);
                holder.contentText = (TextView) convertView.findViewById(R.id.textView2);
                holder.indexLayout = (LinearLayout) convertView.findViewById(R.id.ll_index);
                holder.dataLayout = (LinearLayout) convertView.findViewById(R.id.ll_data);
                holder.headView = (RoundedImageView) convertView.findViewById(R.id.headView);
                holder.signButton = (Button) convertView.findViewById(R.id.btn_sign);

                convertView.setTag(holder);
            } else {
                holder = (SignViewHolder) convertView.getTag();
            }

            if (name.length() == 1) {
                holder.indexLayout.setVisibility(View.VISIBLE);
                holder.dataLayout.setVisibility(View.GONE);
                holder.nameText.setText(name);
            } else {
                // Rows sharing a name are matched to students with that name in load order.
                final Student student = studentAt(position);
                holder.indexLayout.setVisibility(View.GONE);
                holder.dataLayout.setVisibility(View.VISIBLE);
                holder.contentText.setText(name);
                holder.signButton.setTag(student.getId());

                // A row shows the cancel style only when its student's stuId matches the currently
                // authorized id; every other row shows the grant style.
                if (authorizedStuId != null) {
                    if (authorizedStuId.equals(student.getStuId())) {
                        holder.signButton.setBackgroundResource(R.drawable.btn_qxshouquan_selector);
                    } else {
                        holder.signButton.setBackgroundResource(R.drawable.btn_shouquan_selector);
                    }
                } else {
                    holder.signButton.setBackgroundResource(R.drawable.btn_shouquan_selector);
                }

                Glide.with((Context) GrantSignActivity.this.context).load(student.getStuPicUrl()).into(holder.headView);
                holder.signButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicking the authorized student's button sends "0" as the new authorized
                        // id, which the toast reports as cancelled. Clicking any other student
                        // authorizes that student instead. Nothing is sent while authorizedStuId
                        // is null.
                        if (authorizedStuId != null) {
                            if (authorizedStuId.equals(student.getStuId())) {
                                action = "qx";
                                grantSign(appContext.sUser.getId(), student.getCourseSchedId(), "0");
                            } else {
                                action = "sq";
                                grantSign(appContext.sUser.getId(), student.getCourseSchedId(), student.getStuId());
                            }
                        }
                    }
                });
            }

            return convertView;
        }

        class SignViewHolder {
            TextView nameText;
            TextView contentText;
            LinearLayout indexLayout;
            LinearLayout dataLayout;
            RoundedImageView headView;
            Button signButton;
        }
    }

    private void initTitleBar() {
        TitleNavBarView titleNavBarView = (TitleNavBarView) findViewById(R.id.titleNavBarView);
        titleNavBarView.setMessage("授权点名");
        titleNavBarView.setCancelButton("", -1, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleNavBarView.setOkButtonVisibility(View.INVISIBLE);
    }

    /**
     * Adds one TextView per letter, each as tall as indexItemHeight, so the letters fill the strip
     * evenly and a touch's y coordinate divides straight into a slot number.
     */
    public void getIndexView() {
        // indexItemHeight is only known after layout, so this runs once, from onWindowFocusChanged
        // or after loading.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, indexItemHeight);
        for (int i = 0; i < indexLetters.length; i++) {
            final TextView letter = new TextView(this);
            letter.setLayoutParams(params);
            letter.setText(indexLetters[i]);
            letter.setPadding(10, 0, 10, 0);
            indexLayout.addView(letter);
            indexLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    float y = event.getY();
                    // Example: with 20 px slots, y = 45 gives index 2, letter "C". A touch above
                    // the strip down to -19 px truncates to 0, and lower values are rejected by
                    // the range check.
                    int index = (int) (y / indexItemHeight);
                    if (index > -1 && index < indexLetters.length) {
                        String key = indexLetters[index];
                        if (letterPositions.containsKey(key) && students != null && students.size() > 0) {
                            int pos = letterPositions.get(key);
                            // Header views shift adapter positions, so their count is added to
                            // reach the right header row.
                            if (studentListView.getHeaderViewsCount() > 0) {
                                studentListView.setSelectionFromTop(pos + studentListView.getHeaderViewsCount(), 0);
                            } else {
                                studentListView.setSelectionFromTop(pos, 0);
                            }
                            letterHintView.setVisibility(View.VISIBLE);
                            letterHintView.setText(indexLetters[index]);
                        }
                    }
                    // Scrolling happens on every event, including moves; only down and up change
                    // the strip background and hide the overlay.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            indexLayout.setBackgroundColor(Color.parseColor("#606060"));
                            break;
                        case MotionEvent.ACTION_UP:
                            indexLayout.setBackgroundColor(Color.parseColor("#00ffffff"));
                            letterHintView.setVisibility(View.INVISIBLE);
                            break;
                    }
                    // Returning true consumes the gesture so later move and up events keep
                    // arriving at this listener.
                    return true;
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grant_sign);
        // Created before loadData because sortIndex writes into it when the response arrives.
        studentMap = new HashMap<>();
        courseId = getIntent().getStringExtra("courseId");
        courseSchedId = getIntent().getStringExtra("courseSchedId");
        initTitleBar();
        initView();
        loadData();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        System.out.println("layoutIndex.getHeight()=" + indexLayout.getHeight());
        // Recomputed on every focus change, so a later call with a different layout height changes
        // touch mapping but not the slot heights already built.
        indexItemHeight = indexLayout.getHeight() / indexLetters.length;
        // Builds the index here only when students have already loaded; if they have not,
        // setupAdapter builds it later.
        if (!indexBuilt && students != null && students.size() > 0) {
            indexBuilt = true;
            getIndexView();
        }
    }

    /**
     * Maps each name to a student, then gathers the distinct upper-case first letter of each
     * name's converted form in a sorted set. It joins those headers and the raw names into one
     * array and sorts it with PinyinComparator.
     */
    public void sortIndex() {
        Set<String> items = new TreeSet<String>();
        studentNames = new String[students.size()];
        for (int i = 0, size = studentNames.length; i < size; i++) {
            final Student student = students.get(i);
            studentMap.put(student.getStuName(), student);
            studentNames[i] = student.getStuName();
        }
        for (String s : studentNames) {
            // An empty name is given a substitute only for picking its header letter; the empty
            // name itself still goes into the list.
            if (s.equals("")) {
                s = "JYD";
            }
            String firstPY = PinyinUtil.hanziToPinyin(s, "");
            // Only the first character is kept, so a name whose converted form begins with "w"
            // adds the header "W".
            items.add(firstPY.substring(0, 1).toUpperCase());
        }
        // Letter headers first, then names; the comparator interleaves them
        sortedItems = new String[items.size() + studentNames.length];
        int i = 0;
        for (String str : items) {
            sortedItems[i] = str;
            i++;
        }
        System.arraycopy(studentNames, 0, sortedItems, items.size(), studentNames.length);
        // Arrays.asList wraps sortedItems without copying, so sorting displayList reorders
        // sortedItems in place as well.
        displayList = Arrays.asList(sortedItems);
        Collections.sort(displayList, new PinyinComparator());
    }

}
