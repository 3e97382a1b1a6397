/*
 * Shows the courses of the user whose id arrives in the intent, fetched from the blackboard
 * service's getList endpoint, and opens ShowPicActivity for a tapped course with that course's id
 * and the same user id. The list starts empty and is replaced when the response arrives.
 */
package com.talsarel.school.modules.blackboard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talsarel.school.R;
import com.talsarel.school.entitys.okhttp.BlackboardCourseDetail;
import com.talsarel.school.entitys.okhttp.ResponseCallback;
import com.talsarel.school.entitys.okhttp.ResultListData;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.blackboard.adapter.HistoricalRecordAdapter;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

import org.tbbj.framework.utils.ConfigManager;

public class HistoricalRecordActivity extends BaseActivity
{
    /** userId */
    private String                    userId;
    /** 数据 */
    private List<BlackboardCourseDetail> courses = new ArrayList<BlackboardCourseDetail>();
    /** 列表 */
    private ListView                  listView;
    /**
     * Created with the initial empty list and refilled through updateData.
     */
    private HistoricalRecordAdapter   adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_historical_record);

        // Comes from the screen that started this one; null if the extra is missing.
        userId = getIntent().getStringExtra("userId");

        listView = (ListView) findViewById(R.id.listview);
        adapter = new HistoricalRecordAdapter(courses, context);
        listView.setAdapter(adapter);

        initCancelButton();

        // Runs after the adapter is attached, so the response only has to swap the data in.
        loadHistory();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Intent intent = new Intent(context, ShowPicActivity.class);
                // position indexes courses, the list last handed to the adapter, so taps map onto
                // the displayed rows.
                intent.putExtra("courseId", courses.get(position).getId());
                intent.putExtra("userId", userId);
                startActivity(intent);
            }
        });
    }

    /**
     * 初始化取消按钮
     */
    private void initCancelButton()
    {
        TextView cacelTextView = (TextView) findViewById(R.id.cancelTextView);
        cacelTextView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });
    }

    /**
     * Posts {"userId": userId} and shows whatever result comes back without checking the response
     * code; errors are only printed.
     */
    private void loadHistory()
    {
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", userId);

        OkHttpUtils.postString().url(ConfigManager.getInstance(context).loadString("BlackboardServiceURL") + "/sd/hb/getList").mediaType(MediaType.parse("application/json; charset=utf-8")).content(new Gson().toJson(map)).build().execute(new ResponseCallback<ResultListData<BlackboardCourseDetail>>(context)
        {
            @Override
            public void onResponse(ResultListData<BlackboardCourseDetail> info, int id)
            {
                // The list and adapter are changed on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run()
                    {
                        courses = info.getResult();
                        adapter.updateData(courses);
                    }
                });

            }

            @Override
            public void onError(Call call, Exception e, int id)
            {
                super.onError(call, e, id);
                System.out.println(e + "------");
            }
        });

    }
}
