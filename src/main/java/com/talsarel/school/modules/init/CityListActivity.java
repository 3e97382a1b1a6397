/*
 * Shows provinces and their cities as an expandable list and hands the picked entry back to the
 * caller as a RESULT_OK intent. onCreate copies the province and city lists held by
 * schoolApplication, and loads them with prepareCity only when the province count is zero; the
 * inner adapter then reads both lists by group and child position. Group and child clicks both go
 * through onCityClick, which returns a result only when mode is 0. A message handler runs a
 * locate-current-city flow: message 9 carries a reverse-geocoding result, which is matched to a
 * known city and offered to the user, and switchCity returns it.
 */
package com.talsarel.school.modules.init;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.ExpandableListContextMenuInfo;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.entitys.City;
import com.talsarel.school.entitys.Regeocoder;
import com.talsarel.school.debug.ConsoleOut;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.dialog.AutoLocationDialog;
import com.talsarel.school.modules.base.dialog.CustomAlertDialog;
import com.talsarel.school.modules.base.dialog.WaitDialog;
import com.talsarel.school.modules.base.view.MyExpandableListView;
import com.talsarel.school.modules.base.view.TitleNavBarView;

import java.util.ArrayList;

public class CityListActivity extends BaseActivity {

    /**
     * Sets how many per-province city lists onCreate copies, so it must not exceed the size of
     * schoolApplication.mCitiesList.
     */
    private int provincesCount = 0;

    /**
     * Parallel to citiesByProvince: index i here is the group whose children are
     * citiesByProvince.get(i), and the adapter and the click handlers index both lists with the
     * same group position.
     */
    private ArrayList<City> provinces;
    private ArrayList<ArrayList<City>> citiesByProvince;
    private MyExpandableListView cityListView;
    private BaseExpandableListAdapter adapter;
    /**
     * Created and shown by message 0. Messages 1, 2, 3, 4 and 8 and switchCity cancel it and set
     * it to null, so null means no wait dialog is tracked.
     */
    private WaitDialog loadingDialog;

    //0: 返回选中的城市；其它值: 不返回选中的城市
    private int mode = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a MODE extra, mode stays 0. A MODE extra that is not an Integer would throw
        // ClassCastException on the cast.
        if (getIntent().getSerializableExtra("MODE") != null) {
            mode = (Integer) getIntent().getSerializableExtra("MODE");
        }

        // Android requires window features to be requested before setContentView, otherwise it
        // throws an AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_city_list);

        provincesCount = schoolApplication.mProvincesCount;
        // These are shallow copies: new list objects that hold the same City instances. The loop
        // copies the city list at each province index the same way.
        provinces = new ArrayList<>(schoolApplication.mProvincesList);
        citiesByProvince = new ArrayList<ArrayList<City>>();
        for (int i = 0; i < provincesCount; i++) {
            ArrayList<City> cities = new ArrayList<City>(
                    schoolApplication.mCitiesList.get(i));
            citiesByProvince.add(cities);
        }

        initTitleBar();

        // Fallback when the application had no province data yet.
        if (provincesCount == 0) {
            try {

                // A failure is only printed. The counts are read again afterward, and if they are
                // still zero the list shows no groups.
                schoolApplication.prepareCity();
            } catch (Exception e) {

                e.printStackTrace();
            }
            provincesCount = schoolApplication.mProvincesCount;
            // In this branch the fields point at the application's own lists rather than at
            // copies.
            provinces = schoolApplication.mProvincesList;
            citiesByProvince = schoolApplication.mCitiesList;
        }

