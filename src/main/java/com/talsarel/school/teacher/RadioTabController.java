/*
 * Shows one fragment at a time in a shared container and hides the others, and recolours the tab
 * bar to match. The constructor adds the first fragment and marks the homepage tab as selected.
 * onClick takes the clicked child's position in tabContainer as the index into fragments, so the
 * tab views and the fragment list must be in the same order. currentIndex holds the shown
 * fragment, and getCurrentFragment uses it to pause that fragment before each switch. showThirdTab
 * opens index 2 from code, passing an extra argument and sending a broadcast.
 */
package com.talsarel.school.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.talsarel.school.R;

import java.util.List;

public class RadioTabController implements View.OnClickListener {
	private ViewGroup tabContainer;
	private List<Fragment> fragments;
	private int containerId;
	/**
	 * Index into fragments of the fragment now shown. It starts at 0, which matches the fragment
	 * the constructor adds.
	 */
	private int currentIndex;
	private TabCheckedListener checkedListener;
	private FragmentActivity activity;
	
	public RadioTabController(FragmentActivity activity,List<Fragment> fragments, int containerId, ViewGroup tabContainer) {
		this.fragments = fragments;
		this.tabContainer = tabContainer;
		this.activity = activity;
		this.containerId = containerId;
		// The first fragment is resumed if it is already attached, otherwise it is added to the
		// container. fragments must hold at least one entry.
		FragmentTransaction fragmentTransaction = this.activity.getSupportFragmentManager().beginTransaction();  
		Fragment fragmentLeft = fragments.get(0);  
	    if (fragmentLeft.isAdded()) {  
	    	fragmentLeft.onResume();  
	    } else {  
	    	fragmentTransaction.add(containerId, fragmentLeft);  
	    }  
	    
		fragmentTransaction.commit();  
		
		// Each tab layout gets this controller as its click listener. The homepage tab starts
		// selected in the main font colour, and tabs a, b, d and e start unselected in white.
		tabContainer.findViewById(R.id.layout_rb_homepage).setOnClickListener(this);
		tabContainer.findViewById(R.id.layout_rb_homepage).setSelected(true);
		tabContainer.findViewById(R.id.tab_rb_homepage).setSelected(true);
		((TextView)tabContainer.findViewById(R.id.tab_rb_homepage)).setTextColor(activity.getResources().getColor(R.color.main_font_color));

		tabContainer.findViewById(R.id.layout_rb_a).setOnClickListener(this);
		tabContainer.findViewById(R.id.layout_rb_a).setSelected(false);
		tabContainer.findViewById(R.id.tab_rb_a).setSelected(false);
		((TextView)tabContainer.findViewById(R.id.tab_rb_a)).setTextColor(activity.getResources().getColor(R.color.white));
		
		tabContainer.findViewById(R.id.layout_rb_b).setOnClickListener(this);
		tabContainer.findViewById(R.id.layout_rb_b).setSelected(false);
		tabContainer.findViewById(R.id.tab_rb_b).setSelected(false);
		((TextView) tabContainer.findViewById(R.id.tab_rb_b)).setTextColor(activity.getResources().getColor(R.color.white));
		
		tabContainer.findViewById(R.id.layout_rb_d).setOnClickListener(this);
		tabContainer.findViewById(R.id.layout_rb_d).setSelected(false);
		tabContainer.findViewById(R.id.tab_rb_d).setSelected(false);
		((TextView) tabContainer.findViewById(R.id.tab_rb_d)).setTextColor(activity.getResources().getColor(R.color.white));
	
		tabContainer.findViewById(R.id.layout_rb_e).setOnClickListener(this);
		tabContainer.findViewById(R.id.layout_rb_e).setSelected(false);
		tabContainer.findViewById(R.id.tab_rb_e).setSelected(false);
		((TextView) tabContainer.findViewById(R.id.tab_rb_e)).setTextColor(activity.getResources().getColor(R.color.white));

	}

	/**
	 * Each call starts a fresh transaction on the activity's support fragment manager.
	 */
	private FragmentTransaction newTransaction(int index) {
		return this.activity.getSupportFragmentManager().beginTransaction();
	}


	/**
	 * Commits one transaction per fragment: the one at currentAction is shown and every other one
	 * is hidden, then currentAction becomes the current index. With three fragments and
	 * currentAction 1, fragment 1 is shown and fragments 0 and 2 are hidden, in three separate
	 * commits.
	 */
	private void selectTab(int currentAction) {
		// 每个tab页对应的Fragment执行的动作
		for (int i = 0; i < fragments.size(); i++) {
			Fragment fragment = fragments.get(i);
			FragmentTransaction ft = newTransaction(currentAction);
			
			if (currentAction == i) {
				ft.show(fragment);
			} else {
				ft.hide(fragment);
			}
			ft.commit();
		}
		currentIndex = currentAction;
	}

