/*
 * Loads and shows one exam's result statistics for a teacher. onCreate binds the views, reads the
 * title and examRecordId extras, then starts an asynchronous request. Its callbacks store the
 * result in resultData and post message 1, or post message 0 with a toast text, to the handler
 * field. The handler then fills the chart, the score-band name grids, the option list and the
 * eight summary figures. The shared resultData must be set before message 1 is posted, because
 * case 1 reads it.
 */
package com.talsarel.school.teacher.home.test.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.formatter.XAxisValueFormatter;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.talsarel.school.R;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.view.MyGridView;
import com.talsarel.school.modules.base.view.NoScrollListView;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.teacher.entitys.ExamResultData;
import com.talsarel.school.teacher.exam.request.ExamResultDataRequest;
import com.talsarel.school.teacher.home.test.adapter.NameListAdapter;
import com.talsarel.school.teacher.home.test.adapter.QuestionOptionAdapter;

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

/**
 *教师的测验详情
 */
public class TeaTestDetailsActivity extends BaseActivity{
	/**
	 * Each title/grid pair forms one band (unanswered, 90-100, 80-89, 70-79, 60-69, below 60); the
	 * handler fills a pair only when its name string is non-empty.
	 */
	private TextView noAnswerTitle,score90To100Title,score80To89Title,score70To79Title,score60To69Title,scoreBelow60Title;

	private MyGridView noAnswerGrid,score90To100Grid,score80To89Grid,score70To79Grid,score60To69Grid,scoreBelow60Grid;
	
	private CombinedChart chart;

	private NoScrollListView optionListView;

	/**
	 * nameTextN and the value view after it are filled from the same collect-data index: 0 total,
	 * 1 answered, 2 unanswered, 3 highest, 4 lowest, 5 average, 6 pass, 7 fail.
	 */
	private TextView nameText1, nameText2,nameText3,nameText4,nameText5,nameText6,nameText7,nameText8, totalPeopleText,alreadyAnswerText,
			noAnswerPeopleText, highestPointsText,lowestPointsText,averagePointsText, passPeopleText,noPassPeopleText;

	private String title;

	/**
	 * Sent with the current user id in the result request; it comes only from the launching
	 * intent.
	 */
	private String examRecordId;

