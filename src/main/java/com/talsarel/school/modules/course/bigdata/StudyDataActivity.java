/*
 * An Android screen that shows one student's study statistics for a single course: text figures,
 * paired student-versus-class bars, a ring view and two scrollable line charts. onCreate reads the
 * course id and teacher details from the launching Intent, binds the views, then starts one
 * asynchronous request. The response listener stores the returned bean in studyData and posts
 * message 1 (data present) or 2 (no data or error) to messageHandler, which fills every view.
 * studyData is written before the message is sent and only read inside the handler, so views must
 * be bound before loadStudyData runs.
 */
package com.talsarel.school.modules.course.bigdata;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.data.BarLineScatterCandleBubbleData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.talsarel.school.R;
import com.talsarel.school.entitys.StudyDataBean;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.view.CircleView;
import com.talsarel.school.modules.course.request.StudyDataRequest;
import com.talsarel.school.util.DensityUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IErrorListener;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.ErrorResponse;

/**
 * 学生大数据主界面
 */
public class StudyDataActivity extends BaseActivity implements View.OnClickListener {
    private String courseId;

    /**
     * Shown in the teacher label until the server response replaces it with a prefixed teacher
     * name.
     */
    private String teacherName;
    private String teacherPic;

    private TextView cancelTextView;
    private ImageView courseImage;
    private TextView teacherText;
    private TextView courseNameText;
    private TextView attendanceRateText;
    private TextView attendanceNameText;
    private TextView answerRateText;
    private TextView answerNameText;
    private TextView correctRateText;
    private TextView correctNameText;

    private TextView learnTimeText;
    private TextView learnTimeNameText;
    private TextView learnNumText;
    private TextView learnNumNameText;
    private TextView learnFrequencyText;
    private TextView learnFrequencyNameText;

    private TextView className1Text;
    private TextView className2Text;
    private TextView className3Text;
    private TextView className4Text;

    private TextView attendanceMeText;
    private TextView attendanceClassText;

    private TextView answerRateMeText;
    private TextView answerRateClassText;

    private TextView correctMeText;
    private TextView correctClassText;

    private TextView learnNumberMeText;
    private TextView learnNumberClassText;

    private View attendanceMeBar;
    private View attendanceClassBar;

    private View answerRateMeBar;
    private View answerRateClassBar;

    private View correctMeBar;
    private View correctClassBar;

    private View learnTimeMeBar;
    private View learnTimeClassBar;

    private LineChart classCorrectRateChart;// 所有正确率折线图
    private LineChart useFrequencyChart;// 使用频率折线图

    private CircleView circleView;

    /**
     * Set only by the response listener and read by the handler and the chart builders; it stays
     * null until a successful response with non-null data arrives.
     */
    private StudyDataBean studyData;

