/*
 * Switches between fragments in one container when the user taps children of a tab bar, keeping
 * the child index and the fragment index the same. The constructor adds only the first fragment
 * and styles the first tab as chosen; later fragments are added on their first tap, with their
 * index as tag. A tap pauses the current fragment, resumes or adds the target, commits a show or
 * hide for every fragment, tells the optional listener and recolors every tab. setCurrentView does
 * the same from code without the listener, and currentTab is the shared state read by
 * getCurrentFragment.
 */
package com.talsarel.school.modules;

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

public class TabController implements View.OnClickListener {

	private List<Fragment> fragments;
	private ViewGroup tabContainer;
	private FragmentActivity activity;
	private int containerId;
	/**
	 * Starts at 0, matching the fragment the constructor adds.
	 */
	private int currentTab;
	private CheckedChangeListener checkedListener;

	/**
	 * A class with an empty method rather than an interface, so a caller subclasses it and
	 * overrides only the callback.
	 */
	static class CheckedChangeListener {
		public void OnRgsExtraCheckedChanged(ViewGroup tabContainer, int checkId, int index) {
		}
	}

	public void setOnRgsExtraCheckedChangedListener(CheckedChangeListener checkedListener) {
		this.checkedListener = checkedListener;
	}

	public CheckedChangeListener getOnRgsExtraCheckedChangedListener() {
		return this.checkedListener;
	}

	/**
	 * 构造方法 在Activity.setContentView或inflate方法后调用
	 * 
	 * @param activity
	 * @param fragments
	 * @param containerId
	 * @param tabContainer
	 */
	public TabController(FragmentActivity activity, List<Fragment> fragments, int containerId, ViewGroup tabContainer) {
		this.fragments = fragments;
		this.tabContainer = tabContainer;
		this.activity = activity;
		this.containerId = containerId;
		FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
		// Only fragment 0 is added now, tagged "0"; the others are added lazily by onClick or
		// setCurrentView.
		transaction.add(containerId, fragments.get(0),"0");
		transaction.commit();
		// These ids must be children of tabContainer in the same order as the fragments list,
		// because onClick maps a click to the fragment at the child's index.
		tabContainer.findViewById(R.id.layout_rb_a).setOnClickListener(this);
		tabContainer.findViewById(R.id.layout_rb_b).setOnClickListener(this);
		tabContainer.findViewById(R.id.layout_rb_c).setOnClickListener(this);
		tabContainer.findViewById(R.id.layout_rb_d).setOnClickListener(this);
		tabContainer.findViewById(R.id.layout_rb_e).setOnClickListener(this);
		tabContainer.findViewById(R.id.layout_rb_a).setSelected(true);
		tabContainer.findViewById(R.id.tab_rb_a).setSelected(true);
		((TextView)tabContainer.findViewById(R.id.tab_rb_a)).setTextColor(activity.getResources().getColor(R.color.main_font_color));
		((TextView)tabContainer.findViewById(R.id.tab_rb_b)).setTextColor(activity.getResources().getColor(R.color.white));
		((TextView)tabContainer.findViewById(R.id.tab_rb_c)).setTextColor(activity.getResources().getColor(R.color.white));
		((TextView)tabContainer.findViewById(R.id.tab_rb_d)).setTextColor(activity.getResources().getColor(R.color.white));
		((TextView)tabContainer.findViewById(R.id.tab_rb_e)).setTextColor(activity.getResources().getColor(R.color.white));
	}

	/**
	 * 新建Fragment事务
	 * 
	 * @return
	 */
	private FragmentTransaction newTransaction(int checkedId) {
		// checkedId is not used; each call just starts a new transaction.
		return activity.getSupportFragmentManager().beginTransaction();
	}

	private void switchTab(int checkedId) {
		// Commits one transaction per fragment, showing the one at checkedId and hiding all
		// others; commitAllowingStateLoss lets it run after the activity state is saved.
		for (int i = 0; i < fragments.size(); i++) {
			Fragment fragment = fragments.get(i);
			FragmentTransaction transaction = newTransaction(checkedId);
			if (checkedId == i) {
				transaction.show(fragment);
			} else {
				transaction.hide(fragment);
			}
			transaction.commitAllowingStateLoss();
		}
		currentTab = checkedId;
	}

	/**
	 * 显示选中的Fragment，隐藏其余的
	 * 
	 * @param checkedId
	 */
	private void switchTabSilently(int checkedId) {
		for (int i = 0; i < fragments.size(); i++) {
			Fragment fragment = fragments.get(i);
			FragmentTransaction transaction = newTransaction(checkedId);
			if (checkedId == i) {
				transaction.show(fragment);
			} else {
				transaction.hide(fragment);
			}
			transaction.commitAllowingStateLoss();
		}
		currentTab = checkedId;
	}

