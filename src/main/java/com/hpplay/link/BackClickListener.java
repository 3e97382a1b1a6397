/*
 * Closes the given HpplayCusreActivty by calling finish() each time the view this listener is
 * attached to is clicked.
 */
package com.hpplay.link;

import android.view.View;

/**
 * 响应按钮点击事件监听类
 */
class BackClickListener implements View.OnClickListener {
    final HpplayCusreActivty activity;
    /**
     * 构造函数
     * @param activity 当前Activity
     */
    BackClickListener(HpplayCusreActivty activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