    /**
     * All view updates go through this handler instead of the network callbacks. Message 1 renders
     * studyData; message 2 shows the empty state. The Handler takes the looper of the thread that
     * builds the activity.
     */
    private Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    circleView.init(context, studyData);
                    circleView.invalidate();
                    Glide.with((Context) context).load(studyData.getUrlPic()).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(courseImage);
                    teacherText.setText("授课老师: " + studyData.getTeacherName());
                    courseNameText.setText(studyData.getCourseName());
                    // Assumes getStudyData() holds at least six items in a fixed order:
                    // attendance, answer rate, correct rate, study time, study count and
                    // frequency. A shorter list throws IndexOutOfBoundsException here.
                    attendanceNameText.setText(studyData.getStudyData().get(0).getName());
                    attendanceRateText.setText(studyData.getStudyData().get(0).getNum());
                    answerNameText.setText(studyData.getStudyData().get(1).getName());
                    answerRateText.setText(studyData.getStudyData().get(1).getNum());
                    correctNameText.setText(studyData.getStudyData().get(2).getName());
                    correctRateText.setText(studyData.getStudyData().get(2).getNum());
                    learnTimeNameText.setText(studyData.getStudyData().get(3).getName());
                    // Unit suffixes are appended to the raw server value: hours, times and times
                    // per day.
                    learnTimeText.setText(studyData.getStudyData().get(3).getNum() + "小时");
                    learnNumNameText.setText(studyData.getStudyData().get(4).getName());
                    learnNumText.setText(studyData.getStudyData().get(4).getNum() + "次");
                    learnFrequencyNameText.setText(studyData.getStudyData().get(5).getName());
                    learnFrequencyText.setText(studyData.getStudyData().get(5).getNum() + "次/天");
                    // getClassStudyData() must hold at least four rows, read by index: attendance,
                    // answer rate, correct rate and study time. Each row's stuNum is the student's
                    // value and classNum is the class value.
                    className1Text.setText(studyData.getClassStudyData().get(0).getName());
                    className2Text.setText(studyData.getClassStudyData().get(1).getName());
                    className3Text.setText(studyData.getClassStudyData().get(2).getName());
                    className4Text.setText(studyData.getClassStudyData().get(3).getName());
                    // 设置条形图的宽
                    setBarWidth(attendanceMeBar, Float.valueOf(studyData.getClassStudyData().get(0).getStuNum().replace("%", "")));
                    // Bar widths are the percentage read as dp. For example, "85.5%" loses its
                    // percent sign, parses to 85.5 and gives an 85.5 dp bar. A value that does not
                    // parse after stripping "%" throws NumberFormatException.
                    setBarWidth(attendanceClassBar, Float.valueOf(studyData.getClassStudyData().get(0).getClassNum().replace("%", "")));
                    attendanceMeText.setText(studyData.getClassStudyData().get(0).getStuNum());
                    attendanceClassText.setText(studyData.getClassStudyData().get(0).getClassNum());

                    setBarWidth(answerRateMeBar, Float.valueOf(studyData.getClassStudyData().get(1).getStuNum().replace("%", "")));
                    setBarWidth(answerRateClassBar, Float.valueOf(studyData.getClassStudyData().get(1).getClassNum().replace("%", "")));

                    answerRateMeText.setText(studyData.getClassStudyData().get(1).getStuNum());
                    answerRateClassText.setText(studyData.getClassStudyData().get(1).getClassNum());

                    // The student's correct-rate value may be null or empty. In that case the
                    // student's bar keeps its layout width and its label keeps its layout text,
                    // and only the class side below is updated.
                    if (studyData.getClassStudyData().get(2).getStuNum() != null && !studyData.getClassStudyData().get(2).getStuNum().equals("")) {
                        setBarWidth(correctMeBar, Float.valueOf(studyData.getClassStudyData().get(2).getStuNum().replace("%", "")));
                        correctMeText.setText(studyData.getClassStudyData().get(2).getStuNum());
                    }

                    setBarWidth(correctClassBar, Float.valueOf(studyData.getClassStudyData().get(2).getClassNum().replace("%", "")));
                    correctClassText.setText(studyData.getClassStudyData().get(2).getClassNum());


                    // Study time is not a percentage, so both bars are scaled so the class bar is
                    // always 200 dp wide. Example: class 4 and student 6 give unit 0.02, so the
                    // class bar is 4/0.02 = 200 dp and the student bar is 6/0.02 = 300 dp.
                    float unit = Float.valueOf(studyData.getClassStudyData().get(3).getClassNum().replace("%", "")) / 200;
                    // 学习时长
                    setBarWidth(learnTimeMeBar, unit == 0 ? 0 : Float.valueOf(studyData.getClassStudyData().get(3).getStuNum().replace("%", "")) / unit);
                    // A class value of 0 makes unit 0, and the guard sets both widths to 0 instead
                    // of dividing by zero.
                    setBarWidth(learnTimeClassBar, unit == 0 ? 0 : Float.valueOf(studyData.getClassStudyData().get(3).getClassNum().replace("%", "")) / unit);

