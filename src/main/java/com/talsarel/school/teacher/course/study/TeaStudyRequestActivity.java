/*
 * Shows how the answers to one question were spread, as a list of choices with counts and a bar
 * chart of per-option values. onCreate reads the course, record and option-filter extras and sends
 * one CourseQuestionAnswerRequest. A non-empty reply is stored in statList, and what 1 fills the
 * header, the done and wrong counts, the choice list and the chart, all from the first stat only.
 * totalCount, summed in that step, is later read by AnswerValueFormatter to turn each bar's value
 * into a head count, so the chart is drawn after the sum.
 */
package com.talsarel.school.teacher.course.study;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.talsarel.school.R;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.view.NoScrollListView;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.teacher.course.study.adapter.ChoiceAdapter;
import com.talsarel.school.teacher.entitys.QuestionDetail2;
import com.talsarel.school.teacher.course2.CourseQuestionAnswerRequest;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IErrorListener;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.ErrorResponse;

/**
 * 答对 错位多少人
 *
 */
public class TeaStudyRequestActivity extends BaseActivity {
	private TextView nameView;
	private TextView subjectView;
	private TextView doneNumView;
	private TextView falseNumView;
	private BarChart chart;
	private NoScrollListView listView;
	private ChoiceAdapter adapter;
	/**
	 * Extras read in onCreate and passed unchanged to the request; name is also shown in the
	 * header.
	 */
	private String name,questionRecordId,courseId,isBfb,isYes,lsIsNo,isNo;
	/**
	 * Sum of the counted choices' num values; set in what 1 before showBarChart so the bar labels
	 * can use it.
	 */
	private int totalCount=0;
	/**
	 * Filled by the response listener; only its first element is ever read.
	 */
	private List<QuestionDetail2> statList = new ArrayList<QuestionDetail2>();
	/**
	 * Copy of the first stat's answer choices, reordered so the choice matching the answer content
	 * comes first, then given to ChoiceAdapter.
	 */
	private List<QuestionDetail2.AnswerChoice> answerList = new ArrayList<QuestionDetail2.AnswerChoice>();
	private void initView(){
		chart = (BarChart)findViewById(R.id.barchart);
		listView = (NoScrollListView)findViewById(R.id.bar_listview);
		falseNumView = (TextView) findViewById(R.id.tv_falsenum);
		nameView = (TextView) findViewById(R.id.tv_ts_name);
		subjectView = (TextView) findViewById(R.id.tv_xtname);
		doneNumView = (TextView) findViewById(R.id.tv_already_num);
	}
	
