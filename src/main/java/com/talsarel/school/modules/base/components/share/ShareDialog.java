/*
 * Shows a full-width bottom sheet with a grid of four share targets and starts an Umeng share for
 * the one tapped. Each constructor runs init, which inflates the layout, fills the grid through
 * ShareGridAdapter and wires the click handlers. Callers set the message, title and optional
 * bitmap with the chained setters before the tap. The grid listener reads those fields at click
 * time and hands them to share2, which builds either a web-link payload or an image payload.
 */
package com.talsarel.school.modules.base.components.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.modules.base.components.share.adapter.ShareGridAdapter;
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

public class ShareDialog extends Dialog {
    /**
     * Entry i pairs with shareNames[i]. The click handler matches taps by these resource ids, so
     * this order decides which platform each tile opens.
     */
    private static final Integer[] shareIcons = new Integer[]{
            R.drawable.umeng_socialize_sina, R.drawable.umeng_socialize_qq, R.drawable.umeng_socialize_wechat,
            R.drawable.umeng_socialize_qzone};

    private static final String[] shareNames = new String[]{"新浪微博", "QQ", "微信", "QQ空间"};

    private GridView gridView;

    private TextView cancelView;

    private Context context;

    private ShareGridAdapter gridAdapter;

    private Bitmap shareBitmap;

    private String shareTitle;

    private String shareMessage;

    private List<Integer> iconList = new ArrayList<>();

    private List<String> nameList = new ArrayList<>();

    public ShareDialog(Context context) {
        super(context);
        init(context);
    }

    public ShareDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    public ShareDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    public ShareDialog setMessage(String message) {
        this.shareMessage = message;
        return this;
    }

    /**
     * This overload is chosen for String arguments instead of Dialog's CharSequence version. The
     * value becomes the share description and never the window title.
     */
    public ShareDialog setTitle(String titleMessage) {
        this.shareTitle = titleMessage;
        return this;
    }

    public static ShareDialog getCustomShareDialog(Context context, int themeResId) {
        ShareDialog dialog = new ShareDialog(context, themeResId);
        return dialog;
    }

    public ShareDialog setBitmap(Bitmap bitmap) {
        this.shareBitmap = bitmap;
        return this;
    }

    private void init(Context context) {
        // 设置Dialog从底部弹出
        getWindow().setGravity(Gravity.BOTTOM);
        setContentView(R.layout.activity_share);

        // Stretches the window to the full display width so the bottom-anchored sheet spans the
        // screen.
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        android.view.WindowManager.LayoutParams p = getWindow().getAttributes();
        p.width = display.getWidth(); // 宽度设置为屏幕的宽度
        getWindow().setAttributes(p);

        this.context = context;

        for (int i = 0; i < shareIcons.length; i++) {
            iconList.add(shareIcons[i]);
        }
        for (int i = 0; i < shareNames.length; i++) {
            nameList.add(shareNames[i]);
        }

        gridView = (GridView) findViewById(R.id.gridView);
        cancelView = (TextView) findViewById(R.id.cancel_tv);

        // Both arrays are copied from the static tables in the same order, so adapter position i
        // shows icon i with name i.
        gridAdapter = new ShareGridAdapter(this.context, iconList.toArray(new Integer[iconList.size()]), nameList
                .toArray(new String[nameList.size()]));
        gridView.setAdapter(gridAdapter);

        bindListeners();
    }

    private void bindListeners() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
                // The tag is the icon resource id that ShareGridAdapter.getView stores on each
                // tile. Comparing it with the Integer entries unboxes them and compares numbers.
                // For example, a tap on the third tile matches shareIcons[2] and shares to WEIXIN.
                int resId = (Integer) view.getTag();
                if (resId == shareIcons[0]) {
                    // shareMessage goes in as the link text and shareTitle as the description, so
                    // with no bitmap set the message has to be a URL.
                    share2(SHARE_MEDIA.SINA, shareMessage, shareTitle, shareBitmap);
                } else if (resId == shareIcons[1]) {
                    share2(SHARE_MEDIA.QQ, shareMessage, shareTitle, shareBitmap);
                } else if (resId == shareIcons[2]) {
                    share2(SHARE_MEDIA.WEIXIN, shareMessage, shareTitle, shareBitmap);

                } else if (resId == shareIcons[3]) {
                    share2(SHARE_MEDIA.QZONE, shareMessage, shareTitle, shareBitmap);
                }
                // cancel() runs after every branch, so the sheet closes even when no icon matched.
                // It also notifies any cancel listener given to the three-argument constructor,
                // unlike the dismiss() used by the cancel text.
                cancel();
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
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
     * With no bitmap, text becomes the web link URL, with a fixed title, a bundled thumbnail and
     * description as its text. With a bitmap, the image is both the payload and its own thumbnail.
     * The context given to the constructor must be an Activity, or the cast throws
     * ClassCastException.
     */
    private void share2(SHARE_MEDIA format, String text, String description, Bitmap bitmap) {
        UMLog.setIsOpenShareEdit(true);
        if (bitmap == null) {
            UMWeb web = new UMWeb(text);
            web.setTitle("来自示例学堂的分享");// 标题
            web.setThumb(new UMImage(context, R.drawable.zhibo));// 缩略图
            web.setDescription(description);// 描述
            new ShareAction((Activity) context).setPlatform(format).withMedia(web).share();
        } else {
            UMImage image = new UMImage(context, bitmap);
            image.setTitle("来自示例学堂的分享");
            image.setThumb(new UMImage(context, bitmap));
            image.setDescription(description);

            new ShareAction((Activity) context).setPlatform(format).withMedia(image).share();
        }
    }

}
