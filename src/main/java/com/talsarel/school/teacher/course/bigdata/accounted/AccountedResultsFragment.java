/*
 * Shows a course's student score list and lets a teacher set how attendance, questions, tests and
 * homework are weighted in the total. On creation it requests the scores with all four weights at
 * -1, and the response listeners post message 1 (data returned) or 2 (no data or error) to the
 * handler, which does every screen update. The handler shows the results panel only when the four
 * returned percentages add up to 100; otherwise it shows the weighting form. Edits go out to a
 * picker activity one weight at a time, come back through onActivityResult, and are sent again by
 * submitPercentages once they sum to 100. The sort order is kept in a field, and toggling it
 * re-sorts the shared ScoreSummary list in place.
 */
package com.talsarel.school.teacher.course.bigdata.accounted;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.base.view.NoScrollListView;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.teacher.course.bigdata.TeaSelectResultsAccountedActivity;
import com.talsarel.school.teacher.course.bigdata.TeaStudyDataDetailsActivity;
import com.talsarel.school.teacher.course.bigdata.adapter.StudentScoreAdapter;
import com.talsarel.school.teacher.entitys.ScoreSummary;
import com.talsarel.school.teacher.course.data.CourseWeightRequest;

import java.util.Collections;
import java.util.Comparator;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IErrorListener;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.ErrorResponse;

