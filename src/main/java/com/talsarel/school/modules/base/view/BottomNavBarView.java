/*
 * Builds a bottom bar with an OK button, a cancel button, a central title area and a navigation
 * button that opens a popup menu. The public setters store click listeners at once, but text, icon
 * and alignment changes are posted as messages to a Handler created on the thread that builds the
 * view, so they are applied on that thread's looper after the setter returns. modelType, set by
 * the four-argument setMessage, is read both by the handler and by the title touch listener to
 * pick which of three title layouts is shown and highlighted. The title child views are looked up
 * only by bindTitleViews, which each setMessage overload runs first. onClick sends taps on each
 * region to its stored listener, or opens the popup.
 */
package com.talsarel.school.modules.base.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.MainActivity;

/**
 * The view is its own click listener for the OK, cancel, title and navigation regions, and onClick
 * tells them apart by view id.
 */
public class BottomNavBarView extends LinearLayout implements View.OnClickListener {

    /**
     * Replaced only when a setCancelButton overload gets a non-null listener, and called from
     * onClick when the cancel region is tapped.
     */
    private View.OnClickListener cancelClickListener;
	/**
	 * Applies UI changes queued by the setters in the order they were sent. Most messages carry
	 * their data in a Bundle; SetMessageAlignLeft carries a MessageModel in obj. Returning false
	 * lets the Handler's own handleMessage run as well, and that method does nothing for a plain
	 * Handler.
	 */
	private Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // modelType is read when the message is handled, not when it is sent. If
                // setMessage is called again with another model before the queue drains, the
                // earlier text goes into the later model's layout.
                case SetMessage:
                    titleLayout.setVisibility(VISIBLE);

                    switch (modelType) {
                        case MODEL_DEFAULT:
                            titleModel0View.setVisibility(View.VISIBLE);
                            titleModel1View.setVisibility(View.GONE);
                            titleModel2View.setVisibility(View.GONE);
                            titleMessageTextView.setText(msg.getData().getString("messageString"));
                            // A missing key gives -1. setMessage(String) puts no imageId, so the
                            // current icon stays in place and only the text changes.
                            int imageId = msg.getData().getInt("imageId", -1);
                            if (-1 != imageId) {
                                titleImageView.setBackgroundResource(imageId);
                            }
                            break;
                        // MODEL_1 only switches which layout is visible. No text or icon from the
                        // message is applied to it.
                        case MODEL_1:
                            titleModel0View.setVisibility(View.GONE);
                            titleModel1View.setVisibility(View.VISIBLE);
                            titleModel2View.setVisibility(View.GONE);
                            break;
                        case MODEL_2:
                            titleModel0View.setVisibility(View.GONE);
                            titleModel1View.setVisibility(View.GONE);
                            titleModel2View.setVisibility(View.VISIBLE);
                            titleMessageModel2TextView.setText(msg.getData().getString("messageString"));
                            // Same -1 sentinel as the default model, but the resource is set as
                            // the ImageView's image rather than as a background.
                            int titleImage = msg.getData().getInt("imageId", -1);
                            if (-1 != titleImage) {
                                titleImageModel2View.setImageResource(titleImage);
                            }
                            break;
                    }
                    break;
                // Stretches the message view to fill the title area so that its gravity decides
                // where the text sits. LEFT keeps the text vertically centred. Any other
                // MessageModel leaves the gravity unchanged.
                case SetMessageAlignLeft:
                    MessageModel aMessageAlign = (MessageModel) msg.obj;
                    ViewGroup.LayoutParams aMessageLayoutParams = titleMessageTextView.getLayoutParams();
                    aMessageLayoutParams.height = LayoutParams.MATCH_PARENT;
                    aMessageLayoutParams.width = LayoutParams.MATCH_PARENT;
                    switch (aMessageAlign) {
                        case LEFT:
                            titleMessageTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                            break;
                        case CENTER:
                            titleMessageTextView.setGravity(Gravity.CENTER);
                            break;
                    }
                    break;
                case SetOkButton:
                    // getInt without a default returns 0 when the key is missing, but setOkButton
                    // always puts imageId, so the caller's value arrives here.
                    String string_ok = msg.getData().getString("okString");
                    int imageId_ok = msg.getData().getInt("imageId");
                    // Text size and side padding depend on the label length. Four characters get
                    // 12sp with padding 9, two characters get 15sp with padding 7, and any other
                    // length gets 12sp with padding 5, each padding passed through
                    // ToastUtils.dipToPx. For example, "确定" has length 2 and is drawn at 15sp. A
                    // null label leaves the text as it was, while an empty string is still
                    // applied.
                    if (null != string_ok) {
                        if (string_ok.length() == 4) {
                            okTextView.setTextSize(12f);
                            okTextView.setPadding(ToastUtils.dipToPx(context, 9), 0, ToastUtils.dipToPx(context, 9), 0);
                        } else if (string_ok.length() == 2) {
                            okTextView.setTextSize(15f);
                            okTextView.setPadding(ToastUtils.dipToPx(context, 7), 0, ToastUtils.dipToPx(context, 7), 0);
                        } else {
                            okTextView.setTextSize(12f);
                            okTextView.setPadding(ToastUtils.dipToPx(context, 5), 0, ToastUtils.dipToPx(context, 5), 0);
                        }
                        okTextView.setText(string_ok);
                        if (okLayout.getVisibility() != VISIBLE) {
                            okLayout.setVisibility(VISIBLE);
                        }
                    }

