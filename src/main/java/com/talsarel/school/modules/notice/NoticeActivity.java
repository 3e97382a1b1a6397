/*
 * Shows a pull-to-refresh list of articles fetched ten at a time: pulling down reloads the first
 * page, and pulling up appends the page at pageOffset. Each network response updates the articles
 * list on the UI thread and then signals handler, which attaches NoticeAdapter over that same list
 * on the first response and refreshes it after that. Tapping a row opens WebDetailActivity with
 * the article's detail URL and its list position. When that screen returns RESULT_OK with the
 * position, the matching article's visit count goes up by one locally.
 */
package com.talsarel.school.modules.notice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.jpush.android.api.JPushInterface;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.h.article.ArticleListRequest;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.entitys.Article;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.click.SafeItemClickListener;
import com.talsarel.school.modules.base.util.UiThreadPoster;
import com.talsarel.school.modules.base.toast.ToastHelper;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshBase;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshListView;
import com.talsarel.school.modules.notice.adapter.NoticeAdapter;

import java.util.ArrayList;
import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class NoticeActivity extends BaseActivity {

    private SchoolApplication app;
    private PullToRefreshListView listView;
    private NoticeAdapter adapter;

    private List<Article> articles = new ArrayList<Article>();

    /**
     * Offset of the next page to request. It is reset to 0 on reload and set past the page after each
     * response.
     */
    private int pageOffset = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_notice);
        app = (SchoolApplication) getApplicationContext();
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        // BOTH turns on both pull-down and pull-up, which drive the two callbacks below.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnItemClickListener(new SafeItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position) {
                Article article = articles.get(position);
                // Opening any article clears all of the app's push notifications, not only the one
                // for this article.
                JPushInterface.clearAllNotifications(app);
                Intent messageIntent = new Intent(NoticeActivity.this, WebDetailActivity.class);
                messageIntent.putExtra("title", getResString(R.string.InformTheDetails));
                messageIntent.putExtra("URL", ApiConfig.articleDetailUrl + "?id=" + article.getId());
                // The position comes back in the result so onActivityResult can find the article
                // to update; request code 0 is the case handled there.
                messageIntent.putExtra("position", position);
                startActivityForResult(messageIntent, 0);
            }
        });

        loadArticles(false);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadArticles(false);
                // Message 2 is sent just after the request starts, not after its response, so the
                // pull indicator closes before new rows arrive. Message 1 from the response
                // redraws the list later.
                handler.sendEmptyMessage(2);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Passing true means, in loadArticles, append the next page rather than replace
                // the list.
                loadArticles(true);
                handler.sendEmptyMessage(2);
            }
        });
        initTitleBar();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back reports RESULT_OK to the starting screen, the same as the title bar's cancel
            // button.
            setResult(RESULT_OK);
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void initTitleBar() {
        TitleNavBarView titleNavBarView = (TitleNavBarView) findViewById(R.id.titleNavBarView);
        titleNavBarView.setMessage(getResString(R.string.Notice));
        titleNavBarView.setCancelButton("", -1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
        titleNavBarView.setOkButtonVisibility(View.INVISIBLE);
    }

    /**
     * 加载文章
     */
    private void loadArticles(final boolean isRefresh) {
        // 刷新加载最新10条，更多加载之后十条
        if (!isRefresh) {
            // A reload restarts at offset 0, while a load-more keeps the offset left by the
            // previous response.
            pageOffset = 0;
        }

        ArticleListRequest articleListRequest = new ArticleListRequest(app.getCurrentUserId(), 10, pageOffset);
        ClientSession.getInstance().asynGetResponse(articleListRequest, new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable runnable) {
                final List<Article> items = ((PagedListResponse) response).items;
                // 10 after a first page (onCreate and onResume both load one); a further page, even empty, adds 10.
                pageOffset = isRefresh ? pageOffset + 10 : 10;
                if (isRefresh) {
                    // An empty next page only shows a toast; the list is left unchanged.
                    if (items.size() == 0) {
                        ToastHelper.getHandlerToastUI(NoticeActivity.this, "没有更多信息");
                    } else {
                        UiThreadPoster.getHandlerPostUI(new Runnable() {
                            @Override
                            public void run() {
                                articles.addAll(items);
                            }
                        });
                    }
                } else {
                    UiThreadPoster.getHandlerPostUI(new Runnable() {
                        @Override
                        public void run() {
                            // A reload replaces the contents in place, keeping the same List
                            // object that the adapter holds.
                            articles.clear();
                            articles.addAll(items);
                        }
                    });
                }
                // Sent for every response, empty or not.
                handler.sendEmptyMessage(1);
            }
        });
    }


    /**
     * Created during construction on the main thread, so messages run on the UI thread. Message 1
     * sets an adapter over articles the first time and refreshes it afterwards; message 2 refreshes it
     * and ends the pull indicator.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (adapter == null) {
                        adapter = new NoticeAdapter(NoticeActivity.this, articles);
                        listView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 2:
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    listView.onRefreshComplete();
                    break;
            }
            // Returning false lets Handler's own handleMessage run after this callback as well.
            return false;
        }
    });

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        // -1 is the default when no position came back; WebDetailActivity sends
                        // one only if it was given one.
                        int position = data.getIntExtra("position", -1);
                        if (-1 != position) {
                            Article article = articles.get(position);
                            int count = 0;
                            // If reading the count throws, count stays 0, so the visit count is
                            // set to 0 rather than incremented.
                            try {
                                count = article.getVisitCount() + 1;
                            } catch (Exception e) {
                            }
                            article.setVisitCount(count);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
        }
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The check holds for any list size, so returning from WebDetailActivity also reloads the
        // first page.
        if (articles.size() >= 0) {
            loadArticles(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
