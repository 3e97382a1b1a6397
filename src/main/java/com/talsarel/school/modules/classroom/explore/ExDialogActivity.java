/*
 * Browses the directory named by the launching intent's data URI, starting at that root and never
 * going above it with the back key. showDir is the one place that sets currentDir and rebuilds
 * both the files list and the displayed names, so each row position maps onto one File. Tapping a
 * directory opens it through showDir, and tapping a file sends a view intent typed by FileType.
 */
package com.talsarel.school.modules.classroom.explore;

import android.app.ListActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.core.content.FileProvider;

import com.talsarel.school.R;
import com.talsarel.school.entitys.FileType;
import com.talsarel.school.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 文件管理器: 列出ExploreLauncher传来的目录, 点目录进入, 点文件用其它应用打开, 返回键回到上一级
 */
public class ExDialogActivity extends ListActivity {

	private File rootDir;
	private File currentDir;
	/**
	 * Holds the same entries in the same order as the adapter's names, so a clicked row position
	 * indexes this list directly.
	 */
	private List<File> files = new ArrayList<File>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getIntent().getStringExtra("explorer_title"));
		// Only the path of the data URI is used, and the intent must carry data because getData()
		// is dereferenced at once.
		rootDir = new File(getIntent().getData().getPath());
		showDir(rootDir);
	}

	private void showDir(File dir) {
		currentDir = dir;
		files.clear();
		File[] list = dir.listFiles();
		// 目录不存在或不可读时listFiles返回null, 列表为空
		if (list != null) {
			// File.compareTo orders by path name, so directories and files are mixed together in
			// name order.
			Arrays.sort(list);
			files.addAll(Arrays.asList(list));
		}
		List<String> names = new ArrayList<String>();
		for (File f : files) {
			// The trailing slash marks directories in the visible text only, while files keeps the
			// plain File objects.
			names.add(f.isDirectory() ? f.getName() + "/" : f.getName());
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		File file = files.get(position);
		if (file.isDirectory()) {
			showDir(file);
			return;
		}
		Uri uri = Uri.fromFile(file);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			uri = FileProvider.getUriForFile(this, "com.talsarel.school.fileprovider", file);
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, FileType.getMIMEType(file));
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		try {
			startActivity(intent);
		} catch (Exception e) {
			ToastUtils.showCustomTextToast(this, getResources().getString(R.string.NoOpenFileApp));
		}
	}

	@Override
	public void onBackPressed() {
		// Back moves up one level until the root is reached; at the root, or when there is no
		// parent, back closes the activity as usual.
		if (!currentDir.equals(rootDir) && currentDir.getParentFile() != null) {
			showDir(currentDir.getParentFile());
		} else {
			super.onBackPressed();
		}
	}
}
