/*
 * Shows a read-only record of one handled fault. onCreate inflates the layout, initView looks up
 * each text view, showProcessData fills them from the ProcessData passed in the launching Intent
 * under the key "process", and initTitleBar sets a fixed title whose cancel button closes the
 * page. Views must be looked up before data is shown, because showProcessData writes straight into
 * those fields.
 */
package com.talsarel.school.teacher.operations.warning.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.teacher.entitys.ProcessData;
import com.talsarel.school.util.ToastUtils;

/**
 * 故障处理记录页面
 *
 */
public class ProcessRecordActivity extends BaseActivity {

    private TitleNavBarView titleNavBarView;

    private TextView deviceNameView;
    private TextView classroomView;
    private TextView faultGradeView;
    private TextView reportTimeView;
    private TextView typeView;
    private TextView recordMessageView;
    private TextView messageView;
    private TextView dealTimeView;
    /**
     * Read only inside showProcessData, and null when the Intent carried no "process" extra.
     */
    private ProcessData processData;


    /** 1.初始化标题 */
    private void initTitleBar() {
        titleNavBarView = findViewById(R.id.titleNavBarView);
        titleNavBarView.setMessage("故障处理记录");
        titleNavBarView.setCancelButton("", -1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProcessRecordActivity.this.finish();
            }
        });
        titleNavBarView.setOkButtonVisibility(View.INVISIBLE);
    }

    /**
     * Each field is copied into its view only when ToastUtils.isStringLegal accepts it, so a
     * rejected value leaves the layout's own text in place. With no extra at all, every view keeps
     * its layout text.
     */
    private void showProcessData() {
        Intent intent = getIntent();
        processData = (ProcessData) intent.getSerializableExtra("process");
        if(processData != null){
            if(ToastUtils.isStringLegal(processData.getDEVICE_NAME())){
                deviceNameView.setText(processData.getDEVICE_NAME());
            }
            if(ToastUtils.isStringLegal(processData.getDEVICE_POSITION())){
                classroomView.setText(processData.getDEVICE_POSITION());
            }
            if(ToastUtils.isStringLegal(processData.getDEVICE_FAULT_GRADE_NAME())){
                faultGradeView.setText(processData.getDEVICE_FAULT_GRADE_NAME());
            }
            if(ToastUtils.isStringLegal(processData.getINPUT_ITME())){
                reportTimeView.setText(processData.getINPUT_ITME());
            }
            if(ToastUtils.isStringLegal(processData.getDEVICE_FAULT_TYPE_NAME())){
                typeView.setText(processData.getDEVICE_FAULT_TYPE_NAME());
            }
            if(ToastUtils.isStringLegal(processData.getFINISH_DETAILS())){
                recordMessageView.setText(processData.getFINISH_DETAILS());
            }
            if(ToastUtils.isStringLegal(processData.getDEVICE_FAULT_DESCRIBE())){
                messageView.setText(processData.getDEVICE_FAULT_DESCRIBE());
            }
            // Only the setText call below is guarded, and only by UPDATE_TIME, while UPDATE_USER
            // is appended as is. For example, time T and user U give "T   U处理", with three spaces
            // between them.
            if(ToastUtils.isStringLegal(processData.getUPDATE_TIME()))
            dealTimeView.setText(processData.getUPDATE_TIME()+"   "+
                    processData.getUPDATE_USER()+"处理");
        }
    }

    /**
     * 初始化视图
     */
    private void initView() {
        deviceNameView = findViewById(R.id.tv_device_name);
        classroomView = findViewById(R.id.tv_classroom);
        faultGradeView = findViewById(R.id.tv_fault_grade);
        reportTimeView = findViewById(R.id.tv_report_time);
        typeView = findViewById(R.id.tv_type);
        recordMessageView = findViewById(R.id.tv_record_message);
        messageView = findViewById(R.id.tv_message);
        dealTimeView = findViewById(R.id.tv_deal_time);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_process_record);
        // initView must run before showProcessData, because showProcessData dereferences the view
        // fields that initView assigns.
        initView();
        showProcessData();
        initTitleBar();
    }

}
