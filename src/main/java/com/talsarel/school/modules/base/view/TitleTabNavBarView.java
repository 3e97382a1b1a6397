/*
 * Builds a title bar from the view_title_tab_nav_bar layout with a cancel button and three
 * right-hand tab buttons. onClick routes taps by view id. A tab tap gives the tapped button its
 * pressed background and the other two their normal ones, then calls that tab's listener. A tab
 * with no listener ignores taps and keeps its background. The backgroundsCleared flag lets
 * clearRightBackground skip redrawing when all three tabs are already normal.
 */
package com.talsarel.school.modules.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.talsarel.school.R;

public class TitleTabNavBarView extends LinearLayout implements View.OnClickListener{

	private Button right3Button; 
	private Button right2Button; 
	private Button right1Button; 
	private Context context;
	private View.OnClickListener cancelClickListener;
	private View.OnClickListener right1ClickListener; 
	private View.OnClickListener right2ClickListener; 
	private View.OnClickListener right3ClickListener; 
	
	/**
	 * True only after clearRightBackground has reset all three tabs and no tab has been tapped
	 * since; it starts false, so the first clear always runs.
	 */
	private boolean backgroundsCleared = false;
	
	/**
	 * 构造函数
	 * @param context
	 * @param attrs
	 */
	public TitleTabNavBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	/**
	 * 构造函数
	 * @param context
	 */
	public TitleTabNavBarView(Context context) {
		super(context);
		initView(context);
	}
	
	/**
	 * 点击事件监听
	 */
	@Override
	public void onClick(View v) {
		
		// Only the cancel button and the three tabs register this listener in initView.
		switch (v.getId()) {
		case R.id.cancelButton:
			if(cancelClickListener != null){
				cancelClickListener.onClick(v);
			}
			break;
		case R.id.rightButton1:
			// Backgrounds change only when a listener is set, so tapping a tab that has none
			// leaves the current selection shown.
			if(right1ClickListener != null){
				right1Button.setBackgroundResource(R.drawable.btn_title_tab_nav_bar_right1_pressed);
				right2Button.setBackgroundResource(R.drawable.btn_title_tab_nav_bar_right2);
				right3Button.setBackgroundResource(R.drawable.btn_title_tab_nav_bar_right3);
				
				// Clears the flag so the next clearRightBackground redraws the normal backgrounds.
				backgroundsCleared = false;
				
				right1ClickListener.onClick(v);
			}
			break;
		case R.id.rightButton2:
			if(right2ClickListener != null){
				right1Button.setBackgroundResource(R.drawable.btn_title_tab_nav_bar_right1);
				right2Button.setBackgroundResource(R.drawable.btn_title_tab_nav_bar_right2_pressed);
				right3Button.setBackgroundResource(R.drawable.btn_title_tab_nav_bar_right3);
				
				backgroundsCleared = false;
				
				right2ClickListener.onClick(v);
			}
			break;
		case R.id.rightButton3:
			if(right3ClickListener != null){
				right1Button.setBackgroundResource(R.drawable.btn_title_tab_nav_bar_right1);
				right2Button.setBackgroundResource(R.drawable.btn_title_tab_nav_bar_right2);
				right3Button.setBackgroundResource(R.drawable.btn_title_tab_nav_bar_right3_pressed);
				
				backgroundsCleared = false;
				
				right3ClickListener.onClick(v);
			}
			break;
		}
	}
	
	/**
	 * 初始化View
	 */
	private void initView(Context context) {
		this.context = context;
		// Inflated with attachToRoot true, so findViewById on this view finds the layout's
		// buttons; the cancel button is not kept in a field and is looked up again each time it is
		// needed.
		LayoutInflater.from(this.context).inflate(R.layout.view_title_tab_nav_bar, this, true);
		((Button)findViewById(R.id.cancelButton)).setOnClickListener(this);
		
		this.right3Button = (Button)findViewById(R.id.rightButton3);
		this.right3Button.setOnClickListener(this);
		
		this.right2Button = (Button)findViewById(R.id.rightButton2);
		this.right2Button.setOnClickListener(this);
		
		this.right1Button = (Button)findViewById(R.id.rightButton1);
		this.right1Button.setOnClickListener(this);
		
	}
	
	/**
	 * 清除右边TAB3个按钮的选中背景
	 */
	public void clearRightBackground(){
		// Skips the three background loads when no tab has been selected since the last clear.
		if(!backgroundsCleared){
			this.right1Button.setBackgroundResource(R.drawable.btn_title_tab_nav_bar_right1);
			this.right2Button.setBackgroundResource(R.drawable.btn_title_tab_nav_bar_right2);
			this.right3Button.setBackgroundResource(R.drawable.btn_title_tab_nav_bar_right3);
			backgroundsCleared = true;
		}
	}
	
	/**
	 * 布局可见性
	 * @param visibility
	 */
	public void setCancelButtonVisibility(int visibility){
		((Button)findViewById(R.id.cancelButton)).setVisibility(visibility);
	}
	
	/**
	 * 取消单击事件监听
	 * @param clickListener
	 */
	public void setCancelOnClickListener(View.OnClickListener clickListener){
		// Null is stored as well, which makes later cancel taps do nothing.
		cancelClickListener = clickListener;
	}
	
	/**
	 * 设置单击右边按钮1的事件监听
	 * @param clickListener
	 */
	public void setRight1OnClickListener(View.OnClickListener clickListener){
		right1ClickListener = clickListener;
	}
	
	/**
	 * 设置单击右边按钮2的事件监听
	 * @param clickListener
	 */
	public void setRight2OnClickListener(View.OnClickListener clickListener){
		right2ClickListener = clickListener;
	}
	
	/**
	 * 设置单击右边按钮3的事件监听
	 * @param clickListener
	 */
	public void setRight3OnClickListener(View.OnClickListener clickListener){
		right3ClickListener = clickListener;
	}
}
