/*
 * Lets a teacher pick questions from three sources (own questions, the shared bank and a course's
 * questions), filtered by type and search text, and returns the picks to the caller. onCreate
 * reads the course id, per-type limits and earlier picks from the Intent. reloadQuestions then
 * dispatches on currentTab to one of two request methods, whose response listeners fill questions
 * and advance pageIndex. Row clicks toggle isSelected, update selectedQuestions and move counters
 * kept as text in two TextViews, refusing additions past a nonzero limit. Save checks those
 * counters against the limits and returns selectedQuestions as the SelectMyQuestionList extra.
 */
package com.talsarel.school.teacher.home.test.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshBase;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshListView;
import com.talsarel.school.teacher.entitys.MyTest;
import com.talsarel.school.teacher.exam.request.ExamQuestionPageByCourseRequest;
import com.talsarel.school.teacher.exam.request.ExamQuestionPageRequest;
import com.talsarel.school.util.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.tbbj.framework.net.ClientSession;

/**
 * Implements View.OnClickListener so that one onClick serves the three type buttons and the three
 * tab labels wired in bindListeners.
 */
public class TeaSelectTestBankAcitivty extends BaseActivity implements View.OnClickListener{
    private RadioButton rb_all_test;

    private RadioButton rb_single_test;

    private RadioButton rb_more_test;

    private TextView tv_classroom_test_bank;

    private TextView tv_my_test;

    private TextView tv_test_bank;

    private EditText et_search;

    private PullToRefreshListView listview;

    /**
     * Package-private, like pageIndex, questions and selectedQuestions, so the response runnables
     * in this package can update them directly.
     */
    TestBankAdapter adapter;

    private RelativeLayout rl_classroom_test;

    /**
     * This TextView and tv_already_more_num hold the picked counts as their text, the only place
     * the counts are kept. Every click handler and Save read them back with Integer.parseInt, so
     * the text must stay a plain integer.
     */
    private TextView tv_already_single_num;

    private TextView tv_already_more_num;

    /**
     * These three views are the tab underlines, one per label; onClick turns the active tab's
     * underline green and the others grey.
     */
    private View view1;

    private View view2;

    private View view3;

    /**
     * Sent as the page argument with a page size of 10. Fresh loads send 1, the response runnables
     * then set 11, and each appended response adds 10, giving 1, 11, 21.
     */
    int pageIndex = 1;

    /**
     * Rows currently shown, read by position in TestBankAdapter. Fresh loads replace them and
     * pull-up extends them.
     */
    List<MyTest.QuestionList> questions = new ArrayList<MyTest.QuestionList>();

    /**
     * Every chosen question across tabs and reloads. It is seeded from the Intent lists, matched
     * by id when a fresh page arrives, and returned as a whole on Save.
     */
    List<MyTest.QuestionList> selectedQuestions = new ArrayList<MyTest.QuestionList>();

    /**
     * These three flags mirror currentTab; their only job is to stop a second tap on the active
     * tab from reloading it.
     */
    private boolean myTestSelected = true;

    private boolean bankSelected = false;

    private boolean classroomSelected = false;

    // 1 = my questions, 2 = question bank, 3 = classroom questions
    private int currentTab = 1;

    // 0 = all, 1 = single choice, 2 = multiple choice
    private int questionType = 0;

    /**
     * Required number of single-choice picks. When it is 0, single-choice picks are neither capped
     * nor checked on Save, except that with both limits at 0 Save just needs one pick of any kind.
     */
    private int singleLimit;

    /**
     * Same rule for multiple-choice picks.
     */
    private int moreLimit;

    /**
     * Lists passed in by the caller. onCreate replaces these empty lists with the Intent extras,
     * which are null when absent.
     */
    private List<MyTest.QuestionList> singleTestList = new ArrayList<MyTest.QuestionList>();

    private List<MyTest.QuestionList> moreTestList = new ArrayList<MyTest.QuestionList>();

