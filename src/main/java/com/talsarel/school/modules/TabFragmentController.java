/*
 * Shows one Fragment at a time from a list in a single container, switched by clicks on the child
 * views of a tab bar. The tab highlight (selected state and text color) follows the switch. The
 * constructor adds fragment 0 with tag "0", wires five tab layouts to this click listener and
 * highlights the first tab. A click, or a call to setCurrentView, finds the tab by its child index
 * and pauses the current fragment. It then adds the target fragment with its index as tag if
 * needed, commits show/hide transactions and records currentTab. Child index i of tabContainer is
 * also the index into fragments, so the two must be in the same order.
 */
package com.talsarel.school.modules;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsarel.school.R;

import java.util.List;

public class TabFragmentController implements View.OnClickListener {
    private FragmentActivity activity;
    private List<Fragment> fragments;
    private TabCheckedListener checkedListener;
    /**
     * Index into fragments of the fragment being shown; it starts at 0, matching the fragment the
     * constructor adds, and getCurrentFragment reads it.
     */
    private int currentTab;
    /**
     * Container view id; later lazy adds in onClick and setCurrentView reuse it.
     */
    private int containerId;
    private ViewGroup tabContainer;
    /**
     * 初始化
     *
     * @param activity            FragmentActivity
     * @param fragments           需要tab管理的Fragment集合
     * @param container           Fragment容器id R.id..
     * @param tabContainer        tab容器
     */
    public TabFragmentController(FragmentActivity activity, List<Fragment> fragments, int container, ViewGroup tabContainer) {
        super();
        this.fragments = fragments;
        this.tabContainer = tabContainer;
        this.activity = activity;
        this.containerId = container;

        // 绑定默认显示的fragment
        FragmentTransaction fTransaction = activity.getSupportFragmentManager()
                .beginTransaction();
        // Tag "0" follows the same i + "" scheme as later adds, so fragment 0 has a tag and the
        // tag checks in onClick and setCurrentView never add it again.
        fTransaction.add(container, fragments.get(0), "0");
        fTransaction.commit();

        // onClick matches the clicked id against the direct children of tabContainer, so these
        // five layouts must be those children for a click to switch anything.
        tabContainer.findViewById(R.id.layout_rb_a).setOnClickListener(this);
        tabContainer.findViewById(R.id.layout_rb_b).setOnClickListener(this);
        tabContainer.findViewById(R.id.layout_rb_c).setOnClickListener(this);
        tabContainer.findViewById(R.id.layout_rb_d).setOnClickListener(this);
        tabContainer.findViewById(R.id.layout_rb_e).setOnClickListener(this);
        // Initial highlight marks tab a, in step with currentTab 0.
        tabContainer.findViewById(R.id.layout_rb_a).setSelected(true);
        tabContainer.findViewById(R.id.tab_rb_a).setSelected(true);
        ((TextView) tabContainer.findViewById(R.id.tab_rb_a)).setTextColor(activity.getResources().getColor(R.color.main_font_color));
        ((TextView) tabContainer.findViewById(R.id.tab_rb_b)).setTextColor(activity.getResources().getColor(R.color.white));
        ((TextView) tabContainer.findViewById(R.id.tab_rb_c)).setTextColor(activity.getResources().getColor(R.color.white));
        ((TextView) tabContainer.findViewById(R.id.tab_rb_d)).setTextColor(activity.getResources().getColor(R.color.white));
        ((TextView) tabContainer.findViewById(R.id.tab_rb_e)).setTextColor(activity.getResources().getColor(R.color.white));
    }

