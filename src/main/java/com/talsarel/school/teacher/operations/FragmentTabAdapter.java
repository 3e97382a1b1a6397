/*
 * Switches one content container between fragments when tab views in a group are tapped. The
 * constructor picks a starting fragment from which RefDataBean fields are present, then adds and
 * commits it. For the main_tabs1_rg group it also marks the three tab views and wires their clicks
 * here. onClick maps the tapped child's position in the group to the same position in the
 * fragments list, adds that fragment if needed, shows it and hides the rest through showTab, then
 * notifies the optional TabChangeListener. currentTab is the shared state: the constructor seeds
 * it, showTab updates it and getCurrentFragment reads it.
 */
package com.talsarel.school.teacher.operations;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.talsarel.school.R;
import com.talsarel.school.teacher.entitys.RefDataBean;

import java.util.List;

public class FragmentTabAdapter implements OnClickListener {
    private List<Fragment> fragments; // 一个tab页面对应一个Fragment
    private ViewGroup tabGroup; // 用于切换tab
    private FragmentActivity fa; // Fragment所属的Activity
    private int containerId; // 内容容器缩影
    private int currentTab; // 当前tab页面索引
    private TabChangeListener checkedChangedListener; // 用于让调用者在切换tab时候增加新的功能
    /**
     * Starting fragment chosen by the constructor.
     */
    private Fragment currentFragment;

    /**
     * fragments must hold at least three entries, because the main_tabs1_rg branch reads indexes 0
     * to 2.
     */
    public FragmentTabAdapter(FragmentActivity fa, List<Fragment> fragments, int containerId, ViewGroup tabGroup, RefDataBean operationsInfo) {
        this.fragments = fragments;
        this.tabGroup = tabGroup;
        this.fa = fa;
        this.containerId = containerId;
        FragmentTransaction ft = fa.getSupportFragmentManager().beginTransaction();

        // Effective choice: ref_002 set gives index 0; otherwise ref_003 set gives index 1;
        // otherwise ref_004 set gives index 2; all three null gives index 1. Example: ref_002 and
        // ref_003 null with ref_004 set falls through to the fourth test and picks index 2.
        if (operationsInfo.getRef_002() != null) {
            currentFragment = (Fragment) fragments.get(0);
        } else if (operationsInfo.getRef_003() != null) {
            currentFragment = (Fragment) fragments.get(1);
        } else if (operationsInfo.getRef_003() != null && operationsInfo.getRef_004() != null) {
            currentFragment = (Fragment) fragments.get(1);
        } else if (operationsInfo.getRef_004() != null || operationsInfo.getRef_003() != null || operationsInfo.getRef_002() != null) {
            currentFragment = (Fragment) fragments.get(2);
        } else {
            currentFragment = (Fragment) fragments.get(1);
        }

        // Seeds currentTab so getCurrentFragment matches the fragment just picked.
        currentTab = fragments.indexOf(currentFragment);

        // A fragment instance cannot be added twice, so an already attached one only gets its
        // onResume called.
        if (currentFragment.isAdded()) {
            currentFragment.onResume();
        } else {
            ft.add(containerId, currentFragment);
        }
        ft.commit();

        // Only this tab group gets the listeners and selection state. For any other group, taps
        // never reach onClick.
        if (R.id.main_tabs1_rg == tabGroup.getId()) {
            if (fragments.get(0) == currentFragment) {
                // Each tab view gets this adapter as its click listener whether or not it is
                // selected. The selected tab turns green and the others use text_gray.
                tabGroup.findViewById(R.id.rl_a_on).setOnClickListener(this);
                tabGroup.findViewById(R.id.rl_a_on).setSelected(true);
                tabGroup.findViewById(R.id.tv_a_on).setSelected(true);
                ((TextView) tabGroup.findViewById(R.id.tv_a_on)).setTextColor(fa.getResources().getColor(R.color.green_159C5A));
            } else {
                tabGroup.findViewById(R.id.rl_a_on).setOnClickListener(this);
                tabGroup.findViewById(R.id.rl_a_on).setSelected(false);
                tabGroup.findViewById(R.id.tv_a_on).setSelected(false);
                ((TextView) tabGroup.findViewById(R.id.tv_a_on)).setTextColor(fa.getResources().getColor(R.color.text_gray));
            }
            if (fragments.get(1) == currentFragment) {
                tabGroup.findViewById(R.id.rl_b_on).setOnClickListener(this);
                tabGroup.findViewById(R.id.rl_b_on).setSelected(true);
                tabGroup.findViewById(R.id.tv_b_on).setSelected(true);
                ((TextView) tabGroup.findViewById(R.id.tv_b_on)).setTextColor(fa.getResources().getColor(R.color.green_159C5A));
            } else {
                tabGroup.findViewById(R.id.rl_b_on).setOnClickListener(this);
                tabGroup.findViewById(R.id.rl_b_on).setSelected(false);
                tabGroup.findViewById(R.id.tv_b_on).setSelected(false);
                ((TextView) tabGroup.findViewById(R.id.tv_b_on)).setTextColor(fa.getResources().getColor(R.color.text_gray));
            }
            if (fragments.get(2) == currentFragment) {
                tabGroup.findViewById(R.id.rl_c_on).setOnClickListener(this);
                tabGroup.findViewById(R.id.rl_c_on).setSelected(true);
                tabGroup.findViewById(R.id.tv_c_on).setSelected(true);
                ((TextView) tabGroup.findViewById(R.id.tv_c_on)).setTextColor(fa.getResources().getColor(R.color.green_159C5A));
            } else {
                tabGroup.findViewById(R.id.rl_c_on).setOnClickListener(this);
                tabGroup.findViewById(R.id.rl_c_on).setSelected(false);
                tabGroup.findViewById(R.id.tv_c_on).setSelected(false);
                ((TextView) tabGroup.findViewById(R.id.tv_c_on)).setTextColor(fa.getResources().getColor(R.color.text_gray));
            }
        }
    }

