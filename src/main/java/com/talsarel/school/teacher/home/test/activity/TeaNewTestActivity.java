/*
 * Builds a new quiz from teacher input: a name, a duration, and counts and per-question scores for
 * single-choice and multiple-choice questions, plus questions picked on a separate question-bank
 * page. The add button opens that page with startActivityForResult. onActivityResult splits the
 * returned questions into two groups held in tests, which feeds the expandable list and fills the
 * count inputs. One shared TextWatcher keeps the total-score label current. The title bar's create
 * button checks everything against the picked questions before createTest sends a SaveExamRequest,
 * whose callbacks post to handler to show the outcome.
 */
package com.talsarel.school.teacher.home.test.activity;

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
import com.talsarel.school.net.response.StatusInfoResponse;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.dialog.CustomAlertDialog;
import com.talsarel.school.modules.base.view.MyExpandableListView;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.teacher.entitys.MyTest;
import com.talsarel.school.teacher.exam.request.SaveExamRequest;
import com.talsarel.school.teacher.home.test.adapter.TeaEditorTestAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IErrorListener;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.ErrorResponse;

/**
 * TeaNewTestActivity:老师新建测验界面
 */
public class TeaNewTestActivity extends BaseActivity {
    private EditText testNameInput;// 测验名称
    private EditText testTimeInput;// 测验时长
    private EditText singleNumInput;// 单选题个数
    private EditText moreNumInput;// 多选题个数
    private EditText singleScoreInput;// 单选题分数
    private EditText moreScoreInput;// 多选题分数
    private TextView addTestView;// 添加试题按钮
    private TextView allScoreView;// 总分
    private MyExpandableListView questionListView;// 试题列表
    private TeaEditorTestAdapter testAdapter;// 试题适配器（TeaEditorTestAdapter）
    // 数据集合
    private List<MyTest> tests = new ArrayList<MyTest>();
    /**
     * Read from the launching intent in onCreate, then forwarded both to the question-bank page
     * and into the save request.
     */
    private String courseId;
    /**
     * Replaced by the list returned from the question-bank page on each successful result.
     */
    private List<MyTest.QuestionList> selectedList = new ArrayList<MyTest.QuestionList>();// 被选中的题目

    /**测验分类*/
    private void initTestGroups() {
        // Clears in place rather than assigning a new list, so the list object onCreate handed to
        // the adapter stays the one being filled. This is only called from onActivityResult, so
        // tests stays empty until the first selection returns, which is what the size checks
        // elsewhere test for.
        tests.clear();
        // Builds exactly two groups, index 0 for single-choice and index 1 for multiple-choice.
        // Every later get(0)/get(1) relies on this order.
        for (int i = 0; i < 2; i++) {
            MyTest test = new MyTest();
            ArrayList<MyTest.QuestionList> questionLists = new ArrayList<MyTest.QuestionList>();
            if (i == 0) {
                test.setName("单选题");
                test.setQuestionList(questionLists);
            } else {
                test.setName("多选题");
                test.setQuestionList(questionLists);
            }
            tests.add(test);
        }
    }

    /**输入框的值不能为空或0*/
    private boolean isNonZero(String value) {
        // Only the exact strings "" and "0" count as empty, so "00" passes as non-zero.
        if (!value.equals("") && !value.equals("0"))
            return true;
        else
            return false;
    }

