/*
 * Searches for users by keyword and lists the results. On open, the keyword from the intent is
 * placed in the edit text and searched at once. Later searches run on button taps that pass
 * validateInput. Each asynchronous response replaces the contents of the users list on the main
 * thread, and a Handler message then tells the adapter to refresh. The flag from the intent goes
 * to the adapter and is sent as flag + 1 in the request.
 */
package com.talsarel.school.modules.communication;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.talsarel.school.R;
import com.talsarel.school.entitys.User;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.h.user.UserSearchRequest;
import com.talsarel.school.util.StringUtils2;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.click.OnSingleClickListener;
import com.talsarel.school.modules.base.mainthread.MainThreadHandler;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshBase;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshListView;
import com.talsarel.school.modules.communication.adapter.FriendSearchAdapter;

import java.util.ArrayList;
import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class AddFriendsSearchActivity extends BaseActivity {

    private EditText searchEdit;
    private ImageView searchButton;

    private PullToRefreshListView listView;
    private FriendSearchAdapter resultAdapter;

    private String keyword = "";
    private List<User> users = new ArrayList<>();

    public static final int STEPFRIEND_DETAIL = 1;
    public static final int STEPFRIEND_INVITE = 3;
    private int flag = 0;

    /**
     * Blank input and input for which isStringSpacing is true show a toast. Text equal to the last
     * searched keyword is rejected silently: after searching "abc", tapping search again on "abc"
     * sends nothing.
     */
    private boolean validateInput() {
        if (TextUtils.isEmpty(searchEdit.getText().toString())) {
            showToast("请输入好友手机号码/名称");
            return false;
        }

        if (StringUtils2.isStringSpacing(searchEdit.getText().toString())) {
            showToast(getResString(R.string.NoSpace));
            return false;
        }

        if (keyword.equals(searchEdit.getText().toString())) {
            return false;
        }

        return true;
    }

    private void initViews() {

        // Any value read here is replaced by the edit text when search() runs below, so keyword is
        // non-null once initViews returns.
        keyword = (String) getDataFromIntent("keyword");
        flag = getIntent().getIntExtra("flag", 0);

        searchEdit = findViewById(R.id.et_search);
        searchButton = findViewById(R.id.iv_search);

        listView = findViewById(R.id.listView);
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        // The adapter shares this same list instance, which is why results are copied into it
        // instead of replacing the field.
        resultAdapter = new FriendSearchAdapter(context, users, flag);
        listView.setAdapter(resultAdapter);

        searchEdit.setText(keyword);

        search();

        initTitleBar();
    }

    private void search() {
        // keyword is updated before the checks, so blank text rejected below still becomes the
        // last keyword.
        keyword = searchEdit.getText().toString();
        if (TextUtils.isEmpty(keyword)) {
            return;
        }

        if (StringUtils2.isStringSpacing(keyword)) {
            return;
        }

        ClientSession.getInstance().asynGetResponse(new UserSearchRequest(schoolApplication.sUser.getId(), keyword, flag + 1), new IResponseListener() {
            @Override
            public void onResponse(final BaseHttpResponse response, BaseHttpRequest request, ControlRunnable runnable) {
                // The list is mutated on the main thread, the same thread the adapter reads it
                // from.
                MainThreadHandler.getHandlerPostUI(new Runnable() {
                    @Override
                    public void run() {
                        // The response is assumed to be a PagedListResponse, and its items replace
                        // the previous results.
                        PagedListResponse rsp = (PagedListResponse) response;
                        List<User> users = rsp.items;

                        AddFriendsSearchActivity.this.users.clear();
                        AddFriendsSearchActivity.this.users.addAll(users);
                        // The adapter is notified through message 0 on the Handler, which runs on
                        // the thread that created the activity.
                        handler.sendEmptyMessage(0);
                    }
                });
            }
        });
    }

    private void bindListeners() {
        searchButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onClick() {
                if (!validateInput()) {
                    return;
                }

                search();
            }
        });
    }

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0) {
                resultAdapter.notifyDataSetChanged();
            }
            return false;
        }
    });

    private void initTitleBar() {
        TitleNavBarView titleBar = findViewById(R.id.titleNavBarView);
        titleBar.setMessage(getResString(R.string.SearchResult));
        // The soft keyboard is hidden before finish() so it does not stay open after the screen
        // closes.
        titleBar.setCancelButton("", -1, new OnSingleClickListener() {
            @Override
            public void onClick() {
                ToastUtils.hideSoftKeyboard(context, searchEdit);
                finish();
            }
        });
        // INVISIBLE hides the OK button but keeps its space in the title bar.
        titleBar.setOkButtonVisibility(View.INVISIBLE);
    }

    private void showToast(String msg) {
        ToastUtils.showCustomTextToast(context, msg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up views, and bindListeners needs
        // searchButton, which initViews assigns.
        setContentView(R.layout.activity_add_step_friends_search);

        initViews();
        bindListeners();
    }

}
