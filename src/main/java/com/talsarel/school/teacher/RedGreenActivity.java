/*
 * Requests help detail for the current user and the application's curGID, then draws it as a chart
 * inside chartLayout. The response is handled on the UI thread. There, string counts are parsed
 * into axis sizes, the x detail entries supply the titles and series values, and
 * RedGreenChartBuilder builds the view that is added to the container.
 */
package com.talsarel.school.teacher;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.talsarel.school.R;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.chart.RedGreenChartBuilder;
import com.talsarel.school.modules.base.mainthread.MainThreadHandler;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.teacher.entitys.TeacherGetHelpDetail;
import com.talsarel.school.teacher.help.GetHelpDetailRequest;

import java.util.ArrayList;
import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

/**
 * 红绿图
 */
public class RedGreenActivity extends BaseActivity {
	/**
	 * Layout that receives the chart view. onCreate assigns it before the request is sent.
	 */
	ViewGroup chartContainer;

	private void loadHelpDetail() {
		ClientSession.getInstance().asynGetResponse(new GetHelpDetailRequest(schoolApplication.getCurrentUserId(),schoolApplication.curGID), new IResponseListener() {
			
			@Override
			public void onResponse(final BaseHttpResponse response, BaseHttpRequest request, ControlRunnable runnable) {
				MainThreadHandler.getHandlerPostUI(new Runnable() {
					
					@Override
					public void run() {
						
						TeacherGetHelpDetail  bean = (TeacherGetHelpDetail) ((ObjectResponse) response).data;
							
						int vCount = 0;
						int hCount = 0;
						
						// A count that fails to parse stays 0, and a failure on YInfo skips XInfo
						// as well. With XInfo 4 and YInfo 3, hTexts becomes {0,1,2,3} and vTexts
						// becomes {0,1,2}.
						try {
							vCount = Integer.parseInt(bean.getYInfo());
							hCount = Integer.parseInt(bean.getXInfo());
						} catch (Exception e1) {
						}
						
						double[] vTexts = new double[vCount];
				        for (int i = 0; i < vTexts.length; i++) {
				        	vTexts[i] = i;
				        }
				      
						double[] hTexts = new double[hCount];
				        for (int i = 0; i < hTexts.length; i++) {
				        	hTexts[i] = i;
				        }
				        
				        List<String> hTitles = new ArrayList<String>();
				        // Titles come from every x detail entry, but seriesData below reads only
				        // the first hCount entries, so XDetail must hold at least hCount items.
				        for (int i = 0; i < bean.getXDetail().size(); i++) {
				        	hTitles.add(bean.getXDetail().get(i).getTimeStr());
					     }
				        
				        
				        double[] seriesData = new double[hCount];
				        for (int i = 0; i < hCount; i++) {
				        	// Each currStus string must parse as a double; this parse is outside
				        	// the try block.
				        	seriesData[i] = Double.parseDouble(bean.getXDetail().get(i).getCurrStus());
				        }
				       
						RedGreenChartBuilder builder = new RedGreenChartBuilder();
						
						// green and grid_color_step_num are passed as resource ids, not as
						// resolved colour values.
						View chartView = builder.executeRedGreen(context,hTexts,hTitles,vTexts, hCount, vCount,seriesData,R.color.green,R.color.grid_color_step_num);
						chartContainer.addView(chartView);
					}
				});
				
				
				
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_red_green);
		// The container is looked up before loadHelpDetail so the response callback can add the
		// chart to it.
		chartContainer = (ViewGroup)findViewById(R.id.chartLayout);

		loadHelpDetail();
		initTitleBar();
	}
	

	/**
	 * 初始化ActionBar
	 */
	private void initTitleBar() {

		TitleNavBarView navigationBarView = (TitleNavBarView) this
				.findViewById(R.id.titleNavBarView);
		// The nav bar shows an empty message, and its cancel button finishes the activity.
		navigationBarView.setMessage("");
		// 设置返回图片及功能
		navigationBarView.setCancelButton("", -1, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