    /**输入框*/
    private void initScoreWatchers() {
        // The add button opens the question-bank page with request code 0, which onActivityResult
        // matches.
        addTestView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                String singleNum = singleNumInput.getText().toString();//单选题个数
                String moreNum = moreNumInput.getText().toString();//多选题个数
                // 试题库选题页面
                Intent intent = new Intent(context, TeaSelectTestBankAcitivty.class);
                intent.putExtra("courseId", courseId);
                // An empty count is sent as 0 instead of being parsed.
                if(singleNum.equals(""))
                    intent.putExtra("singleNum", 0);
                else
                    intent.putExtra("singleNum", Integer.parseInt(singleNum));
                if(moreNum.equals(""))
                    intent.putExtra("moreNum", 0);
                else
                    intent.putExtra("moreNum", Integer.parseInt(moreNum));
                // Before any selection, tests is empty and no lists are passed. Afterwards, both
                // current groups go along, so the bank page receives what is already chosen.
                if (tests.size() != 0) {
                    intent.putExtra("singleTest", (Serializable) tests.get(0).getQuestionList());
                    intent.putExtra("moreTest", (Serializable) tests.get(1).getQuestionList());
                }
                // 进入试题库选题界面
                startActivityForResult(intent, 0);
            }
        });
        // 输入框：监听
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads all four inputs whenever any one of them changes, since the total depends
                // on all of them.
                String singleNumStr = singleNumInput.getText().toString();
                String singleScoreStr = singleScoreInput.getText().toString();
                String moreNumStr = moreNumInput.getText().toString();
                String moreScoreStr = moreScoreInput.getText().toString();
                // Example: 10 single-choice at 2 points and 5 multiple-choice at 4 points show
                // "40分". With only the single-choice pair filled, the label shows "20分". If
                // neither pair is complete, the label keeps its previous text.
                if(!singleNumStr.equals("") && !singleScoreStr.equals("") && !moreNumStr.equals("") && !moreScoreStr.equals("")) {
                    int singleAll = Integer.parseInt(singleNumStr) * Integer.parseInt(singleScoreStr);
                    int moreAll = Integer.parseInt(moreNumStr) * Integer.parseInt(moreScoreStr);
                    allScoreView.setText((singleAll+moreAll)+"分");
                }else if(!singleNumStr.equals("") && !singleScoreStr.equals("")) {
                    int singleAll = Integer.parseInt(singleNumStr) * Integer.parseInt(singleScoreStr);
                    allScoreView.setText((singleAll)+"分");
                }else if(!moreNumStr.equals("") && !moreScoreStr.equals("")) {
                    int moreAll = Integer.parseInt(moreNumStr) * Integer.parseInt(moreScoreStr);
                    allScoreView.setText((moreAll)+"分");
                }
            }
        };
        // 输入框：监听器
        singleScoreInput.addTextChangedListener(textWatcher);
        // The same watcher instance is attached to all four inputs. The count inputs also fire it
        // when onActivityResult sets them.
        singleNumInput.addTextChangedListener(textWatcher);
        moreScoreInput.addTextChangedListener(textWatcher);
        moreNumInput.addTextChangedListener(textWatcher);
    }

    /**标题栏*/
    private void initTitleBar() {
        TitleNavBarView titleNavBarView = (TitleNavBarView) this.findViewById(R.id.titleNavBarView);
        titleNavBarView.setMessage("新建测验");
        titleNavBarView.setCancelButton("", -1, new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleNavBarView.setOkButtonVisibility(View.VISIBLE);
        // Validates in a fixed order: the name, then the duration, then which of the two counts
        // are non-zero. Each failure shows a toast and sends nothing.
        titleNavBarView.setOkButton("创建", View.VISIBLE, new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 1.判断单选或多选题个数、测验分数、测验名称
                String testName = testNameInput.getText().toString();// 测验名称
                String testTime = testTimeInput.getText().toString();// 测验时长

                String radioNum = singleNumInput.getText().toString();// 单选题个数
                // An empty count becomes "0", so parseInt succeeds and the string sent to the
                // server is "0".
                int singleNum = 0;
                if (radioNum.equals("")) {
                    radioNum = "0";
                }
                singleNum = Integer.parseInt(radioNum);// 单选题个数


                String radioScore = singleScoreInput.getText().toString();// 单选题分数
                if (radioScore.equals("")) {
                    radioScore = "0";
                }

                String multiNum = moreNumInput.getText().toString();// 多选题个数
                int moreNum = 0;
                if (multiNum.equals("")) {
                    multiNum = "0";
                }
                moreNum = Integer.parseInt(multiNum);// 多选题个数


                String multiScore = moreScoreInput.getText().toString();// 多选题分数
                if (multiScore.equals("")) {
                    multiScore = "0";
                }

                // The total is not recomputed here. It is whatever the watcher last wrote to the
                // label, with the 分 suffix stripped.
                String totalScore = allScoreView.getText().toString();// 总分
                totalScore = totalScore.replace("分", "");

                // 单选题和多选题的id
                int singleQuestionNum = 0;// 单选题个数
                int moreQuestionNum = 0;// 多选题个数
                String singleQuestionIds = "";
                String moreQuestionIds = "";
                // Both selected counts stay 0 until a selection has come back from the bank page.
                if (tests.size() != 0) {
                    singleQuestionNum = tests.get(0).getQuestionList().size();// 单选题个数
                    moreQuestionNum = tests.get(1).getQuestionList().size();// 多选题个数
                }
                if (!testName.equals("")) {
                    if(!isNonZero(testTime)) {
                        ToastUtils.showCustomTextToast(context, "请输入测验时长");
                        return;
                    }
                    // Both counts non-zero: both scores are required, a selection must exist, and
                    // both entered counts must equal the selected counts.
                    if(isNonZero(radioNum))
                        if(isNonZero(multiNum))
                            if(isNonZero(radioScore) && isNonZero(multiScore))
                                if (tests.size() != 0) {
                                    if ((singleNum == singleQuestionNum) && (moreNum == moreQuestionNum)) {
                                        // Joins ids with commas, then drops the trailing comma, so
                                        // ids 7 and 9 become "7,9". Both lists are non-empty here
                                        // because their sizes matched non-zero inputs.
                                        for (int i = 0; i < singleQuestionNum; i++) {
                                            singleQuestionIds += tests.get(0).getQuestionList().get(i).getId() + ",";
                                        }
                                        for (int i = 0; i < moreQuestionNum; i++) {
                                            moreQuestionIds += tests.get(1).getQuestionList().get(i).getId() + ",";
                                        }
                                        singleQuestionIds = singleQuestionIds.substring(0, singleQuestionIds.length() - 1);
                                        moreQuestionIds = moreQuestionIds.substring(0, moreQuestionIds.length() - 1);
                                        // 创建考试
                                        createTest(radioNum,radioScore,multiNum,multiScore,totalScore,testTime,testName,singleQuestionIds,moreQuestionIds,"",courseId);
                                    } else {
                                        // On a mismatch only one difference is reported: the
                                        // multiple-choice one if the single-choice counts agree,
                                        // otherwise the single-choice one.
                                        if(singleNum == singleQuestionNum) {
                                            showMoreCountDiff(moreQuestionNum, moreNum);
                                        } else {
                                            showSingleCountDiff(singleQuestionNum, singleNum);
                                        }
                                    }
                                } else {
                                    // With no selection both selected counts are 0, so each
                                    // shortfall shown equals the entered count.
                                    ToastUtils.showCustomTextToast(context, "单选题个数少"+(singleNum-singleQuestionNum)+"道,多选题个数少"+(moreNum-moreQuestionNum)+"道");
                                }
                            else if(isNonZero(radioScore))
                                ToastUtils.showCustomTextToast(context, "请输入多选题分数");
                            else
                                ToastUtils.showCustomTextToast(context, "请输入单选题分数");
                        else if(isNonZero(radioScore))
                            if (tests.size() != 0) {
                                // Single-choice only: the entered count must match the selection,
                                // and no multiple-choice questions may be selected. If any are,
                                // the user is asked for a multiple-choice count.
                                if ((singleNum == singleQuestionNum)) {
                                    if(moreQuestionNum == 0) {
                                        for (int i = 0; i < tests.get(0).getQuestionList().size(); i++) {
                                            singleQuestionIds += tests.get(0).getQuestionList().get(i).getId() + ",";
                                        }
                                        singleQuestionIds = singleQuestionIds.substring(0, singleQuestionIds.length() - 1);
                                        // 创建考试
                                        createTest(radioNum,radioScore,multiNum,multiScore,totalScore,testTime,testName,singleQuestionIds,"","",courseId);
                                    } else {
                                        ToastUtils.showCustomTextToast(context, "请输入多选题个数");
                                    }
                                } else {
                                    showSingleCountDiff(singleQuestionNum, singleNum);
                                }
                            } else {
                                // No selection yet, so the shortfall reported equals the entered
                                // count.
                                showSingleCountDiff(singleQuestionNum, singleNum);
                            }
                        else
                            ToastUtils.showCustomTextToast(context, "请输入单选题分数");
                    else if(isNonZero(multiNum))
                        if(isNonZero(multiScore))
                            if (tests.size() != 0) {
                                // Mirror of the single-choice-only branch: the multiple-choice
                                // count must match, and the single-choice group must be empty.
                                if (moreNum == tests.get(1).getQuestionList().size()) {
                                    if(tests.get(0).getQuestionList().size() == 0) {
                                        for (int i = 0; i < tests.get(1).getQuestionList().size(); i++) {
                                            moreQuestionIds += tests.get(1).getQuestionList().get(i).getId() + ",";
                                        }
                                        moreQuestionIds = moreQuestionIds.substring(0, moreQuestionIds.length() - 1);
                                        // 创建考试
                                        createTest(radioNum,radioScore,multiNum,multiScore,totalScore,testTime,testName,"",moreQuestionIds,"",courseId);
                                    } else {
                                        ToastUtils.showCustomTextToast(context, "请输入单选题个数");
                                    }
                                } else {
                                    showMoreCountDiff(moreQuestionNum, moreNum);
                                }
                            } else {
                                showMoreCountDiff(moreQuestionNum, moreNum);
                            }
                        else
                            ToastUtils.showCustomTextToast(context, "请输入多选题分数");
                    else
                        ToastUtils.showCustomTextToast(context, "请输入单选题或多选题个数");
                } else {
                    ToastUtils.showCustomTextToast(context, "请输入测验名称");
                }
            }
        });
    }

    /**
     * Wraps the form values and the current user id in a SaveExamRequest and sends it
     * asynchronously. testId is "" in every call here. Results reach the UI only through handler:
     * what 3 for status "0", what 2 for any other status or any error.
     */
    private void createTest(String radioNum,String radioScore,String multiNum,String multiScore,String totalScore,String testTime,
            String testName,String singleQuestionIds,String moreQuestionIds,String testId,String courseId) {
        SaveExamRequest saveExamRequest = new SaveExamRequest(appContext.getCurrentUserId(),radioNum,radioScore,multiNum,multiScore,totalScore,testTime,
                testName,singleQuestionIds,moreQuestionIds,testId,courseId);
        IResponseListener sucessListener = new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable controlRunnable) {
                StatusInfoResponse testResponse = (StatusInfoResponse) response;
                // A null response posts nothing, so no message appears.
                if (testResponse != null) {
                    if (testResponse.status.equals("0")) {
                        handler.sendMessage(handler.obtainMessage(3, "创建成功"));
                    } else {
                        handler.sendMessage(handler.obtainMessage(2, "创建失败"));
                    }
                }

            }
        };
        IErrorListener errorListener = new IErrorListener() {
            @Override
            public void onError(ErrorResponse error, BaseHttpRequest request, ControlRunnable controlRunnable) {
                if (error != null) {
                    if (error.getErrorType() == 100005) {
                        handler.sendMessage(handler.obtainMessage(2, "创建失败"));

                    } else {
                        handler.sendMessage(handler.obtainMessage(2, "创建失败"));
                    }
                }
            }
        };
        // 客户端会话处理
        ClientSession.getInstance().asynGetResponse(saveExamRequest, sucessListener, errorListener);
    }

    /**
     * Phrases the gap between selected and entered multiple-choice counts. For example, 6 selected
     * against 4 entered reports 多2道, and 2 selected against 4 entered reports 少2道.
     */
    private void showMoreCountDiff(int moreQuestionNum, int moreNum) {
        if(moreQuestionNum>moreNum) {
            ToastUtils.showCustomTextToast(context, "多选题个数多"+(moreQuestionNum-moreNum)+"道");
        } else {
            ToastUtils.showCustomTextToast(context, "多选题个数少"+(moreNum-moreQuestionNum)+"道");
        }
    }

    /**
     * Same comparison as showMoreCountDiff, applied to the single-choice counts.
     */
    private void showSingleCountDiff(int singleQuestionNum, int singleNum) {
        if(singleQuestionNum>singleNum) {
            ToastUtils.showCustomTextToast(context, "单选题个数多"+(singleQuestionNum-singleNum)+"道");
        } else {
            ToastUtils.showCustomTextToast(context, "单选题个数少"+(singleNum-singleQuestionNum)+"道");
        }
    }

    /**初始化界面*/
    private void initView() {
        // These ids must exist in activity_tea_create_test, which onCreate sets before calling
        // this.
        testNameInput = (EditText) this.findViewById(R.id.et_test_name);
        testTimeInput = (EditText) this.findViewById(R.id.et_test_time);
        moreNumInput = (EditText) this.findViewById(R.id.et_test_more_num);
        moreScoreInput = (EditText) this.findViewById(R.id.et_test_more_score);
        singleNumInput = (EditText) this.findViewById(R.id.et_test_single_num);
        singleScoreInput = (EditText) this.findViewById(R.id.et_test_single_score);
        addTestView = (TextView) this.findViewById(R.id.tv_add_test);
        allScoreView = (TextView) this.findViewById(R.id.tv_all_score);
        questionListView = (MyExpandableListView) this.findViewById(R.id.mExpandableListView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled return leaves the current selection and inputs untouched.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    selectedList.clear();
                    // The returned extra replaces selectedList. The clear() just before it empties
                    // only the old list.
                    selectedList = ((List<MyTest.QuestionList>) data.getSerializableExtra("SelectMyQuestionList"));
                    // The groups are rebuilt from scratch, so the returned list is taken as the
                    // whole selection rather than an addition to it.
                    initTestGroups();
                    for (int i = 0; i < selectedList.size(); i++) {
                        // 题型分类：1：单选题
                        if (selectedList.get(i).getQuestionType().equals("1")) {
                            tests.get(0).getQuestionList().add(selectedList.get(i));
                        } else {
                            tests.get(1).getQuestionList().add(selectedList.get(i));
                        }
                    }
                    // Setting the counts to the selected sizes makes the create check's counts
                    // match, and it also fires the total-score watcher.
                    singleNumInput.setText(tests.get(0).getQuestionList().size() + "");
                    moreNumInput.setText(tests.get(1).getQuestionList().size() + "");
                    testAdapter.notifyDataSetChanged();
                    if (tests != null && tests.size() != 0) {
                        for (int i = 0; i < tests.size(); i++) {
                            // Expands both groups so the picked questions are visible at once.
                            questionListView.expandGroup(i);
                        }
                    }
                    ToastUtils.showDialog(context, "恭喜你,添加试题成功", "共" + tests.get(0).getQuestionList().size() + "道单选," + tests.get(1).getQuestionList().size() + "道多选",
                            1);
                    break;

            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters here. The views must be found before the title bar and listeners use them.
        // The adapter is built over the same tests list that later in-place changes fill, and
        // those changes appear after notifyDataSetChanged.
        setContentView(R.layout.activity_tea_create_test);
        courseId = getIntent().getStringExtra("courseId");// 课程Id
        initView();// 初始化视图控件
        initTitleBar();//标题栏
        initScoreWatchers();// 输入框的监听
        testAdapter = new TeaEditorTestAdapter(context, tests);
        questionListView.setAdapter(testAdapter);
    }

    /**处理删除*/
    public void showDialog(String title, final int position, final int clickPosition) {
        CustomAlertDialog customDialog = new CustomAlertDialog(TeaNewTestActivity.this.context,
                R.style.ShadowCustomDialog);
        customDialog.setTitle(-1, "温馨提示").setMessage(title).setOkButton("确定", -1, new OnClickListener() {
            @Override
            public void onClick(View v) {
                tests.get(position).getQuestionList().remove(clickPosition);
                testAdapter.notifyDataSetChanged();
            }
        }).setCancelButton("取消", -1, new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        if (!customDialog.isShowing()) {
            customDialog.show();
        }
    }

    /**
     * what 2 only shows the message. what 3 shows it, sets RESULT_OK with an empty intent and
     * finishes, so the caller learns the quiz was created. Other codes are ignored.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case 2:
                    ToastUtils.showCustomTextToast(context, (String) msg.obj);
                    break;

                case 3:
                    ToastUtils.showCustomTextToast(context, (String) msg.obj);
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                    break;

            }
        }
    };
}