	/**
	 * Written by the response callback before it posts message 1, and read only in the handler's
	 * case 1.
	 */
	private ExamResultData resultData;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_details);
		// Views must be bound before the request starts, since the handler writes to chart and the
		// grids as soon as a message arrives.
		initView();
		// Read before initTitleBar, which puts this value in the navigation bar.
		title = getIntent().getStringExtra("title");
		examRecordId = getIntent().getStringExtra("examRecordId");
		initTitleBar();
		requestExamResult();
	}

	private void initTitleBar(){
		TitleNavBarView titleNavBarView = (TitleNavBarView) findViewById(R.id.titleNavBarView);
		titleNavBarView.setMessage(title);
		titleNavBarView.setCancelButton("", -1, new View.OnClickListener(){
			@Override
			public void onClick(View v){
				finish();
			}
		});
		titleNavBarView.setOkButtonVisibility(View.INVISIBLE);
	}

	/**
	 * @Description: 请求考试结果统计数据
	 */
	private void requestExamResult(){
		ExamResultDataRequest request = new ExamResultDataRequest(schoolApplication.getCurrentUserId(), examRecordId);
		IResponseListener responseListener = new IResponseListener(){
			@Override
			public void onResponse(BaseHttpResponse baseResponse, BaseHttpRequest request, ControlRunnable runnable){
				ObjectResponse response = (ObjectResponse) baseResponse;
				// A non-null response counts as success even when response.data is null; only a
				// null response becomes the no-data toast.
				if(response != null){
					resultData = (ExamResultData) response.data;
					handler.sendEmptyMessage(1);
				}else{
					handler.sendMessage(handler.obtainMessage(0, "暂无测验统计结果数据"));
				}
			};
		};
		IErrorListener errorListener = new IErrorListener(){
			@Override
			public void onError(org.tbbj.framework.protocol.ErrorResponse error, BaseHttpRequest request, ControlRunnable controlRunnable){
				// A null error posts nothing, so the chart keeps its loading text; both branches
				// below post the same toast text.
				if(error != null){
					if(error.getErrorType() == 100005){
						handler.sendMessage(handler.obtainMessage(0, "暂无测验统计结果数据"));
					}else{
						handler.sendMessage(handler.obtainMessage(0, "暂无测验统计结果数据"));
					}
				}
			};
		};
		// Returns at once; the two listeners above report the outcome later through the handler.
		ClientSession.getInstance().asynGetResponse(request, responseListener, errorListener);
	}
	
	/**
	 * Created while the activity is built on the main thread, so with the no-arg constructor
	 * messages are handled on that thread's looper, where the views may be touched.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg){
			super.handleMessage(msg);
			switch(msg.what){
				// Message 0 carries the toast text in obj, so obj must be non-null; the chart's
				// placeholder switches from loading to no-result.
				case 0:
					ToastUtils.showCustomTextToast(context, msg.obj.toString());
					chart.setNoDataText("暂无统计结果");
					chart.invalidate();
					break;
				// Success path: every section below checks its own data and is skipped if empty,
				// so one missing part doesn't block the rest.
				case 1:
					// Only the first accuracy entry is used; each of its three strings is a
					// bracketed list such as "[Q1,Q2,Q3]", which loses its brackets and splits on
					// commas into ["Q1","Q2","Q3"], all three lists lining up by index.
					if (resultData.getAccuracyData() !=null && resultData.getAccuracyData().size() != 0) {
						// 显示准确率图表数据
						showAccuracyChart(Arrays.asList(resultData.getAccuracyData().get(0).getIsQname().replace("[", "").replace("]", "").split(",")),
								Arrays.asList(resultData.getAccuracyData().get(0).getIsNumBfb().replace("[", "").replace("]", "").split(",")),
								Arrays.asList(resultData.getAccuracyData().get(0).getIsNum().replace("[", "").replace("]", "").split(",")));
					}
					// The count in the title is the number of comma-separated names: "A,B,C" shows
					// 3 people; an empty or null string leaves the grid and title as laid out.
					if (resultData.getIsNotData()!=null && ! resultData.getIsNotData().equals("")) {
						// 未答名单
						NameListAdapter adapter = new NameListAdapter(context, Arrays.asList(resultData.getIsNotData().split(",")));
						noAnswerGrid.setAdapter(adapter);
						noAnswerTitle.setText("未答名单  ("+Arrays.asList(resultData.getIsNotData().split(",")).size()+"人)");
					}

					if (resultData.getScope10090()!=null && ! resultData.getScope10090().equals("")) {
						// 90-100分
						NameListAdapter adapter = new NameListAdapter(context, Arrays.asList(resultData.getScope10090().split(",")));
						score90To100Grid.setAdapter(adapter);
						score90To100Title.setText("90-100分  ("+Arrays.asList(resultData.getScope10090().split(",")).size()+"人)");
					}

					if (resultData.getScope9080()!=null && ! resultData.getScope9080().equals("")) {
						// 80-89分
						NameListAdapter adapter = new NameListAdapter(context, Arrays.asList(resultData.getScope9080().split(",")));
						score80To89Grid.setAdapter(adapter);
						score80To89Title.setText("80-89分  ("+Arrays.asList(resultData.getScope9080().split(",")).size()+"人)");
					}

					if (resultData.getScope8070()!=null && ! resultData.getScope8070().equals("")) {
						// 70-79分
						NameListAdapter adapter = new NameListAdapter(context, Arrays.asList(resultData.getScope8070().split(",")));
						score70To79Grid.setAdapter(adapter);
						score70To79Title.setText("70-79分  ("+Arrays.asList(resultData.getScope8070().split(",")).size()+"人)");
					}

					if (resultData.getScope7060()!=null && ! resultData.getScope7060().equals("")) {
						// 60-69分
						NameListAdapter adapter = new NameListAdapter(context, Arrays.asList(resultData.getScope7060().split(",")));
						score60To69Grid.setAdapter(adapter);
						score60To69Title.setText("60-69分  ("+Arrays.asList(resultData.getScope7060().split(",")).size()+"人)");
					}

					if (resultData.getScope60()!=null && ! resultData.getScope60().equals("")) {
						// 60分以下
						NameListAdapter adapter = new NameListAdapter(context, Arrays.asList(resultData.getScope60().split(",")));
						scoreBelow60Grid.setAdapter(adapter);
						scoreBelow60Title.setText("60分以下  ("+Arrays.asList(resultData.getScope60().split(",")).size()+"人)");
					}
					
					//显示选项统计数据
					if (resultData.getOptionData()!=null&&resultData.getOptionData().size() != 0) {
						QuestionOptionAdapter adapter = new QuestionOptionAdapter(context, resultData.getOptionData());
						optionListView.setAdapter(adapter);
					}
					
					//显示统计数据
					if (resultData.getCollectData()!=null&&resultData.getCollectData().size() != 0) {
						// Index picks the target view, so entries past index 7 are ignored and a
						// shorter list leaves later views untouched; indices 3 to 5 get the points
						// unit, the rest the person unit.
						for (int i = 0; i < resultData.getCollectData().size(); i++) {
							if (i==0) {
								totalPeopleText.setText(resultData.getCollectData().get(i).getNum()+"人");
								nameText1.setText(resultData.getCollectData().get(i).getName());
							}
							if (i==1) {
								alreadyAnswerText.setText(resultData.getCollectData().get(i).getNum()+"人");
								nameText2.setText(resultData.getCollectData().get(i).getName());
							}
							if (i==2) {
								noAnswerPeopleText.setText(resultData.getCollectData().get(i).getNum()+"人");
								nameText3.setText(resultData.getCollectData().get(i).getName());
								
							}
							if (i==3) {
								highestPointsText.setText(resultData.getCollectData().get(i).getNum()+"分");
								nameText4.setText(resultData.getCollectData().get(i).getName());
								
							}
							if (i==4) {
								lowestPointsText.setText(resultData.getCollectData().get(i).getNum()+"分");
								nameText5.setText(resultData.getCollectData().get(i).getName());
							}
							if (i==5) {
								averagePointsText.setText(resultData.getCollectData().get(i).getNum()+"分");
								nameText6.setText(resultData.getCollectData().get(i).getName());
							}
							if (i==6) {
								passPeopleText.setText(resultData.getCollectData().get(i).getNum()+"人");
								nameText7.setText(resultData.getCollectData().get(i).getName());
								
							}
							if (i==7) {
								noPassPeopleText.setText(resultData.getCollectData().get(i).getNum()+"人");
								nameText8.setText(resultData.getCollectData().get(i).getName());
								
							}
						}
					}
					break;
			}
		};
	};
	
	
	/**
	 * 显示准确率
	 */
	private void showAccuracyChart(List<String> typeNames, List<String> correctRate, List<String> isCorrect){
		// Builds a combined chart over shared x positions 0..n-1: bars from isCorrect and a line
		// from correctRate, labelled by typeNames; all three lists must be the same length, or the
		// loops read past a shorter one.
		chart.getXAxis().setDrawGridLines(false);// 是否显示X轴上每个点对应的线
		chart.getXAxis().setDrawLabels(true);
        chart.getXAxis().setSpaceBetweenLabels(0);
		chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);

		// X轴标签显示原始文字
		chart.getXAxis().setValueFormatter(new XAxisValueFormatter(){

			// Returns the x label string unchanged, so question names show as given.
			@Override
			public String getXValue(String json, int index, ViewPortHandler v){
				return json;
			}

		});

		// 表图柱数据
		List<BarEntry> entries = new ArrayList<BarEntry>();
		
		List<String> xValues = new ArrayList<String>();
		for (int s = 0; s < typeNames.size(); s++) {
			xValues.add(typeNames.get(s));
			// Each count must be a plain integer string: "12" becomes a bar of height 12 at
			// position s.
			float f = Integer.parseInt(isCorrect.get(s));
			BarEntry t1 = new BarEntry(new float[]{f}, s);
			entries.add(t1);
		}


		// y轴的数据
		BarDataSet set = new BarDataSet(entries, "");

		// One color for all bars, since only a single color is given.
		set.setColors(new int[]{Color.parseColor("#15A260")});// 设置图柱颜色

		set.setValueTextColor(Color.parseColor("#15A260"));// 设置数据颜色

		BarData barData = new BarData();
		barData.addDataSet(set);

		// 图柱顶部的数值样式
		set.setValueFormatter(new ValueFormatter(){

			@Override
			public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler){
				// Zero bars get no value label; any other value prints as a float, e.g. 12 shows
				// "12.0".
				if (value==0) {
					return "";
				}else {
					return value+"";
				}
			}
			
		});
		
		List<Entry> babyEntries = new ArrayList<Entry>();

		for (int i = 0; i < correctRate.size(); i++) {
			// Percentages are parsed as floats: "87.5" becomes a point at y=87.5 on position i.
			float price = Float.parseFloat(correctRate.get(i));
			Entry t = new Entry(price, i);
			babyEntries.add(t);
		}

		// 折线数据集
		LineDataSet dataSet = new LineDataSet(babyEntries, "");
		dataSet.setColor(Color.parseColor("#DD7709"));// 设置折线颜色
		dataSet.setCircleColor(Color.parseColor("#DD7709"));// 设置圆点颜色
		dataSet.setValueTextColor(Color.parseColor("#DD7709"));// 设置数值颜色
		dataSet.setValueFormatter(new ValueFormatter(){

			@Override
			public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler){
				if (value==0) {
					return "";
				}else {
					// Drops a trailing ".0" before adding the percent sign: 85.0 shows "85%", 87.5
					// shows "87.5%"; zero shows nothing.
					String text = value+"";
					return (text.endsWith(".0") ? text.substring(0, text.length()-2) : text)+"%";
				}
			}

		});
		// The line is tied to the left axis, whose top is capped at 100 below.
		dataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
		dataSet.setLineWidth(1f);// 设置线宽
		dataSet.setHighlightEnabled(false);// 不显示Highlight

		LineData lineData = new LineData();
		lineData.addDataSet(dataSet);

		// The x labels given here are shared by the bar and line sets, so position i of each
		// matches xValues[i].
		CombinedData mixChart = new CombinedData(xValues);

		mixChart.setData(barData);// 添加bar(图柱)
		mixChart.setData(lineData); // 添加line(折线)

		chart.setData(mixChart);// 添加数据
		chart.getLegend().setEnabled(false);// 不显示图例
		// Both axes stop at 100, the top of a percentage scale.
		chart.getAxisLeft().setAxisMaxValue(100);// 设置左边y轴的最大值

		chart.getAxisRight().setDrawGridLines(false);// 右边看不到右边Y轴上的线
		chart.getAxisRight().setAxisMaxValue(100);// 设置右边y轴的最大值
		
		// 设置右Y轴的值显示样式（一位小数，去掉.0）
		chart.getAxisRight().setValueFormatter(new YAxisValueFormatter(){
			
			@Override
			public String getFormattedValue(float value, YAxis yAxis) {
				// One decimal, then ".0" removed: 20 gives "20.0" then "20"; 37.5 stays "37.5".
				DecimalFormat mFormat = new DecimalFormat("0.0");
				return mFormat.format(value).replace(".0", "");
			}
		});
		
		// 设置左Y轴的值显示样式（百分比，去掉.0）
		chart.getAxisLeft().setValueFormatter(new YAxisValueFormatter(){
			
			@Override
			public String getFormattedValue(float value, YAxis yAxis) {
				DecimalFormat mFormat = new DecimalFormat("0.0");
				// Same rounding as the right axis plus a percent sign: 40 gives "40%".
				return mFormat.format(value).replace(".0", "")+"%";
			}
		});
		
		// With user scaling off, the zoom below sets the only horizontal scale; the chart can
		// still scroll.
		chart.setScaleEnabled(false);
        // Scales x by the entry count over 7: with 14 entries the ratio is 2, so about 7 columns
        // fit on screen at once.
        float zoomRatio=correctRate.size()/7f;
        chart.zoom(zoomRatio, 1f, 0, 0);
		// Value labels on the bars and line points are drawn only while the visible entries do not
		// exceed 10.
		chart.setMaxVisibleValueCount(10);// 允许最多显示的标签数，超过后不显示数值
		chart.setGridBackgroundColor(Color.WHITE);// 设置网格背景色
		chart.setDescription("");// 设置描述语
		chart.invalidate();// 刷新
	}

	/**
	 * Binds every view the handler writes to; onCreate calls it before any request starts.
	 */
	private void initView(){
		nameText1 = (TextView) this.findViewById(R.id.tv_name1);
		nameText2 = (TextView) this.findViewById(R.id.tv_name2);
		nameText3 = (TextView) this.findViewById(R.id.tv_name3);
		nameText4 = (TextView) this.findViewById(R.id.tv_name4);
		nameText5 = (TextView) this.findViewById(R.id.tv_name5);
		nameText6 = (TextView) this.findViewById(R.id.tv_name6);
		nameText7 = (TextView) this.findViewById(R.id.tv_name7);
		nameText8 = (TextView) this.findViewById(R.id.tv_name8);
		totalPeopleText = (TextView) this.findViewById(R.id.tv_total_people);
		alreadyAnswerText = (TextView) this.findViewById(R.id.tv_already_answer_people);
		noAnswerPeopleText = (TextView) this.findViewById(R.id.tv_no_answer_people);
		highestPointsText = (TextView) this.findViewById(R.id.tv_highest_points);
		lowestPointsText = (TextView) this.findViewById(R.id.tv_lowest_points);
		averagePointsText = (TextView) this.findViewById(R.id.tv_average_points);
		passPeopleText = (TextView) this.findViewById(R.id.tv_pass_people);
		noPassPeopleText = (TextView) this.findViewById(R.id.tv_nopass_people);
		

		chart = (CombinedChart) findViewById(R.id.CombinedChart_test);
		// Shown until the handler replaces it with a no-result text or sets real data.
		chart.setNoDataText("正在加载数据，请稍后");// 设置没有数据时显示的文字
		chart.invalidate();
		
		
		noAnswerTitle = (TextView) this.findViewById(R.id.tv_no_answer_num);
		noAnswerGrid = (MyGridView) this.findViewById(R.id.gridview_no_answer);
		
		score90To100Title = (TextView) this.findViewById(R.id.tv_90_100_score);
		score90To100Grid = (MyGridView) this.findViewById(R.id.gridview_90_100_score);
		

		score80To89Title = (TextView) this.findViewById(R.id.tv_80_89_score);
		score80To89Grid = (MyGridView) this.findViewById(R.id.gridview_80_89_score);
		
		score70To79Title = (TextView) this.findViewById(R.id.tv_70_79_score);
		score70To79Grid = (MyGridView) this.findViewById(R.id.gridview_70_79_score);
		
		score60To69Title = (TextView) this.findViewById(R.id.tv_60_69_score);
		score60To69Grid = (MyGridView) this.findViewById(R.id.gridview_60_69_score);
		
		scoreBelow60Title = (TextView) this.findViewById(R.id.tv_60_score);
		scoreBelow60Grid = (MyGridView) this.findViewById(R.id.gridview_60_score);
		
		optionListView = (NoScrollListView) this.findViewById(R.id.mylistview_optionData);

	};

}