    /**
     * Returns a fresh transaction on the activity's support fragment manager. The caller must
     * commit it.
     */
    private FragmentTransaction newTransaction(int index) {
        return fa.getSupportFragmentManager().beginTransaction();
    }

    /**
     * Commits one separate transaction per fragment: the fragment at idx is shown and every other
     * one is hidden.
     */
    private void showTab(int idx) {
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            FragmentTransaction ft = newTransaction(idx);
            if (idx == i) {
                ft.show(fragment);
            } else {
                ft.hide(fragment);
            }
            ft.commit();
        }
        // 记录当前Tab页
        currentTab = idx;

    }

    /**
     * 获取当前Fragment
     *
     * @return 一个Fragment对象
     */
    public Fragment getCurrentFragment() {
        // currentTab is set by the constructor to the fragment it showed, then changed in showTab.
        return fragments.get(currentTab);
    }

    /**
     * 获取当前tab页
     *
     * @return 当前Tab页的索引
     */
    public int getCurrentTab() {
        return currentTab;
    }

    /**
     * May return null when no listener was set.
     */
    public TabChangeListener getOnRgsExtraCheckedChangedListener() {
        return checkedChangedListener;
    }

    /**
     * 设置切换tab额外功能功能
     *
     * @param listener
     */
    public void setOnRgsExtraCheckedChangedListener(TabChangeListener listener) {
        // Passing null is allowed, since onClick checks for null before calling.
        this.checkedChangedListener = listener;
    }

    /**
     * 切换tab时的回调
     */
    static class TabChangeListener {
        /**
         * Does nothing by default. Callers subclass and override it, and onClick passes the group,
         * the tapped view's id and its index.
         */
        public void OnRgsExtraCheckedChanged(ViewGroup group, int checkedId, int index) {
        }
    }

    @Override
    public void onClick(View v) {
        // Child i of the group stands for fragments.get(i), so the children must be in the same
        // order as the list and must not outnumber it.
        for (int i = 0; i < tabGroup.getChildCount(); i++) {
            if (tabGroup.getChildAt(i).getId() == v.getId()) {
                Fragment fragment = fragments.get(i);
                FragmentTransaction ft = newTransaction(i);
                // Lifecycle callbacks are called directly here: the outgoing fragment is paused
                // before the target is resumed or added.
                getCurrentFragment().onPause(); // 暂停当前tab
                if (fragment.isAdded()) {
                    fragment.onResume(); // 启动目标tab的onResume()
                } else {
                    ft.add(containerId, fragment);
                }
                // showTab also sets currentTab to i, so getCurrentFragment returns the target from
                // here on.
                showTab(i); // 显示目标tab
                ft.commit();
                // The listener runs after the switch has been committed.
                if (checkedChangedListener != null) {
                    checkedChangedListener.OnRgsExtraCheckedChanged(tabGroup, v.getId(), i);
                }
                // The text colour set after this reads the child's first child as a TextView, so
                // each tab must be laid out that way.
                if (tabGroup.getChildAt(i) instanceof RelativeLayout) {
                    ((View) tabGroup.getChildAt(i)).setSelected(true);
                } else if (tabGroup.getChildAt(i) instanceof Button) {
                    ((Button) tabGroup.getChildAt(i)).setSelected(true);
                }
                ((TextView) ((RelativeLayout) tabGroup.getChildAt(i)).getChildAt(0)).setTextColor(fa.getResources().getColor(R.color.green_159C5A));
            } else {
                // Every tab other than the tapped one is deselected and greyed.
                if (tabGroup.getChildAt(i) instanceof RelativeLayout) {
                    ((View) tabGroup.getChildAt(i)).setSelected(false);
                } else if (tabGroup.getChildAt(i) instanceof Button) {
                    ((Button) tabGroup.getChildAt(i)).setSelected(false);
                }
                ((TextView) ((RelativeLayout) tabGroup.getChildAt(i)).getChildAt(0)).setTextColor(fa.getResources().getColor(R.color.text_gray));
            }
        }
    }
}