    /**
     * Commits one transaction per fragment, showing index currentTab and hiding the rest; with
     * five fragments and currentTab 2, five transactions are committed and only fragment 2 ends up
     * shown.
     */
    private void selectTab(int currentTab) {
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            FragmentTransaction ft = newTransaction(currentTab);
            if (currentTab == i) {
                ft.show(fragment);
            } else {
                ft.hide(fragment);
            }
            ft.commitAllowingStateLoss();
        }
        this.currentTab = currentTab;
    }

    /**
     * Runs the same show/hide pass as selectTab; setCurrentView uses this one.
     */
    private void refreshTab(int currentTab) {
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            FragmentTransaction ft = newTransaction(currentTab);
            if (currentTab == i) {
                ft.show(fragment);
            } else {
                ft.hide(fragment);
            }
            ft.commitAllowingStateLoss();
        }
        this.currentTab = currentTab;
    }

    /**
     * Each call starts a fresh transaction from the activity's support FragmentManager, since a
     * transaction can be committed only once.
     */
    private FragmentTransaction newTransaction(int currentTab) {
        FragmentTransaction ft = activity.getSupportFragmentManager()
                .beginTransaction();
        return ft;
    }

    /**
     * 获取当前选中的索引
     */
    public int getCurrentTab() {
        return currentTab;
    }

    /**
     * 获取当前正在显示的Fragment
     */
    public Fragment getCurrentFragment() {

        // Throws IndexOutOfBoundsException if currentTab is outside the fragments list.
        return fragments.get(currentTab);
    }

    /**
     * 获取点击选中Fragment的事件
     */
    public TabCheckedListener getOnRgsExtraCheckedChangedListener() {

        return checkedListener;
    }

    /**
     * 设置点击选中Fragment的事件
     */
    public void setOnRgsExtraCheckedChangedListener(
            TabCheckedListener checkedListener) {
        this.checkedListener = checkedListener;
    }

    /**
     * 设置默认选中页及fragment
     */
    public void setCurrentView(int currentTab) {
        // A currentTab outside 0 to childCount - 1 matches no child, so the loop only clears the
        // highlight on every tab and switches no fragment.
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            if (i == currentTab) {
                Fragment fragment = fragments.get(i);
                FragmentTransaction ft = newTransaction(i);

                // Calls the lifecycle callback directly on the outgoing fragment before the
                // switch.
                getCurrentFragment().onPause();

                // As in onClick, the tag also covers a fragment whose tagged add is still pending.
                if (fragment.isAdded() || fragment.getTag() != null) {
                    fragment.onResume();
                } else {
                    ft.add(containerId, fragment, i + "");
                }
                // The show/hide transactions are committed before ft, so any add queued in ft runs
                // after them.
                refreshTab(i);
                ft.commitAllowingStateLoss();


                // A RelativeLayout tab gets the selected state and a color on its first child,
                // which must be a TextView; a Button tab only gets the selected state.
                View v = tabContainer.getChildAt(i);
                if (v instanceof RelativeLayout) {
                    RelativeLayout rb = (RelativeLayout) v;
                    rb.setSelected(true);
                    ((TextView) rb.getChildAt(0)).setTextColor(activity.getResources().getColor(R.color.main_font_color));
                } else if (v instanceof Button) {
                    Button bt = (Button) v;
                    bt.setSelected(true);
                }
            } else {
                View v = tabContainer.getChildAt(i);
                if (v instanceof RelativeLayout) {
                    RelativeLayout rb = (RelativeLayout) v;
                    rb.setSelected(false);
                    ((TextView) rb.getChildAt(0)).setTextColor(activity.getResources().getColor(R.color.white));
                } else if (v instanceof Button) {
                    Button bt = (Button) v;
                    bt.setSelected(false);
                }
            }
        }
    }


    @Override
    public void onClick(View v) {
        // The clicked view is found by comparing ids, so its index among the children decides
        // which fragment is shown.
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            if (tabContainer.getChildAt(i).getId() == v.getId()) {
                Fragment fragment = fragments.get(i);
                FragmentTransaction ft = newTransaction(i);

                getCurrentFragment().onPause();

                if (fragment.isAdded() || fragment.getTag() != null) {
                    fragment.onResume();
                } else {
                    ft.add(containerId, fragment, i + "");
                }
                selectTab(i);
                // Unlike the commitAllowingStateLoss calls elsewhere, commit throws
                // IllegalStateException if the activity has already saved its state.
                ft.commit();

                // The listener is told after the transactions are committed, with the container,
                // the clicked id and the index.
                if (checkedListener != null) {
                    checkedListener.OnRgsExtraCheckedChanged(tabContainer,
                            v.getId(), i);
                }
                View view = tabContainer.getChildAt(i);
                if (view instanceof RelativeLayout) {
                    RelativeLayout rb = (RelativeLayout) view;
                    rb.setSelected(true);
                } else if (view instanceof Button) {
                    Button bt = (Button) view;
                    bt.setSelected(true);
                }

                ((TextView) ((RelativeLayout)tabContainer.getChildAt(i)).getChildAt(0)).setTextColor(activity.getResources().getColor(R.color.main_font_color));
            } else {
                View view = tabContainer.getChildAt(i);
                if (view instanceof RelativeLayout) {
                    RelativeLayout rb = (RelativeLayout) view;
                    rb.setSelected(false);
                } else if (view instanceof Button) {
                    Button bt = (Button) view;
                    bt.setSelected(false);
                }
                ((TextView) ((RelativeLayout)tabContainer.getChildAt(i)).getChildAt(0)).setTextColor(activity.getResources().getColor(R.color.white));
            }
        }
    }

    /**
     * 选中Fragment事件
     */
    static class TabCheckedListener {
        /**
         * @param radioGroup 组
         * @param checkedId  选中的id
         * @param index      索引
         */
        public void OnRgsExtraCheckedChanged(ViewGroup radioGroup, int checkedId, int index) {
        }
    }
}