public class AccountedResultsFragment extends Fragment implements View.OnClickListener {
    /**
     * Set in onAttach from the host activity, so onAttach must run before onCreateView, which
     * reads it to get the application and build adapters and intents.
     */
    private Context context;
    private RelativeLayout attendanceAccountedLayout, questionAccountedLayout, testAccountedLayout,
            homeworkAccountedLayout;
    private TextView attendanceSetText, questionSetText, testSetText, homeworkSetText;
    private Button sureButton, cancelButton;
    private TextView attendanceShowText, questionShowText, testShowText, homeworkShowText;
    private Button setResultsButton;
    private NoScrollListView resultsListView;
    private StudentScoreAdapter adapter;
    /**
     * Replaced whole by each successful response; the sort, the adapter and the row click handler
     * all read the same student list from it.
     */
    private ScoreSummary studyData = new ScoreSummary();
    private SchoolApplication app;
    /**
     * accountedValue holds the text of whichever weight is being edited; courseId comes from the
     * fragment arguments and stays null if none were passed.
     */
    private String accountedValue,courseId;
    private TextView highLowText;
    private ImageView sortingImage;
    /**
     * Only "high" or "low"; the comparator and the header toggle both branch on these exact
     * strings.
     */
    private String sortOrder = "high";
    private LinearLayout showResultsLayout, setResultsLayout;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0:
                    String type = data.getStringExtra("type");
                    String value = data.getStringExtra("accounted");
                    if (type.equals("attendance")) {
                        attendanceSetText.setText(value + "%");
                    } else if (type.equals("question")) {
                        questionSetText.setText(value + "%");
                    } else if (type.equals("test")) {
                        testSetText.setText(value + "%");
                    } else if (type.equals("homework")) {
                        homeworkSetText.setText(value + "%");
                    }
                    break;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tea_study_data, null);

        Bundle bundle = getArguments();

        if (bundle != null) {
            courseId = bundle.getString("courseId");
        }

        // Needs context from onAttach; the application object is kept in app.
        app = (SchoolApplication) context.getApplicationContext();

        bindViews(view);

        // The first load sends -1 for every weight; what the server returns decides through the
        // handler whether the results or the form appear first.
        loadResults(-1, -1, -1, -1);

        return view;
    }

    /**
     * Looks up every view and routes all clicks to onClick, except list rows, which open the
     * detail screen.
     */
    private void bindViews(View view) {
        attendanceAccountedLayout = (RelativeLayout) view.findViewById(R.id.rl_attendance_accounted);
        questionAccountedLayout = (RelativeLayout) view.findViewById(R.id.rl_question_accounted);
        homeworkAccountedLayout = (RelativeLayout) view.findViewById(R.id.rl_homework_accounted);
        testAccountedLayout = (RelativeLayout) view.findViewById(R.id.rl_test_accounted);

        attendanceSetText = (TextView) view.findViewById(R.id.tv_set_attendance_accounted);
        questionSetText = (TextView) view.findViewById(R.id.tv_set_question_accounted);
        testSetText = (TextView) view.findViewById(R.id.tv_set_test_accounted);
        homeworkSetText = (TextView) view.findViewById(R.id.tv_set_homework_accounted);

        sureButton = (Button) view.findViewById(R.id.b_sure);
        cancelButton = (Button) view.findViewById(R.id.b_cancle);

        attendanceShowText = (TextView) view.findViewById(R.id.tv_show_attendance_accounted);
        questionShowText = (TextView) view.findViewById(R.id.tv_show_question_accounted);
        testShowText = (TextView) view.findViewById(R.id.tv_show_test_accounted);
        homeworkShowText = (TextView) view.findViewById(R.id.tv_show_homework_accounted);

        setResultsButton = (Button) view.findViewById(R.id.b_set_results);

        resultsListView = (NoScrollListView) view.findViewById(R.id.listview_results);

        highLowText = (TextView) view.findViewById(R.id.tv_high_low);
        sortingImage = (ImageView) view.findViewById(R.id.iv_sorting);

        showResultsLayout = (LinearLayout) view.findViewById(R.id.include_show_results_algorithm);
        setResultsLayout = (LinearLayout) view.findViewById(R.id.include_set_results_algorithm);

        attendanceAccountedLayout.setOnClickListener(this);
        questionAccountedLayout.setOnClickListener(this);
        homeworkAccountedLayout.setOnClickListener(this);
        testAccountedLayout.setOnClickListener(this);
        sureButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        setResultsButton.setOnClickListener(this);
        highLowText.setOnClickListener(this);
        sortingImage.setOnClickListener(this);

        resultsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // The row position indexes the student list held by studyData, which sortScores
            // reorders in place, so this relies on the adapter listing rows in that same order.
            // The four weights passed on are the ones from the last response, not unsaved form
            // edits.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, TeaStudyDataDetailsActivity.class);
                intent.putExtra("examPercent", studyData.getExamPercent());
                intent.putExtra("questionPercent", studyData.getQuestionPercent());
                intent.putExtra("signPercent", studyData.getSignPercent());
                intent.putExtra("workPercent", studyData.getWorkPercent());
                intent.putExtra("courseId", courseId);
                intent.putExtra("stuId", studyData.getStuScoreInfoList().get(position).getStuId());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_attendance_accounted:
                openAccountedPage("attendance");
                break;
            case R.id.rl_question_accounted:
                openAccountedPage("question");
                break;
            case R.id.rl_homework_accounted:
                openAccountedPage("homework");
                break;
            case R.id.rl_test_accounted:
                openAccountedPage("test");
                break;
            case R.id.b_sure:
                submitPercentages();
                break;
            case R.id.b_cancle:
                showResultsLayout.setVisibility(View.VISIBLE);
                setResultsLayout.setVisibility(View.GONE);
                break;
            case R.id.b_set_results:
                showResultsLayout.setVisibility(View.GONE);
                setResultsLayout.setVisibility(View.VISIBLE);
                // The cancel button is shown again here because the handler hides it when the
                // server returns weights that do not sum to 100.
                cancelButton.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_high_low:
            case R.id.iv_sorting:
                // The header text and the icon switch together, keeping sortOrder, label and image
                // in agreement.
                if (sortOrder.equals("high")) {
                    sortOrder = "low";
                    highLowText.setText("分数从低到高");
                    sortingImage.setImageResource(R.drawable.iv_reverse_order);
                } else {
                    sortOrder = "high";
                    highLowText.setText("分数从高到低");
                    sortingImage.setImageResource(R.drawable.iv_positive_sequence);
                }
                // Reordering is done only once a load has built the adapter and there are rows.
                if (adapter != null && studyData.getStuScoreInfoList() != null && studyData.getStuScoreInfoList().size() != 0) {
                    sortScores(sortOrder);
                    adapter.setData(studyData);
                }
                break;
        }
    }

    /**
     * Passes the weight field's current text, including any "%", to the picker so it can start
     * from the current value; the picked result comes back through onActivityResult.
     */
    private void openAccountedPage(String type) {
        Intent intent = new Intent(context, TeaSelectResultsAccountedActivity.class);
        if (type.equals("attendance")) {
            accountedValue = attendanceSetText.getText().toString();
        } else if (type.equals("question")) {
            accountedValue = questionSetText.getText().toString();
        } else if (type.equals("test")) {
            accountedValue = testSetText.getText().toString();
        } else if (type.equals("homework")) {
            accountedValue = homeworkSetText.getText().toString();
        }
        intent.putExtra("type", type);
        intent.putExtra("accounted", accountedValue);
        startActivityForResult(intent, 0);
    }

    /**
     * Reads the four form fields, treating an empty field as 0 and otherwise removing "%" before
     * parsing, so each field must hold an integer with an optional "%". For example "30%", "20%",
     * "40%" and "10%" sum to 100 and are submitted, while a sum of 90 only shows a toast.
     */
    private void submitPercentages() {
        int attendenceInt = 0;
        int questionInt = 0;
        int testInt = 0;
        int homeworkInt = 0;
        if (attendanceSetText.getText().toString().equals("")) {
            attendenceInt = 0;
        } else {
            attendenceInt = Integer.parseInt(attendanceSetText.getText().toString().replace("%", ""));
        }
        if (questionSetText.getText().toString().equals("")) {
            questionInt = 0;
        } else {
            questionInt = Integer.parseInt(questionSetText.getText().toString().replace("%", ""));
        }
        if (testSetText.getText().toString().equals("")) {
            testInt = 0;
        } else {
            testInt = Integer.parseInt(testSetText.getText().toString().replace("%", ""));
        }
        if (homeworkSetText.getText().toString().equals("")) {
            homeworkInt = 0;
        } else {
            homeworkInt = Integer.parseInt(homeworkSetText.getText().toString().replace("%", ""));
        }

        if (attendenceInt + questionInt + testInt + homeworkInt == 100) {
            loadResults(attendenceInt, questionInt, testInt, homeworkInt);
            // The panels are switched right away, before the response arrives; the handler then
            // sets them again according to the returned data.
            showResultsLayout.setVisibility(View.VISIBLE);
            setResultsLayout.setVisibility(View.GONE);
        } else {
            ToastUtils.showCustomTextToast(context, "占比总和必须等于100%");
        }
    }

    /**
     * Sends the course id and four weights to the server, which answers with a ScoreSummary; the
     * callbacks only store the data and post a message, so all view changes happen in the handler.
     */
    private void loadResults(int attendenceInt, int questionInt, int testInt, int homeworkInt) {
        CourseWeightRequest courseWeightRequest = new CourseWeightRequest(courseId, attendenceInt, questionInt, testInt, homeworkInt);

        IResponseListener responseListener = new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable controlRunnable) {
                // 处理返回的结果
                ObjectResponse objectResponse = (ObjectResponse) response;
                Object returnObj = objectResponse.data;
                // A response without data is handled like an error: message 2 opens the weighting
                // form.
                if (returnObj != null) {
                    studyData = (ScoreSummary) returnObj;
                    handler.sendEmptyMessage(1);
                } else {
                    handler.sendEmptyMessage(2);
                }
            }
        };
        IErrorListener errorListener = new IErrorListener() {
            @Override
            public void onError(ErrorResponse errorResponse, BaseHttpRequest baseHttpRequest, ControlRunnable controlRunnable) {
                // Both error types post message 2; a null errorResponse posts nothing, so the
                // screen stays as it was.
                if (errorResponse != null) {
                    if (errorResponse.getErrorType() == 100005) {
                        handler.sendEmptyMessage(2);
                    } else {
                        handler.sendEmptyMessage(2);
                    }
                }
            }
        };
        ClientSession.getInstance().asynGetResponse(courseWeightRequest, responseListener, errorListener);
    }

    //排序
    private void sortScores(final String order) {
        // Sorts in place with a comparator that compares total scores as Float values. In "high"
        // order compare(80, 90) returns 1, which puts the 90 row first; in "low" order it returns
        // -1, which puts the 80 row first. Equal totals return 0, so Collections.sort, being
        // stable, keeps such rows in their existing order.
        Collections.sort(studyData.getStuScoreInfoList(), new Comparator<ScoreSummary.StuScoreInfo>() {
            @Override
            public int compare(ScoreSummary.StuScoreInfo scoreInfo1, ScoreSummary.StuScoreInfo scoreInfo2) {
                if (order.equals("high")) {
                    if (Float.valueOf(scoreInfo1.getTotalScore()) < Float.valueOf(scoreInfo2.getTotalScore())) {
                        return 1;
                    }
                } else if (order.equals("low")) {
                    if (Float.valueOf(scoreInfo1.getTotalScore()) > Float.valueOf(scoreInfo2.getTotalScore())) {
                        return 1;
                    }
                }
                if (Float.valueOf(scoreInfo1.getTotalScore()).equals(Float.valueOf(scoreInfo2.getTotalScore()))) {
                    return 0;
                }
                return -1;
            }
        });
    }

    /**
     * Created with the no-argument Handler constructor, so it runs messages on the looper of the
     * thread that builds the fragment; the network callbacks post here instead of touching views
     * themselves.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Each returned percentage must be an integer string, since Integer.parseInt
                    // would throw otherwise. Only a total of exactly 100 counts as a usable
                    // weighting.
                    if ((Integer.parseInt(studyData.getExamPercent()) +
                            Integer.parseInt(studyData.getQuestionPercent()) +
                            Integer.parseInt(studyData.getSignPercent()) +
                            Integer.parseInt(studyData.getWorkPercent())) == 100) {
                        showResultsLayout.setVisibility(View.VISIBLE);
                        setResultsLayout.setVisibility(View.GONE);
                        attendanceShowText.setText(studyData.getSignPercent() + "%");
                        questionShowText.setText(studyData.getQuestionPercent() + "%");
                        testShowText.setText(studyData.getExamPercent() + "%");
                        homeworkShowText.setText(studyData.getWorkPercent() + "%");
                        // The form fields are filled from the same values, so opening the form
                        // later starts from the saved weights.
                        attendanceSetText.setText(studyData.getSignPercent() + "%");
                        questionSetText.setText(studyData.getQuestionPercent() + "%");
                        testSetText.setText(studyData.getExamPercent() + "%");
                        homeworkSetText.setText(studyData.getWorkPercent() + "%");
                        // The list is sorted before the new adapter is built, so the first display
                        // already follows the current header choice.
                        sortScores(sortOrder);
                        adapter = new StudentScoreAdapter(studyData, context);
                        resultsListView.setAdapter(adapter);
                    } else {
                        showResultsLayout.setVisibility(View.GONE);
                        setResultsLayout.setVisibility(View.VISIBLE);
                        // With no valid saved weighting the form is the only view shown, and
                        // cancel is hidden because there are no results to go back to.
                        cancelButton.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    // Unlike the invalid-sum case, cancel visibility is left as it was, so after a
                    // failed resubmit the teacher can still go back to the earlier results.
                    showResultsLayout.setVisibility(View.GONE);
                    setResultsLayout.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };
}