	public Fragment getCurrentFragment() {
		return fragments.get(currentIndex);
	}

	public int getCurrentTab() {
		return currentIndex;
	}

	public TabCheckedListener getOnRgsExtraCheckedChangedListener() {
		return checkedListener;
	}

	@Override
	public void onClick(View v) {

		// The child's position i is used as the fragment index, so tapping the third child shows
		// fragments.get(2). Every non-matching child goes through the else branch and is reset to
		// unselected white.
		for (int i = 0; i < tabContainer.getChildCount(); i++) {
			if (tabContainer.getChildAt(i).getId() == v.getId()) {
				Fragment fragment = fragments.get(i);

				FragmentTransaction ft = newTransaction(i);

				// getCurrentFragment still returns the previously shown fragment here, because
				// currentIndex changes only inside selectTab below.
				getCurrentFragment().onPause(); // 暂停当前tab

				if (fragment.isAdded()) {
					fragment.onResume(); // 启动目标tab的onResume()
				} else {
					// A fragment that is not yet attached is added through ft. ft is committed
					// after selectTab has already committed its own show and hide transactions.
					ft.add(containerId, fragment);
				}
			
					selectTab(i);
			
				ft.commit();

				// 事件针对tabbar监听
				if (checkedListener != null) {
					// The listener receives the container, the clicked view's id and the tab
					// index.
					checkedListener.OnRgsExtraCheckedChanged(tabContainer,
							v.getId(), i);
				}
				// Each tab child must be a RelativeLayout whose first child is a TextView, because
				// the text colour line casts both without checking.
				View tempView = tabContainer.getChildAt(i);
				if(tempView instanceof RelativeLayout){
					((RelativeLayout)tempView).setSelected(true);
				}else if(tempView instanceof Button){
					((Button)tempView).setSelected(true);
				}
				((TextView)((RelativeLayout) tabContainer.getChildAt(i)).getChildAt(0)).setTextColor(activity.getResources().getColor(R.color.main_font_color));
				
			} else {


				View tempView = tabContainer.getChildAt(i);
				if(tempView instanceof RelativeLayout){
					((RelativeLayout) tempView).setSelected(false);
				}else if(tempView instanceof Button){
					((Button) tempView).setSelected(false);
				}
				((TextView)((RelativeLayout) tabContainer.getChildAt(i)).getChildAt(0)).setTextColor(activity.getResources().getColor(R.color.white));
				
			}
		}
	}

	public void setOnRgsExtraCheckedChangedListener(
			TabCheckedListener checkedListener) {
		this.checkedListener = checkedListener;
	}

	/**
	 * The callback's body is empty; callers subclass it and override OnRgsExtraCheckedChanged to
	 * react to tab taps.
	 */
	static class TabCheckedListener {
		public void OnRgsExtraCheckedChanged(ViewGroup radioGroup,
				int checkedId, int index) {
		}
	}
	
	
	// 展示第三个tab页面，并发送带参数的广播
	public void showThirdTab(int viewPagerIndex) {

		// Needs at least three fragments. The Bundle with key set to 1 is attached only when the
		// fragment is added here for the first time.
		Fragment fragment = fragments.get(2);

		FragmentTransaction ft = newTransaction(2);

		getCurrentFragment().onPause(); // 暂停当前tab

		if (fragment.isAdded()) {
			fragment.onResume(); // 启动目标tab的onResume()
		} else {
			Bundle data = new Bundle();
			data.putString("key", "1");

			fragment.setArguments(data);
			ft.add(containerId, fragment);
		}
		
		
		// The broadcast with action homepage_opencourse and the same key and value is sent on
		// every call, whether or not the fragment was already added.
		Intent newIntent = new Intent();
		newIntent.setAction("homepage_opencourse");
		newIntent.putExtra("key", "1");
		this.activity.sendBroadcast(newIntent);  
			
				selectTab(2);
			
			ft.commit();
			
			View tempView = tabContainer.getChildAt(2);
			if(tempView instanceof RelativeLayout){
				((RelativeLayout)tempView).setSelected(true);
			}else if(tempView instanceof Button){
				((Button)tempView).setSelected(true);
			}
			((TextView)((RelativeLayout) tabContainer.getChildAt(2)).getChildAt(0)).setTextColor(activity.getResources().getColor(R.color.main_font_color));

			
			// Only child 0 is returned to unselected white; the other children keep their current
			// selection state.
			tempView = tabContainer.getChildAt(0);
			if(tempView instanceof RelativeLayout){
				
				((RelativeLayout) tempView).setSelected(false);
			}else if(tempView instanceof Button){
				((Button) tempView).setSelected(false);
			}
			((TextView)((RelativeLayout) tabContainer.getChildAt(0)).getChildAt(0)).setTextColor(activity.getResources().getColor(R.color.white));

	}
}
