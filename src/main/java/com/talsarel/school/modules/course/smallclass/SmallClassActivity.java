/*
 * Lists the small-class playback clips of one course section and opens a playback screen for the
 * tapped clip. onCreate reads the course and section ids from the launching intent, binds the
 * adapter to smallClassList and calls getSmallClassData, whose callback hands the items to the UI
 * thread through the handler. Tapping a row calls getSmallClassVideoAddressData, whose callback
 * stores the stream addresses in videoAddressData and then sends message 3, which builds the
 * playback intent. Empty responses and reported errors from both requests send message 2, which
 * shows a toast.
 */
package com.talsarel.school.modules.course.smallclass;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talsarel.school.R;
import com.talsarel.school.entitys.PlayBackTypeBean;
import com.talsarel.school.entitys.SmallClassData;
import com.talsarel.school.entitys.SmallClassVideoAddressData;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.mainthread.MainThreadHandler;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.course.request.SmallClassDataRequest;
import com.talsarel.school.modules.course.request.SmallClassVideoAddressRequest;
import com.talsarel.school.modules.course.smallclass.adapter.SmallClassAdapter;
import com.talsarel.school.modules.course.smallclass.activity.PlayBackVideoClipActivity;
import com.talsarel.school.net.response.MenuRequest;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.net.response.ParsedResponse;
import com.talsarel.school.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IErrorListener;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.ErrorResponse;

public class SmallClassActivity extends BaseActivity {
    /**
     * Shared with the adapter by reference, so it must be changed in place and only on the UI
     * thread.
     */
    private List<SmallClassData> smallClassList = new ArrayList<>();
    private String courseId;
    private String sectionId;
    private ListView listView;
    private SmallClassAdapter adapter;
    /**
     * Starts as an empty object so message 3 never reads from null, and is replaced by each
     * successful address response.
     */
    private SmallClassVideoAddressData videoAddressData = new SmallClassVideoAddressData();


