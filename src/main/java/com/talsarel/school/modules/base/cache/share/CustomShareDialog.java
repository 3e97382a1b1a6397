/*
 * Shows a full-width dialog at the bottom of the screen with a grid of four share platforms, and
 * sends the configured content to the tapped one through the Umeng share SDK. Construction builds
 * the window and the grid. The chained setters store the message, title and optional bitmap, and
 * these are read only when a cell is tapped, so they must be set before that. The adapter tags
 * each cell with its icon resource, and the click listener maps that tag back to a platform.
 * share2 shares a web link when no bitmap is set and the bitmap otherwise, then the dialog
 * cancels.
 */
package com.talsarel.school.modules.base.cache.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.modules.base.cache.share.grid.ShareIconAdapter;
import com.talsarel.school.util.ToastUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.uploadlog.UMLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 自定义的分享dialog
 */
public class CustomShareDialog extends Dialog {
	
	/** 各平台图标 */
	private static final Integer[] platformIcons = { R.drawable.umeng_socialize_sina, R.drawable.umeng_socialize_qq,
		R.drawable.umeng_socialize_wechat,R.drawable.umeng_socialize_qzone };
	
	/** 各平台图标对应的名称 */
	private static final String[] platformNames = { "新浪微博", "QQ", "微信", "QQ空间"};
	
	/**
	 * Filled from the static arrays in initView; their order fixes the grid order, and each name
	 * must sit at the same index as its icon.
	 */
	private List<Integer> iconList = new ArrayList<Integer>();
	private List<String> nameList = new ArrayList<String>();
	private GridView gridView;
	private ShareIconAdapter adapter;
	private Context context;
	private TextView cancelView;
	private String title;
	private String message;
	private Bitmap shareBitmap;

	/**
	 * Every constructor runs initView, so the layout, grid and listeners exist before any setter
	 * or show call.
	 */
	public CustomShareDialog(Context context) {
		super(context);
		initView(context);
	}

	public CustomShareDialog(Context context, int theme) {
		super(context, theme);
		initView(context);
	}

	public CustomShareDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		initView(context);
	}

	/**
	 * The click handler passes this to share2 as the web link argument, and it passes the title as
	 * the description.
	 */
	public CustomShareDialog setMessage(String string) {
		this.message=string;
		return this;
	}

	public CustomShareDialog setTitle(String string) {
		this.title=string;
		return this;
	}

	public static CustomShareDialog getCustomShareDialog(Context context, int theme){
		return new CustomShareDialog(context, theme);
	}
	
	/**
	 * A non-null bitmap makes share2 send an image share instead of a web share.
	 */
	public CustomShareDialog setBitmap(Bitmap shareBitmap){
		this.shareBitmap=shareBitmap;
		return this;
	}
	
	private void initView(Context context) {
		getWindow().setGravity(Gravity.BOTTOM);
		setContentView(R.layout.activity_share);
		// Setting the window width to the display width makes the dialog span the screen; the
		// gravity set above keeps it at the bottom.
		Display display = getWindow().getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams p = getWindow().getAttributes();
		p.width = display.getWidth();
		getWindow().setAttributes(p);
		this.context = context;
		// The adapter takes arrays, so the lists are converted back with toArray when it is built.
		for (int i = 0; i < platformIcons.length; i++) {
			iconList.add(platformIcons[i]);
		}
		for (int i = 0; i < platformNames.length; i++) {
			nameList.add(platformNames[i]);
		}
		gridView = (GridView) findViewById(R.id.gridView);
		cancelView=(TextView) findViewById(R.id.cancel_tv);
		adapter = new ShareIconAdapter(this.context,
				iconList.toArray(new Integer[iconList.size()]),
				nameList.toArray(new String[nameList.size()]));
		gridView.setAdapter(adapter);
		bindListeners();
	}
	
	private void bindListeners(){
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(
					AdapterView<?> parent,View view, int position,
					long rowId) {
				// the item's tag is its platform icon resource
				int id=(Integer)view.getTag();
				// Matching by tag relies on the four icon resources being distinct; a tag that
				// matches none shares nothing, but the dialog still cancels.
				if (id == platformIcons[0].intValue()) {
					share2(SHARE_MEDIA.SINA,message,title,shareBitmap);
				} else if (id == platformIcons[1].intValue()) {
					share2(SHARE_MEDIA.QQ,message,title,shareBitmap);
				} else if (id == platformIcons[2].intValue()) {
					share2(SHARE_MEDIA.WEIXIN,message,title,shareBitmap);
				}else if (id == platformIcons[3].intValue()) {
					share2(SHARE_MEDIA.QZONE,message,title,shareBitmap);
				}
				cancel();
			}
		});
		
		// Cancel only dismisses the dialog, so no share is started.
		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
	private UMAuthListener authListener = new UMAuthListener() {
		@Override
		public void onStart(SHARE_MEDIA platform) {

		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
			ToastUtils.showCustomTextToast(context, "Authorize succeed");
		}

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			ToastUtils.showCustomTextToast(context, "Authorize fail");
		}

		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
			ToastUtils.showCustomTextToast(context, "Authorize cancel");
		}
	};	
	
	/**
	 * The cast to Activity means the dialog must be built with an Activity context, or a
	 * ClassCastException is thrown here.
	 */
	private void share2(SHARE_MEDIA type,String sharUrl,String sharText,Bitmap shareBitmap){
		UMLog.setIsOpenShareEdit(true);
		if(shareBitmap==null){
			UMWeb web=new UMWeb(sharUrl);
			web.setTitle("来自轻新课堂的分享");
			// The web share always uses a bundled drawable as its thumbnail, whatever the content.
			web.setThumb(new UMImage(context, R.drawable.zhibo));
			web.setDescription(sharText);
			new ShareAction((Activity)context).setPlatform(type).withMedia(web).share();
		}else{
			// The same bitmap serves as both the shared image and its thumbnail, with the same
			// fixed title as the web share.
			UMImage image=new UMImage(context,shareBitmap);
			image.setTitle("来自轻新课堂的分享");
			image.setThumb(new UMImage(context,shareBitmap));
			image.setDescription(sharText);
			new ShareAction((Activity)context).setPlatform(type).withMedia(image).share();
		}
	}
	
}
