/*
 * Dialog that shows a RoundProgressView and an optional message, and also acts as a
 * DownloadListener2. onTotal sets the bar's maximum and onProgress its position, while failure and
 * success do nothing, leaving the caller to close the dialog. Only the Builder path sets a theme
 * and message; the public constructors leave params null, so their message line is hidden. Every
 * constructor calls initView right after super, so the views exist before any callback arrives.
 */
package com.talsarel.school.modules.classroom.live.helper;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.talsarel.school.R;
import com.talsarel.school.modules.classroom.live.downloader.DownloadListener2;
import com.talsarel.school.modules.classroom.live.widget.RoundProgressView;

import java.io.File;

/**
 * 文件下载对话框.
 */
public class DownloadProgressDialog extends Dialog implements DownloadListener2 {

  /**
   * The Builder that created this dialog, read only by initView for the message.
   */
  private Builder params;
  private RoundProgressView progressView;

  private void initView() {
    setContentView(R.layout.dialog_research_progress);
    setCanceledOnTouchOutside(false);
    Window window = getWindow();
    if (window != null) {
      window.setGravity(Gravity.CENTER);
      window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
    progressView = findViewById(R.id.progress);
    TextView messageView = findViewById(R.id.tv_msg);
    // 未经 Builder 创建时没有 params
    if (params == null || TextUtils.isEmpty(params.message)) {
      messageView.setVisibility(View.GONE);
    } else {
      messageView.setText(params.message);
    }
  }

  @Override public void onTotal(int total) {
    // A total of -1, which DownloadWorker reports when Content-Length is missing, is passed on to
    // the view unchanged.
    progressView.setMax(total);
  }

  @Override public void onProgress(int process) {
    progressView.setProgress(process);
  }

  @Override public void onFailure(Throwable throwable) {
  }

  @Override public void onSuccess(File file) {
  }

  private DownloadProgressDialog(Context context, @NonNull Builder builder) {
    super(context, builder.themeResId);
    // Assigned before initView, because initView reads the message from it.
    params = builder;
    initView();
  }

  public DownloadProgressDialog(@NonNull Context context) {
    super(context);
    initView();
  }

  public DownloadProgressDialog(@NonNull Context context, int themeResId) {
    super(context, themeResId);
    initView();
  }

  protected DownloadProgressDialog(@NonNull Context context, boolean cancelable,
      @Nullable OnCancelListener cancelListener) {
    super(context, cancelable, cancelListener);
    initView();
  }

  public static class Builder {

    private Context context;
    /**
     * Left at 0 when themeResId is not called; Dialog treats theme 0 as the context's default
     * dialog theme.
     */
    private int themeResId;
    private String message;

    public Builder(Context context) {
      this.context = context;
    }

    public DownloadProgressDialog build() {
      return new DownloadProgressDialog(context, this);
    }

    /**
     * Both msgText overloads write the same field, so the last one called wins.
     */
    public Builder msgText(@StringRes int resId) {
      this.message = context.getString(resId);
      return this;
    }

    public Builder themeResId(int resId) {
      this.themeResId = resId;
      return this;
    }

    public Builder msgText(String text) {
      this.message = text;
      return this;
    }
  }
}