    /**
     * Course whose questions the classroom tab loads; the value "0" or an empty string hides that
     * tab in initView.
     */
    private String courseId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tea_select_bank_test);
        // initView calls courseId.equals, so the Intent must carry this extra; getStringExtra
        // returns null when it is absent.
        courseId = getIntent().getStringExtra("courseId");
        // Missing limits default to 0, which the click and Save handlers treat as "no limit for
        // this type".
        singleLimit = getIntent().getIntExtra("singleNum", 0);
        moreLimit = getIntent().getIntExtra("moreNum", 0);
        // Unchecked casts of the Serializable extras; either can be null when the caller sent
        // none, hence the checks below.
        singleTestList = (List<MyTest.QuestionList>) getIntent().getSerializableExtra("singleTest");
        moreTestList = (List<MyTest.QuestionList>) getIntent().getSerializableExtra("moreTest");
        // Views have to exist before the counters are set below and before bindListeners
        // dereferences them.
        initView();
        if (singleTestList != null) {
            // Seeding selectedQuestions here lets the first fresh response mark these questions as
            // selected in the list.
            selectedQuestions.addAll(singleTestList);
            // The counter starts at the incoming list's size, and later clicks count up or down
            // from this text.
            tv_already_single_num.setText(singleTestList.size() + "");
        }
        if (moreTestList != null) {
            selectedQuestions.addAll(moreTestList);
            tv_already_more_num.setText(moreTestList.size() + "");
        }
        bindListeners();
        // Sends the first request, for tab 1 with type filter 0 and whatever text the search field
        // holds.
        reloadQuestions();
        setupTitleBar();
    }

    /**
     * Requests one 10-item page of the shared bank for the current user. A fresh load first resets
     * pageIndex to 1, while an append sends the value the last response left.
     */
    private void loadBankQuestions(boolean isAppend, int type, String key) {
        if (!isAppend) {
            pageIndex = 1;
        }
        ExamQuestionPageRequest examQuestionPageRequest = new ExamQuestionPageRequest(AppContext.sUser.getId(), pageIndex, 10, type, key);

        // The listener carries isAppend, so the response knows whether to replace or extend
        // questions.
        ClientSession.getInstance()
                .asynGetResponse(examQuestionPageRequest, new QuestionPageResponseListener(this, isAppend));
    }

    /**
     * Pages the same way as loadBankQuestions but adds a course id. Tab 1 passes "0", tab 3 passes
     * courseId, and MyTestPageResponseListener applies the result.
     */
    private void loadMyQuestions(boolean isAppend, int type, String key, String courseId) {
        if (!isAppend) {
            pageIndex = 1;
        }
        // Argument order here is type, courseId, key, unlike the bank request's type, key.
        ExamQuestionPageByCourseRequest myExamQuestionPageRequest = new ExamQuestionPageByCourseRequest(AppContext.sUser.getId(),
                pageIndex, 10, type, courseId, key);
        ClientSession.getInstance()
                .asynGetResponse(myExamQuestionPageRequest, new MyTestPageResponseListener(this, isAppend));
    }

    /**
     * Must run after initView, since every line dereferences a view found there.
     */
    private void bindListeners() {
        rb_all_test.setOnClickListener(this);
        rb_single_test.setOnClickListener(this);
        rb_more_test.setOnClickListener(this);
        tv_test_bank.setOnClickListener(this);
        tv_my_test.setOnClickListener(this);
        tv_classroom_test_bank.setOnClickListener(this);
        // Mode BOTH, set in initView, enables both gestures: pull-down reloads from page one, and
        // pull-up appends the next page of the same tab.
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                reloadQuestions();
                // onRefreshComplete runs as soon as the request is handed to ClientSession, not
                // when its response arrives.
                listview.onRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Same tab dispatch as reloadQuestions but with isAppend true, so pageIndex keeps
                // the value the last response set.
                if (currentTab == 1) {
                    loadMyQuestions(true, questionType, et_search.getText().toString(), "0");
                } else if (currentTab == 2) {
                    loadBankQuestions(true, questionType, et_search.getText().toString());
                } else if (currentTab == 3) {
                    loadMyQuestions(true, questionType, et_search.getText().toString(), courseId);
                }
                listview.onRefreshComplete();
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit empties the rows at once and sends a fresh first-page request with the
                // new text, so typing a four-letter word sends four requests.
                questions.clear();
                adapter.notifyDataSetChanged();
                reloadQuestions();
            }

        });
    }

    /**
     * Fresh first-page load for the active tab, using the current type filter and search text; a
     * currentTab outside 1 to 3 sends nothing.
     */
    private void reloadQuestions() {
        if (currentTab == 1) {
            loadMyQuestions(false, questionType, et_search.getText().toString(), "0");
        } else if (currentTab == 2) {
            loadBankQuestions(false, questionType, et_search.getText().toString());
        } else if (currentTab == 3) {
            loadMyQuestions(false, questionType, et_search.getText().toString(), courseId);
        }
    }

    private void setupTitleBar() {
        TitleNavBarView tnbv = (TitleNavBarView) findViewById(R.id.titleNavBarView);
        // The title reads "choose questions from the bank"; the OK button below is labelled
        // "save".
        tnbv.setMessage("从题库选题");
        // Cancel just finishes without setting a result.
        tnbv.setCancelButton("", -1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tnbv.setOkButtonVisibility(View.VISIBLE);
        tnbv.setOkButton("保存", View.VISIBLE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both counts are parsed from the counter text, so a non-numeric text would throw
                // NumberFormatException here.
                int singleNum = Integer.parseInt(tv_already_single_num.getText().toString());
                int moreNum = Integer.parseInt(tv_already_more_num.getText().toString());
                // With no limit on either type, any non-empty selection is returned; an empty one
                // gets a dialog saying no question has been chosen yet.
                if (singleLimit == 0 && moreLimit == 0) {
                    if (selectedQuestions.size() != 0) {
                        Intent data = new Intent();
                        // selectedQuestions is always the ArrayList created at its declaration,
                        // which is Serializable, so this cast holds.
                        data.putExtra("SelectMyQuestionList", (Serializable) selectedQuestions);
                        TeaSelectTestBankAcitivty.this.setResult(RESULT_OK, data);
                        TeaSelectTestBankAcitivty.this.finish();
                    } else {
                        ToastUtils.showDialog(context, "您还没有选择试题哦", "", 2);
                    }
                } else if (singleLimit == 0 && moreLimit != 0) {
                    // Only a multiple-choice limit: the count must equal it exactly, and
                    // single-choice picks are free. For example, moreLimit 3 with 1 picked shows a
                    // dialog saying 2 more multiple-choice questions are needed.
                    if (moreNum == moreLimit) {
                        Intent data = new Intent();
                        data.putExtra("SelectMyQuestionList", (Serializable) selectedQuestions);
                        TeaSelectTestBankAcitivty.this.setResult(RESULT_OK, data);
                        TeaSelectTestBankAcitivty.this.finish();
                    } else {
                        ToastUtils.showDialog(context, "您还少选"
                                + (moreLimit - Integer.parseInt(tv_already_more_num.getText().toString())) + "道多选题哦", "",
                                2);
                    }
                } else if (singleLimit != 0 && moreLimit == 0) {
                    // Only a single-choice limit: mirror of the case above, with the dialog naming
                    // the missing single-choice count.
                    if (singleNum == singleLimit) {
                        Intent data = new Intent();
                        data.putExtra("SelectMyQuestionList", (Serializable) selectedQuestions);
                        TeaSelectTestBankAcitivty.this.setResult(RESULT_OK, data);
                        TeaSelectTestBankAcitivty.this.finish();
                    } else {
                        ToastUtils.showDialog(context, "您还少选"
                                + (singleLimit - Integer.parseInt(tv_already_single_num.getText().toString())) + "道单选题哦", "",
                                2);
                    }
                } else if (singleLimit != 0 && moreLimit != 0) {
                    // Both limits: both counts must match. Otherwise the single-choice shortfall
                    // is reported before the multiple-choice one. If neither count is below its
                    // limit yet they do not both match, no branch shows anything and the screen
                    // stays open.
                    if (singleNum == singleLimit && moreNum == moreLimit) {
                        Intent data = new Intent();
                        data.putExtra("SelectMyQuestionList", (Serializable) selectedQuestions);
                        TeaSelectTestBankAcitivty.this.setResult(RESULT_OK, data);
                        TeaSelectTestBankAcitivty.this.finish();
                    } else if (singleNum < singleLimit) {
                        ToastUtils.showDialog(context, "您还少选"
                                + (singleLimit - Integer.parseInt(tv_already_single_num.getText().toString())) + "道单选题哦", "",
                                2);
                    } else if (moreNum < moreLimit) {
                        ToastUtils.showDialog(context, "您还少选"
                                + (moreLimit - Integer.parseInt(tv_already_more_num.getText().toString())) + "道多选题哦", "",
                                2);
                    }
                }
            }

        });
    }

    /**
     * Drops selected entries whose id equals the given one. Matching by id rather than by object
     * lets it find entries that came in through the Intent as well as ones added from the list.
     */
    private void removeSelectedById(String id) {
        for (int j = 0; j < selectedQuestions.size(); j++) {
            if (selectedQuestions.get(j).getId().equals(id)) {
                selectedQuestions.remove(j);
            }
        }
    }

    private void initView() {
        rb_all_test = (RadioButton) findViewById(R.id.rb_all_test);
        rb_single_test = (RadioButton) findViewById(R.id.rb_single_test);
        rb_more_test = (RadioButton) findViewById(R.id.rb_more_test);
        tv_classroom_test_bank = (TextView) findViewById(R.id.tv_classroom_test_bank);
        tv_my_test = (TextView) findViewById(R.id.tv_my_test);
        tv_test_bank = (TextView) findViewById(R.id.tv_test_bank);
        et_search = (EditText) findViewById(R.id.et_search);
        rl_classroom_test = (RelativeLayout) findViewById(R.id.rl_classroom_test);
        tv_already_single_num = (TextView) findViewById(R.id.tv_already_single_num);
        tv_already_more_num = (TextView) findViewById(R.id.tv_already_more_num);

        view1 = findViewById(R.id.view1);
        view2 = findViewById(R.id.view2);
        view3 = findViewById(R.id.view3);

        listview = (PullToRefreshListView) findViewById(R.id.listview);
        // BOTH enables pull-down refresh and pull-up paging on the list.
        listview.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new TestBankAdapter();
        listview.setAdapter(adapter);
        // Without a real course the classroom tab is hidden, so currentTab 3 can only be reached
        // when a course id was passed.
        if (courseId.equals("0") || courseId.equals("")) {
            rl_classroom_test.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rb_all_test:
                // Each type button empties the list and redraws before reloading, so rows of the
                // previous filter do not stay on screen while the request is pending. Tapping the
                // already active type button reloads as well.
                questions.clear();
                adapter.notifyDataSetChanged();
                rb_all_test.setTextColor(context.getResources().getColor(R.color.white));
                rb_more_test.setTextColor(context.getResources().getColor(R.color.black));
                rb_single_test.setTextColor(context.getResources().getColor(R.color.black));
                questionType = 0;
                reloadQuestions();
                break;
            case R.id.rb_more_test:
                questions.clear();
                adapter.notifyDataSetChanged();
                rb_all_test.setTextColor(context.getResources().getColor(R.color.black));
                rb_more_test.setTextColor(context.getResources().getColor(R.color.white));
                rb_single_test.setTextColor(context.getResources().getColor(R.color.black));
                questionType = 2;
                reloadQuestions();
                break;
            case R.id.rb_single_test:
                questions.clear();
                adapter.notifyDataSetChanged();
                rb_all_test.setTextColor(context.getResources().getColor(R.color.black));
                rb_more_test.setTextColor(context.getResources().getColor(R.color.black));
                rb_single_test.setTextColor(context.getResources().getColor(R.color.white));
                questionType = 1;
                reloadQuestions();
                break;
            case R.id.tv_classroom_test_bank:
                // A tap on the active tab is ignored. Otherwise the list is cleared, label and
                // underline colors switch, the flags and currentTab move to the new tab and its
                // first page is requested.
                if (!classroomSelected) {
                    questions.clear();
                    adapter.notifyDataSetChanged();
                    tv_my_test.setTextColor(context.getResources().getColor(R.color.black));
                    tv_test_bank.setTextColor(context.getResources().getColor(R.color.black));
                    tv_classroom_test_bank.setTextColor(context.getResources().getColor(R.color.green_15A260));
                    view1.setBackgroundColor(context.getResources().getColor(R.color.grey_DDDDDD));
                    view2.setBackgroundColor(context.getResources().getColor(R.color.grey_DDDDDD));
                    view3.setBackgroundColor(context.getResources().getColor(R.color.green_15A260));

                    myTestSelected = false;
                    bankSelected = false;
                    classroomSelected = true;
                    currentTab = 3;
                    // Tab 3 uses the course request with this activity's courseId, whereas tab 1
                    // below passes "0".
                    loadMyQuestions(false, questionType, et_search.getText().toString(), courseId);
                }
                break;
            case R.id.tv_my_test:
                // Uses the same course request as tab 3, but with "0" as the course id.
                if (!myTestSelected) {
                    questions.clear();
                    adapter.notifyDataSetChanged();
                    tv_my_test.setTextColor(context.getResources().getColor(R.color.green_15A260));
                    tv_test_bank.setTextColor(context.getResources().getColor(R.color.black));
                    tv_classroom_test_bank.setTextColor(context.getResources().getColor(R.color.black));
                    view1.setBackgroundColor(context.getResources().getColor(R.color.green_15A260));
                    view2.setBackgroundColor(context.getResources().getColor(R.color.grey_DDDDDD));
                    view3.setBackgroundColor(context.getResources().getColor(R.color.grey_DDDDDD));
                    myTestSelected = true;
                    bankSelected = false;
                    classroomSelected = false;
                    currentTab = 1;
                    loadMyQuestions(false, questionType, et_search.getText().toString(), "0");
                }
                break;
            case R.id.tv_test_bank:
                if (!bankSelected) {
                    questions.clear();
                    adapter.notifyDataSetChanged();
                    tv_my_test.setTextColor(context.getResources().getColor(R.color.black));
                    tv_test_bank.setTextColor(context.getResources().getColor(R.color.green_15A260));
                    tv_classroom_test_bank.setTextColor(context.getResources().getColor(R.color.black));
                    view1.setBackgroundColor(context.getResources().getColor(R.color.grey_DDDDDD));
                    view2.setBackgroundColor(context.getResources().getColor(R.color.green_15A260));
                    view3.setBackgroundColor(context.getResources().getColor(R.color.grey_DDDDDD));

                    myTestSelected = false;
                    bankSelected = true;
                    classroomSelected = false;
                    currentTab = 2;
                    loadBankQuestions(false, questionType, et_search.getText().toString());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Draws questions by position. Selection state lives on each item's isSelected flag, which the
     * response runnables set too, and the two counters and selectedQuestions are kept in step by
     * the click handlers here.
     */
    class TestBankAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return questions.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Holder reuse: a recycled row keeps its holder in the tag, so findViewById runs only
            // when a row is first inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.adapter_test_bank_item, null);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_check);
                holder.typeIcon = (ImageView) convertView.findViewById(R.id.iv_test_type);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_test_name);
                holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Type "1" gets the single-choice icon and "2" the multiple-choice icon.
            holder.timeView.setText(questions.get(position).getCreateDate());
            if (questions.get(position).getQuestionType().equals("1")) {
                holder.typeIcon.setImageResource(R.drawable.iv_single);
            } else if (questions.get(position).getQuestionType().equals("2")) {
                holder.typeIcon.setImageResource(R.drawable.iv_multiple);
            }
            holder.nameView.setText(questions.get(position).getName());
            // Background and checkbox are redrawn from isSelected on every bind, because a
            // recycled row still shows the previous item's state.
            if (questions.get(position).isSelected) {
                convertView.setBackgroundColor(context.getResources().getColor(R.color.bg_blue_EDF8F2));
                holder.checkBox.setChecked(true);
            } else {
                convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
                holder.checkBox.setChecked(false);
            }
            // Listeners are replaced on every bind so that a recycled row acts on its current
            // position. The checkbox and the whole row run the same toggle rules.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Counts are reread from the counter text on each click. The four branches
                    // below pick the rules from which limits are nonzero, and together they cover
                    // every combination.
                    int singleNum = Integer.parseInt(tv_already_single_num.getText().toString());
                    int moreNum = Integer.parseInt(tv_already_more_num.getText().toString());
                    // No limits: every toggle succeeds, and any type other than "1" is counted as
                    // multiple choice.
                    if (singleLimit == 0 && moreLimit == 0) {
                        // Deselecting is never blocked: it removes the item by id from
                        // selectedQuestions, clears its flag and decrements the matching counter.
                        if (questions.get(position).isSelected) {
                            removeSelectedById(questions.get(position).getId());
                            questions.get(position).isSelected = false;
                            if (questions.get(position).getQuestionType().equals("1")) {
                                tv_already_single_num.setText((singleNum - 1) + "");
                            } else {
                                tv_already_more_num.setText((moreNum - 1) + "");
                            }
                        } else {
                            if (questions.get(position).getQuestionType().equals("1")) {
                                // Selecting increments the counter text, flags the item and adds
                                // that same item object to selectedQuestions, so both lists share
                                // it.
                                tv_already_single_num.setText((singleNum + 1) + "");
                                questions.get(position).isSelected = true;
                                selectedQuestions.add(questions.get(position));

                            } else {
                                tv_already_more_num.setText((moreNum + 1) + "");
                                questions.get(position).isSelected = true;
                                selectedQuestions.add(questions.get(position));
                            }
                        }
                        // Rebinding also undoes a refused tick: the CheckBox toggles itself when
                        // clicked, and the rebind's setChecked from isSelected puts it back.
                        TestBankAdapter.this.notifyDataSetChanged();
                    } else if (singleLimit == 0 && moreLimit != 0) {
                        if (questions.get(position).isSelected) {
                            removeSelectedById(questions.get(position).getId());
                            questions.get(position).isSelected = false;
                            if (questions.get(position).getQuestionType().equals("1")) {
                                tv_already_single_num.setText((singleNum - 1) + "");
                            } else {
                                tv_already_more_num.setText((moreNum - 1) + "");
                            }
                        } else {
                            if (questions.get(position).getQuestionType().equals("1")) {
                                tv_already_single_num.setText((singleNum + 1) + "");
                                questions.get(position).isSelected = true;
                                selectedQuestions.add(questions.get(position));
                            } else {
                                // Multiple-choice cap. With moreLimit 2 and 2 already picked, the
                                // pick is refused and the toast reports the allowed and the
                                // current count; single-choice picks in this branch are added
                                // unchecked.
                                if (moreNum < moreLimit) {
                                    tv_already_more_num.setText((moreNum + 1) + "");
                                    questions.get(position).isSelected = true;
                                    selectedQuestions.add(questions.get(position));
                                } else {
                                    ToastUtils.showCustomTextToast(context, "多选题允许选择个数为" + moreLimit + "，您已勾选个数为" + moreNum);
                                }
                            }
                        }
                        TestBankAdapter.this.notifyDataSetChanged();
                    } else if (singleLimit != 0 && moreLimit == 0) {
                        if (questions.get(position).isSelected) {
                            removeSelectedById(questions.get(position).getId());
                            questions.get(position).isSelected = false;
                            if (questions.get(position).getQuestionType().equals("1")) {
                                tv_already_single_num.setText((singleNum - 1) + "");
                            } else {
                                tv_already_more_num.setText((moreNum - 1) + "");
                            }
                        } else {
                            if (questions.get(position).getQuestionType().equals("1")) {
                                // Single-choice cap only; multiple-choice picks in this branch are
                                // added without a check.
                                if (singleNum < singleLimit) {
                                    tv_already_single_num.setText((singleNum + 1) + "");
                                    questions.get(position).isSelected = true;
                                    selectedQuestions.add(questions.get(position));
                                } else {
                                    // The toast tells the user how many single-choice picks are
                                    // allowed and how many are ticked.
                                    ToastUtils.showCustomTextToast(context, "单选题允许选择个数为" + singleLimit + "，您已勾选个数为"
                                            + singleNum);
                                }
                            } else {
                                tv_already_more_num.setText((moreNum + 1) + "");
                                questions.get(position).isSelected = true;
                                selectedQuestions.add(questions.get(position));
                            }
                        }
                        TestBankAdapter.this.notifyDataSetChanged();
                    } else if (singleLimit != 0 && moreLimit != 0) {
                        if (questions.get(position).isSelected) {
                            removeSelectedById(questions.get(position).getId());
                            questions.get(position).isSelected = false;
                            if (questions.get(position).getQuestionType().equals("1")) {
                                tv_already_single_num.setText((singleNum - 1) + "");
                            } else {
                                tv_already_more_num.setText((moreNum - 1) + "");
                            }
                        } else {
                            if (questions.get(position).getQuestionType().equals("1")) {
                                // Both caps apply here, each against its own counter.
                                if (singleNum < singleLimit) {
                                    tv_already_single_num.setText((singleNum + 1) + "");
                                    questions.get(position).isSelected = true;
                                    selectedQuestions.add(questions.get(position));
                                } else {
                                    ToastUtils.showCustomTextToast(context, "单选题允许选择个数为" + singleLimit + "，您已勾选个数为"
                                            + singleNum);
                                }
                            } else {
                                if (moreNum < moreLimit) {
                                    tv_already_more_num.setText((moreNum + 1) + "");
                                    questions.get(position).isSelected = true;
                                    selectedQuestions.add(questions.get(position));
                                } else {
                                    ToastUtils.showCustomTextToast(context, "多选题允许选择个数为" + moreLimit + "，您已勾选个数为" + moreNum);
                                }
                            }
                        }
                        TestBankAdapter.this.notifyDataSetChanged();
                    }
                }

            });
            // Tapping anywhere on the row applies the same rules as the checkbox, so the two
            // handlers stay consistent only while both copies are edited together.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int singleNum = Integer.parseInt(tv_already_single_num.getText().toString());
                    int moreNum = Integer.parseInt(tv_already_more_num.getText().toString());
                    // Same four-way split on the limits as in the checkbox handler above.
                    if (singleLimit == 0 && moreLimit == 0) {
                        if (questions.get(position).isSelected) {
                            removeSelectedById(questions.get(position).getId());
                            questions.get(position).isSelected = false;
                            if (questions.get(position).getQuestionType().equals("1")) {
                                tv_already_single_num.setText((singleNum - 1) + "");
                            } else {
                                tv_already_more_num.setText((moreNum - 1) + "");
                            }
                        } else {
                            if (questions.get(position).getQuestionType().equals("1")) {
                                tv_already_single_num.setText((singleNum + 1) + "");
                                questions.get(position).isSelected = true;
                                selectedQuestions.add(questions.get(position));
                            } else {
                                tv_already_more_num.setText((moreNum + 1) + "");
                                questions.get(position).isSelected = true;
                                selectedQuestions.add(questions.get(position));
                            }
                        }
                        TestBankAdapter.this.notifyDataSetChanged();
                    } else if (singleLimit == 0 && moreLimit != 0) {
                        if (questions.get(position).isSelected) {
                            removeSelectedById(questions.get(position).getId());
                            questions.get(position).isSelected = false;
                            if (questions.get(position).getQuestionType().equals("1")) {
                                tv_already_single_num.setText((singleNum - 1) + "");
                            } else {
                                tv_already_more_num.setText((moreNum - 1) + "");
                            }
                        } else {
                            if (questions.get(position).getQuestionType().equals("1")) {
                                tv_already_single_num.setText((singleNum + 1) + "");
                                questions.get(position).isSelected = true;
                                selectedQuestions.add(questions.get(position));
                            } else {
                                if (moreNum < moreLimit) {
                                    tv_already_more_num.setText((moreNum + 1) + "");
                                    questions.get(position).isSelected = true;
                                    selectedQuestions.add(questions.get(position));
                                } else {
                                    ToastUtils.showCustomTextToast(context, "多选题允许选择个数为" + moreLimit + "，您已勾选个数为" + moreNum);
                                }
                            }
                        }
                        TestBankAdapter.this.notifyDataSetChanged();
                    } else if (singleLimit != 0 && moreLimit == 0) {
                        if (questions.get(position).isSelected) {
                            removeSelectedById(questions.get(position).getId());
                            questions.get(position).isSelected = false;
                            if (questions.get(position).getQuestionType().equals("1")) {
                                tv_already_single_num.setText((singleNum - 1) + "");
                            } else {
                                tv_already_more_num.setText((moreNum - 1) + "");
                            }
                        } else {
                            if (questions.get(position).getQuestionType().equals("1")) {
                                if (singleNum < singleLimit) {
                                    tv_already_single_num.setText((singleNum + 1) + "");
                                    questions.get(position).isSelected = true;
                                    selectedQuestions.add(questions.get(position));
                                } else {
                                    ToastUtils.showCustomTextToast(context, "单选题允许选择个数为" + singleLimit + "，您已勾选个数为"
                                            + singleNum);
                                }
                            } else {
                                tv_already_more_num.setText((moreNum + 1) + "");
                                questions.get(position).isSelected = true;
                                selectedQuestions.add(questions.get(position));
                            }
                        }
                        TestBankAdapter.this.notifyDataSetChanged();
                    } else if (singleLimit != 0 && moreLimit != 0) {
                        if (questions.get(position).isSelected) {
                            removeSelectedById(questions.get(position).getId());
                            questions.get(position).isSelected = false;
                            if (questions.get(position).getQuestionType().equals("1")) {
                                tv_already_single_num.setText((singleNum - 1) + "");
                            } else {
                                tv_already_more_num.setText((moreNum - 1) + "");
                            }
                        } else {
                            if (questions.get(position).getQuestionType().equals("1")) {
                                if (singleNum < singleLimit) {
                                    tv_already_single_num.setText((singleNum + 1) + "");
                                    questions.get(position).isSelected = true;
                                    selectedQuestions.add(questions.get(position));
                                } else {
                                    ToastUtils.showCustomTextToast(context, "单选题允许选择个数为" + singleLimit + "，您已勾选个数为"
                                            + singleNum);
                                }
                            } else {
                                if (moreNum < moreLimit) {
                                    tv_already_more_num.setText((moreNum + 1) + "");
                                    questions.get(position).isSelected = true;
                                    selectedQuestions.add(questions.get(position));
                                } else {
                                    ToastUtils.showCustomTextToast(context, "多选题允许选择个数为" + moreLimit + "，您已勾选个数为" + moreNum);
                                }
                            }
                        }
                        TestBankAdapter.this.notifyDataSetChanged();
                    }
                }
            });
            // The row goes back to the ListView with its state redrawn and fresh listeners bound
            // to this position.
            return convertView;
        }

        /**
         * Caches a row's child views so that rebinding a recycled row skips findViewById.
         */
        class ViewHolder {
            CheckBox checkBox;

            ImageView typeIcon;

            TextView nameView;

            TextView timeView;
        }
    }

}