    Handler handler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case 1:
            	nameView.setText("【"+name+"】");
            	// Relies on statList holding at least one element, which the response listener
            	// checks before posting what 1.
            	subjectView.setText("【"+statList.get(0).getQuestionName()+"】");
        		falseNumView.setText("答错"+statList.get(0).getLs_is_no()+"人");
            	listView.setVisibility(View.VISIBLE);
				adapter = null;
				// totalCount sums each choice's num through Integer.parseInt, so a non-numeric num
				// throws NumberFormatException. Example: nums "3", "5" and "2" show 10 done. The
				// "isNo" entry (did not finish) is listed but not counted.
				for (int i=0;i<statList.get(0).getAnswerNames().size();i++){
					answerList.add(i,statList.get(0).getAnswerNames().get(i));
					if (!statList.get(0).getAnswerNames().get(i).getChoiceName().equals("isNo"))
						totalCount+=Integer.parseInt(statList.get(0).getAnswerNames().get(i).getNum());
				}
				// Moves the choice whose name equals the answer content to the front: with [A, B,
				// C] and answer B, adding B at 0 gives [B, A, B, C], and removing index i+1 = 2
				// drops the old copy, leaving [B, A, C].
				for (int i=0;i<answerList.size();i++){
					if (statList.get(0).getAnswerContetn().equals(answerList.get(i).getChoiceName())){
						answerList.add(0,answerList.get(i));
						answerList.remove(i+1);
					}
				}
				doneNumView.setText("已完成("+totalCount+")人");
				adapter = new ChoiceAdapter(context, answerList);
				listView.setAdapter(adapter); 
				showBarChart();
                break;
            case 2:
            	statList.clear();
            	ToastUtils.showCustomTextToast(context, msg.obj.toString());
            	break;
            }
        }

    };
    
	/**
	 * 测试答案对错比例接口
	 * @param pri_login_seq
	 * @param courseId
	 * @param questionRecordId
	 * @param isYes
	 * @param isNo
	 * @param isBfb
	 * @param lsIsNo
	 */
    private void loadStatistics(final String pri_login_seq, String courseId, String questionRecordId, String isYes, String isNo, String isBfb, String lsIsNo){
    	CourseQuestionAnswerRequest request = new CourseQuestionAnswerRequest(pri_login_seq, courseId, questionRecordId, isYes, isNo, isBfb, lsIsNo);
    	IResponseListener listener = new IResponseListener() {
			
			@Override
			public void onResponse(BaseHttpResponse baseResponse, BaseHttpRequest baseRequest,
					ControlRunnable controlRunnable) {
				PagedListResponse result = (PagedListResponse) baseResponse;
				// Null and empty item lists both give the no-content toast; statList is replaced
				// before what 1 is posted, because the handler reads it rather than the message.
				if (null != result.items && !result.items.isEmpty()) {
					statList.clear();
					statList.addAll(result.items);
					handler.sendEmptyMessage(1);
				} else {
					handler.sendMessage(handler.obtainMessage(2, "暂无内容"));
				}
			}
		};
		
		IErrorListener errorListener = new IErrorListener() {
			
			@Override
			public void onError(ErrorResponse errorResponse, BaseHttpRequest baseRequest,
					ControlRunnable controlRunnable) {
				if (null!=errorResponse){
					// Error type 100005 gets the same no-content text as an empty reply; a null
					// error posts nothing.
					if (errorResponse.getErrorType()==100005){
						handler.sendMessage(handler.obtainMessage(2, "暂无内容"));
					}else{
						handler.sendMessage(handler.obtainMessage(2, errorResponse.getErrorDesc()));
					}
				}
			}
		};
		ClientSession seesion = ClientSession.getInstance();
        seesion.asynGetResponse(request, listener, errorListener);
    }
        
    private void showBarChart() {
		chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
		chart.getAxisRight().setEnabled(false);
		chart.getAxisLeft().setEnabled(true);
		// The left axis spans 0 to 100 with 6 labels, matching bar heights given as percentages.
		chart.getAxisLeft().setAxisMinValue(0);
		chart.getAxisLeft().setAxisMaxValue(100);
		chart.getAxisLeft().setLabelCount(6, false);

		ArrayList<String> xVals = new ArrayList<String>();

		ArrayList<BarEntry> yVals = new ArrayList<BarEntry>();
		// Runs one step past the last option: each option gives a bar of its parsed integer bfb at
		// its index, labelled with the answer choice at the same index, so there must be at least
		// as many answer names as options. The extra step adds an "答案" label with a zero bar;
		// three options give x indexes 0 to 2 plus 3.
		for (int i = 0; i <= statList.get(0).getOptionNameBfb().size(); i++) {
			if (i == statList.get(0).getOptionNameBfb().size()) {
				xVals.add("答案");
				yVals.add(new BarEntry(Integer.parseInt("0"),i));
			} else {
				xVals.add(statList.get(0).getAnswerNames().get(i).getChoiceName());
				yVals.add(new BarEntry(Integer.parseInt(statList.get(0).getOptionNameBfb().get(i).getBfb()), i));
			}
		}

		BarDataSet set1 = new BarDataSet(yVals, "错误答案");
		// There is one orange slot per bar position; the loop below turns the correct
		// option green.
		int colors[] = new int[yVals.size()];
		Arrays.fill(colors, Color.rgb(255, 69, 0));
		// Stops before the trailing zero bar, which has no option; an option whose optionName
		// equals the answer content turns green, so a correct option at index 1 of 3 gives orange,
		// green, orange, orange.
		for (int i = 0; i < yVals.size() - 1; i++) {
			if (statList.get(0).getOptionNameBfb().get(i).getOptionName().equals(statList.get(0).getAnswerContetn())) {
				colors[i] = Color.rgb(0, 170, 34);
			}
		}

		set1.setColors(colors);
		chart.setBorderWidth(2);
		chart.setBorderColor(getResources().getColor(R.color.barchart_green));
		set1.setBarSpacePercent(35f);

		ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
		dataSets.add(set1);

		BarData data = new BarData(xVals, dataSets);
		// 显示数字
		data.setValueFormatter(new AnswerValueFormatter(data));
		chart.setData(data);
		chart.getLegend().setEnabled(false);
		chart.setNoDataText("");
		chart.getAxisLeft().setSpaceTop(150);

		AxisBase xAxis = chart.getXAxis();
		xAxis.setDrawAxisLine(true);
		xAxis.setDrawGridLines(false);
		chart.setDescription("");
		chart.setDescriptionTextSize(20);
		chart.invalidate();
		chart.setVisibility(View.VISIBLE);
	}


    private void initTitleBar(){
    	TitleNavBarView titleNavBarView = (TitleNavBarView)findViewById(R.id.titleNavBarView);
    	titleNavBarView.setMessage("查看完成情况");
		titleNavBarView.setCancelButton("",-1, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleNavBarView.setOkButtonVisibility(View.GONE);

    }
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tea_studyrequest);
		// The keys here are camel-case, such as courseId, and the data is fetched once, not on
		// every resume.
		courseId = getIntent().getStringExtra("courseId");
		questionRecordId = getIntent().getStringExtra("questionRecordId");
		isBfb = getIntent().getStringExtra("isBfb");
		isYes = getIntent().getStringExtra("isYes");
		lsIsNo = getIntent().getStringExtra("lsIsNo");
		isNo = getIntent().getStringExtra("isNo");
		name = getIntent().getStringExtra("name");
		initView();
		initTitleBar();
		loadStatistics(schoolApplication.getCurrentUserId(), courseId, questionRecordId, isYes, isNo, isBfb, lsIsNo );
	}
    
	/**
	 * 对应每个柱形条上面显示的文字代码
	 */
	public class AnswerValueFormatter implements ValueFormatter {

		protected DecimalFormat decimalFormat;
		protected List<String> xValues;

		public AnswerValueFormatter(BarData data) {
			// One decimal place with grouping: 33.5 prints as 33.5 and 1234 as 1,234.0.
			this.decimalFormat = new DecimalFormat("###,###,##0.0");
			// xValues is set only by this constructor; the DecimalFormat constructor leaves it
			// null.
			this.xValues = data.getXVals();
		}

		public AnswerValueFormatter(DecimalFormat format) {
			this.decimalFormat = format;
		}

		@Override
		public String getFormattedValue(float value, Entry entry, int dataSetIndex,
				ViewPortHandler viewPortHandler) {
			// The value is truncated to an int before both the zero check and the count, so 0.6
			// shows no label and the zero bars stay blank.
			int num = (int) value;
			if (num == 0) {
				return "";
			}
			// 按百分比折算人数
			int bfb = num * totalCount/100;
			return bfb + "人 " + "\n " + decimalFormat.format(value) + " %";

		}
	}
	
}
