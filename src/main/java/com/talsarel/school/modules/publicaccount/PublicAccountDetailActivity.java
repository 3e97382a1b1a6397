/*
 * Shows the messages of one public organization in a pull-to-refresh list, fetched ten at a time
 * by offset. Pulling down reloads the first page and pulling up appends the next. The PublicOrgMsg
 * passed as the "publicorgmsg" extra supplies the organization id and the title. The title's OK
 * button looks the organization up and opens either the modify screen or the info screen.
 * resultCode starts as RESULT_CANCELED and becomes RESULT_OK after the adapter reports a delete or
 * comment, or after a child screen returns OK; it is sent back on the back key or the title
 * cancel.
 */
package com.talsarel.school.modules.publicaccount;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talsarel.school.R;
import com.talsarel.school.entitys.gaojiao.PublicOrg;
import com.talsarel.school.entitys.gaojiao.PublicOrgMsg;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.toast.ToastHelper;
import com.talsarel.school.modules.base.mainthread.MainThreadHandler;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshBase;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshListView;
import com.talsarel.school.modules.base.view.resize.ResizeLayout;
import com.talsarel.school.modules.publicaccount.adapter.PublicAccountDetailAdapter;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.publicorg.PublicOrgLookupRequest;
import com.talsarel.school.publicorg.PublicOrgMsgOfOrgListRequest;
import com.talsarel.school.util.SoftKeyboardResizer;

