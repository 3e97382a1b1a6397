/*
 * Shows the students of a meeting in two groups: those who have entered and those who have not,
 * with two tabs choosing which group the adapter shows. The entered users come from the "userlist"
 * extra and all students from "students"; initData builds the not-entered group as the students
 * whose ids are not among the entered users. The activity registers itself with ClassroomSession
 * for its lifetime so that addGroup, exitGroup and the audio and video updates can move users
 * between groups and change their flags. showingEntered records which tab is visible so each
 * update refreshes the right list and the count line.
 */
package com.talsarel.school.modules.classroom.lineofclass;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.entitys.ResearchUser;
import com.talsarel.school.entitys.gaojiao.Student;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.classroom.lineofclass.adapter.MemberAdapter;

import java.util.ArrayList;

public class MemberActivity extends BaseActivity implements View.OnClickListener {

    private TextView classOnTab;
    private TextView classOffTab;

    private ListView memberListView;

    private ArrayList<Student> students = new ArrayList<>();

    private ArrayList<ResearchUser> enteredUsers;

    private ArrayList<ResearchUser> notEnteredUsers = new ArrayList<>();

    /**
     * True while the entered tab is selected; every update uses it to choose which list the
     * adapter shows.
     */
    private boolean showingEntered = true;

    private TextView countText;

    private MemberAdapter memberAdapter;

