/*
 * Opens ExDialogActivity at the given path, passing the file URI with a wildcard MIME type and a
 * fixed title extra.
 */
package com.talsarel.school.modules.classroom.explore;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.talsarel.school.modules.classroom.explore.ExDialogActivity;

import java.io.File;

/**
 * 启动文件管理器
 * 
 */
public class ExploreLauncher
{

	/**
	 * 启动文件管理器
	 * 
	 * @param ctx
	 *            上下文对象
	 * @param path
	 *            进入的路径
	 */
	public static void openExplore(Context ctx, File path)
	{
		Intent it = new Intent();
		it.putExtra("explorer_title", "文件管理器");
		it.setDataAndType(Uri.fromFile(path), "*/*");
		it.setClass(ctx, ExDialogActivity.class);
		// No new-task flag is set, so ctx must be a context that can start activities directly,
		// such as an Activity.
		ctx.startActivity(it);
	}
}