                    // Only -1 skips the icon. Any other value, including 0, goes to
                    // setBackgroundResource, and 0 clears the background.
                    if (-1 != imageId_ok) {
                        okIconView.setBackgroundResource(imageId_ok);
                        if (okLayout.getVisibility() != VISIBLE) {
                            okLayout.setVisibility(VISIBLE);
                        }
                    }
                    break;
                case SetCancelButton:
                    String cancelString = msg.getData().getString("cancelString");
                    int cancelImageId = msg.getData().getInt("imageId");
                    // Unlike the OK branch, TextUtils.isEmpty skips both null and "" here, so an
                    // empty label keeps the previous cancel text.
                    if (!TextUtils.isEmpty(cancelString)) {
                        cancelTextView.setText(cancelString);
                        if (cancelLayout.getVisibility() != VISIBLE) {
                            cancelLayout.setVisibility(VISIBLE);
                        }
                    }
                    if (-1 != cancelImageId) {
                        cancelIconView.setBackgroundResource(cancelImageId);
                        if (cancelLayout.getVisibility() != VISIBLE) {
                            cancelLayout.setVisibility(VISIBLE);
                        }
                    }
                    break;

                // The foreground resource becomes the background of the cancel text view and the
                // second resource goes on cancelBackgroundLayout. The two are applied only
                // together, and only when neither is -1. cancelIconView is not touched.
                case CustomCancelButton:
                    String cancelStringCustom = msg.getData().getString("cancelString");
                    int foregroundImageIdCustom = msg.getData().getInt("foregroundImageId");
                    int backgroundImageIdCustom = msg.getData().getInt("backgroundImageId");

                    if (null != cancelStringCustom) {
                        cancelTextView.setText(cancelStringCustom);
                        if (cancelLayout.getVisibility() != VISIBLE) {
                            cancelLayout.setVisibility(VISIBLE);
                        }

                    }

