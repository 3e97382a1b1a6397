/*
 * Starts and finishes activities with paired animations. Each start helper builds an explicit
 * Intent, optionally nests the caller's data under the "bundle" extra, and launches with or
 * without a result request. It then overrides the pending transition so the new screen animates in
 * over a fixed alpha animation. The finish helpers set an optional result, finish, and animate the
 * closing screen out. set() defers an animation pair to the next activity pause anywhere in the
 * app, through a one-shot lifecycle callback on SchoolApplication.
 */
package com.talsarel.school.util;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;

/**
 * Activity切换的各种动画特技
 */
public class ActivityTransition {

	/**
	 * Activity之间从上到下切换
	 * @param nowActivity 当前界面
	 * @param newClassName 新界面
	 * @param bundle 传递的相关参数
	 */
	public static void IntentTopToBottom(Activity nowActivity,Class<?> newClassName,Integer requestCode,Bundle bundle){
		// The target activity must read its arguments with getBundleExtra("bundle"), because the
		// caller's Bundle is nested under that key rather than merged into the extras.
		Intent intent = new Intent(nowActivity, newClassName);
		if(bundle!=null)
			intent.putExtra("bundle", bundle);
		// A null requestCode means no result is wanted; a non-null code such as 1 goes through
		// startActivityForResult and is handed back to nowActivity's onActivityResult.
		if(requestCode == null){
			nowActivity.startActivity(intent);
		}else{
			nowActivity.startActivityForResult(intent, requestCode);
		}
		// This must come right after the start call to affect this launch: the first resource
		// animates the incoming screen, the second keeps nowActivity under it with the fixed alpha
		// animation.
		nowActivity.overridePendingTransition(R.anim.activity_top_bottom_enter_anim_translate, R.anim.activity_alpha_fixed);
	}
	
	/**
	 * Activity之间从下到上切换
	 * @param nowActivity 当前界面
	 * @param newClassName 新界面
	 * @param bundle 传递的相关参数
	 */
	public static void IntentBottomToTop(Activity nowActivity,Class<?> newClassName,Integer requestCode,Bundle bundle){
		Intent intent = new Intent(nowActivity, newClassName);
		if(bundle!=null)
			intent.putExtra("bundle", bundle);
		if(requestCode == null){
			nowActivity.startActivity(intent);
		}else{
			nowActivity.startActivityForResult(intent, requestCode);
		}
		nowActivity.overridePendingTransition(R.anim.activity_bottom_top_enter_anim_translate, R.anim.activity_alpha_fixed);
	}
	
	/**
	 * Activity之间从右到左切换
	 * @param nowActivity 当前界面
	 * @param newClassName 新界面
	 * @param bundle 传递的相关参数
	 */
	public static void IntentRightToLeft(Activity nowActivity,Class<?> newClassName,Integer requestCode,Bundle bundle){
		Intent intent = new Intent(nowActivity, newClassName);
		if(bundle!=null)
			intent.putExtra("bundle", bundle);
		if(requestCode == null){
			nowActivity.startActivity(intent);
		}else{
			nowActivity.startActivityForResult(intent, requestCode);
		}
		nowActivity.overridePendingTransition(R.anim.activity_right_left_enter_anim_translate, R.anim.activity_alpha_fixed);
	}

	/**
	 * finish时,垂直向上
	 * @param nowActivity
	 */
    public static void finishBottomToTop(Activity nowActivity,Integer resultCode,Intent data){
    	// A result is set only when resultCode is given. Data passed without a resultCode is
    	// dropped, and with neither the activity keeps whatever result it already had.
    	if(resultCode!=null&&data!=null)
    		nowActivity.setResult(resultCode, data);
    	else if(resultCode!=null)
    		nowActivity.setResult(resultCode);
    	nowActivity.finish();
		// Called right after finish() so the closing transition uses these resources: the screen
		// underneath stays on the fixed alpha animation while this one plays the exit animation.
		nowActivity.overridePendingTransition(R.anim.activity_alpha_fixed, R.anim.activity_bottom_top_exit_anim_translate);
    }
    
	/**
	 * finish时，垂直向下
	 * @param nowActivity
	 */
    public static void finishTopToBottom(Activity nowActivity,Integer resultCode,Intent data){
    	if(resultCode!=null&&data!=null)
    		nowActivity.setResult(resultCode, data);
    	else if(resultCode!=null)
    		nowActivity.setResult(resultCode);
    	nowActivity.finish();
		nowActivity.overridePendingTransition(R.anim.activity_alpha_fixed, R.anim.activity_top_bottom_exit_anim_translate);
    }
    
	/**
	 * finish时，向右滑出
	 * @param nowActivity
	 */
    public static void finishLeftToRight(Activity nowActivity,Integer resultCode,Intent data){
    	if(resultCode!=null&&data!=null)
        		nowActivity.setResult(resultCode, data);
        else if(resultCode!=null)
        	nowActivity.setResult(resultCode);
		nowActivity.finish();
		nowActivity.overridePendingTransition(R.anim.activity_alpha_fixed, R.anim.activity_left_right_exit_anim_translate);
    }

	/**
	 * 设置下一次切换界面的动画: 当前界面离开(onPause)时使用
	 * @param enterAnim 新界面进入的动画
	 * @param exitAnim 当前界面退出的动画
	 */
	public static void set(final int enterAnim, final int exitAnim) {
		// Lifecycle callbacks are app-wide, so the first activity of any kind to pause after this
		// call receives the animations, not necessarily the caller.
		final Application application = SchoolApplication.getInstance();
		application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityPaused(Activity activity) {
				// Applying the transition on pause targets the navigation that caused the pause.
				// Unregistering right after makes the callback one-shot, so two set() calls leave
				// two callbacks that both fire on the next pause.
				activity.overridePendingTransition(enterAnim, exitAnim);
				application.unregisterActivityLifecycleCallbacks(this);
			}

			// The remaining callbacks are required by the interface and do nothing.
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
			}
		});
	}
}
