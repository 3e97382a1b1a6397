/*
 * Lets a teacher edit an existing test. onCreate reads the exam and course ids from the intent,
 * sets up the views and requests the exam details. The response is posted to the handler, which
 * fills the form and splits the questions into a single-choice group and a multiple-choice group
 * in the shared tests list. The adapter is given that tests list and is notified after every
 * change to it. A text watcher keeps the total-score label current. The done button checks the
 * form against the group sizes, joins the question ids and sends a save request, whose result
 * comes back through handler messages 2 and 3.
 */
package com.talsarel.school.teacher.home.test.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.net.response.StatusInfoResponse;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.dialog.CustomAlertDialog;
import com.talsarel.school.modules.base.view.MyExpandableListView;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.teacher.entitys.MyTest;
import com.talsarel.school.teacher.exam.request.ExamDetailRequest;
import com.talsarel.school.teacher.exam.request.SaveExamRequest;
import com.talsarel.school.teacher.home.test.adapter.TestEditorAdapter;

import java.util.ArrayList;
import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IErrorListener;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.ErrorResponse;

public class TeaEditorTestActivity extends BaseActivity {

    private EditText etTestName;//测验名称
    private EditText etTestTime;//考试时长
    public EditText et_test_single_num;//单选个数
    public EditText et_test_more_num;//多选个数
    private EditText etTestSingleScore;//单选题分数
    private EditText etTestMoreScore;//多选题分数
    private TextView tvSure;//完成按钮
    private TextView tvAllScore;//总分数

    private MyExpandableListView expandableListView;
    private TestEditorAdapter adapter;

    /**
     * Holds the most recently loaded exam; handler message 1 replaces it, and refreshTestGroups
     * reads its question list.
     */
    private MyTest test = new MyTest();
    /**
     * After refreshTestGroups, index 0 holds the single-choice group and index 1 the
     * multiple-choice group. The done button, onActivityResult and showDialog all index into it by
     * that order.
     */
    private List<MyTest> tests = new ArrayList<>();
    private String examId;
    private String courseId;

    /**
     * Replaced by the list returned in onActivityResult; this list is not read again after the
     * groups are filled.
     */
    private List<MyTest.QuestionList> selectedQuestions = new ArrayList<>();//已选择的试题

    /**
     * Created with the no-argument constructor, so it runs on the thread that creates the
     * activity. Network callbacks post to it so that view updates happen there. Message 1 carries
     * a loaded MyTest, message 2 a toast text, and message 3 a toast text after which the screen
     * closes.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    //加载数据
                    test = (MyTest) msg.obj;

                    // Each field is set only when isStringLegal accepts the value; otherwise the
                    // field keeps its current text. Setting the count and score fields also fires
                    // the text watcher, which recomputes the total.
                    if (ToastUtils.isStringLegal(test.getName())) {
                        etTestName.setText(test.getName());
                    }

                    if (ToastUtils.isStringLegal(test.getExamTime())) {
                        etTestTime.setText(test.getExamTime());
                    }

                    if (ToastUtils.isStringLegal(test.getSingleNum())) {
                        et_test_single_num.setText(test.getSingleNum());
                    }

                    if (ToastUtils.isStringLegal(test.getSingleScore())) {
                        etTestSingleScore.setText(test.getSingleScore());
                    }

                    if (ToastUtils.isStringLegal(test.getCheckboxNum())) {
                        et_test_more_num.setText(test.getCheckboxNum());
                    }
                    if (ToastUtils.isStringLegal(test.getCheckboxScore())) {
                        etTestMoreScore.setText(test.getCheckboxScore());
                    }

                    //刷新分组
                    refreshTestGroups();

                    // The lines just above rebuild the question groups from the newly loaded exam,
                    // after the form fields are filled.
                    break;
                case 2:
                    ToastUtils.showCustomTextToast(context, (String) msg.obj);
                    break;
                // Used after a successful save, so the user sees the message and is returned to
                // the previous screen.
                case 3:
                    ToastUtils.showCustomTextToast(context, (String) msg.obj);
                    finish();
                    break;
            }

        }
    };

    /**
     * Requests the exam details for the current user and the given id. Only a response listener is
     * registered. Its data is cast to MyTest and handed to the handler as message 1, and no view
     * is touched on the callback thread.
     */
    private void loadTest(String examID) {
        ExamDetailRequest detailRequest = new ExamDetailRequest(AppContext.sUser.getId(), examID);

        IResponseListener mListener = new IResponseListener() {

            @Override
            public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable control) {
                ObjectResponse res = (ObjectResponse) response;
                MyTest test = (MyTest) res.data;

                handler.sendMessage(handler.obtainMessage(1, test));

            }
        };

