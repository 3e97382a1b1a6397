/*
 * Feeds a list with one header row followed by one row per course. The header shows the first
 * user's picture and nickname and, depending on userRole, a send-message, add-friend or
 * accept/refuse control that sends requests through ClientSession. Each course row shows its name,
 * dates and lesson count, and its header area gets a CourseExpandListener. That listener and the
 * response classes read and write expandedStates and lessonsByPosition and call requestLessons and
 * bindLessonList. getView reads expandedStates for every course index, and the constructor and
 * notifyDataSetChanged fill it with false.
 */
package com.talsarel.school.modules.communication.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.database.ChatFriendDbHelper;
import com.talsarel.school.entitys.ChatObject;
import com.talsarel.school.entitys.LessonCourse;
import com.talsarel.school.entitys.TeacherCourse;
import com.talsarel.school.entitys.User;
import com.talsarel.school.h.courselist.LessonCourseRequest;
import com.talsarel.school.h.user.AcceptFriendRequest;
import com.talsarel.school.modules.base.toast.ToastHelper;
import com.talsarel.school.modules.base.mainthread.MainThreadHandler;
import com.talsarel.school.net.socket.ProcessStatusRequest;
import com.talsarel.school.util.DateUtils;
import com.talsarel.school.modules.base.view.LinearLayoutForListView;
import com.talsarel.school.modules.base.widget.roundedimageview.RoundedImageView;
import com.talsarel.school.modules.im.ChatActivity;
import com.talsarel.school.service.DownloadHandoutsService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

/**
 * 交流版主页里面的新的适配器
 */
public class TeacherHomepageAdapter extends BaseAdapter {
    /**
     * Row tags let getView tell whether a recycled view is a header or a course row. HEAD_TAG is
     * also what getItem returns for row 0.
     */
    private static final String HEAD_TAG = "head";
    private static final String ITEM_TAG = "item";


    private Context context;

    private List<TeacherCourse> courses;

    /**
     * Expanded flag per course index (list position - 1). getView unboxes it, so every index it
     * reads must have an entry.
     */
    Map<Integer, Boolean> expandedStates = new HashMap<Integer, Boolean>();
    /**
     * Lesson lists per course index, filled by LessonsBindRunnable. notifyDataSetChanged leaves
     * this map untouched.
     */
    Map<Integer, List<LessonCourse>> lessonsByPosition = new HashMap<Integer, List<LessonCourse>>();

    private SchoolApplication application;

    private DownloadHandoutsService service;
    /**
     * 讲师介绍，加好友时候需要
     */
    private List<User> users = new ArrayList<User>();

    /**
     * 用户角色：0好友，1非好友，2申请验证，3本人
     */
    private int userRole = 0;

    public TeacherHomepageAdapter(Context context, List<TeacherCourse> courses, List<User> users, int userRole,
            DownloadHandoutsService service) {
        this.context = context;
        this.courses = courses;
        application = (SchoolApplication) this.context.getApplicationContext();
        this.userRole = userRole;
        this.users = users;
        this.service = service;
        // Writes courses.size() + 1 false entries, one more than the number of course indices. For
        // example, 3 courses gives keys 0 to 3.
        for (int i = 0; i < this.courses.size() + 1; i++) {
            expandedStates.put(i, false);
        }

    }

    /**
     * 加载课程下面的lesson
     * 
     * @param course
     * @param listener
     */
    final void requestLessons(TeacherCourse course, IResponseListener listener) {
        // The request carries the signed-in user's id and the course id. The caller's listener
        // decides what happens with the reply.
        LessonCourseRequest request = new LessonCourseRequest(application.sUser.getId(), course.getId());
        ClientSession.getInstance().asynGetResponse(request, listener);
    }