import java.util.ArrayList;
import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class PublicAccountDetailActivity 
extends BaseActivity {
    /**
     * Read from the intent in initViews; loading, the title and the lookup all dereference it.
     */
    private PublicOrgMsg orgMsg;
    private PullToRefreshListView listView;
    PublicAccountDetailAdapter adapter;
    List<PublicOrgMsg> orgMsgs = new ArrayList<PublicOrgMsg>();
    
    private ResizeLayout resizeLayout;
    private ViewGroup bottomLayout;
    
    /**
     * Start of the next page to request: reset to 0 on reload and raised by 10 after each
     * response.
     */
    int offset = 0;

    /**
     * Only ever moves from RESULT_CANCELED to RESULT_OK, so one change made on this screen is
     * enough to report OK.
     */
    private int resultCode = RESULT_CANCELED;
    
    /**
     * The creator check compares the user with the message's createUserId; otherwise the screen
     * opens only for membership status 0 or 1 and passes that status as "flag", and any other
     * status opens nothing. Request code 0 is the one onActivityResult checks.
     */
    private void openPublicOrgPage() {
        ClientSession.getInstance().asynGetResponse(new PublicOrgLookupRequest(
                        schoolApplication.sUser.getId(),orgMsg.getPublicOrgId())
        , new IResponseListener() {
            
            @Override
            public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable controlRunnable) {
                ObjectResponse objResp = 
                        (ObjectResponse)response;
                PublicOrg publicOrg = (PublicOrg) objResp.data;
                if (schoolApplication.sUser.getId().equals(orgMsg.getCreateUserId())) {
                    Intent intent = new Intent(context,PublicAccountModifyInfoActivity.class);
                    intent.putExtra("publicorg", publicOrg);
                    startActivityForResult(intent,0);    
                } else if (publicOrg.getInPublicOrgStatus() == 0  || 1 == publicOrg.getInPublicOrgStatus()) {
                    Intent intent = new Intent(context,PublicAccountInfoActivity.class);
                    intent.putExtra("publicorg", publicOrg);
                    intent.putExtra("flag", publicOrg.getInPublicOrgStatus());
                    startActivityForResult(intent,0);    
                }
            }
        });
    }
    
    /**
     * isEnd false reloads from offset 0 and replaces the list; true fetches the page at the
     * current offset and appends it. For example, the first load leaves offset at 10, a pull up
     * asks for 10 to 19 and moves offset to 20, and a pull down starts again at 0.
     */
    private void loadOrgMsgs(final boolean isEnd) {
        if (!isEnd) {
            offset = 0;
        }
        ClientSession.getInstance().asynGetResponse(new PublicOrgMsgOfOrgListRequest(
                schoolApplication.sUser.getId(), orgMsg.getPublicOrgId(), offset, 10)
                , new IResponseListener() {
            
            @Override
            public void onResponse(final BaseHttpResponse response,BaseHttpRequest request, ControlRunnable controlRunnable) {
                // The list and adapter are changed on the main thread, since adapter updates must
                // happen there.
                MainThreadHandler.getHandlerPostUI( new Runnable() {
                    public void run() {
                        PagedListResponse<PublicOrgMsg> resp = (PagedListResponse<PublicOrgMsg>)response;
                       
                        List<PublicOrgMsg> orgMsgList = resp.items;
                        // Advances by the page size requested, not by the number of items
                        // returned.
                        offset += 10;
                        if (isEnd) {
                            // An empty appended page shows a toast and leaves the list as it was.
                            if (orgMsgList.size() == 0) {
                                ToastHelper.getHandlerToastUI(context, "没有更多信息");
                            } else {
                                orgMsgs.addAll(orgMsgList);
                            }
                        } else {
                            // A reload replaces everything, so stale and deleted messages
                            // disappear.
                            orgMsgs.clear();
                            orgMsgs.addAll(orgMsgList);
                        }
                        adapter.notifyDataSetChanged();
                    };
                });
            }
        });
    }
    
    private void finishWithResult() {
        setResult(resultCode);
        finish();
    }

    private void initViews() {
        orgMsg = (PublicOrgMsg) getIntent().getSerializableExtra("publicorgmsg");
        resizeLayout = (ResizeLayout)findViewById(R.id.resizeLayout);
        bottomLayout = (ViewGroup)findViewById(R.id.rl_bottom);
        // Starts hidden; it is passed to the adapter along with the resize layout and inner
        // ListView.
        bottomLayout.setVisibility(View.GONE);
        listView = (PullToRefreshListView)findViewById(R.id.listView);
        // BOTH enables pull down to reload and pull up to load more.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        
        adapter = new PublicAccountDetailAdapter(context, orgMsgs, bottomLayout, listView.getRefreshableView(),resizeLayout);
        listView.setAdapter(adapter);
        
        bindListeners();
        // The first page is requested before the title bar is set up; both read orgMsg.
        loadOrgMsgs(false);
        initTitleBar();
    }
    
    private void bindListeners() {
        adapter.setOnDeleteDynamicListener(new PublicAccountDetailAdapter.OnDeleteDynamicListener() {
            
            @Override
            public void onDeleteDynamicListener() {
                resultCode = RESULT_OK;
            }
        });
        adapter.setOnCommentListener(new PublicAccountDetailAdapter.OnCommentListener() {
            
            @Override
            public void onCommentListener() {
                resultCode = RESULT_OK;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
            }
        });
        
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadOrgMsgs(false);
                // Completion is queued on the handler right after the request starts, not when its
                // response arrives, so the refresh indicator can close before the data loads.
                handler.sendEmptyMessage(0x0000);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadOrgMsgs(true);
                handler.sendEmptyMessage(0x0000);
            }
        });
        
    }
    
    private void initTitleBar() {
        TitleNavBarView titleNavBarView = (TitleNavBarView) findViewById(R.id.titleNavBarView);
        String title = orgMsg.getPublicOrgName();
        titleNavBarView.setMessage(title);
        titleNavBarView.setCancelButton("", -1, new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
        titleNavBarView.setOkButton("", R.drawable.ic_public_account_info, new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                openPublicOrgPage();
            }
        });
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0, used by openPublicOrgPage, can mark the result OK.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            this.resultCode = RESULT_OK;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_public_account_detail);
        SoftKeyboardResizer.assistActivity(this);
        initViews();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            finishWithResult();
            return true;
        default:
            return super.onKeyDown(keyCode, event);
        }
    }
    
    /**
     * Built as a field, so it binds to the main thread's looper when the activity is created;
     * returning false also lets the Handler's own handleMessage run.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0x0000) {
                listView.onRefreshComplete();
            }
            return false;
        }
    });
    
}