        ClientSession.getInstance().asynGetResponse(detailRequest, mListener);
    }

    /**
     * 刷新分组数据
     */
    private void refreshTestGroups() {

        // Builds exactly two groups and appends them to tests. Pass 0 keeps questions of type "1"
        // and pass 1 keeps type "2", so a question of any other type appears in neither group. For
        // example, types 1,2,1 give a first group of two questions and a second group of one.
        for (int i = 0; i < 2; i++) {
            MyTest test1 = new MyTest();

            if (i == 0) {//单选
                test1.setName("单选题");
                //遍历所有的试题，讲每个分类的试题放到对应的组中去
                List<MyTest.QuestionList> questionLists1 = new ArrayList<>();
                for (int j = 0; j < test.getQuestionList().size(); j++) {
                    if (test.getQuestionList().get(j).getQuestionType().equals("1")) {
                        // Copies only createTime, id, name and question type into a new entry, so
                        // later removals from a group leave the exam's own list unchanged.
                        MyTest.QuestionList questionList = new MyTest.QuestionList();
                        questionList.setCreateTime(test.getQuestionList().get(j).getCreateTime());
                        questionList.setId(test.getQuestionList().get(j).getId());
                        questionList.setName(test.getQuestionList().get(j).getName());
                        questionList.setQuestionType(test.getQuestionList().get(j).getQuestionType());
                        questionLists1.add(questionList);
                    }
                }
                test1.setQuestionList(questionLists1);
            } else {
                test1.setName("多选题");
                //遍历所有的试题，讲每个分类的试题放到对应的组中去
                List<MyTest.QuestionList> questionLists1 = new ArrayList<>();
                for (int j = 0; j < test.getQuestionList().size(); j++) {
                    if (test.getQuestionList().get(j).getQuestionType().equals("2")) {

                        MyTest.QuestionList questionList = new MyTest.QuestionList();
                        questionList.setCreateTime(test.getQuestionList().get(j).getCreateTime());
                        questionList.setId(test.getQuestionList().get(j).getId());
                        questionList.setName(test.getQuestionList().get(j).getName());
                        questionList.setQuestionType(test.getQuestionList().get(j).getQuestionType());
                        questionLists1.add(questionList);
                    }
                }
                test1.setQuestionList(questionLists1);
            }
            tests.add(test1);
        }

        // The adapter is notified before any group is expanded, so each expandGroup index refers
        // to a group it already has.
        adapter.notifyDataSetChanged();

        //默认展开所有
        if (tests != null && tests.size() != 0) {
            for (int i = 0; i < tests.size(); i++) {
                expandableListView.expandGroup(i);
            }
        }
    }

    /**
     * 输入非空且不为0
     */
    private boolean isNonZeroNumber(String value) {
        // Returns true for any text except "" and "0"; for example "5" gives true and "" gives
        // false. Callers pass getText().toString(), so value is never null here.
        return (!value.equals("") && !value.equals("0"));
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        TitleNavBarView titleNavBarView = (TitleNavBarView) findViewById(R.id.titleNavBarView);
        titleNavBarView.setMessage("编辑测验");

        // Leaves the screen without saving anything.
        titleNavBarView.setCancelButton("", -1, new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The title bar has no save action; saving happens only through tvSure.
        titleNavBarView.setOkButtonVisibility(View.GONE);

    }

    /*
    * 编辑修改测试
    *
    * */
    private void editTest(String singleNum, String singleScore, String checkboxNum, String checkboxScore, String totalScore,
                          String examTime, String name, String radioQuestions, String multiQuestions, String examID) {

        // The arguments follow the request's parameter order. The caller passes the
        // multiple-choice count and score as checkboxNum and checkboxScore, and the joined id
        // lists as radioQuestions and multiQuestions.
        SaveExamRequest saveExamRequest = new SaveExamRequest(AppContext.getCurrentUserId(), singleNum, singleScore, checkboxNum, checkboxScore,
                totalScore, examTime, name, radioQuestions, multiQuestions, examID, "0");
        IResponseListener responseListener = new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable control) {
                // A status of "0" posts message 3, which shows the text and closes the screen. Any
                // other status posts message 2 and the form stays open for another try. A null
                // response posts nothing.
                StatusInfoResponse res = (StatusInfoResponse) response;
                if (res != null) {
                    if (res.status.equals("0")) {//编辑成功
                        handler.sendMessage(handler.obtainMessage(3, "编辑成功"));
                    } else {
                        handler.sendMessage(handler.obtainMessage(2, "编辑失败"));
                    }
                }
            }
        };
        // Every non-null error, whatever its type, ends in the same message-2 toast, so the screen
        // stays open.
        IErrorListener errorListener = new IErrorListener() {
            @Override
            public void onError(ErrorResponse response, BaseHttpRequest request, ControlRunnable control) {
                if (response != null) {
                    if (response.getErrorType() == 100005) {
                        handler.sendMessage(handler.obtainMessage(2, "编辑失败"));
                    } else {
                        handler.sendMessage(handler.obtainMessage(2, "编辑失败"));
                    }
                }
            }
        };

        ClientSession.getInstance().asynGetResponse(saveExamRequest, responseListener, errorListener);
    }

    /**
     * 多选值输入错误
     */
    private void showMultiCountMismatch(int size, int moreNum) {

        // size is the number of selected multiple-choice questions and moreNum is the count that
        // was typed. For example, size 5 with moreNum 3 shows "多选题个数多2道", and size 2 with moreNum
        // 3 shows "多选题个数少1道".
        if (size > moreNum) {
            ToastUtils.showCustomTextToast(context, "多选题个数多" + (size - moreNum) + "道");
        } else {
            ToastUtils.showCustomTextToast(context, "多选题个数少" + (moreNum - size) + "道");
        }
    }

    /**
     * 单选值输入错误
     */
    private void showSingleCountMismatch(int size, int singleNum) {
        // Works like showMultiCountMismatch for the single-choice group. For example, 4 selected
        // questions against a typed count of 6 gives "单选题个数少2道".
        if (size > singleNum) {
            ToastUtils.showCustomTextToast(context, "单选题个数多" + (size - singleNum) + "道");
        } else {
            ToastUtils.showCustomTextToast(context, "单选题个数少" + (singleNum - size) + "道");
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        etTestName = (EditText) findViewById(R.id.et_test_name);
        etTestTime = (EditText) findViewById(R.id.et_test_time);
        et_test_more_num = (EditText) findViewById(R.id.et_test_more_num);
        etTestMoreScore = (EditText) findViewById(R.id.et_test_more_score);
        et_test_single_num = (EditText) findViewById(R.id.et_test_single_num);
        etTestSingleScore = (EditText) findViewById(R.id.et_test_single_score);
        tvSure = (TextView) findViewById(R.id.tv_sure);
        tvAllScore = (TextView) findViewById(R.id.tv_all_score);
        expandableListView = (MyExpandableListView) findViewById(R.id.mExpandableListView);

        //添加监听事件
        TextWatcher mWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // All four fields are read again whichever one changed, because the same watcher
                // is attached to each of them.
                String singleNum = et_test_single_num.getText().toString();
                String singleScore = etTestSingleScore.getText().toString();
                String checkboxNum = et_test_more_num.getText().toString();
                String checkboxScore = etTestMoreScore.getText().toString();

                // When both pairs are filled, total = count × score summed over both. For example,
                // 5×2 + 3×4 = 22, so the label shows "22分". When neither pair is complete, no
                // branch runs and the label keeps its previous value.
                if (!singleNum.equals("") && !singleScore.equals("") && !checkboxNum.equals("") && !checkboxScore.equals("")) {
                    int single_score = Integer.parseInt(singleNum) * Integer.parseInt(singleScore);
                    int checkbox_score = Integer.parseInt(checkboxNum) * Integer.parseInt(checkboxScore);
                    tvAllScore.setText((single_score + checkbox_score) + "分");
                } else if (!singleNum.equals("") && !singleScore.equals("")) {//输入单选值
                    int single_score = Integer.parseInt(singleNum) * Integer.parseInt(singleScore);
                    tvAllScore.setText((single_score) + "分");
                } else if (!checkboxNum.equals("") && !checkboxScore.equals("")) {//输入多选值
                    int checkbox_score = Integer.parseInt(checkboxNum) * Integer.parseInt(checkboxScore);
                    tvAllScore.setText((checkbox_score) + "分");
                }
            }
        };
        //分别给多选和单选编辑框添加监听
        etTestSingleScore.addTextChangedListener(mWatcher);
        // The same watcher is also attached to the two count fields, so editing any count or score
        // updates the total.
        et_test_single_num.addTextChangedListener(mWatcher);
        etTestMoreScore.addTextChangedListener(mWatcher);
        et_test_more_num.addTextChangedListener(mWatcher);

        //完成编辑
        tvSure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //测验名称
                String name = etTestName.getText().toString();
                //测验时长
                String examTime = etTestTime.getText().toString();
                //单选个数
                String singleNum = et_test_single_num.getText().toString();
                // An empty count field is treated as 0, so the comparisons with the selected group
                // sizes below still work.
                int singleNum1;
                if (singleNum.equals("")) {
                    singleNum1 = 0;
                } else {
                    singleNum1 = Integer.parseInt(singleNum);
                }
                //单选分数
                String singleScore = etTestSingleScore.getText().toString();
                //多选个数
                String moreNum = et_test_more_num.getText().toString();
                int moreNum1;
                if (moreNum.equals("")) {
                    moreNum1 = 0;
                } else {
                    moreNum1 = Integer.parseInt(moreNum);
                }
                //多选分数
                String moreScore = etTestMoreScore.getText().toString();
                //总分数
                String totalScore = tvAllScore.getText().toString().replace("分", "");
                //已选的单选题和多选题个数
                int singleNumInfo = 0;
                int checkoutNumInfo = 0;
                // The selected counts stay 0 while tests is empty, for example before the exam
                // details have arrived.
                if (tests.size() != 0) {
                    singleNumInfo = tests.get(0).getQuestionList().size();
                    checkoutNumInfo = tests.get(1).getQuestionList().size();
                }

                // Checks run in order: name, then duration, then which question counts are filled.
                // Only the first failing check shows a toast.
                if (!name.equals("")) {
                    if (isNonZeroNumber(examTime)) {
                        if (isNonZeroNumber(singleNum)) {
                            // This branch is for both counts filled, and it needs both scores
                            // before it compares anything.
                            if (isNonZeroNumber(moreNum)) {
                                if (isNonZeroNumber(singleScore) && isNonZeroNumber(moreScore)) {
                                    if (tests.size() != 0) {
                                        // A save is sent only when each typed count equals the
                                        // number of questions in its group.
                                        if (singleNum1 == singleNumInfo && moreNum1 == checkoutNumInfo) { //单选和多选的题目数量均正确

                                            String single = "";
                                            for (int i = 0; i < singleNumInfo; i++) {
                                                single += tests.get(0).getQuestionList().get(i).getId() + ",";
                                            }

                                            String more = "";
                                            for (int i = 0; i < checkoutNumInfo; i++) {
                                                more += tests.get(1).getQuestionList().get(i).getId() + ",";
                                            }
                                            // Drops the trailing comma from the joined ids. For
                                            // example, ids 7 and 9 give "7,9," and then "7,9".
                                            single = single.substring(0, single.length() - 1);
                                            more = more.substring(0, more.length() - 1);


                                            editTest(singleNum, singleScore, moreNum, moreScore, totalScore, examTime, name, single, more, examId);

                                        } else if (singleNum1 == singleNumInfo) {
                                            showMultiCountMismatch(checkoutNumInfo, moreNum1);
                                        } else {
                                            //提示单选输入错误
                                            showSingleCountMismatch(singleNumInfo, singleNum1);
                                        }
                                    } else {
                                        ToastUtils.showCustomTextToast(context, "单选题个数少" + (singleNum1 - singleNumInfo) + "道" + ",多选题个数少" + (moreNum1 - checkoutNumInfo) + "道");
                                    }
                                } else if (isNonZeroNumber(singleScore)) {
                                    ToastUtils.showCustomTextToast(context, "请输入多选题分数");
                                } else {
                                    ToastUtils.showCustomTextToast(context, "请输入单选题分数");
                                }
                            } else if (isNonZeroNumber(singleScore)) {
                                if (tests.size() != 0) {
                                    if (singleNum1 == singleNumInfo) {//单选题个数正确
                                        // The single-choice count matches, but multiple-choice
                                        // questions are selected while no multiple-choice count
                                        // was given, so the save is refused.
                                        if (checkoutNumInfo != 0) {//已选了多选题，多选题个数不可为0
                                            ToastUtils.showCustomTextToast(context, "请输入多选题个数");
                                        } else {//没有选多选题
                                            //数据正确

                                            String single = "";
                                            for (int i = 0; i < tests.get(0).getQuestionList().size(); i++) {
                                                single += tests.get(0).getQuestionList().get(i).getId() + ",";
                                            }

                                            single = single.substring(0, single.length() - 1);

                                            // No multiple-choice questions are selected, so an
                                            // empty string is sent as their id list.
                                            editTest(singleNum, singleScore, moreNum, moreScore, totalScore, examTime, name, single, "", examId);
                                        }
                                    } else {
                                        //单选题个数错误
                                        showSingleCountMismatch(singleNumInfo, singleNum1);
                                    }
                                } else {
                                    //单选题个数错误
                                    showSingleCountMismatch(singleNumInfo, singleNum1);
                                }
                            } else {
                                ToastUtils.showCustomTextToast(context, "请输入单选题分数");
                            }
                        } else if (isNonZeroNumber(moreNum)) {
                            if (isNonZeroNumber(moreScore)) {
                                if (tests.size() != 0) {
                                    // moreNum already passed isNonZeroNumber, so here it is parsed
                                    // and compared with the size of group 1.
                                    if (Integer.parseInt(moreNum) == tests.get(1).getQuestionList().size()) {//多选题个数正确
                                        if (tests.get(0).getQuestionList().size() != 0) {//有单选题
                                            ToastUtils.showCustomTextToast(context, "请输入单选题个数");
                                        } else {//数据正确

                                            String more = "";
                                            for (int i = 0; i < tests.get(1).getQuestionList().size(); i++) {
                                                more += tests.get(1).getQuestionList().get(i).getId() + ",";
                                            }

                                            more = more.substring(0, more.length() - 1);

                                            // No single-choice questions are selected, so an empty
                                            // string is sent as their id list.
                                            editTest(singleNum, singleScore, moreNum, moreScore, totalScore, examTime, name, "", more, examId);
                                        }
                                    } else {//多选题个数错误
                                        showMultiCountMismatch(checkoutNumInfo, moreNum1);
                                    }
                                } else {//错误
                                    showMultiCountMismatch(checkoutNumInfo, moreNum1);
                                }
                            } else {
                                ToastUtils.showCustomTextToast(context, "请输入多选题分数");
                            }
                        } else {
                            // Neither count is filled, or both are "0".
                            ToastUtils.showCustomTextToast(context, "请输入单选题或多选题个数");
                        }
                    } else {
                        ToastUtils.showCustomTextToast(context, "请输入测验时长");
                    }
                } else {
                    ToastUtils.showCustomTextToast(context, "请输入测验名称");
                }

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    // The old list is cleared before the field is pointed at the returned list.
                    selectedQuestions.clear();
                    selectedQuestions = (List<MyTest.QuestionList>) data.getSerializableExtra("SelectMyQuestionList");
                    // Both groups are emptied and refilled. Type "1" goes to group 0 and every
                    // other type goes to group 1, whereas refreshTestGroups keeps only type "2" in
                    // group 1.
                    tests.get(0).getQuestionList().clear();
                    tests.get(1).getQuestionList().clear();
                    for (int i = 0; i < selectedQuestions.size(); i++) {
                        if (selectedQuestions.get(i).getQuestionType().equals("1")) {
                            tests.get(0).getQuestionList().add(selectedQuestions.get(i));
                        } else {
                            tests.get(1).getQuestionList().add(selectedQuestions.get(i));
                        }
                    }
                    // The counts are written back into the form so the done-button checks pass for
                    // this selection. These setText calls also fire the text watcher.
                    et_test_single_num.setText(tests.get(0).getQuestionList().size() + "");
                    et_test_more_num.setText(tests.get(1).getQuestionList().size() + "");

                    adapter.notifyDataSetChanged();
                    //默认展开所有
                    if (tests != null && tests.size() != 0) {
                        for (int i = 0; i < tests.size(); i++) {
                            expandableListView.expandGroup(i);
                        }
                    }
                    // Confirms the result with the new group sizes, for example "共3道单选,2道多选".
                    ToastUtils.showDialog(context, "恭喜你，添加试题成功", "共" + tests.get(0).getQuestionList().size() + "道单选," + tests.get(1).getQuestionList().size() +
                            "道多选", 1);
                    break;
            }
        }
    }

    /**
     * initView runs before loadTest, so the form fields exist when message 1 fills them. The
     * adapter is built over the shared tests list and attached to the list view.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tea_editor_test);
        examId = getIntent().getStringExtra("examID");
        courseId = getIntent().getStringExtra("courseId");
        initView();
        initTitleBar();
        loadTest(examId);
        adapter = new TestEditorAdapter(context, tests, courseId);
        expandableListView.setAdapter(adapter);
    }

    /**
     * 弹出删除对话框
     */
    public void showDialog(String name, final int groupPostion, final int childPostion) {
        CustomAlertDialog alertDialog = new CustomAlertDialog(context, R.style.ShadowCustomDialog);
        alertDialog.setTitle(-1, "温馨提示").setMessage(name).setOkButton("确定", -1, new OnClickListener() {
            @Override
            public void onClick(View v) {
                tests.get(groupPostion).getQuestionList().remove(childPostion);
                //跟新数据
                adapter.notifyDataSetChanged();

            }
        }).setCancelButton("取消", -1, new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).show();
    }
}