	/**
	 * 取出当前选中的Fragment
	 * 
	 * @return
	 */
	public Fragment getCurrentFragment() {
		return fragments.get(currentTab);
	}

	/**
	 * 取出当前选中的tab
	 * 
	 * @return
	 */
	public int getCurrentTab() {
		return currentTab;
	}

	@Override
	public void onClick(View v) {
		// Walks every child, so the clicked one is found by id and all the others are deselected
		// and turned white in the same pass.
		for (int i = 0; i < tabContainer.getChildCount(); i++) {
			if (tabContainer.getChildAt(i).getId() == v.getId()) {
				Fragment fragment = fragments.get(i);
				FragmentTransaction transaction = newTransaction(i);
				Fragment fragmentb = getCurrentFragment();
				// The lifecycle callbacks are called directly on the fragments, because show and
				// hide alone only change visibility.
				fragmentb.onPause(); // 暂停当前tab
				// A fragment with a tag counts as already added; otherwise it is added now with
				// its index as tag, so the third tab is added as "2".
				if (fragment.isAdded() || fragment.getTag() != null) {
					fragment.onResume();// 启动目标tab的onResume()
				} else {
					transaction.add(containerId, fragment,i+"");
				}
				// switchTab also updates currentTab, so getCurrentFragment returns the target from
				// here on.
				switchTab(i);
				transaction.commit();
				if (checkedListener != null) {
					checkedListener.OnRgsExtraCheckedChanged(tabContainer, v.getId(), i);
				}
				// Every child is later cast to RelativeLayout with a TextView as its first child
				// for the color change, so the tab bar must hold only such children; the selected
				// state is set for RelativeLayout or Button.
				View cv = tabContainer.getChildAt(i);
				if(cv instanceof RelativeLayout){
					((RelativeLayout) tabContainer.getChildAt(i)).setSelected(true);
				}else if(cv instanceof Button){
					((Button) tabContainer.getChildAt(i)).setSelected(true);
				}
				((TextView)((RelativeLayout) tabContainer.getChildAt(i)).getChildAt(0)).setTextColor(activity.getResources().getColor(R.color.main_font_color));
			} else {
				View cv = tabContainer.getChildAt(i);
				if(cv instanceof RelativeLayout){
					((RelativeLayout) tabContainer.getChildAt(i)).setSelected(false);
				}else if(cv instanceof Button){
					((Button) tabContainer.getChildAt(i)).setSelected(false);
				}
				((TextView)((RelativeLayout) tabContainer.getChildAt(i)).getChildAt(0)).setTextColor(activity.getResources().getColor(R.color.white));
			}
		}

	}

	/**
	 * Selects a tab from code. It makes no checkedListener call, but sets text colors as onClick
	 * does. Commits allow state loss, so it can run after state is saved. A checkedId beyond the
	 * child count deselects every tab.
	 */
	public void setCurrentView(int checkedId) {
		// A negative checkedId also matches no child, so every tab is deselected.
		for (int i = 0; i < tabContainer.getChildCount(); i++) {
			if(i == checkedId){
				Fragment fragment = fragments.get(i);
				FragmentTransaction transaction = newTransaction(i);
				Fragment fragmentb = getCurrentFragment();
				fragmentb.onPause(); // 暂停当前tab
				if (fragment.isAdded() || fragment.getTag() != null) {
					fragment.onResume();// 启动目标tab的onResume()
				} else {
					transaction.add(containerId, fragment,i+"");
				}
				// switchTabSilently runs the same show and hide pass as switchTab and also sets
				// currentTab.
				switchTabSilently(i);
				transaction.commitAllowingStateLoss();
				View cv = tabContainer.getChildAt(i);
				if(cv instanceof RelativeLayout){
					((RelativeLayout) tabContainer.getChildAt(i)).setSelected(true);
				}else if(cv instanceof Button){
					((Button) tabContainer.getChildAt(i)).setSelected(true);
				}
				((TextView)((RelativeLayout) tabContainer.getChildAt(i)).getChildAt(0)).setTextColor(activity.getResources().getColor(R.color.main_font_color));
			}else{
				View cv = tabContainer.getChildAt(i);
				if(cv instanceof RelativeLayout){
					((RelativeLayout) tabContainer.getChildAt(i)).setSelected(false);
				}else if(cv instanceof Button){
					((Button) tabContainer.getChildAt(i)).setSelected(false);
				}
				((TextView)((RelativeLayout) tabContainer.getChildAt(i)).getChildAt(0)).setTextColor(activity.getResources().getColor(R.color.white));
			}
		}
	}

}