    /**
     * 加好友
     * 
     * @param user 用户信息
     */
    private void addFriend(final User user) {

        AcceptFriendRequest request = new AcceptFriendRequest(application.sUser.getId(), user.getId(), null);
        IResponseListener listener = new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable controller) {
                MainThreadHandler.getHandlerPostUI(new Runnable() {
                    @Override
                    public void run() {

                        // The toast is chosen by the target user's friendAuth value, not by the
                        // response. A value of 0 reports the friend as added; any other value says
                        // the request waits for the other side to accept.
                        if (user.getFriendAuth() == 0) {
                            ToastHelper.getHandlerToastUI(context, "添加成功");
                        } else {
                            ToastHelper.getHandlerToastUI(context, "添加好友成功，等待对方接受验证");
                        }
                    }
                });
            }
        };
        ClientSession.getInstance().asynGetResponse(request, listener);
    }

    /**
     * 向服务器发送验证认证结果,验证个人信息的状态
     * 
     * @param user
     * @param authStatus
     */
    private void sendFriendAuth(User user, String authStatus) {
        // 向接口发送请求
        ProcessStatusRequest request = new ProcessStatusRequest(application.getCurrentUserId(), user.getId(), authStatus);
        // authStatus is "1" from the accept button and "2" from the refuse button in getView.
        ClientSession.getInstance().asynGetResponse(request, new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse response, BaseHttpRequest httpRequest,
                    ControlRunnable controlRunnable) {

                MainThreadHandler.getHandlerPostUI(new Runnable() {

                    @Override
                    public void run() {

                    }
                });
            }
        });
    }

    /**
     * 绑定课程下的课次列表
     * 
     * @param position
     * @param convertView
     */
    final void bindLessonList(int position, View convertView) {
        // Expects lessonsByPosition to hold a list for this course index and convertView to be a
        // course row containing the list container.
        LinearLayoutForListView listView = (LinearLayoutForListView) convertView.findViewById(R.id.linearLayoutForListView);
        listView.setAdapter(new CurriculumDownloadAdapter(context, lessonsByPosition.get(position), service));
    }

    @Override
    public int getCount() {
        // Adds one row for the header. With 3 courses the positions are 0 to 3, and position 3
        // maps to courses.get(2).
        return courses.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        if (position == 0) {
            return HEAD_TAG;
        } else {
            return courses.get(position - 1);
        }

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Both row layouts share one view type, so a recycled view is kept only when its tag
        // matches the kind needed at this position. Otherwise a fresh view is inflated and tagged.
        if (convertView == null) {
            if (position == 0) {
                convertView = LayoutInflater.from(context).inflate(R.layout.view_teacher_homepage_head, null);
                convertView.setTag(HEAD_TAG);
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_curriculum, null);
                convertView.setTag(ITEM_TAG);
            }
        } else {
            if (position == 0 && !HEAD_TAG.equals(convertView.getTag())) {
                convertView = LayoutInflater.from(context).inflate(R.layout.view_teacher_homepage_head, null);
                convertView.setTag(HEAD_TAG);
            } else if (position != 0 && !ITEM_TAG.equals(convertView.getTag())) {
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_curriculum, null);
                convertView.setTag(ITEM_TAG);
            }
        }

        if (position == 0) {

            // With no users, an empty User is used and the picture and name views are left
            // unchanged. In this branch position is 0, so users.get(position) takes the first
            // user.
            User user = new User();
            if (users.size() > 0) {
                user = users.get(position);
            }
            // 头像
            RoundedImageView headImageView = ((RoundedImageView) convertView.findViewById(R.id.headImageView));
            if (!TextUtils.isEmpty(user.getPicUrl())) {
                Glide.with(context).load(user.getPicUrl()).into(headImageView);
            }

            // 昵称
            TextView nameTextView = (TextView) convertView.findViewById(R.id.nameTextView);
            if (!TextUtils.isEmpty(user.getNickName())) {
                nameTextView.setText(user.getNickName());
            }

            // 课次名称
            TextView classNameTextView = (TextView) convertView.findViewById(R.id.classNameTextView);
            classNameTextView.setText(context.getResources().getString(R.string.TABTimetable));

            ViewGroup stateHandlerLayout = (ViewGroup) convertView.findViewById(R.id.stateHandlerLayout);
            Button refusalButton = (Button) convertView.findViewById(R.id.refusalButton);
            Button acceptButton = (Button) convertView.findViewById(R.id.acceptButton);
            Button sendMessageButton = (Button) convertView.findViewById(R.id.sendMessageButton);
            // 加好友按钮
            Button addFriendButton = (Button) convertView.findViewById(R.id.addFriendButton);

            /**
             * 用户角色：0好友，1非好友，2申请验证，3本人
             */
            if (userRole == 0) {
                // 好友交流版

                sendMessageButton.setVisibility(View.VISIBLE);
                sendMessageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the first user when the button is clicked, not when the row is
                        // bound.
                        User user = users.get(0);
                        // 点击事件
                        Intent intent = new Intent(context, ChatActivity.class);
                        intent.putExtra("name", user.getNickName());
                        intent.putExtra("bisType", 1);
                        intent.putExtra("bisId", user.getId());
                        // Reuses a stored chat record for this pair of users if one exists.
                        // Otherwise it builds a ChatObject from the user's id, picture and
                        // nickname plus the signed-in user's id.
                        ChatObject chatObject = ChatFriendDbHelper.getInstance(context).getFriend(user.getId(), application.sUser.getId());
                        if (chatObject == null) {
                            chatObject = new ChatObject();
                            chatObject.id = user.getId();
                            chatObject.photo = user.getPicUrl();
                            chatObject.name = user.getNickName();
                            chatObject.userId = application.sUser.getId();
                        }
                        intent.putExtra("ChatObject", chatObject);
                        context.startActivity(intent);
                    }
                });
                addFriendButton.setVisibility(View.GONE);

                stateHandlerLayout.setVisibility(View.GONE);
            } else if (1 == userRole) {
                // 非好友交流版
                sendMessageButton.setVisibility(View.GONE);
                addFriendButton.setVisibility(View.VISIBLE);
                // Only role 1 shows and wires the add-friend button. Because position is 0 here,
                // its handler passes the first user.
                addFriendButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 添加好友
                        addFriend(users.get(position));
                    }
                });

                stateHandlerLayout.setVisibility(View.GONE);
            } else if (2 == userRole) {
                // 等待认证版

                sendMessageButton.setVisibility(View.GONE);
                addFriendButton.setVisibility(View.GONE);
                stateHandlerLayout.setVisibility(View.VISIBLE);
                // Role 2 shows the accept/refuse controls. Both pass the first user, since
                // position is 0 in this branch.
                refusalButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 拒绝
                        sendFriendAuth(users.get(position), "2");
                    }
                });
                acceptButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 接受验证
                        sendFriendAuth(users.get(position), "1");
                    }
                });
            } else if (3 == userRole) {
                // 本人版
                sendMessageButton.setVisibility(View.GONE);
                addFriendButton.setVisibility(View.GONE);
                stateHandlerLayout.setVisibility(View.GONE);
            }
        } else {
            // Course rows are offset by the header, so position 1 shows courses.get(0).
            TeacherCourse course = courses.get(position - 1);

            TextView classNameTextview = (TextView) convertView.findViewById(R.id.classNameTextview);
            classNameTextview.setText(course.getCourseName());

            // 是否是我的课程
            TextView mineFlagTextView = (TextView) convertView.findViewById(R.id.mineFlagTextView);
            // The mine flag shows only when the application's isUserType is 1 and the course's
            // isMyCourse is the string "1". Every other case hides it, so a recycled row does not
            // keep a flag from another course.
            if (1 == application.isUserType) {
                if ("1".equals(course.getIsMyCourse())) {
                    mineFlagTextView.setVisibility(View.VISIBLE);
                } else {
                    mineFlagTextView.setVisibility(View.GONE);
                }
            } else {
                mineFlagTextView.setVisibility(View.GONE);
            }

            TextView dateTextView = (TextView) convertView.findViewById(R.id.dateTextView);
            // Both dates arrive as yyyyMMdd strings and are reformatted to yyyy.MM.dd, joined by a
            // tilde.
            dateTextView.setText(DateUtils.dateFormat(course.getBeginDate(), "yyyyMMdd", "yyyy.MM.dd") + " ~ "
                    + DateUtils.dateFormat(course.getEndDate(), "yyyyMMdd", "yyyy.MM.dd"));

            TextView countCurriculumTextView = (TextView) convertView.findViewById(R.id.countCurriculumTextView);

            // An empty value or the literal text "null" hides the count. INVISIBLE keeps its
            // space, so the row layout does not shift. A value of 12 reads 共12讲.
            if (!TextUtils.isEmpty(course.getCourseCharacters()) && !"null".equals(course.getCourseCharacters())) {
                countCurriculumTextView.setVisibility(View.VISIBLE);
                countCurriculumTextView.setText("共" + course.getCourseCharacters() + "讲");
            } else {
                countCurriculumTextView.setVisibility(View.INVISIBLE);
            }

            final ViewGroup group = (ViewGroup) convertView.findViewById(R.id.listViewLayout);
            // Visibility is restored from the stored flag on every bind, because a recycled view
            // may still carry another course's expanded state.
            if (expandedStates.get(position - 1)) {
                group.setVisibility(View.VISIBLE);
            } else {
                group.setVisibility(View.GONE);
            }
            ViewGroup classNameLayout = (ViewGroup) convertView.findViewById(R.id.classNameLayout);
            // A new listener is attached on each bind so it holds this position, group and
            // convertView, which the toggle and the lesson binding act on.
            classNameLayout.setOnClickListener(new CourseExpandListener(this, position, group, convertView, course));
        }
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {

        // 初始化课次的展开状态

        for (int i = 0; i < courses.size() + 1; i++) {
            // Collapses every course, with entries sized to the current course count so any added
            // courses get a flag. Cached lessons stay in lessonsByPosition.
            expandedStates.put(i, false);
        }
        super.notifyDataSetChanged();
    }

    /**
     * Later bindLessonList calls pass this service to each new lesson adapter they create.
     */
    public void setService(DownloadHandoutsService service) {
        this.service = service;
    }

}
