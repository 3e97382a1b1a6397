/*
 * Hosts the course screen: a tab header switches between three child fragments stacked in one
 * container, and hide and show transactions keep only one of them visible. onCreateView binds the
 * views and reads the "ifAkc" setting. It then makes sure the child fragments exist, replays the
 * remembered tab through onClick, and only after that wires the tab listeners. The selected tab is
 * kept in currentTab, which survives view recreation while the fragment instance lives. Three
 * booleans also track it, and onClick uses them to skip work when the tapped tab is already
 * active. The header's more and scan icons open the host activity's popup and a capture screen.
 */
package com.talsarel.school.modules.course;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.talsarel.school.R;
import com.talsarel.school.modules.MainActivity;
import com.talsarel.school.modules.course.item.JoinCourseActivity;
import com.talsarel.school.modules.course.item.fragments.BuildCourseListFragment;
import com.talsarel.school.modules.course.item.fragments.LoveCourseFragment;
import com.talsarel.school.modules.course.item.fragments.SchoolCourseFragment;
import com.talsarel.school.modules.scan.NewCaptureActivity;

import org.tbbj.framework.utils.ConfigManager;

/**
 * 首页课程Fragment
 */
public class CourseFragment extends Fragment implements View.OnClickListener {

    private TextView              loveTab;
    
    private TextView              schoolTab, buildTab;

    /**
     * Label of the selected tab. onCreateView matches it to reselect the same tab after the view
     * is rebuilt; any value other than the first two labels selects the love tab.
     */
    private String                currentTab = "我的课程";

    private LoveCourseFragment      loveCourseFragment;
    
    private SchoolCourseFragment  myCourseFragment;
    private BuildCourseListFragment buildCourseFragment;
    /**
     * Set in onAttach, which runs before onCreateView, so it is ready when the config value is
     * loaded and intents are built.
     */
    private Context               activity;
    private TextView              joinCourseView;

    /**
     * Value of the "ifAkc" setting. "1" shows the love tab and switches the build tab to its
     * alternate background drawables. It is loaded in onCreateView before setupFragments and the
     * first onClick, both of which read it.
     */
    private String                akcFlag;

    /** 控制fragment的切换 */
    private boolean               isSchoolTab = true;
    /**
     * After any tab selection exactly one of the three flags is true. onClick restyles and swaps
     * fragments only when the tapped tab's flag is false.
     */
    private boolean               isBuildTab = false;
    private boolean               isLoveTab = false;

    /**
     * 添加Fragment
     */
    private void setupFragments() {

        // 是爱课程用户才显示
        if ("1".equals(akcFlag)) {
            loveTab.setVisibility(View.VISIBLE);
        } else {
            loveTab.setVisibility(View.GONE);
        }

        
        // Looking up by tag first reuses child fragments the child FragmentManager has restored,
        // instead of adding a second copy of each.
        myCourseFragment = (SchoolCourseFragment) getChildFragmentManager().findFragmentByTag("school");
        buildCourseFragment = (BuildCourseListFragment) getChildFragmentManager().findFragmentByTag("build");
        loveCourseFragment = (LoveCourseFragment) getChildFragmentManager().findFragmentByTag("love");
        // Only the school fragment is checked, so the three are treated as created and added
        // together. All three go into the same container in one transaction, and showOnly then
        // decides which one is visible.
        if (myCourseFragment == null) {
        myCourseFragment = new SchoolCourseFragment();
        buildCourseFragment = new BuildCourseListFragment();
        loveCourseFragment = new LoveCourseFragment();

        // 开启fragment事务
        FragmentTransaction justTransaction = getChildFragmentManager().beginTransaction();
        justTransaction.add(R.id.fragment, myCourseFragment, "school");
        justTransaction.add(R.id.fragment, buildCourseFragment, "build");
        justTransaction.add(R.id.fragment, loveCourseFragment, "love");
        justTransaction.commit();
        }

        // 隐藏自建课程和爱课程
        showOnly(myCourseFragment, buildCourseFragment, loveCourseFragment);

    }
    
