/*
 * Lets the user pick a percentage from 0 to 100 in a grid and returns it to the caller. onCreate
 * reads the current "accounted" value and "type" from the Intent and strips the percent sign. The
 * adapter then highlights the cell that matches. Tapping a cell sets RESULT_OK with the picked
 * number and the unchanged type, then finishes.
 */
package com.talsarel.school.teacher.course.bigdata;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.view.TitleNavBarView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择占比
 *
 */
public class TeaSelectResultsAccountedActivity extends BaseActivity {
    private GridView gridView;
    /**
     * After onCreate this holds the number without "%", so "45%" becomes "45" and can be compared
     * with the grid strings.
     */
    private String accounted;//占比
    private String type;
    private ResultsAdapter resultsAdapter;
    private List<String> percentages = new ArrayList<String>();

    private void initTitleBar() {
        TitleNavBarView titleNavBarView = (TitleNavBarView) findViewById(R.id.titleNavBarView);
        titleNavBarView.setMessage("选择占比");
        titleNavBarView.setCancelButton("", -1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleNavBarView.setOkButtonVisibility(View.GONE);

    }

    private void initView() {
        gridView = (GridView) findViewById(R.id.gridView);

        // 101 entries, "0" through "100", with no percent sign.
        for (int i = 0; i <= 100; i++) {
            percentages.add(i + "");
        }

        resultsAdapter = new ResultsAdapter();
        gridView.setAdapter(resultsAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tea_results_accounted);
        accounted = getIntent().getStringExtra("accounted");
        type = getIntent().getStringExtra("type");
        // An empty value is left as it is and matches no cell, so nothing is highlighted.
        if(!accounted.equals("")){
            accounted = accounted.replace("%","");
        }
        initTitleBar();
        initView();
    }

    class ResultsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return percentages.size();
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
            // A new view is inflated for every position and convertView is ignored, so the
            // highlight styling of one cell never carries over to another.
            convertView = View.inflate(context, R.layout.adapter_tea_select_accounted_item, null);
            TextView tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            tv_num.setText(percentages.get(position));

            if(accounted.equals(percentages.get(position))){
                tv_num.setTextColor(context.getResources().getColor(R.color.white));
                tv_num.setBackgroundResource(R.drawable.circle_green);
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent();
                    // The returned value has no percent sign, so the caller gets "45", not "45%".
                    i.putExtra("accounted",percentages.get(position));
                    i.putExtra("type",type);
                    setResult(RESULT_OK, i);
                    finish();
                }
            });
            return convertView;
        }
    }
}
