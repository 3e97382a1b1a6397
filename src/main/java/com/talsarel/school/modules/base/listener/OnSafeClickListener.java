package com.talsarel.school.modules.base.listener;

import android.view.View;

import com.talsarel.school.util.ClickUtils;

/**
 * 过滤连续快速点击事件的点击监听器
 */
public abstract class OnSafeClickListener implements View.OnClickListener {

    /**
     * Forwards to onClick() only when ClickUtils does not flag a fast double click.
     */
    @Override
    public void onClick(View v) {
        if(!ClickUtils.isFastDoubleClick()){
            onClick();
        }
    }

    public abstract void onClick();

}
