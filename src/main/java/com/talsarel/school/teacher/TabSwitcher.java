/*
 * Shows one fragment at a time in a container view and keeps a row of tab views in step with it. A
 * clicked child's position in tabContainer picks the fragment at the same position in the list, so
 * the two must be in the same order. Every child reached by onClick must be a RelativeLayout whose
 * first child is a TextView, since the highlight code casts to both. The constructor attaches the
 * first fragment and marks the homepage tab. Tab changes call onPause and onResume on fragments
 * directly, show the target and hide the rest, then recolor the tabs.
 */
package com.talsarel.school.teacher;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsarel.school.R;

import java.util.List;

public class TabSwitcher implements View.OnClickListener {
    private int containerId;
    private FragmentActivity activity;
     
    private ViewGroup tabContainer;
     
    private List<Fragment> fragments;
    /**
     * Starts at 0, matching the fragment the constructor attaches; getCurrentFragment relies on
     * this.
     */
    private int currentIndex;
     
    /**
     * Optional; onClick calls it only when it is not null.
     */
    private OnTabCheckedListener listener;
    
    /**
     * A class with an empty method, so a caller overrides only what it needs. onClick passes the
     * container, the clicked view's id and the tab position.
     */
    static class OnTabCheckedListener {
        public void OnRgsExtraCheckedChanged(ViewGroup group, int checkedId, int index) {
             
        }
    }
     
    public TabSwitcher(FragmentActivity activity, List<Fragment> fragments
            , int containerId, ViewGroup tabContainer) {
         
        this.fragments = fragments;
        this.tabContainer = tabContainer;
        this.activity = activity;
        this.containerId = containerId;
         
        FragmentManager fm = this.activity.getSupportFragmentManager();
        // 开启Fragment事务
        FragmentTransaction transaction = fm.beginTransaction();
        Fragment fragment = this.fragments.get(0);
        // An already attached first fragment only gets onResume called; otherwise it is added. The
        // transaction is committed either way, even when empty.
        if (fragment.isAdded()) {
            fragment.onResume();
        } else {
            transaction.add(this.containerId, fragment);
        }
        transaction.commit();
         
            //设置监听器
        tabContainer.findViewById(R.id.layout_rb_homepage)
        .setOnClickListener(this);
        // The homepage tab starts selected in the main font color, and tabs a, b, d and e start
        // unselected in white. Each tab's outer layout takes the click, and its inner view gets
        // the same selected state and color.
        tabContainer.findViewById(R.id.layout_rb_homepage).setSelected(true);
        tabContainer.findViewById(R.id.tab_rb_homepage).setSelected(true);
        ((TextView)tabContainer.findViewById(R.id.tab_rb_homepage)).setTextColor(activity.getResources().getColor(R.color.main_font_color));
         
        tabContainer.findViewById(R.id.layout_rb_a).setOnClickListener(
                this);
        tabContainer.findViewById(R.id.layout_rb_a).setSelected(false);
        tabContainer.findViewById(R.id.tab_rb_a).setSelected(false);
        ((TextView)tabContainer.findViewById(R.id.tab_rb_a)).setTextColor(activity.getResources().getColor(R.color.white));
         
        tabContainer.findViewById(R.id.layout_rb_b).setOnClickListener(
                this);
        tabContainer.findViewById(R.id.layout_rb_b).setSelected(false);
        tabContainer.findViewById(R.id.tab_rb_b).setSelected(false);
        ((TextView)tabContainer.findViewById(R.id.tab_rb_b)).setTextColor(activity.getResources().getColor(R.color.white));
         
        tabContainer.findViewById(R.id.layout_rb_d).setOnClickListener(
                this);
        tabContainer.findViewById(R.id.layout_rb_d).setSelected(false);
        tabContainer.findViewById(R.id.tab_rb_d).setSelected(false);
        ((TextView)tabContainer.findViewById(R.id.tab_rb_d)).setTextColor(activity.getResources().getColor(R.color.white));
         
        tabContainer.findViewById(R.id.layout_rb_e).setOnClickListener(
                this);
        tabContainer.findViewById(R.id.layout_rb_e).setSelected(false);
        tabContainer.findViewById(R.id.tab_rb_e).setSelected(false);
        ((TextView)tabContainer.findViewById(R.id.tab_rb_e)).setTextColor(activity.getResources().getColor(R.color.white));
         
    }
     