                    learnNumberMeText.setText(studyData.getClassStudyData().get(3).getStuNum());
                    // Unlike the bars, these labels show the raw stuNum/classNum strings
                    // unchanged, including any "%" sign.
                    learnNumberClassText.setText(studyData.getClassStudyData().get(3).getClassNum());

                    // 所有正确率折线图
                    if (studyData.getCourseQuestion() != null && studyData.getCourseQuestion().size() != 0) {
                        // Each chart is built only when its list is non-empty, because the
                        // builders need at least one entry.
                        setupCorrectRateChart();
                    } else {
                        // Without data the chart draws only this placeholder text; invalidate
                        // forces it to repaint.
                        classCorrectRateChart.setNoDataText("暂无数据");
                        classCorrectRateChart.invalidate();
                    }

                    // 使用频率折线图
                    if (studyData.getUseData() != null && studyData.getUseData().size() != 0) {
                        setupUseFrequencyChart();
                    } else {
                        useFrequencyChart.setNoDataText("暂无数据");
                        useFrequencyChart.invalidate();
                    }
                    break;
                case 2:
                    // Reached when the response data is null or the request failed. Only the ring
                    // is hidden and the charts show placeholder text; the other views keep their
                    // layout defaults.
                    circleView.setVisibility(View.GONE);
                    classCorrectRateChart.setNoDataText("暂无数据");
                    classCorrectRateChart.invalidate();
                    useFrequencyChart.setNoDataText("暂无数据");
                    useFrequencyChart.invalidate();
                    break;
            }
        }
    };

    /**
     * 动态设置条形图的宽
     */
    private void setBarWidth(View view, float width) {
        // The cast needs the bar's parent to be a RelativeLayout; any other parent throws
        // ClassCastException.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        // The width arrives in dp and is converted to pixels with the app's density scale.
        layoutParams.width = DensityUtils.dip2px(width, AppContext.scale);
        // Height is reset to a fixed 10 dp on every call, so every bar has the same thickness.
        layoutParams.height = DensityUtils.dip2px(10, AppContext.scale);
        // setLayoutParams is needed so the changed size triggers a new layout pass.
        view.setLayoutParams(layoutParams);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_studydata);
        // Any extra not in the Intent is null; a null courseId is passed to the request unchanged.
        courseId = getIntent().getStringExtra("courseId");
        teacherName = getIntent().getStringExtra("teacherName");
        teacherPic = getIntent().getStringExtra("teacherPic");
        // Views must be bound before the request starts, because the handler uses them as soon as
        // a response arrives.
        initView();
        bindClickListeners();
        loadStudyData(courseId);
    }


    /**
     * 初始化控件
     */
    private void initView() {
        cancelTextView = (TextView) findViewById(R.id.cancelTextView);
        courseImage = (ImageView) findViewById(R.id.iv_course);

        teacherText = (TextView) findViewById(R.id.tv_teacher);
        courseNameText = (TextView) findViewById(R.id.tv_coursename);
        attendanceRateText = (TextView) findViewById(R.id.tv_attendance_rate);
        attendanceNameText = (TextView) findViewById(R.id.tv_attendance_name);
        answerRateText = (TextView) findViewById(R.id.tv_answer_rate);
        answerNameText = (TextView) findViewById(R.id.tv_answer_name);
        correctRateText = (TextView) findViewById(R.id.tv_correct_rate);
        correctNameText = (TextView) findViewById(R.id.tv_correct_name);
        learnTimeText = (TextView) findViewById(R.id.tv_learn_time);
        learnTimeNameText = (TextView) findViewById(R.id.tv_learn_time_name);
        learnNumText = (TextView) findViewById(R.id.tv_learn_num);
        learnNumNameText = (TextView) findViewById(R.id.tv_learn_num_name);
        learnFrequencyText = (TextView) findViewById(R.id.tv_learn_frequency);
        learnFrequencyNameText = (TextView) findViewById(R.id.tv_learn_frequency_name);
        className1Text = (TextView) findViewById(R.id.tv_class_name1);
        className2Text = (TextView) findViewById(R.id.tv_class_name2);
        className3Text = (TextView) findViewById(R.id.tv_class_name3);
        className4Text = (TextView) findViewById(R.id.tv_class_name4);

        attendanceMeText = (TextView) findViewById(R.id.tv_attendance_me);
        attendanceClassText = (TextView) findViewById(R.id.tv_attendance_class);

        answerRateMeText = (TextView) findViewById(R.id.tv_answer_rate_me);
        answerRateClassText = (TextView) findViewById(R.id.tv_answer_rate_class);

        correctMeText = (TextView) findViewById(R.id.tv_correct_me);
        correctClassText = (TextView) findViewById(R.id.tv_correct_class);

        learnNumberMeText = (TextView) findViewById(R.id.tv_Learn_number_me);
        learnNumberClassText = (TextView) findViewById(R.id.tv_Learn_number_class);

        attendanceMeBar = findViewById(R.id.view_attendance_me);
        attendanceClassBar = findViewById(R.id.view_attendance_class);

        answerRateMeBar = findViewById(R.id.view_answer_rate_me);
        answerRateClassBar = findViewById(R.id.view_answer_rate_class);

        correctMeBar = findViewById(R.id.view_correct_me);
        correctClassBar = findViewById(R.id.view_correct_class);

        learnTimeMeBar = findViewById(R.id.view_learn_time_me);
        learnTimeClassBar = findViewById(R.id.view_learn_time_class);

        classCorrectRateChart = (LineChart) findViewById(R.id.class_correct_rate_linechart);
        useFrequencyChart = (LineChart) findViewById(R.id.use_frequency_linechart);

        circleView = (CircleView) findViewById(R.id.circleView);
        // Placeholder content until the response arrives: the teacher name from the Intent and a
        // circular default head image. Message 1 replaces both.
        teacherText.setText(teacherName);
        // Glide's CircleCrop transform crops the image to a circle; the same transform is used
        // later for the course picture.
        Glide.with(context).load(R.drawable.ic_head).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(courseImage);
    }


    /**
     * 点击监听
     */
    private void bindClickListeners() {
        cancelTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The cancel label closes the screen; no other view is bound to this listener.
            case R.id.cancelTextView:
                this.finish();
                break;

            default:
                break;
        }
    }

    /**
     * 加载得分率折线图
     */
    private void setupCorrectRateChart() {
        // Entries and labels are filled in step, so the x index i of each entry matches the i-th
        // label.
        ArrayList<Entry> entries = new ArrayList<Entry>();
        ArrayList<String> labels = new ArrayList<String>();
        for (int i = 0; i < studyData.getCourseQuestion().size(); i++) {
            // getClassIsYesBfb() is parsed as a float percentage and used as the y value. BarEntry
            // is a subclass of Entry, so it can go into a LineDataSet.
            entries.add(new BarEntry(Float.valueOf(studyData.getCourseQuestion().get(i).getClassIsYesBfb()), i));
            // Assumes a date string that starts with a four-digit year and dashes: the dashes
            // become dots, and characters 5 to 9 keep the "MM.dd" part. Strings shorter than ten
            // characters throw StringIndexOutOfBoundsException.
            labels.add(studyData.getCourseQuestion().get(i).getCreateDate().replace("-", ".").substring(5, 10));
        }
        LineDataSet dataSet = new LineDataSet(entries, "");
        dataSet.setHighlightEnabled(false);
        dataSet.setColor(Color.parseColor("#15A260"));
        dataSet.setCircleColor(Color.parseColor("#15A260"));
        dataSet.setDrawFilled(true);// 填充下面
        dataSet.setFillColor(context.getResources().getColor(R.color.blue_E7F5EF));// 填充颜色
        dataSet.setDrawValues(true);

        XAxis xAxis = classCorrectRateChart.getXAxis();
        xAxis.setDrawGridLines(false);
        xAxis.setDrawLabels(true);
        xAxis.setSpaceBetweenLabels(0);

        // The labels list gives the x-axis text, one label per entry index.
        BarLineScatterCandleBubbleData<LineDataSet> lineData = new LineData(labels, dataSet);

        classCorrectRateChart.setMaxVisibleValueCount(7);
        classCorrectRateChart.getLegend().setEnabled(false);
        // Fixes the left axis top at 100 because the values are percentages.
        classCorrectRateChart.getAxisLeft().setAxisMaxValue(100);

        // 自定义折线上显示的值
        lineData.setValueFormatter(new ValueFormatter() {

            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                String text = String.valueOf(value);
                // Whole numbers lose the trailing ".0" before "%" is added, so 85.0 shows as "85%"
                // while 85.5 stays "85.5%".
                return (text.endsWith(".0") ? text.substring(0, text.length() - 2) : text) + "%";
            }
        });

        classCorrectRateChart.setData(lineData);
        classCorrectRateChart.setNoDataText("暂无数据");
        classCorrectRateChart.getAxisLeft().setGridColor(context.getResources().getColor(R.color.huise_bg2));
        classCorrectRateChart.setGridBackgroundColor(context.getResources().getColor(R.color.white));
        classCorrectRateChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        float ratio;
        // Zooms the x axis so about seven points fill the visible width. For example, 14 points
        // give a ratio of 2, doubling the horizontal scale, and the chart scrolls to show the
        // rest. Zoom centres on pixel (0,0), so the view starts at the first point.
        ratio = studyData.getCourseQuestion().size() / 7f;
        classCorrectRateChart.zoom(ratio, 1, 0, 0);
        classCorrectRateChart.getAxisRight().setEnabled(false);// 右侧y轴不可见
        classCorrectRateChart.getXAxis().setSpaceBetweenLabels(0);// 间隔0

        // 自定义y轴的值
        classCorrectRateChart.getAxisLeft().setValueFormatter(new YAxisValueFormatter() {

            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                // Left-axis labels always show one decimal place, for example 20 becomes "20.0%".
                DecimalFormat decimalFormat = new DecimalFormat("0.0");
                return decimalFormat.format(value) + "%";
            }
        });

        classCorrectRateChart.setDescription("");
        classCorrectRateChart.invalidate();

    }

    /**
     * 获取y轴的最大值（数组最大值+10）
     */
    private static int getChartMax(int[] setArray) {
        // Needs a non-empty array, because element 0 is read first; the only caller uses it after
        // checking that the list is not empty.
        int maxValue = setArray[0];
        for (int i = 1; i < setArray.length; i++) {
            if (setArray[i] > maxValue) {
                maxValue = setArray[i];
            }
        }
        // Adds 10 above the largest value so the top point is not drawn against the chart edge;
        // {3, 8, 5} gives 18.
        maxValue = maxValue + 10;
        return maxValue;
    }

    /**
     * 加载使用频率折线图
     */
    private void setupUseFrequencyChart() {
        ArrayList<Entry> entries = new ArrayList<Entry>();
        ArrayList<String> labels = new ArrayList<String>();
        // The integer copy of each use count feeds getChartMax; the float copy becomes the plotted
        // entry.
        int[] yValue = new int[studyData.getUseData().size()];
        for (int i = 0; i < studyData.getUseData().size(); i++) {
            // Integer.valueOf requires each use count to be a whole-number string; a value such as
            // "2.5" throws NumberFormatException here even though Float.valueOf would accept it.
            yValue[i] = Integer.valueOf(studyData.getUseData().get(i).getUseNum());
            entries.add(new BarEntry(Float.valueOf(studyData.getUseData().get(i).getUseNum()), i));
            labels.add(studyData.getUseData().get(i).getCreateDate().replace("-", ".").substring(5, 10));
        }
        LineDataSet dataSet = new LineDataSet(entries, "");
        dataSet.setHighlightEnabled(false);
        dataSet.setColor(Color.parseColor("#15A260"));
        dataSet.setCircleColor(Color.parseColor("#15A260"));
        dataSet.setDrawFilled(true);// 填充下面
        dataSet.setFillColor(context.getResources().getColor(R.color.blue_E7F5EF));// 填充颜色
        dataSet.setDrawValues(true);

        XAxis xAxis = useFrequencyChart.getXAxis();
        xAxis.setDrawGridLines(false);
        xAxis.setDrawLabels(true);
        xAxis.setSpaceBetweenLabels(0);

        BarLineScatterCandleBubbleData<LineDataSet> lineData = new LineData(labels, dataSet);
        // y轴的最大值使用获取数组得最大值+10
        useFrequencyChart.getAxisLeft().setAxisMaxValue(getChartMax(yValue));
        useFrequencyChart.setMaxVisibleValueCount(7);
        useFrequencyChart.getLegend().setEnabled(false);

        // 自定义折线图上的字体
        lineData.setValueFormatter(new ValueFormatter() {

            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                // Drops the float suffix so counts read as integers, for example 12.0 shows as
                // "12".
                return String.valueOf(value).replace(".0", "");
            }
        });
        useFrequencyChart.setData(lineData);
        useFrequencyChart.setNoDataText("暂无数据");
        useFrequencyChart.getAxisLeft().setGridColor(context.getResources().getColor(R.color.huise_bg2));
        useFrequencyChart.setGridBackgroundColor(context.getResources().getColor(R.color.white));
        useFrequencyChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        float ratio;
        // Works like the correct-rate chart, but fits about six points per screen: 12 points give
        // a zoom ratio of 2.
        ratio = studyData.getUseData().size() / 6f;
        useFrequencyChart.zoom(ratio, 1, 0, 0);
        useFrequencyChart.getAxisRight().setEnabled(false);// 右侧y轴不可见
        useFrequencyChart.getXAxis().setSpaceBetweenLabels(0);

        // 自定义y轴的值
        useFrequencyChart.getAxisLeft().setValueFormatter(new YAxisValueFormatter() {

            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                DecimalFormat decimalFormat = new DecimalFormat("0.0");
                // Formats with one decimal, removes ".0" and pads with two spaces, so 5 becomes
                // "5.0", then "5", then the label "5  ".
                return decimalFormat.format(value).replace(".0", "") + "  ";
            }
        });
        useFrequencyChart.setDescription("");
        useFrequencyChart.invalidate();
    }

    /**
     * 加载学生大数据
     */
    private void loadStudyData(String courseId) {
        // The request carries the current user's id and the course id. asynGetResponse returns
        // right away, and the result arrives through one of the two listeners.
        StudyDataRequest studyDataRequest = new StudyDataRequest(AppContext.getCurrentUserId(), courseId);
        IResponseListener iResponseListener = new IResponseListener() {

            @Override
            public void onResponse(BaseHttpResponse baseResponse, BaseHttpRequest baseRequest, ControlRunnable runnable) {
                // The response is cast to ObjectResponse; its data field holds the StudyDataBean,
                // or null when there is nothing to show.
                Object object = ((ObjectResponse) baseResponse).data;
                if (object != null) {
                    // studyData is assigned before the message is posted, so the handler always
                    // reads the new bean.
                    studyData = (StudyDataBean) object;
                    messageHandler.sendEmptyMessage(1);
                } else {
                    messageHandler.sendEmptyMessage(2);
                }
            }
        };

        IErrorListener iErrorListener = new IErrorListener() {
            @Override
            public void onError(ErrorResponse errorResponse, BaseHttpRequest baseRequest, ControlRunnable runnable) {
                // A null error response posts no message, so the screen stays as initView left it,
                // with placeholder image and Intent teacher name.
                if (errorResponse != null) {
                    if (errorResponse.getErrorType() == 100005) {
                        messageHandler.sendEmptyMessage(2);
                    } else {
                        messageHandler.sendEmptyMessage(2);
                    }
                }
            }
        };

        ClientSession.getInstance().asynGetResponse(studyDataRequest, iResponseListener, iErrorListener);
    }
}