    private String meetingId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interaction_member);

        initView();

        // Cleared again in onDestroy, so the session only reaches this screen while it exists.
        ClassroomSession.getInstance().setMembersActivity(this);

        meetingId = getIntent().getStringExtra("id");

        // Both extras must be present: their sizes are read when the count line is built, so a
        // null list throws.
        enteredUsers = (ArrayList<ResearchUser>) getIntent().getSerializableExtra("userlist");

        students = (ArrayList<Student>) getIntent().getSerializableExtra("students");

        memberAdapter = new MemberAdapter(meetingId, this, enteredUsers);

        memberListView.setAdapter(memberAdapter);

        // Must run before refreshCount so the not-entered count is filled in.
        initData();

        refreshCount();

        initTitleBar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ClassroomSession.getInstance().setMembersActivity(null);
    }

    private void initTitleBar() {
        TitleNavBarView titleNavBarView = (TitleNavBarView) findViewById(R.id.titleNavBarView);
        titleNavBarView.setCancelButton("", -1, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleNavBarView.setMessage("学生列表");
    }

    private void refreshCount() {
        memberAdapter.setData(enteredUsers);
        // For example, 30 students with 12 entered gives totals of 30, 12 and 18 in the text.
        countText.setText("学生总人数:" + students.size()
                + "人,已进入" + enteredUsers.size()
                + "人,未进入" + notEnteredUsers.size() + "人");
    }

    private void initData() {
        // Each student becomes a ResearchUser with the mic and camera flags set to "0".
        for (int i = 0; i < students.size(); i++) {
            ResearchUser member = new ResearchUser();
            member.setUserName(students.get(i).getStuName());
            member.setUserID(students.get(i).getStuId());
            member.micIsOn = "0";
            member.camIsOn = "0";
            notEnteredUsers.add(member);
        }

        for(int i = 0; i < enteredUsers.size(); i++){
            for(int j = 0; j < notEnteredUsers.size(); j++){
                // Students whose id matches an entered user are dropped from the not-entered
                // group.
                if(enteredUsers.get(i).getUserID().equals(notEnteredUsers.get(j).getUserID())){
                    notEnteredUsers.remove(j);
                }
            }
        }
    }

    private void initView() {
        countText = (TextView) findViewById(R.id.tv_count);
        classOnTab = (TextView) findViewById(R.id.tv_classon);
        classOffTab = (TextView) findViewById(R.id.tv_no_classon);
        memberListView = (ListView) findViewById(R.id.xlistView);
        classOnTab.setOnClickListener(this);
        classOffTab.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_classon:
                // Each tab sets the flag and the adapter data, then swaps the green and white
                // backgrounds and the text colors of the two tabs.
                showingEntered = true;
                memberAdapter.setData(enteredUsers);
                countText.setText("学生总人数:" + students.size()
                        + "人,已进入" + enteredUsers.size()
                        + "人,未进入" + notEnteredUsers.size() + "人");
                classOnTab.setBackgroundResource(R.drawable.bg_green_radius_50);
                classOnTab.setTextColor(context.getResources().getColor(R.color.white));
                classOffTab.setBackgroundResource(R.drawable.bg_white_radius_50);
                classOffTab.setTextColor(context.getResources().getColor(R.color.black));
                break;

            case R.id.tv_no_classon:
                memberAdapter.setData(notEnteredUsers);
                showingEntered = false;
                countText.setText("学生总人数:" + students.size()
                        + "人,已进入" + enteredUsers.size()
                        + "人,未进入" + notEnteredUsers.size() + "人");
                classOffTab.setBackgroundResource(R.drawable.bg_green_radius_50);
                classOffTab.setTextColor(context.getResources().getColor(R.color.white));
                classOnTab.setBackgroundResource(R.drawable.bg_white_radius_50);
                classOnTab.setTextColor(context.getResources().getColor(R.color.black));
                break;
        }
    }

    /**
     * 有人进入会议室时调用
     */
    public void addGroup(String userId) {
        int flag = -1;
        for (int i = 0; i < notEnteredUsers.size(); i++) {
            // userId must not be null, since equals is called on it.
            if (userId.equals(notEnteredUsers.get(i).getUserID())) {
                flag = i;
                break;
            }
        }

        // The same object moves from the not-entered group to the entered group; an unknown id
        // moves nothing, but the view and count are still refreshed.
        if (flag != -1) {
            enteredUsers.add(notEnteredUsers.get(flag));
            notEnteredUsers.remove(flag);
            memberAdapter.setData(enteredUsers);
        }

        // The adapter ends up showing the visible tab's list, whatever was set just above.
        if (showingEntered) {
            memberAdapter.setData(enteredUsers);
        } else {
            memberAdapter.setData(notEnteredUsers);
        }
        countText.setText("学生总人数:" + students.size()
                + "人,已进入" + enteredUsers.size()
                + "人,未进入" + notEnteredUsers.size() + "人");
    }

    /**
     * 有人离开会议室时调用
     */
    public void exitGroup(String userId) {
        int flag = -1;
        for (int i = 0; i < enteredUsers.size(); i++) {
            if (userId.equals(enteredUsers.get(i).getUserID())) {
                flag = i;
                break;
            }
        }
        // The reverse of addGroup: the user moves back to the not-entered group if found among the
        // entered users.
        if (flag != -1) {
            notEnteredUsers.add(enteredUsers.get(flag));
            enteredUsers.remove(flag);
        }

        if (showingEntered) {
            memberAdapter.setData(enteredUsers);
        } else {
            memberAdapter.setData(notEnteredUsers);
        }
        countText.setText("学生总人数:" + students.size()
                + "人,已进入" + enteredUsers.size()
                + "人,未进入" + notEnteredUsers.size() + "人");
    }

    public void updateAudioStatus(String userId, String status) {
        // Only entered users are searched, and only the first match gets the new mic status.
        for (ResearchUser user : enteredUsers) {
            if (user.getUserID().equals(userId)) {
                user.micIsOn = status;
                break;
            }
        }
        // The list is refreshed only on the entered tab, because the not-entered list is not
        // changed.
        if (showingEntered) {
            memberAdapter.setData(enteredUsers);
        }
    }

    public void updateVideoStatus(String userId, String status) {
        // Like updateAudioStatus, but sets the camera flag of the first entered user with this id.
        for (ResearchUser user : enteredUsers) {
            if (user.getUserID().equals(userId)) {
                user.camIsOn = status;
                break;
            }
        }
        if (showingEntered) {
            memberAdapter.setData(enteredUsers);
        }
    }

}
