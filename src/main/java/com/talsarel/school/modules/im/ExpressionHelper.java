/*
 * Keeps one shared table of chat faces, loaded once from the asset emoji.txt. Each line gives a
 * drawable name and its bracketed text. getFaces and getExpressionString both load the table on
 * first use. getExpressionString then turns every bracketed run that is in the table into a
 * fixed-size image span. Bracketed text that is not in the table stays as plain text.
 */
package com.talsarel.school.modules.im;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 聊天表情: 表情表(assets里的 emoji.txt, 每行 "图片名,[表情名]") 读进来后,
 * 文字里的 [表情名] 显示成对应的表情图片; 不在表里的 [..] (如 [图片]、[语音]) 原样显示。
 */
public class ExpressionHelper {

	private static final String TAG = "ExpressionHelper";
	/** 表情表文件 */
	private static final String FACE_FILE = "emoji.txt";
	/** 表情在文字里的写法 [表情名] */
	static final Pattern FACE_PATTERN = Pattern.compile("\\[[^\\[\\]]+\\]");
	/** 表情图片的边长(dp) */
	private static final int FACE_SIZE_DP = 20;

	/**
	 * Created lazily inside the synchronized getInstace, so concurrent first calls get the same
	 * object.
	 */
	private static ExpressionHelper instance;

	/**
	 * faces keeps the file order for the grid. faceIds maps "[name]" to a drawable id. When a name
	 * appears twice, the later line wins in the map, but both lines stay in the list.
	 */
	private final List<EmojiFace> faces = new ArrayList<EmojiFace>();
	private final Map<String, Integer> faceIds = new HashMap<String, Integer>();
	private boolean loaded = false;

	/**
	 * Package-private, so code outside this package gets the instance only through getInstace.
	 */
	ExpressionHelper() {
	}

	public static synchronized ExpressionHelper getInstace() {
		if (instance == null) {
			instance = new ExpressionHelper();
		}
		return instance;
	}

	/**
	 * 读取表情表, 只读一次(SchoolApplication 启动时在子线程里预加载)
	 */
	public synchronized void getFileText(Context context) {
		// loaded is set before reading, so a missing or unreadable file is not retried on later
		// calls.
		if (loaded) {
			return;
		}
		loaded = true;
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(context.getAssets().open(FACE_FILE), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// The trimmed line is split at commas. "smile,[微笑]" gives the drawable name
				// "smile" and the key "[微笑]", and any further fields are ignored.
				String[] parts = line.trim().split(",");
				if (parts.length < 2) {
					continue;
				}
				// getIdentifier returns 0 when no drawable has that name, so the line is skipped
				// with a warning.
				int resId = context.getResources().getIdentifier(parts[0], "drawable", context.getPackageName());
				if (resId == 0) {
					Log.w(TAG, "表情图片不存在: " + parts[0]);
					continue;
				}
				EmojiFace face = new EmojiFace();
				face.setId(resId);
				face.setFaceName(parts[0]);
				face.setCharacter(parts[1]);
				faces.add(face);
				faceIds.put(parts[1], resId);
			}
		} catch (IOException e) {
			Log.w(TAG, "没有表情表 " + FACE_FILE + ": " + e);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 表情面板用的表情列表
	 */
	public List<EmojiFace> getFaces(Context context) {
		// Returns the live list, which is why ChatInputPanel copies it before appending its delete
		// cell.
		getFileText(context);
		return faces;
	}

	/**
	 * 把文字里的 [表情名] 换成表情图片
	 */
	public SpannableString getExpressionString(Context context, String text) {
		getFileText(context);
		// null text becomes an empty spannable.
		SpannableString spannable = new SpannableString(text == null ? "" : text);
		if (faceIds.isEmpty()) {
			return spannable;
		}
		// Faces are 20dp square, which is 40 px at density 2.0.
		int size = (int) (FACE_SIZE_DP * context.getResources().getDisplayMetrics().density);
		Matcher matcher = FACE_PATTERN.matcher(spannable);
		while (matcher.find()) {
			// Brackets that are not in the table, such as [图片], are left as text.
			Integer resId = faceIds.get(matcher.group());
			if (resId == null) {
				continue;
			}
			Drawable drawable = context.getResources().getDrawable(resId);
			drawable.setBounds(0, 0, size, size);
			// Exclusive spans do not grow onto text typed right before or after the face.
			spannable.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannable;
	}
}