    // 切换碎片
    private void switchTo(int index) {
        // Commits one transaction per fragment: with five fragments and index 2 it hides 0 and 1,
        // shows 2, and hides 3 and 4.
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            FragmentTransaction transaction = newTransaction(index);
            if (index == i) {
                transaction.show(fragment);
            } else {
                transaction.hide(fragment);
            }
            transaction.commit();
        }
        currentIndex = index;
    }
     
    private FragmentTransaction newTransaction(int index) {
        FragmentManager fm = activity.getSupportFragmentManager();
        // 开启Fragment事务
        FragmentTransaction transaction = fm.beginTransaction();
        return transaction;
    }
     
    // 获取当前碎片位置
    public int getCurrentTab() {
        return currentIndex;
    }
     
    // 获取当前碎片
    public Fragment getCurrentFragment() {
        return fragments.get(currentIndex);
    }
     
    // 获取监听器
    public OnTabCheckedListener getOnRgsExtraCheckedChangedListener() {
        return listener;
    }
     
    // 设置监听器
    public void setOnRgsExtraCheckedChangedListener(
            OnTabCheckedListener listener) {
        this.listener = listener;
    }
    
    public void showThirdTab(int index) {
        // Always opens the fragment at position 2.
        Fragment fragment = fragments.get(2);
        FragmentTransaction transaction = newTransaction(2);
        Fragment current = getCurrentFragment();
        current.onPause(); // 暂停当前tab
         
        if (fragment.isAdded()) {
            fragment.onResume(); // 启动目标tab的onResume()
        } else {
            // A fragment added here for the first time gets key "1" as an argument. An already
            // added one does not, and the broadcast below carries the same key to any receiver
            // registered for that action.
            Bundle bd=new Bundle();
            bd.putString("key", "1");
            fragment.setArguments(bd);
            transaction.add(this.containerId, fragment);
        }
        
        Intent intent = new Intent();
        intent.setAction("homepage_opencourse");
        intent.putExtra("key", "1");
        activity.sendBroadcast(intent); 
        
        // switchTo commits its show and hide transactions before this one, which adds the fragment
        // when it was not yet attached.
        switchTo(2);
        transaction.commit();
         
        // Only children 2 and 0 are updated: the third tab is highlighted and the first is reset
        // to white, while other tabs keep their state.
        View view = tabContainer.getChildAt(2);
        if(view instanceof RelativeLayout)
            ((RelativeLayout)view).setSelected(true);
        else if(view instanceof Button)
            ((Button)view).setSelected(true);
        ((TextView)((RelativeLayout)tabContainer.getChildAt(2)).getChildAt(0)).setTextColor(activity.getResources().getColor(R.color.main_font_color));
        
        view = tabContainer.getChildAt(0);
        if(view instanceof RelativeLayout)
            ((RelativeLayout)view).setSelected(false);
        else if(view instanceof Button)
            ((Button)view).setSelected(false);
        ((TextView)((RelativeLayout)tabContainer.getChildAt(0)).getChildAt(0)).setTextColor(activity.getResources().getColor(R.color.white));
    }
     
    @Override
    public void onClick(View v) {
    	// Each child is compared with the clicked view by id. The match switches fragments and is
    	// highlighted; every other child is reset to unselected white.
    	for (int i = 0; i < tabContainer.getChildCount(); i++) {
            if (tabContainer.getChildAt(i).getId() == v.getId()) {
                // Tab position indexes the fragment list directly, so clicking the second child
                // shows fragments.get(1).
                Fragment fragment = fragments.get(i);
                FragmentTransaction transaction = newTransaction(i);
                // Read before switchTo changes currentIndex, so this is the tab being left.
                Fragment current = getCurrentFragment();
                current.onPause(); // 暂停当前tab
                 
                if (fragment.isAdded()) {
                    fragment.onResume(); // 启动目标tab的onResume()
                } else {
                    transaction.add(this.containerId, fragment);
                }
                switchTo(i);
                transaction.commit();
                 
                // Called after the fragment change is committed, with the clicked view's id and
                // its position.
                if (listener != null) {
                    listener.OnRgsExtraCheckedChanged(tabContainer, v.getId(),
                            i);
                }
                 
                View view = tabContainer.getChildAt(i);
                if(view instanceof RelativeLayout)
                    ((RelativeLayout)view).setSelected(true);
                else if(view instanceof Button)
                    ((Button)view).setSelected(true);
                ((TextView)((RelativeLayout)tabContainer.getChildAt(i)).getChildAt(0)).setTextColor(activity.getResources().getColor(R.color.main_font_color));
            }
            else
            {
            	View view = tabContainer.getChildAt(i);
                if(view instanceof RelativeLayout)
                    ((RelativeLayout)view).setSelected(false);
                else if(view instanceof Button)
                    ((Button)view).setSelected(false);
                ((TextView)((RelativeLayout)tabContainer.getChildAt(i)).getChildAt(0)).setTextColor(activity.getResources().getColor(R.color.white));
            }
        }
    }
}
