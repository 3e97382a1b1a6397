/*
 * Shows a full-width dialog pinned to the screen bottom with a grid of four share targets, and
 * hands a tap to the Umeng share SDK. Callers chain setMessage, setTitle and setBitmap before the
 * user taps, because the click handler reads those fields only at tap time. The tapped view's tag
 * is matched against the icon ids to pick a SHARE_MEDIA, shareContent builds either a web-link or
 * an image payload, and the dialog then closes. The context given to a constructor must be an
 * Activity, since shareContent casts it.
 */
package com.talsarel.school.modules.base.url.share;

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
import com.talsarel.school.modules.base.share.ShareAdapter;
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

public class ShareDialog extends Dialog
{
    /**
     * Array order fixes the platform mapping in the click handler (index 0 Sina, 1 QQ, 2 WeChat, 3
     * QZone) and must stay index-aligned with shareIconNames.
     */
    private static final Integer[] shareIconIds        = { R.drawable.umeng_socialize_sina, R.drawable.umeng_socialize_qq, R.drawable.umeng_socialize_wechat,
            R.drawable.umeng_socialize_qzone };

    private static final String[]  shareIconNames      = { "新浪微博", "QQ", "微信", "QQ空间" };

    private ShareAdapter           adapter;

    private GridView               gridView;

    private Context                context;

    private TextView               cancelView;

    private String                 title;

    private String                 message;

    private Bitmap                 thumbnail;

    /**
     * Per-instance lists filled from the static arrays in initView and converted back to arrays
     * for the adapter.
     */
    private List<Integer>          iconIds             = new ArrayList<Integer>();

    private List<String>           iconNames           = new ArrayList<String>();

    /**
     * Shows a toast for each authorization outcome through the context field, which is only
     * non-null after initView has run.
     */
    private UMAuthListener         authListener        = new UMAuthListener()
                                                       {
                                                           @Override
                                                           public void onStart(SHARE_MEDIA platform)
                                                           {
                                                           }

                                                           @Override
                                                           public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data)
                                                           {
                                                               ToastUtils.showCustomTextToast(context, "Authorize succeed");
                                                           }

                                                           @Override
                                                           public void onError(SHARE_MEDIA platform, int action, Throwable t)
                                                           {
                                                               ToastUtils.showCustomTextToast(context, "Authorize fail");
                                                           }

                                                           @Override
                                                           public void onCancel(SHARE_MEDIA platform, int action)
                                                           {
                                                               ToastUtils.showCustomTextToast(context, "Authorize cancel");
                                                           }
                                                       };

    /**
     * Every constructor calls this right after super, so gravity, content and full-screen width
     * are set before the dialog is shown.
     */
    private void initView(Context context)
    {
        getWindow().setGravity(Gravity.BOTTOM);
        setContentView(R.layout.activity_share);

        Display display = getWindow().getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        android.view.WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = display.getWidth(); // 宽度为屏幕的宽度
        getWindow().setAttributes(layoutParams);

        // Stored before the adapter and listeners are built; the toasts and shareContent read this
        // field rather than the parameter.
        this.context = context;
        for (int i = 0; i < shareIconIds.length; i++)
            iconIds.add(shareIconIds[i]);
        for (int i = 0; i < shareIconNames.length; i++)
            iconNames.add(shareIconNames[i]);
        gridView = (GridView) findViewById(R.id.gridView);
        cancelView = (TextView) findViewById(R.id.cancel_tv);
        // Both arrays hold four entries, so the grid shows one cell per platform in the order of
        // shareIconIds.
        adapter = new ShareAdapter(context, iconIds.toArray(new Integer[iconIds.size()]), iconNames.toArray(new String[iconNames.size()]));
        gridView.setAdapter(adapter);
        bindListeners();
    }

    public ShareDialog(Context context)
    {
        super(context);
        initView(context);
    }

    public ShareDialog(Context context, int themeResId)
    {
        super(context, themeResId);
        initView(context);
    }

    public ShareDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener)
    {
        super(context, cancelable, cancelListener);
        initView(context);
    }

    /**
     * The style is passed on as the dialog theme resource id.
     */
    public static ShareDialog getCustomShareDialog(Context context, int style)
    {
        ShareDialog shareDialog = new ShareDialog(context, style);
        return shareDialog;
    }

    private void bindListeners()
    {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Compares the tag, read as an Integer, with the icon resource ids, so matching
                // depends on the tag value rather than the grid position.
                int viewId = (Integer) view.getTag();
                if (viewId == shareIconIds[0])
                {
                    shareContent(SHARE_MEDIA.SINA, message, title, thumbnail);
                }
                else if (viewId == shareIconIds[1])
                {
                    shareContent(SHARE_MEDIA.QQ, message, title, thumbnail);
                }
                else if (viewId == shareIconIds[2])
                {
                    shareContent(SHARE_MEDIA.WEIXIN, message, title, thumbnail);
                }
                else if (viewId == shareIconIds[3])
                {
                    shareContent(SHARE_MEDIA.QZONE, message, title, thumbnail);
                }
                // Runs after every tap, including one whose tag matches no icon, so the dialog
                // closes whether or not a share was started.
                cancel();
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Closes the dialog without sharing.
                dismiss();
            }
        });
    }

    /**
     * With no bitmap, message is used as the link URL, title becomes the description and a fixed
     * drawable is the thumbnail. With a bitmap, the same bitmap is both the image and its
     * thumbnail, and message is not used.
     */
    private void shareContent(SHARE_MEDIA plantform, String message, String title, Bitmap thump)
    {
        // Turns on the SDK's share-edit flag before each share request.
        UMLog.setIsOpenShareEdit(true);
        if (thump == null)
        {

            UMWeb web = new UMWeb(message);
            web.setTitle("来自轻新课堂的分享");
            web.setThumb(new UMImage(context, R.drawable.zhibo));
            web.setDescription(title);

            // Casting to Activity throws ClassCastException when the dialog was built with a
            // non-Activity context.
            new ShareAction((Activity) context).setPlatform(plantform).withMedia(web).share();
        }
        else
        {
            UMImage image = new UMImage(context, thump);
            image.setTitle("来自轻新课堂的分享");
            image.setThumb(new UMImage(context, thump));
            image.setDescription(title);
            new ShareAction((Activity) context).setPlatform(plantform).withMedia(image).share();
        }
    }

    /**
     * Each setter returns this so calls can be chained, and it only stores the value until the
     * next tap.
     */
    public ShareDialog setBitmap(Bitmap data)
    {
        this.thumbnail = data;
        return this;
    }

    public ShareDialog setMessage(String message)
    {
        this.message = message;
        return this;
    }

    /**
     * Overloads Dialog.setTitle for String arguments, so the text becomes the share description
     * and does not appear as a window title.
     */
    public ShareDialog setTitle(String title)
    {
        this.title = title;
        return this;
    }
}