                    if (-1 != foregroundImageIdCustom && -1 != backgroundImageIdCustom) {
                        cancelTextView.setBackgroundResource(foregroundImageIdCustom);
                        cancelBackgroundLayout.setBackgroundResource(backgroundImageIdCustom);
                        if (cancelLayout.getVisibility() != VISIBLE) {
                            cancelLayout.setVisibility(VISIBLE);
                        }
                    }
                    break;
            }
            return false;
        }
    });

    /**
     * Replaced only when setOkButton gets a non-null listener, and called from onClick.
     */
    private View.OnClickListener okClickListener;
    private LinearLayout navLayout;
    private ImageView navigatorImageView;
    private View.OnClickListener titleClickListener;
    /**
     * Created on the first navigation tap and reused after that. setPopupWinView sets it back to
     * null so that it is rebuilt around a new view.
     */
    private PopupWindow popupWindow;
    /**
     * Either inflated from dialog_navigator on the first popup, or supplied through
     * setPopupWinView.
     */
    private View navigatorView;
    private RelativeLayout okLayout;
    private TextView okTextView;
    private TextView okIconView;
    private RelativeLayout cancelLayout;
    private TextView cancelTextView;
    private TextView cancelIconView;
    private RelativeLayout titleLayout;
    /**
     * The title views stay null until bindTitleViews runs from one of the setMessage overloads.
     */
    private TextView titleMessageTextView;
    private TextView titleImageView;
    private View titleModel0View;
    private View titleModel1View;
    private View titleModel2View;
    private TextView titleMessageModel2TextView;
    private ImageView titleImageModel2View;
    /**
     * Holds MODEL_DEFAULT, MODEL_1 or MODEL_2 as passed to the four-argument setMessage. The
     * handler ignores any other value, while the title touch listener treats it like
     * MODEL_DEFAULT.
     */
    private int modelType = MODEL_DEFAULT;

    /**
     * cancel按钮图片外层的背景布局
     */
    private LinearLayout cancelBackgroundLayout;
    /**
     * showNavigatorPopup casts this to Activity, so the popup needs the view to be built with an
     * Activity context.
     */
    private Context context;
    /**
     * Inflated with attachToRoot true, so inflate returns this view itself and every findViewById
     * searches its inflated children.
     */
    private View rootView;

    public BottomNavBarView(Context context) {
        super(context);
        initViews(context);
    }

    public BottomNavBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * 设置Title，包括文字和图标，默认就是MODEL_DEFAULT类型
     *
     * @param message 文字
     * @param icon    图标ResId
     * @param listener  点击事件
     */
    public void setMessage(String message, int icon, View.OnClickListener listener) {
        // The delegate also sets the title click listener and resets modelType to MODEL_DEFAULT,
        // the layout that shows both text and icon.
        bindTitleViews();
        setMessage(message, icon, listener, MODEL_DEFAULT);
    }

    /**
     * 设置navigator按钮的图片图标
     *
     * @param resid 图标
     */
    public void setNavImage(int resid) {
        navigatorImageView.setImageResource(resid);
        // Also makes the navigation region visible, which initViews hides.
        navLayout.setVisibility(VISIBLE);
    }

    /**
     * 绑定title区域的控件并设置点击和触摸事件
     */
    private void bindTitleViews() {
        // Safe to repeat, because it only looks views up and reattaches the same listeners. The
        // title area gets its click and touch handling only here, not in initViews, so the title
        // does not react to taps before a setMessage call.
        titleMessageTextView = (TextView) rootView.findViewById(R.id.titleMessageTextView);
        titleLayout.setOnClickListener(this);
        titleLayout.setOnTouchListener(titleTouchListener);

        titleImageView = (TextView) rootView.findViewById(R.id.titleImage);
        titleModel0View = rootView.findViewById(R.id.titleModel0);
        titleModel1View = rootView.findViewById(R.id.titleModel1);
        titleModel2View = rootView.findViewById(R.id.titleModel2);
        titleMessageModel2TextView = (TextView) rootView.findViewById(R.id.titleMessageTextView_model2);
        titleImageModel2View = (ImageView) rootView.findViewById(R.id.titleImage_model2);
    }

    /**
     * 初始化view 并写好监听，以及隐藏默认不显示的元素
     *
     * @param context
     */
    private void initViews(Context context) {
        this.context = context;

        // Inflation has to come before every lookup below.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_bottom_nav_bar, this, true);

        okLayout = (RelativeLayout) rootView.findViewById(R.id.okRelativeLayout);
        okLayout.setOnClickListener(this);
        okLayout.setOnTouchListener(okTouchListener);
        // The OK and cancel regions start hidden. A setter with a listener or a label or icon
        // shows them.
        okLayout.setVisibility(GONE);
        okTextView = (TextView) rootView.findViewById(R.id.okTextView);
        okIconView = (TextView) rootView.findViewById(R.id.okImage);

        titleLayout = (RelativeLayout) rootView.findViewById(R.id.titleRelativeLayout);

        cancelLayout = (RelativeLayout) rootView.findViewById(R.id.cancelRelativeLayout);
        cancelLayout.setOnClickListener(this);
        cancelLayout.setOnTouchListener(cancelTouchListener);
        cancelLayout.setVisibility(GONE);
        cancelTextView = (TextView) rootView.findViewById(R.id.cancelTextView);
        cancelIconView = (TextView) rootView.findViewById(R.id.cancelImage);
        cancelBackgroundLayout = (LinearLayout) rootView.findViewById(R.id.cancelBackgroundLayout);
        //导航按钮的配置
        navLayout = (LinearLayout) rootView.findViewById(R.id.bottombar_navLayout);
        navLayout.setOnClickListener(this);
        // The navigation region stays hidden until setNavImage or openNavigator shows it.
        navLayout.setVisibility(GONE);
        navigatorImageView = (ImageView) rootView.findViewById(R.id.navigatorImage);
    }

    /**
     * 在传入的view上方弹出导航窗口
     *
     * @param view
     */
    private void showNavigatorPopup(View view) {

        // The popup is built at most once per navigatorView. When a view was supplied through
        // setPopupWinView, the default menu and its four click handlers are skipped, so that view
        // must handle its own clicks.
        if (null == popupWindow) {
            if (null == navigatorView) {
            	
                navigatorView = ((Activity) context).getLayoutInflater().inflate(R.layout.dialog_navigator, null);
                View quoteView = navigatorView.findViewById(R.id.quote);
                View bargainView = navigatorView.findViewById(R.id.bargain);
                View selectCarView = navigatorView.findViewById(R.id.select_car);
                View mineView = navigatorView.findViewById(R.id.mine);

                // Each of the four menu items closes the popup and starts MainActivity with
                // FLAG_ACTIVITY_CLEAR_TOP. If MainActivity is already in the task, the activities
                // above it are finished.
                quoteView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        
                        Intent intent = new Intent(context, MainActivity.class);
                      	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                      	context.startActivity(intent);
                    }
                });
                bargainView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        Intent intent = new Intent(context, MainActivity.class);
                      	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                      	context.startActivity(intent);
                    }
                });
                selectCarView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        Intent intent = new Intent(context, MainActivity.class);
                      	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                      	context.startActivity(intent);
                    }
                });
                mineView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    	popupWindow.dismiss();
                        Intent intent = new Intent(context, MainActivity.class);
                      	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                      	context.startActivity(intent);
                    }
                });
            }
            // The popup is focusable. A non-null background together with outside touch lets a tap
            // outside the popup dismiss it.
            popupWindow = new PopupWindow(navigatorView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);

         // 拿到布局在屏幕上模拟的宽高参数
            navigatorView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST), MeasureSpec.UNSPECIFIED);
            // 设置好宽高
            popupWindow.setWidth(navigatorView.getMeasuredWidth());
            // Measuring with the bar's current width as an upper bound and an unspecified height
            // gives a size before the popup is shown. The height is needed to place it above the
            // anchor. The size is measured only when the popup is created.
            popupWindow.setHeight(navigatorView.getMeasuredHeight());
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Clears the selected state that the show path sets on the navigation region.
                    navLayout.setSelected(false);
                }
            });
        }
        // Places the popup's bottom edge on the anchor's top edge. For example, with the anchor
        // top at screen y 1800 and a popup height of 400, the popup is shown at y 1400 at the
        // anchor's left x.
        int[] location = new int[2];
        view.getLocationOnScreen(location);

        popupWindow.setAnimationStyle(R.style.bottomNavPopupAnim);
        // 在view的正上方显示
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0], location[1] - popupWindow.getHeight());
        navLayout.setSelected(true);
    }

    /**
     * getMessageTextView 获取显示信息的textView
     */
    public TextView getMessageTextView() {
        return titleMessageTextView;
    }

    /**
     * 按钮点击事件处理
     *
     * @param v 当前点击的view
     */
    @Override
    public void onClick(View v) {
        // A region whose listener was never set does nothing on click.
        switch (v.getId()) {
            case R.id.bottombar_navLayout:
                showNavigatorPopup(v);
                break;
            case R.id.okRelativeLayout:
                //监听器不为空的情况下才执行
                if (null != okClickListener) {
                    okClickListener.onClick(v);
                }
                break;
            case R.id.cancelRelativeLayout:
                if (null != cancelClickListener) {
                    cancelClickListener.onClick(v);
                }
                break;
            case R.id.titleRelativeLayout:
                if (null != titleClickListener) {
                    titleClickListener.onClick(v);
                }
                break;
        }
    }

    /**
     * 显示导航按钮
     */
    public void openNavigator() {
        if (null != navLayout)
            navLayout.setVisibility(VISIBLE);
    }

    /**
     * 设置 OK 按钮
     *
     * @param string   文字内容
     * @param icon     图标内容
     * @param listener 点击事件
     */
    public void setOkButton(String string, int icon, View.OnClickListener listener) {

        // A null listener keeps the previous one and leaves visibility as it is. A non-null
        // listener shows the region at once, while the text and icon come later through the
        // handler. For example, setOkButton(null, -1, null) queues a message that changes nothing.
        if (null != listener) {
            this.okClickListener = listener;
            if (okLayout.getVisibility() != VISIBLE) {
                okLayout.setVisibility(VISIBLE);
            }
        }
        Message msg_ok = messageHandler.obtainMessage(SetOkButton);
        Bundle bundle_ok = new Bundle();
        bundle_ok.putString("okString", string);
        bundle_ok.putInt("imageId", icon);
        msg_ok.setData(bundle_ok);
        messageHandler.sendMessage(msg_ok);

    }

    /**
     * 设置cancel按钮
     *
     * @param string   文字内容
     * @param icon     图标内容
     * @param listener 点击事件监听器
     */
    public void setCancelButton(String string, int icon, View.OnClickListener listener) {

        if (null != listener) {
            this.cancelClickListener = listener;
            if (cancelLayout.getVisibility() != VISIBLE) {
                cancelLayout.setVisibility(VISIBLE);
            }
        }
        Message msg_cancel = messageHandler.obtainMessage(SetCancelButton);
        Bundle bundle_cancel = new Bundle();
        bundle_cancel.putString("cancelString", string);
        bundle_cancel.putInt("imageId", icon);
        msg_cancel.setData(bundle_cancel);
        messageHandler.sendMessage(msg_cancel);
    }

    /**
     * This takes effect immediately. A setOkButton message still in the queue can make the region
     * visible again afterwards if it carries a label or an icon other than -1.
     */
    public void setOkButtonVisibility(int visibility) {
        okLayout.setVisibility(visibility);
    }

    public void setCancelButtonVisibility(int visibility) {
        cancelLayout.setVisibility(visibility);
    }

    /**
     * 替换popupWindow的view
     */
    public void setPopupWinView(View view) {
        // The next navigation tap builds a new popup around the given view.
        popupWindow = null;
        navigatorView = view;
    }

    /**
     * 用传入的view替换原先的title布局
     * @param view
     */
    public void setTitleView(View view) {
        // This removes the built-in title children. After it, bindTitleViews finds only ids that
        // the new view contains.
        titleLayout.removeAllViews();
        titleLayout.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public enum MessageModel{
        LEFT,
        CENTER;
    }

    /**
     * The text message is queued before the alignment message, so the handler sets the text first
     * and then the gravity. A null string skips the text, but the alignment is still sent.
     */
    public void setMessage(String string, MessageModel model) {
        bindTitleViews();
        setMessage(string);
        messageHandler.sendMessage(messageHandler.obtainMessage(SetMessageAlignLeft, model));
    }

    /**
     * Same listener rule as the two-image-less overload. Label and images go through the
     * CustomCancelButton case.
     */
    public void setCancelButton(String string, int foregroundImageId, int backgroundImageId, View.OnClickListener listener) {
        if (null != listener) {
            this.cancelClickListener = listener;
            if (cancelLayout.getVisibility() != VISIBLE) {
                cancelLayout.setVisibility(VISIBLE);
            }
        }
        Message msg_cancel = messageHandler.obtainMessage(CustomCancelButton);
        Bundle bundle_cancel = new Bundle();
        bundle_cancel.putString("cancelString", string);
        bundle_cancel.putInt("foregroundImageId", foregroundImageId);
        bundle_cancel.putInt("backgroundImageId", backgroundImageId);
        msg_cancel.setData(bundle_cancel);
        messageHandler.sendMessage(msg_cancel);
    }

    /**
     * Public values for the modelType argument of setMessage.
     */
    public static final int MODEL_DEFAULT = 0;
    public static final int MODEL_1 = 1;
    public static final int MODEL_2 = 2;

    /**
     * Private message codes, each handled by its own case in messageHandler.
     */
    private static final int SetMessage = 0;
    private static final int SetOkButton = 1;
    private static final int SetCancelButton = 2;
    private static final int CustomCancelButton = 3;
    private static final int SetMessageAlignLeft = 4;

    /**
     * Null until the navigation region is first tapped, or after setPopupWinView.
     */
    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    /**
     * Leaves modelType, the title listener and the icon unchanged, and queues only the text.
     */
    public void setMessage(String string) {
        bindTitleViews();

        if (null == string)
            return;
        Message msg = messageHandler.obtainMessage(SetMessage);
        Bundle bundle = new Bundle();
        bundle.putString("messageString", string);
        msg.setData(bundle);
        messageHandler.sendMessage(msg);
    }

    public void setMessage(String string, int icon, View.OnClickListener listener, int modelType) {

        bindTitleViews();
        // The listener and modelType are stored before the null check, so setMessage(null, …)
        // still changes them but queues no layout switch.
        titleClickListener = listener;
        this.modelType = modelType;

        if (null == string)
            return;

        Message msg = messageHandler.obtainMessage(SetMessage);
        Bundle bundle = new Bundle();
        bundle.putInt("imageId", icon);
        bundle.putString("messageString", string);
        msg.setData(bundle);
        messageHandler.sendMessage(msg);
    }

    /* 触摸事件监听 */
    private View.OnTouchListener okTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    okIconView.setSelected(true);
                    okLayout.setBackgroundResource(R.color.bottom_bar_bg_pressed);
                    break;
                case MotionEvent.ACTION_MOVE:
                    okIconView.setSelected(true);
                    okLayout.setBackgroundResource(R.color.bottom_bar_bg_pressed);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    okIconView.setSelected(false);
                    okLayout.setBackgroundResource(R.color.bottom_bar_bg_normal);
                    break;
            }
            return false;
        }

    };
    private View.OnTouchListener cancelTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    cancelIconView.setSelected(true);
                    cancelLayout.setBackgroundResource(R.color.bottom_bar_bg_pressed);
                    break;
                case MotionEvent.ACTION_MOVE:
                    cancelIconView.setSelected(true);
                    cancelLayout.setBackgroundResource(R.color.bottom_bar_bg_pressed);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    cancelIconView.setSelected(false);
                    cancelLayout.setBackgroundResource(R.color.bottom_bar_bg_normal);
                    break;
            }
            return false;
        }

    };
    /**
     * The default branch covers MODEL_DEFAULT and any unknown value, marking the icon as selected.
     * MODEL_1 and MODEL_2 swap their layout's background instead.
     */
    private View.OnTouchListener titleTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    switch (modelType) {
                        default:
                            titleImageView.setSelected(true);
                            break;
                        case MODEL_1:
                            titleModel1View.setBackgroundResource(R.drawable.btn_blue_pressed);
                            break;
                        case MODEL_2:
                            titleModel2View.setBackgroundResource(R.drawable.btn_blue_pressed);
                            break;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    switch (modelType) {
                        default:
                            titleImageView.setSelected(true);
                            break;
                        case MODEL_1:
                            titleModel1View.setBackgroundResource(R.drawable.btn_blue_pressed);
                            break;
                        case MODEL_2:
                            titleModel2View.setBackgroundResource(R.drawable.btn_blue_pressed);
                            break;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    switch (modelType) {
                        default:
                            titleImageView.setSelected(false);
                            break;
                        case MODEL_1:
                            titleModel1View.setBackgroundResource(R.drawable.btn_blue_normal);
                            break;
                        case MODEL_2:
                            titleModel2View.setBackgroundResource(R.drawable.btn_blue_normal);
                            break;
                    }
                    break;
            }
            return false;
        }
    };
}
