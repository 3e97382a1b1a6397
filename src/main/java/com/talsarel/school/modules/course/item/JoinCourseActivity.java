/*
 * Lets the user join a course by typing a course code, which is sent in a JoinCourseRequest
 * together with the current user's UUID. The server's status string is mapped to a toast text.
 * Every response, failures included, goes through handler message 1, which shows the toast and
 * then finishes with RESULT_OK and the starting intent. An error callback with a non-null error
 * takes the same path with a generic failure text. An empty code is stopped locally with a toast,
 * and no request is sent.
 */
package com.talsarel.school.modules.course.item;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.talsarel.school.R;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.course.request.JoinCourseRequest;
import com.talsarel.school.net.response.StatusInfoResponse;
import com.talsarel.school.util.ToastUtils;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IErrorListener;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.ErrorResponse;

public class JoinCourseActivity extends BaseActivity
{
  private EditText codeEditText;
  private Button sureButton;

  /**
   * Runs on the thread that created the activity, so the toast, setResult and finish happen there
   * rather than in the network callbacks. Only what 1 is handled.
   */
  Handler handler = new Handler()
  {
    public void handleMessage(Message msg) {
      switch (msg.what) {
      case 1:
        ToastUtils.showCustomTextToast(JoinCourseActivity.this.context, msg.obj.toString());
        // Hands the intent that started this activity back as the result data.
        Intent intent = JoinCourseActivity.this.getIntent();
        JoinCourseActivity.this.setResult(RESULT_OK, intent);
        JoinCourseActivity.this.finish();
      }
    }
  };

  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_join);

    this.sureButton = ((Button)findViewById(R.id.sure_btn));

    this.codeEditText = ((EditText)findViewById(R.id.code_et));

    setupTitleBar();

    this.sureButton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v) {
        JoinCourseActivity.this.submitCode();
      }
    });
  }

  private void submitCode() {
    // Surrounding whitespace is trimmed, so a code made only of spaces counts as empty.
    String code = this.codeEditText.getText().toString().trim();

    if (("".equals(code)) || (code == null)) {
      // Toast text asks the user to enter the course verification code.
      ToastUtils.showCustomTextToast(this.context, "请输入课程校验码");
      return;
    }

    // The logged-in user's UUID is sent as the request's user id.
    joinCourse(this.schoolApplication.sUser.getUserUUID(), code);
  }

  private void joinCourse(String userid, String code) {
    JoinCourseRequest request = new JoinCourseRequest(userid, code);
    IResponseListener responseListener = new IResponseListener()
    {
      // Status "0" is the only success. Statuses "3" to "8" have their own failure texts: course
      // table data not generated, user does not exist, course ended, already joined, parameter
      // error, group id does not exist. Status "1", status "2", any other value and a null
      // response all give the generic failure text.
      public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable controlRunnable) {
        StatusInfoResponse joinResponse = (StatusInfoResponse)response;

        if (joinResponse != null) {
          if ("0".equals(joinResponse.status))
            JoinCourseActivity.this.handler.sendMessage(JoinCourseActivity.this.handler.obtainMessage(1, "加入课程成功"));
          else if ("1".equals(joinResponse.status))
            JoinCourseActivity.this.handler.sendMessage(JoinCourseActivity.this.handler.obtainMessage(1, "加入课程失败"));
          else if ("2".equals(joinResponse.status))
            JoinCourseActivity.this.handler.sendMessage(JoinCourseActivity.this.handler.obtainMessage(1, "加入课程失败"));
          else if ("3".equals(joinResponse.status))
            JoinCourseActivity.this.handler.sendMessage(JoinCourseActivity.this.handler.obtainMessage(1, "课程course表数据未生成,加入课程失败"));
          else if ("4".equals(joinResponse.status))
            JoinCourseActivity.this.handler.sendMessage(JoinCourseActivity.this.handler.obtainMessage(1, "用户不存在,加入课程失败"));
          else if ("5".equals(joinResponse.status))
            JoinCourseActivity.this.handler.sendMessage(JoinCourseActivity.this.handler.obtainMessage(1, "课程已结束,加入课程失败"));
          else if ("6".equals(joinResponse.status))
            JoinCourseActivity.this.handler.sendMessage(JoinCourseActivity.this.handler.obtainMessage(1, "已加入该课程,加入课程失败"));
          else if ("7".equals(joinResponse.status))
            JoinCourseActivity.this.handler.sendMessage(JoinCourseActivity.this.handler.obtainMessage(1, "参数异常,加入课程失败"));
          else if ("8".equals(joinResponse.status))
            JoinCourseActivity.this.handler.sendMessage(JoinCourseActivity.this.handler.obtainMessage(1, "分组id不存在,加入课程失败"));
          else
            JoinCourseActivity.this.handler.sendMessage(JoinCourseActivity.this.handler.obtainMessage(1, "加入课程失败"));
        }
        else
          JoinCourseActivity.this.handler.sendMessage(JoinCourseActivity.this.handler.obtainMessage(1, "加入课程失败"));
      }
    };
    IErrorListener errorListener = new IErrorListener()
    {
      public void onError(ErrorResponse errorResponse, BaseHttpRequest baseHttpRequest, ControlRunnable controlRunnable) {
        // Any non-null error gives the generic failure text, so the activity also closes after a
        // request error. A null error sends nothing and leaves the screen open.
        if (errorResponse != null)
          JoinCourseActivity.this.handler.sendMessage(JoinCourseActivity.this.handler.obtainMessage(1, "加入课程失败"));
      }
    };
    ClientSession.getInstance().asynGetResponse(request, responseListener, errorListener);
  }

  private void setupTitleBar() {
    TitleNavBarView titleNavBarView = (TitleNavBarView)findViewById(R.id.titleNavBarView);

    titleNavBarView.setMessage("加入课程");

    titleNavBarView.setCancelButtonVisibility(View.VISIBLE);
    // The cancel button uses its own drawable and closes the screen without setting a result.
    titleNavBarView.setCancelButton("", R.drawable.btn_title_cancel_xml, new View.OnClickListener()
    {
      public void onClick(View v) {
        JoinCourseActivity.this.finish();
      }
    });
    // The button keeps its space without showing.
    titleNavBarView.setOkButtonVisibility(View.INVISIBLE);
  }
}