    /**
     * Built while the activity is constructed on the main thread, so this no-argument Handler runs
     * every message and posted Runnable on the UI thread, whichever thread the network callbacks
     * use.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Only refreshes the rows, because postSmallClassList has already swapped the list
                // contents.
                case 1:
                    adapter.notifyDataSetChanged();
                    break;
                case 2:
                    // 提示暂无数据
                    ToastUtils.showCustomTextToast(context, "暂无数据");

                    break;
                // Reads videoAddressData, which the address callback assigns before sending this
                // message. The clip id and times come from the message bundle under the keys
                // "rpId", "starttime" and "endtime", which must match the keys written in
                // getSmallClassVideoAddressData.
                case 3:
                    Intent intent = new Intent(context, PlayBackVideoClipActivity.class);
                    intent.putExtra("Teacher_url", videoAddressData.getTeaStreamUrl());
                    intent.putExtra("Courseware_url", videoAddressData.getVgaStreamUrl());
                    Bundle bundle = msg.getData();
                    String rpId = bundle.getString("rpId");
                    String startTime = bundle.getString("starttime");
                    String endTime = bundle.getString("endtime");
                    intent.putExtra("video_id", rpId);
                    intent.putExtra("startTime", startTime);
                    intent.putExtra("endTime", endTime);
                    intent.putExtra("type", "4");

                    context.startActivity(intent);

            }
        }

        ;
    };

    /**
     * 网络请求，获取小班视频回放菜单列表
     */
    private void loadPlayBackType() {

        // The response is cast to ParsedResponse carrying a PlayBackTypeBean. An empty bean only
        // shows a toast, otherwise the first menu entry's type is sent as the obj of message 4.
        MenuRequest request = new MenuRequest();
        ClientSession.getInstance().asynGetResponse(request, new IResponseListener() {

            @Override
            public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable controlTask) {
                MainThreadHandler.getHandlerPostUI(new Runnable() {

                    @Override
                    public void run() {

                        PlayBackTypeBean typeBean = (PlayBackTypeBean) ((ParsedResponse) response).data;
                        if (PlayBackTypeBean.isEmpty(typeBean)) {
                            ToastUtils.showCustomTextToast(context, context.getResources().getString(R.string.PlaybackVideoAddressDoesNotExist));
                            return;
                        }
                        String name = typeBean.result.get(0).getMenu_name();
                        String type = typeBean.result.get(0).getMenu_type();
                        handler.sendMessage(handler.obtainMessage(4, type));
                    }
                });
            }
        });
    }


    /**
     * Sets the title text, makes the cancel button close the activity and hides the OK button.
     */
    private void initTitleBar() {
        TitleNavBarView titleNavBarView = (TitleNavBarView) findViewById(R.id.titleNavBarView);
        titleNavBarView.setMessage("微课");
        titleNavBarView.setCancelButton("", -1, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }

        });
        titleNavBarView.setOkButtonVisibility(View.GONE);
    }

    /**
     * The clear, refill and notify run together in one Runnable on the UI thread, so the ListView
     * never sees the shared list change without a matching notifyDataSetChanged.
     */
    private void postSmallClassList(final List<SmallClassData> items) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                smallClassList.clear();
                smallClassList.addAll(items);
                adapter.notifyDataSetChanged();
            }
        });
    }

    // 获取小班视频回放的资源目录
    public void getSmallClassData() {
        // The request is keyed by the current user together with the course and section ids taken
        // from the intent.
        String userId = schoolApplication.getCurrentUserId();
        SmallClassDataRequest smallClassDataRequest = new SmallClassDataRequest(userId, courseId, sectionId);
        IResponseListener responseListener = new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable controlTask) {
            	
                PagedListResponse pagedListResponse = (PagedListResponse) response;
                // The adapter holds smallClassList itself, so it is cleared and refilled in place
                // on the UI thread rather than replaced.
                final List<SmallClassData> items = new ArrayList<>();
                if (pagedListResponse.items != null) {

		            for (Object item_ : pagedListResponse.items) {
		                SmallClassData item = (SmallClassData) item_;
		                items.add(item);
                    }
                    // The post is queued before message 1 on the same handler, so the list swap
                    // runs first and message 1 refreshes once more afterwards.
                    postSmallClassList(items);
                    handler.sendEmptyMessage(1);

                } else {

                    // An empty list is posted, so a null item list leaves it empty.
                    postSmallClassList(items);
                    handler.sendEmptyMessage(2);

                }

            }
        };
        // Error type 100005 and every other type both show the toast, while a null error object
        // sends nothing and leaves the list as it was.
        IErrorListener errorListener = new IErrorListener() {
            @Override
            public void onError(ErrorResponse errorMessage, BaseHttpRequest request, ControlRunnable controlTask) {
                if (errorMessage != null) {
                    if (errorMessage.getErrorType() == 100005) {
                        handler.sendEmptyMessage(2);

                    } else {
                        handler.sendEmptyMessage(2);

                    }
                }
            }
        };
        ClientSession.getInstance().asynGetResponse(smallClassDataRequest, responseListener, errorListener);
    }

    // 获取小班视频回放视频地址数据
    public void getSmallClassVideoAddressData(String id, final String rpId, final String startTime, final String endTime) {
        // The address request uses the row's id and rpId. The start and end times are only carried
        // along to the playback screen.
        String userId = schoolApplication.getCurrentUserId();
        SmallClassVideoAddressRequest smallClassVideoAddressRequest = new SmallClassVideoAddressRequest
                (userId, id, rpId);
        IResponseListener responseListener = new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable controlTask) {
                ObjectResponse objectResponse = (ObjectResponse) response;
                if (objectResponse.data != null) {
                    // The field is assigned on the callback thread before the message is sent, so
                    // the handler reads the new addresses when it processes message 3.
                    videoAddressData = (SmallClassVideoAddressData) objectResponse.data;
                    Message message = new Message();
                    message.what = 3;
                    Bundle bundle = new Bundle();
                    bundle.putString("rpId", rpId);
                    bundle.putString("starttime", startTime);
                    bundle.putString("endtime", endTime);
                    message.setData(bundle);
                    handler.sendMessage(message);

                } else {
                    handler.sendEmptyMessage(2);

                }
            }
        };
        IErrorListener errorListener = new IErrorListener() {
            @Override
            public void onError(ErrorResponse errorMessage, BaseHttpRequest request, ControlRunnable controlTask) {
                if (errorMessage != null) {
                    if (errorMessage.getErrorType() == 100005) {
                        handler.sendEmptyMessage(2);

                    } else {
                        handler.sendEmptyMessage(2);

                    }
                }
            }
        };
        ClientSession.getInstance().asynGetResponse(smallClassVideoAddressRequest, responseListener, errorListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list is reloaded only when a screen started for result with request code 2 returns
        // RESULT_OK.
        if (resultCode == RESULT_OK && requestCode == 2) {
            getSmallClassData();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_small_class);
        courseId = getIntent().getStringExtra("courseId");
        sectionId = getIntent().getStringExtra("sectionId");
        listView = (ListView) findViewById(R.id.listview_small_class);
        // The adapter keeps this same list instance, which is why every later update changes
        // smallClassList rather than replacing it.
        adapter = new SmallClassAdapter(context, smallClassList);
        listView.setAdapter(adapter);
        initTitleBar();
        // The load starts before the click listener is set, and rows only appear once the list has
        // been filled on the UI thread.
        getSmallClassData();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes smallClassList directly, which matches the adapter because both
                // use the same list. For example, tapping the third row sends
                // smallClassList.get(2)'s id, rpId, start time and end time.
                getSmallClassVideoAddressData(smallClassList.get(position).getId(),
                        smallClassList.get(position).getRpId(), smallClassList.get(position).getStartTime(), smallClassList.get(position).getEndTime());
            }
        });
    }

}
