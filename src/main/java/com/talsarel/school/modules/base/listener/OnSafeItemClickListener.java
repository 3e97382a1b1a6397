/*
 * Item-click listener for adapter views that drops clicks ClickUtils flags as a fast double click
 * and forwards the rest to the three-argument onItemClick, leaving out the row id.
 */
package com.talsarel.school.modules.base.listener;

import android.view.View;
import android.widget.AdapterView;

import com.talsarel.school.util.ClickUtils;

/**
 * 过滤连续快速点击事件的ListView Adapter点击事件监听器
 */
public abstract class OnSafeItemClickListener implements AdapterView.OnItemClickListener {

    public OnSafeItemClickListener(){
        ClickUtils.setLastClickTime();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if(!ClickUtils.isFastDoubleClick()){
            onItemClick(adapterView,view,position);
        }
    }

    public abstract void onItemClick(AdapterView<?> adapterView, View view, int position);

}
