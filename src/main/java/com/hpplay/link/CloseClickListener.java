/*
 * Finishes the given HpplayCusreActivty on each click of the view it is registered on, the same
 * way the back listener does.
 */
package com.hpplay.link;

import android.view.View;

/**
 * 响应按钮点击事件监听类
 */
class CloseClickListener implements View.OnClickListener {
    final HpplayCusreActivty activity;
    /**
     * 构造函数
     * @param activity 当前Activity
     */
    CloseClickListener(HpplayCusreActivty activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