        // The adapter is created after the lists are settled because it reads the outer fields
        // each time a row is drawn.
        adapter = new CityListAdapter(this);
        cityListView = (MyExpandableListView) findViewById(R.id.list);
        cityListView.setAdapter(adapter);
        cityListView.setOnChildClickListener(childClickListener);
        cityListView.setOnGroupClickListener(groupClickListener);

    }

    private OnGroupClickListener groupClickListener = new OnGroupClickListener() {

        @Override
        public boolean onGroupClick(ExpandableListView parent, View v,
                                    int groupPosition, long id) {
            // A province with djsCount zero acts as a leaf. Its click returns the province itself
            // (child position -1), and returning true stops the list from expanding it. Any other
            // province returns false, so the default expand and collapse happens.
            if (CityListActivity.this.provinces.get(groupPosition).djsCount == 0) {
                onCityClick(groupPosition, -1);
                return true;
            }
            return false;
        }
    };

    private OnChildClickListener childClickListener = new OnChildClickListener() {

        @Override
        public boolean onChildClick(ExpandableListView parent, View v,
                                    int groupPosition, int childPosition, long id) {
            // For these three province codes, the child click shows an alert and is consumed
            // without returning any result.
            if (CityListActivity.this.provinces.get(groupPosition).code
                    .equals("710000")
                    || CityListActivity.this.provinces.get(groupPosition).code
                    .equals("810000")
                    || CityListActivity.this.provinces.get(groupPosition).code
                    .equals("820000")) {
                CustomAlertDialog
                        .getCustomAlertDialog(context,
                                R.style.ShadowCustomDialog)
                        .setTitle(-1, "注意")
                        .setMessage("该地区尚无相关数据，请选择其他地区再试")
                        .setCancelButton(null, -1, new OnClickListener() {

                            @Override
                            public void onClick(View v) {

                            }

                        }).show();
                return true;
            }
            onCityClick(groupPosition, childPosition);
            return true;
        }
    };

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The cast expects the long-pressed row's root view to be a TextView. Only child rows
        // produce a toast with their child and group positions; group rows return false so other
        // handlers can take the menu item.
        ExpandableListContextMenuInfo info = (ExpandableListContextMenuInfo) item
                .getMenuInfo();
        String title = ((TextView) info.targetView).getText().toString();

        int type = ExpandableListView
                .getPackedPositionType(info.packedPosition);
        if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
            int groupPos = ExpandableListView
                    .getPackedPositionGroup(info.packedPosition);
            int childPos = ExpandableListView
                    .getPackedPositionChild(info.packedPosition);
            ToastUtils.showCustomTextToast(context, title + ":Chile"
                    + childPos + "clicked in group" + groupPos);
            return true;
        }

        return false;
    }

    /**
     * 仅在模式为0时返回选中的城市
     */
    private void onCityClick(int groupPosition, int childPosition) {

        // Any mode other than 0 lets the user browse without a selection being returned.
        if (mode == 0) {
            returnSelectedCity(groupPosition, childPosition);
        }
    }

    /**
     * 选择城市，childPosition 为 -1 时返回省级条目
     */
    private void returnSelectedCity(int groupPosition, int childPosition) {
        // The province entry sends only cityName, cityCode, lon and lat, taken from the province.
        // It sets no provinceName or provinceCode keys and leaves the adminCode and adminName
        // settings unchanged.
        if (-1 == childPosition) {
            // Message 5 calls hideLoading before the activity finishes.
            handler.sendEmptyMessage(5);
            Intent i = new Intent();
            Bundle b = new Bundle();
            b.putString("cityName", provinces.get(groupPosition).name);
            b.putString("cityCode", provinces.get(groupPosition).code);
            b.putDouble("lon", provinces.get(groupPosition).lon);
            b.putDouble("lat", provinces.get(groupPosition).lat);
            i.putExtras(b);
            setResult(RESULT_OK, i);
            finish();
            // Called after finish, this sets the exit transition: an empty enter animation and a
            // top-to-bottom exit. The back key and switchCity repeat the same pair.
            overridePendingTransition(R.anim.activity_empty,
                    R.anim.activity_top_bottom_exit_anim_translate);
        } else {
            // An out-of-range index or a failure in the settings write is only printed. The
            // activity then stays open and no result is set.
            try {
                handler.sendEmptyMessage(5);
                Intent i = new Intent();
                Bundle b = new Bundle();
                b.putString("provinceName", provinces.get(groupPosition).name);
                b.putString("provinceCode", provinces.get(groupPosition).code);
                b.putString("cityName", citiesByProvince.get(groupPosition)
                        .get(childPosition).name);
                b.putString("cityCode", citiesByProvince.get(groupPosition)
                        .get(childPosition).code);
                b.putDouble("lon", citiesByProvince.get(groupPosition)
                        .get(childPosition).lon);
                b.putDouble("lat", citiesByProvince.get(groupPosition)
                        .get(childPosition).lat);
                i.putExtras(b);

                // Persists the chosen city's code and name. Only this child branch and switchCity
                // write these two settings.
                schoolApplication.sSettingsUtil
                        .putString(
                                "adminCode",
                                citiesByProvince.get(groupPosition)
                                        .get(childPosition).code);
                schoolApplication.sSettingsUtil
                        .putString(
                                "adminName",
                                citiesByProvince.get(groupPosition)
                                        .get(childPosition).name);

                setResult(RESULT_OK, i);

                finish();
                overridePendingTransition(R.anim.activity_empty,
                        R.anim.activity_top_bottom_exit_anim_translate);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean result = super.onCreateOptionsMenu(menu);
        return result;
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        // The title text is empty. The cancel button only finishes, with no result and no custom
        // exit animation, unlike the back key.
        final TitleNavBarView titleNavBarView = (TitleNavBarView) findViewById(R.id.titleNavBarView);
        titleNavBarView.setMessage("");
        titleNavBarView.setCancelButton("", -1, new OnClickListener() {
            @Override
            public void onClick(View v) {
                CityListActivity.this.finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back posts message 5, finishes with the top-to-bottom exit animation and consumes the
        // event. Every other key goes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handler.sendEmptyMessage(5);
            finish();
            overridePendingTransition(R.anim.activity_empty,
                    R.anim.activity_top_bottom_exit_anim_translate);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Groups are provinces and children are each province's cities. It reads the outer activity's
     * fields live, so a change to those lists shows on the next redraw. Ids are plain positions
     * and hasStableIds is false.
     */
    public class CityListAdapter extends BaseExpandableListAdapter {
        Activity context;

        public CityListAdapter(Activity context) {
            this.context = context;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return citiesByProvince.get(groupPosition).get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            String text = "";
            text = citiesByProvince.get(groupPosition).get(childPosition).name;
            // The "child" tag marks views inflated here. A recycled view without that tag is
            // inflated again instead of reused.
            if ((convertView == null)
                    || (!"child".equals((String) convertView.getTag()))) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.adapter_city_child, null);
                convertView.setTag("child");
            }

            TextView resultTV = (TextView) convertView.findViewById(R.id.text);

            resultTV.setText(text);
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return citiesByProvince.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return provinces.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return provinces.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            String group = provinces.get(groupPosition).name;

            if (convertView == null) {
                convertView = LayoutInflater.from(CityListActivity.this.context).inflate(R.layout.adapter_city_group, null);
            }
            ImageView imageView = (ImageView) convertView.findViewById(R.id.indicator);
            // INVISIBLE hides a leaf province's indicator but keeps its space in the layout.
            if (provinces.get(groupPosition).djsCount == 0) {
                imageView.setVisibility(View.INVISIBLE);
            } else {
                imageView.setVisibility(View.VISIBLE);
            }

            // The arrow image is set on every bind because a recycled group view may carry the
            // other state.
            if (isExpanded) {
                imageView
                        .setImageResource(R.drawable.list_indicator_bottom);
            } else {
                imageView.setImageResource(R.drawable.list_indicator_right);
            }
            TextView groupTitleTextView = (TextView) convertView
                    .findViewById(R.id.groupTitleTextView);
            groupTitleTextView.setText(group);

            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

    }

    /**
     * 显示消息
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            // Message codes: 0 starts locating; 1 reports that the located city is already
            // current; 2 and 3 report failure; 4 and 8 close the wait dialog; 5 calls hideLoading;
            // 6 toasts msg.obj as a String; 7 does nothing; 9 handles a reverse-geocoding result.
            switch (msg.what) {
                case 0:
                    // 定位当前城市
                    if (-1 != ToastUtils.netWorkStatus(context)) {
                        // 有网络连接
                        loadingDialog = new WaitDialog(context, R.style.ShadowCustomDialog);
                        loadingDialog.setOnKeyCancelListener(new WaitDialog.OnKeyCancelListener() {
                            @Override
                            public void onKeyCancelListener() {
                            }
                        });
                        loadingDialog.show();
                        getLocation();
                    } else {
                        // 无网络连接
                        CustomAlertDialog
                                .getCustomAlertDialog(context,
                                        R.style.ShadowCustomDialog)
                                .setTitle(-1, getResString(R.string.often_tips))
                                .setMessage(getString(R.string.err_net))
                                .setOkButton(
                                        getResString(R.string.often_ok),
                                        -1, new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                }).show();
                    }
                    break;
                case 1:
                    if (loadingDialog != null) {
                        loadingDialog.cancel();
                        loadingDialog = null; // 强行关闭对话框
                    }
                    CustomAlertDialog
                            .getCustomAlertDialog(context,
                                    R.style.ShadowCustomDialog)
                            .setTitle(-1, getResString(R.string.often_tips))
                            .setMessage("已经是当前城市")
                            .setOkButton(null, -1, new OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }).show();
                    break;
                // Both codes share one failure dialog. The case 9 checks post 3.
                case 2:
                case 3:
                    if (loadingDialog != null) {
                        loadingDialog.cancel();
                        loadingDialog = null; // 强行关闭对话框
                    }
                    CustomAlertDialog
                            .getCustomAlertDialog(context,
                                    R.style.ShadowCustomDialog)
                            .setTitle(-1, "定位失败")
                            .setMessage("无法定位到您当前所在的城市，请稍后再试。")
                            .setOkButton(null, -1, new OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }).show();
                    break;
                case 4:
                    if (loadingDialog != null) {
                        loadingDialog.cancel();
                        loadingDialog = null; // 强行关闭对话框
                    }
                    break;
                case 5:

                    hideLoading();

                    break;
                case 6:
                    ToastUtils.showCustomTextToast(context, (String) msg.obj);
                    break;
                case 7:
                    break;
                case 8:
                    if (loadingDialog != null) {
                        loadingDialog.cancel();
                        loadingDialog = null; // 强行关闭对话框
                    }
                    break;
                case 9:
                    ConsoleOut.println("逆地址解析成功");
                    // msg.obj must be a Regeocoder or null, otherwise the cast throws.
                    final Regeocoder regeocoder = (Regeocoder) msg.obj;

                    // A null result, an empty or null city, or the "未知区域" address all fail through
                    // message 3. "".equals(null) is false, so the later null check still catches a
                    // null city.
                    if (null == regeocoder || "".equals(regeocoder.city)
                            || "未知区域".equals(regeocoder.address)
                            || null == regeocoder.city) {
                        // 定位城市失败

                        handler.sendEmptyMessage(3);
                        return false;
                    }

                    String cityName = null;
                    // A single trailing 市 is removed before the lookup, so "杭州市" becomes "杭州". A
                    // name without the suffix is used as is.
                    if (regeocoder.city != null) {
                        if (regeocoder.city.endsWith("市"))
                            cityName = regeocoder.city.substring(0,
                                    regeocoder.city.length() - 1);
                        else
                            cityName = regeocoder.city;

                    }

                    final City city = schoolApplication.getCityByName(cityName);
                    if (city == null) {
                        // 定位城市失败
                        handler.sendEmptyMessage(3);
                        return false;
                    }
                    // 校验当前城市是否当前选择城市
                    String carCode = schoolApplication.sp_school.getString(
                            "mCarCode", "110000");
                    if (city.code.equals(carCode)) {
                        // 当前城市
                        handler.sendEmptyMessage(1);
                        return false;
                    }

                    // Message 8 closes the wait dialog before the switch prompt appears.
                    handler.sendEmptyMessage(8);
                    // "现在切换" passes the located city's name and code to switchCity. "稍后再说" posts
                    // message 4, which only clears the wait dialog.
                    AutoLocationDialog
                            .getAutoLocationDialog(CityListActivity.this,
                                    R.style.ShadowCustomDialog)
                            .setTitle(-1, "自动定位")
                            .setMessage(city.name)
                            .setOkButton("现在切换", -1, new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Bundle params = new Bundle();
                                    params.putString("city", city.name);
                                    params.putString("code", city.code);
                                    switchCity(params);
                                }
                            })
                            .setCancelButton("稍后再说", -1, new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    handler.sendEmptyMessage(4);
                                }
                            }).show();
                    break;
            }
            // A Handler.Callback that returns false lets Handler.handleMessage run next. That
            // method is not overridden here, so it does nothing. The early returns in case 9
            // behave the same way.
            return false;
        }
    });

    public void getLocation() {
    }

    private void hideLoading() {
    }

    /**
     * 切换城市
     */
    private void switchCity(Bundle bundle) {
        if (loadingDialog != null) {
            loadingDialog.cancel();
            loadingDialog = null; // 强行关闭对话框
        }

        String city = bundle.getString("city");
        String code = bundle.getString("code");
        Intent i = new Intent();
        Bundle b = new Bundle();
        b.putString("name", city);
        b.putString("code", code);
        i.putExtras(b);

        schoolApplication.sSettingsUtil.putString("adminCode", code);
        schoolApplication.sSettingsUtil.putString("adminName", city);

        setResult(RESULT_OK, i);
        finish();
        overridePendingTransition(R.anim.activity_empty,
                R.anim.activity_top_bottom_exit_anim_translate);

        // Posted after finish. It still runs, because the handler's queue keeps working while the
        // activity is being torn down.
        handler.sendEmptyMessage(5);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Message 7 has an empty case in the handler, so pausing changes nothing on screen.
        handler.sendEmptyMessage(7);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