    /**
     * --初始化/部分逻辑处理-- 三点，扫描
     * @param view
     */
    private void bindHeaderActions(View view) {
        ImageView moreView = (ImageView) view.findViewById(R.id.okImage);
        ImageView scan = (ImageView) view.findViewById(R.id.scode);

        moreView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                ((MainActivity) activity).showPopupWindow(v);
            }
        });
        scan.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, NewCaptureActivity.class);
                // Started from the fragment with request code 0, so the result is delivered to
                // this fragment rather than only to the activity.
                startActivityForResult(intent, 0);
            }
        });
    }

    /**
     * 显示指定的Fragment,隐藏其他fragment
     */
    private void showOnly(Fragment showFragment, Fragment hideFragmentA, Fragment hideFragmentB) {

        // 开启fragment事务
        FragmentTransaction justTransaction = getChildFragmentManager().beginTransaction();
        // Each call commits its own transaction. The fragments passed in must already be added,
        // which setupFragments ensures before the first call.
        justTransaction.show(showFragment);
        justTransaction.hide(hideFragmentA);
        justTransaction.hide(hideFragmentB);
        justTransaction.commit();
    }

    /** 给tab设置监听 */
    private void setTabListeners() {

        schoolTab.setOnClickListener(this);
        buildTab.setOnClickListener(this);
        loveTab.setOnClickListener(this);
        
        joinCourseView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                
                Intent intent = new Intent(activity, JoinCourseActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.school_course_tv:
            // currentTab is updated even when this tab is already active; the styling below runs
            // only on a change.
            currentTab = "我的课程";
            if (!isSchoolTab) {
                schoolTab.setTextColor(getResources().getColor(R.color.white));
                buildTab.setTextColor(getResources().getColor(R.color.black));
                loveTab.setTextColor(getResources().getColor(R.color.black));
                
                loveTab.setBackgroundResource(R.drawable.iv_noselect2);
                schoolTab.setBackgroundResource(R.drawable.iv_select1);
                // When akcFlag is "1", the case where the love tab is visible, the build tab takes
                // the drawables ending in 3, otherwise those ending in 2. equals is called on
                // akcFlag here, so it must be loaded before any click.
                if(akcFlag.equals("1")){
                    buildTab.setBackgroundResource(R.drawable.iv_noselect3);
                }else{
                    buildTab.setBackgroundResource(R.drawable.iv_noselect2);
                }
                
                isBuildTab = false;
                isSchoolTab = true;
                isLoveTab = false;
                showOnly(myCourseFragment, buildCourseFragment, loveCourseFragment);
            }
            break;
        case R.id.build_course_tv:
            currentTab = "自建课程";
            if (!isBuildTab) {
                buildTab.setTextColor(getResources().getColor(R.color.white));
                loveTab.setTextColor(getResources().getColor(R.color.black));
                schoolTab.setTextColor(getResources().getColor(R.color.black));
                
                schoolTab.setBackgroundResource(R.drawable.iv_noselect1);
                loveTab.setBackgroundResource(R.drawable.iv_noselect2);
                if(akcFlag.equals("1")){
                    buildTab.setBackgroundResource(R.drawable.iv_select3);
                }else{
                    buildTab.setBackgroundResource(R.drawable.iv_select2);
                }
                
                isBuildTab = true;
                isSchoolTab = false;
                isLoveTab = false;
                showOnly(buildCourseFragment, myCourseFragment, loveCourseFragment);
            }
            break;
        case R.id.love_course_tv:
            currentTab = "爱课程";
            if (!isLoveTab) {
                buildTab.setTextColor(getResources().getColor(R.color.black));
                schoolTab.setTextColor(getResources().getColor(R.color.black));
                loveTab.setTextColor(getResources().getColor(R.color.white));
                
                loveTab.setBackgroundResource(R.drawable.iv_select2);
                schoolTab.setBackgroundResource(R.drawable.iv_noselect1);
                if(akcFlag.equals("1")){
                    buildTab.setBackgroundResource(R.drawable.iv_noselect3);
                }else{
                    buildTab.setBackgroundResource(R.drawable.iv_noselect2);
                }
                
                isBuildTab = false;
                isSchoolTab = false;
                isLoveTab = true;
                showOnly(loveCourseFragment, myCourseFragment, buildCourseFragment);
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_curse, null);// 课程主界面
        schoolTab = (TextView) view.findViewById(R.id.school_course_tv);
        buildTab = (TextView) view.findViewById(R.id.build_course_tv);
        loveTab = (TextView) view.findViewById(R.id.love_course_tv);
        joinCourseView = (TextView) view.findViewById(R.id.join_course);

        // 三点
        bindHeaderActions(view);

        akcFlag = ConfigManager.getInstance(activity).loadString("ifAkc");
        // 设置Fragment
        setupFragments();

        // 显示fragment
        isSchoolTab = false;
        isBuildTab = false;
        isLoveTab = false;
        if ("我的课程".equals(currentTab)) {
            // Calls onClick directly, before setTabListeners runs, so the initial selection does
            // not depend on the listeners being attached.
            onClick(schoolTab);
        } else if ("自建课程".equals(currentTab)) {
            onClick(buildTab);
        } else {
            onClick(loveTab);
        }

        // 添加监听
        setTabListeners();

        return view;
    }

}
