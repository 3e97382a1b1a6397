/*
 * Hosts the screen for picking a cast device. It builds a video tab and a mirror tab, takes
 * devices from the browser if one is running or starts discovery otherwise, and hands the chosen
 * action to HpplayLinkControl. onCreate reads the intent extras, then calls initViews,
 * initFragment and initDevices in that order, because each step uses fields the step before it
 * fills: the views and viewPager, then the two fragments. Device updates come in through
 * showDeviceView, which copies the list and leaves the view refresh to the handler. Connection and
 * mirror events arrive through listener objects when the control supplies a WindowListener, and
 * through a broadcast receiver otherwise. onDestroy reverses this shared state.
 */
package com.hpplay.link;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import app.event.EventReporter;
import app.listener.CastServiceListener;
import app.listener.ConnectStateListener;
import app.listener.DeviceListener;
import app.listener.MirrorStateListener;
import app.listener.WindowListener;
import app.model.DeviceInfo2;
import app.lib.resource.BinaryResources;
import app.sdk.root.DeviceBrowser;
import app.root.Logger;
import app.root.SystemUtil;

/**
 * Acts as its own View.OnClickListener, so one onClick handles the two tabs, the confirm and back
 * buttons, and the customer button.
 */
public class HpplayLinkActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Registered in initDevices only when there is no window callback. onDestroy unregisters it
     * when it is non-null and then clears it.
     */
    private BroadcastReceiver receiver;

    /**
     * Refreshed in both initViews and initDevices; only the value read in initDevices decides
     * whether devices are searched for.
     */
    private boolean wifiConnected;
    /**
     * Receives messages 7, 8 and 9 from this class. onDestroy removes its pending messages and
     * sets it to null, after which showDeviceView and setPushResource no longer post to it.
     */
    Handler handler = new LinkActivityHandler(this);
    private CastServiceListener discoveryListener;
    private DeviceListener wifiListener;
    ConnectStateListener connectListener;
    MirrorStateListener mirrorListener;
    int mediaType;
    /**
     * Read from the pushType extra. The default of -1 means the caller gave no type, so the tab
     * bar is shown and the type already held by HpplayLinkControl picks the tab. Any other value
     * is stored into HpplayLinkControl by setupTitleBar.
     */
    private int pushType;
    int extraCount;
    private int screenWidth;
    private int screenHeight;
    /**
     * Starts as the display height in onCreate and is read again each time the popup is built,
     * where it feeds the vertical offset.
     */
    private int displayHeight;
    /**
     * 当前正在投屏的设备
     **/
    DeviceInfo2 device;
    private TextView mirrorText;
    private TextView videoText;
    /**
     * 视频投屏的url
     **/
    String playUrl;
    int startPosition = 0;
    private ViewPager viewPager;
    /**
     * videoaFragment 视频投放
     **/
    DeviceListFragment2 deviceFragment;
    /**
     * mirror
     **/
    DeviceListFragment mirrorFragment;
    /**
     * Static, so it can be reached without an instance. initDevices sets it to an
     * ActivityFinishCallback for this activity and onDestroy resets it to null.
     */
    public static Callback2 sCallback;
    FragmentListPagerAdapter pagerAdapter = null;
    /**
     * 窗口回调
     **/
    WindowListener windowPlayCallback;
    /**
     * 生命周期控制
     **/
    HpplayLinkControl castManager;
    /**
     * activity上下文
     **/
    Activity activity;
    /**
     * 安装弹窗
     **/
    View dialogView;
    /**
     * 安装提示弹窗
     **/
    PopupWindow popupWindow;
    /**
     * 当前设备列表
     **/
    List<DeviceInfo2> devices = new ArrayList<>();
    LinearLayout deviceLayout;
    /**
     * 正在搜索
     **/
    View searchingLayout;
    /**
     * Swapped with notFoundLayout when Wi-Fi is missing or the running browser has no devices:
     * this view is hidden and the not-found view is shown.
     */
    View searcherLayout;
    View notFoundLayout;
    private TextView notFoundText;
    private ImageView mirrorImage, videoImage;
    private SharedPreferences preferences;

    boolean flag;
    /**
     * Holds the two pages in a fixed order, the video list at index 0 and the mirror list at index
     * 1. The setCurrentItem calls in initFragment and onClick rely on those indexes.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();
    String deviceName = null;
    String deviceId = null;

    /**
     * A value of 1 selects the video tab and any other value selects the mirror tab. The selected
     * tab's text gets the hpplay_tx_title color, and the other tab's text gets aplha_back_50.
     */
    private void updateTabs(int tags) {
        try {
            if (tags == 1) {
                videoImage.setSelected(true);
                videoText.setTextColor(getResources().getColor(BinaryResources.color.hpplay_tx_title));
                mirrorImage.setSelected(false);
                mirrorText.setTextColor(getResources().getColor(BinaryResources.color.aplha_back_50));
            } else {
                mirrorImage.setSelected(true);
                mirrorText.setTextColor(getResources().getColor(BinaryResources.color.hpplay_tx_title));
                videoImage.setSelected(false);
                videoText.setTextColor(getResources().getColor(BinaryResources.color.aplha_back_50));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示toast tip
     **/
    final void showToast(String text) {
        try {
            // activity is assigned in onCreate, so a call made before that does nothing. The toast
            // uses the application context and is shown centered for the long duration.
            if (activity == null) {
                return;
            }
            Toast toast = Toast.makeText(activity.getApplicationContext(), text, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 更新设备列表数据
     **/
    final synchronized void showDeviceView(List<DeviceInfo2> devices) {
        try {
            // A null list throws here, and the catch leaves devices unchanged.
            Logger.debug("HpplayLinkActivity", (handler != null) + "----showDeviceView-----" + devices.size());
            // Replaces the contents of the existing list instead of swapping the reference, then
            // posts message 9 so the handler does the view update. After onDestroy the handler is
            // null, so only the copy happens.
            this.devices.clear();
            this.devices.addAll(devices);
            if (handler != null) {
                handler.sendEmptyMessage(9);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 初始化页面适配器
     **/
    private void initFragment() {
        Logger.info("HpplayLinkActivity", "---initFragment-----");
        try {
            // Clearing first keeps the list at exactly two pages even if this runs again.
            fragments.clear();
            wifiListener = new DeviceDiscoveryListener(this);
            String wifiName = SystemUtil.getWifiSsid(this);
            boolean notifyViewChange = false;
            // notifyViewChange becomes true only when the current SSID differs from the one saved
            // under wifiname. That happens on the first visit, when nothing is saved, or after a
            // change of network. commit writes the new SSID synchronously, before the fragments
            // receive the flag.
            if (!preferences.getString("wifiname", "").equals(wifiName)) {
                preferences.edit().putString("wifiname", wifiName).commit();
                notifyViewChange = true;
            }
            deviceFragment = new DeviceListFragment2();
            mirrorFragment = new DeviceListFragment();
            fragments.add(deviceFragment);
            fragments.add(mirrorFragment);
            // Both fragments share one DeviceDiscoveryListener and receive the same flag.
            deviceFragment.setCallback(wifiListener, notifyViewChange);
            mirrorFragment.setDeviceCallback(wifiListener, notifyViewChange);
            pagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragments);
            viewPager.setAdapter(pagerAdapter);
            // Push type 2 opens on the mirror page at index 1. Any other value, including -1,
            // opens on the video page.
            if (HpplayLinkControl.getInstance().getPushType() == 2) {
                viewPager.setCurrentItem(1);
            } else {
                viewPager.setCurrentItem(0);
            }
            pagerAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开启dnssd服务,搜索设备
     **/
    private void initDevices() {
        try {
            wifiConnected = SystemUtil.isWifiNetworkConnected(this.getApplicationContext());
            // sCallback is set before the Wi-Fi check, so it exists even when the method returns
            // early.
            sCallback = new ActivityFinishCallback(this);
            WifiManager wifiManager = (WifiManager) this.getApplicationContext()
                    .getSystemService(WIFI_SERVICE);
            // The not-found view with the same-WiFi hint is shown only when Wi-Fi is down and the
            // phone is not running a hotspot. This return also skips the listener and receiver
            // setup after the try block, so receiver stays null on this path.
            if (!wifiConnected && notFoundText != null && !SystemUtil.isWifiApEnabled(wifiManager)) {
                if (null != searcherLayout && null != notFoundLayout) {
                    Log.d("HpplayLinkActivity", "HappyLinkActivity,init,begin to set layout visable!!");
                    searcherLayout.setVisibility(View.GONE);
                    notFoundLayout.setVisibility(View.VISIBLE);
                }
                notFoundText.setText("手机需与电视连接同一WiFi");
                return;
            }
            Logger.info("HpplayLinkActivity", screenHeight + "----------------" + screenWidth);
            Logger.info("HpplayLinkActivity", "current mdns brossing status:" + DeviceBrowser.browsing);
            // When the browser is already running, its current devices are used directly and no
            // new discovery is started. An empty list goes straight to the not-found view.
            if (DeviceBrowser.browsing) {
                devices.clear();
                devices.addAll(DeviceBrowser.getInstance().getDevices());
                if (devices.size() > 0) {
                    Logger.debug("HpplayLinkActivity", "browser device successfully,begin to init deviceViewlist,device list size:" + devices.size());
                    deviceLayout.setVisibility(View.VISIBLE);
                    searchingLayout.setVisibility(View.GONE);
                    if (deviceFragment != null && deviceFragment != null) {
                        // Both fragments get false here, while the tab handlers in onClick pass
                        // true to the page being shown.
                        deviceFragment.updateDevices(devices, false);
                        mirrorFragment.updateDeviceList(devices, false);
                    }
                    if (pagerAdapter != null) {
                        pagerAdapter.notifyDataSetChanged();
                    }
                } else {
                    if (null != searcherLayout && null != notFoundLayout) {
                        searcherLayout.setVisibility(View.GONE);
                        notFoundLayout.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // Otherwise discovery is started, and its results arrive later through
                // CastServiceCallback.
                discoveryListener = new CastServiceCallback(this);
                HpplayLinkControl.getInstance().castServiceDiscovery(getApplicationContext(), discoveryListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // mirrorslistener
        if (windowPlayCallback != null) {
            connectListener = new WindowConnectListener(this);
            mirrorListener = new HpplayMirrorCallback(this);
        } else {
            receiver = new MirrorStateReceiver(this);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.hpplaysdk.happycast.mirrorsconnected");
            intentFilter.addAction("com.hpplaysdk.happycast.disconnectdevice");
            registerReceiver(receiver, intentFilter);
        }

    }

    /**
     * 初始化Views
     **/
    private synchronized void initViews() {
        // Must run before initFragment, which needs viewPager, and before initDevices, which
        // toggles deviceLayout and the search layouts. The device list starts hidden and the
        // searching view starts visible.
        try {
            EventReporter.report("打开自带界面搜索", null);
            wifiConnected = SystemUtil.isWifiNetworkConnected(this.getApplicationContext());
            deviceLayout = (LinearLayout) findViewById(BinaryResources.id.hpplay_window_device_layout);
            findViewById(BinaryResources.id.content_layout).setOnClickListener(this);
            viewPager = (ViewPager) findViewById(BinaryResources.id.hpplay_listview_viewpager);
            searchingLayout = findViewById(BinaryResources.id.seaching_device_layout);
            searcherLayout = findViewById(BinaryResources.id.seacher_device_layout);
            notFoundLayout = findViewById(BinaryResources.id.not_seach_device_layout);
            notFoundText = (TextView) findViewById(BinaryResources.id.not_seach_device_tx);
            deviceLayout.setVisibility(View.GONE);
            searchingLayout.setVisibility(View.VISIBLE);
            findViewById(BinaryResources.id.hpplay_push_cusre_bt).setOnClickListener(this);
            mirrorImage = (ImageView) findViewById(BinaryResources.id.hpplay_mirror_img);
            videoImage = (ImageView) findViewById(BinaryResources.id.hpplay_video_img);
            videoText = (TextView) findViewById(BinaryResources.id.hpplay_video_tx);
            mirrorText = (TextView) findViewById(BinaryResources.id.hpplay_mirror_tx);
            findViewById(BinaryResources.id.hpplay_positivebutton).setOnClickListener(this);
            findViewById(BinaryResources.id.hpplay_back_view).setOnClickListener(this);
            Logger.info("HpplayLinkActivity", pushType + "---PushType--" + HpplayLinkControl.getInstance().getPushType());
            // setupTitleBar may store pushType in HpplayLinkControl, and initFragment reads that
            // value next to choose the first page.
            setupTitleBar();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 投屏安装提示
     **/
    final void showPopupDialog() {
        try {
            // activity is assigned in onCreate, so this must not run before it.
            if (activity.isFinishing()) {
                return;
            }
            // If the popup is already showing, it is made untouchable and left up rather than a
            // second one being built.
            if (dialogView != null && popupWindow != null && popupWindow.isShowing()) {
                popupWindow.setTouchable(false);
                popupWindow.setOutsideTouchable(false);
                return;
            }
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            int dpi = dm.densityDpi;
            int w = dm.widthPixels;
            // The width margin depends on the display width: above 1920 subtract 400, above 1000
            // subtract 200, otherwise subtract 100. For example, a 1080 px width gives 880.
            if (w > 1920) {
                w = w - 400;
            } else if (w > 1000) {
                w = w - 200;
            } else {
                w = w - 100;
            }
            Logger.info("---------------", "----------------" + dpi);
            dialogView = View.inflate(activity, BinaryResources.layout.hpplay_dialog_full_layout, null);
            View installLayout = dialogView.findViewById(BinaryResources.id.hpplay_install_layuot);
            TextView buttonText = (TextView) dialogView.findViewById(BinaryResources.id.hpplay_dialog_bt_tx);
            // device must be set before this call. A null device throws here, and the catch leaves
            // no popup shown.
            int version = device.getVersion();
            // Below version 30, only the acknowledge button is shown. From 30 to 49, the install
            // option also appears and the button reads cancel. At 50 or above neither branch runs,
            // so the text and visibility from the layout stay.
            if (device.getVersion() < 30) {
                buttonText.setText("知道了");
                installLayout.setVisibility(View.GONE);
            } else if (version >= 30 && version < 50) {
                buttonText.setText("取消");
                installLayout.setVisibility(View.VISIBLE);
                installLayout.setOnClickListener(new InstallClickListener(this));
            }
            buttonText.setOnClickListener(new DialogCancelListener(this));
            // The height keeps a 54:32 ratio, with integer division done first. For example, a
            // width of 880 gives 880 / 54 = 16, then 16 * 32 = 512.
            popupWindow = new PopupWindow(dialogView, w, w / 54 * 32);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            displayHeight = dm.heightPixels;
            View contentLayout = getWindow().getDecorView();
            int curHeight = contentLayout.getHeight();
            if (!activity.isFinishing()) {
                // The gap between the display height and the decor view height is halved and
                // negated to shift the popup upward. For example, 1920 and 1840 give an offset of
                // -40.
                popupWindow.showAtLocation(deviceLayout, Gravity.CENTER, 0, -(displayHeight - curHeight) / 2);
            }
            popupWindow.setOnDismissListener(new PopupDismissListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Mirror push
     **/
    final synchronized void startMirrorTask() {
        // Only constructs a CastInstallTask with this activity, no listener and type 0, and keeps
        // no reference to it.
        new CastInstallTask(this, null, 0);
    }


    /**
     * 投放
     **/
    final void setPushResource() {
        try {
            Logger.info("HpplayLinkActivity", "-----setPushResource--------" + HpplayLinkControl.getInstance().getPushType());
            // Discovery is stopped before any push.
            HpplayLinkControl.getInstance().castServiceStopDiscovery();
            // For push type 1 or -1, the values that select the video tab, a non-empty playUrl
            // posts message 7 and otherwise message 8 is posted. Any other type starts mirroring
            // through HpplayLinkControl with mirrorListener.
            if (HpplayLinkControl.getInstance().getPushType() == 1 || HpplayLinkControl.getInstance().getPushType() == -1) {
                Logger.info("HpplayLinkActivity", "-----setPushResource--------" + (handler == null));
                if (handler == null) {
                    return;
                } else if (playUrl != null && !TextUtils.isEmpty(playUrl)) {
                    handler.sendEmptyMessage(7);
                } else {
                    handler.sendEmptyMessage(8);
                }
            } else {
                Logger.info("HpplayLinkActivity", "-----setPushResource--------castStartMirror");
                HpplayLinkControl.getInstance().castStartMirror(this, mirrorListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is passed to HpplayLinkControl, whatever its request code, before the
        // default handling.
        HpplayLinkControl.getInstance().castStartMirrorResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == BinaryResources.id.hpplay_video_layout) {
            // Clicking the tab already shown does nothing. Otherwise the highlight, the page and
            // both fragments are updated, and true goes only to the fragment of the page now
            // shown.
            if (viewPager != null && viewPager.getCurrentItem() == 0) {
                return;
            }
            updateTabs(1);
            viewPager.setCurrentItem(0);
            if (deviceFragment != null && deviceFragment != null) {
                deviceFragment.updateDevices(devices, true);
                mirrorFragment.updateDeviceList(devices, false);
            }
            if (pagerAdapter != null) {
                pagerAdapter.notifyDataSetChanged();
            }
        } else if (id == BinaryResources.id.hpplay_mirror_layout) {
            if (viewPager != null && viewPager.getCurrentItem() == 1) {
                return;
            }
            updateTabs(2);

            viewPager.setCurrentItem(1);
            if (deviceFragment != null && deviceFragment != null) {

                deviceFragment.updateDevices(devices, false);
                mirrorFragment.updateDeviceList(devices, true);
            }
            if (pagerAdapter != null) {
                pagerAdapter.notifyDataSetChanged();
            }
        } else if (id == BinaryResources.id.hpplay_positivebutton) {
            finish();
        } else if (id == BinaryResources.id.hpplay_back_view) {
            finish();
        } else if (id == BinaryResources.id.hpplay_push_cusre_bt) {
            // Opens HpplayCusreActivty and finishes this screen, so onDestroy runs and stops
            // discovery.
            Intent intent = new Intent();
            intent.setClass(HpplayLinkActivity.this, HpplayCusreActivty.class);
            startActivity(intent);
            finish();
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(BinaryResources.layout.hpplay_link_main_layout);
        castManager = HpplayLinkControl.getInstance();
        windowPlayCallback = castManager.getHpplayWindowPlayCallBack();
        activity = this;
        // Resets the shared browser status to -1, the same value onDestroy writes.
        DeviceBrowser.status = -1;
        preferences = getSharedPreferences("hpplay_link", Context.MODE_PRIVATE);
        try {
            // Missing extras give a null playUrl and a start position of 0. mediaType defaults to
            // 4 and pushType to -1.
            playUrl = this.getIntent().getStringExtra("playurl");
            startPosition = this.getIntent().getIntExtra("start_position", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mediaType = getIntent().getIntExtra("mediaType", 4);
        pushType = getIntent().getIntExtra("pushType", -1);
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = displayHeight = dm.heightPixels;
        initViews();
        initFragment();
        initDevices();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.info("HpplayLinkActivity", "-----onDestroy-------");
        // Exactly one dismissal signal is sent: the window callback if there is one, otherwise the
        // com.hpplay.window.dismiss broadcast.
        if (windowPlayCallback != null) {
            windowPlayCallback.onHpplayWindowDismiss();
            windowPlayCallback = null;
        } else {
            SystemUtil.sendBroadcastEvent("com.hpplay.window.dismiss");
        }
        if (null != receiver) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        // Resets the shared static mirror session and browser status.
        SystemUtil.mirrorSession = null;
        DeviceBrowser.status = -1;
        if (HpplayLinkControl.getInstance().getHpplayLinkConnectControl() != null) {
            HpplayLinkControl.getInstance().getHpplayLinkConnectControl().releaseResources();
        }
        connectListener = null;
        sCallback = null;
        wifiListener = null;
        discoveryListener = null;
        mirrorListener = null;
        fragments = null;
        mirrorFragment = null;
        deviceFragment = null;
        try {
            // Removing queued messages stops any already-posted 7, 8 or 9 from running after
            // destruction. Nulling the handler makes later calls skip posting, since both senders
            // check for null.
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Each cleanup step has its own try, so one failure does not skip the steps after it.
            HpplayLinkControl.getInstance().castServiceStopDiscovery();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Type of sCallback, which initDevices fills with an ActivityFinishCallback.
     */
    interface Callback2 {
        void execute();
    }


    /**
     * With pushType -1, the title bar and its line are shown and tab clicks are wired. The video
     * tab is highlighted for a global type of 1 or -1 and the mirror tab for 2; other values leave
     * the highlighting as the layout sets it. With any explicit type, the type is stored in
     * HpplayLinkControl and the tab bar is hidden, so the tabs cannot be switched.
     */
    public void setupTitleBar() {
        try {
            if (pushType == -1) {
                findViewById(BinaryResources.id.hpplay_window_title_layout).setVisibility(View.VISIBLE);
                findViewById(BinaryResources.id.hpplay_window_title_line).setVisibility(View.VISIBLE);
                if (HpplayLinkControl.getInstance().getPushType() == 1 ||
                        HpplayLinkControl.getInstance().getPushType() == -1) {
                    updateTabs(1);
                } else if (HpplayLinkControl.getInstance().getPushType() == 2) {
                    updateTabs(2);
                }
                findViewById(BinaryResources.id.hpplay_video_layout).setOnClickListener(this);
                findViewById(BinaryResources.id.hpplay_mirror_layout).setOnClickListener(this);
            } else {
                HpplayLinkControl.getInstance().setPushType(pushType);
                findViewById(BinaryResources.id.hpplay_window_title_layout).setVisibility(View.GONE);
                findViewById(BinaryResources.id.hpplay_window_title_line).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
