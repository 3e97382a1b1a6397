/*
 * Shows a fixed confirmation screen after a public account application: it inflates the apply
 * layout, then sets up the title bar with a fixed title, a cancel button that simply closes the
 * screen, and a hidden OK button.
 */
package com.talsarel.school.modules.publicaccount;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.talsarel.school.R;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.view.TitleNavBarView;

/**
 * 公众号申请成功
 */
public class PublicAccountApplySucceedActivity 
extends BaseActivity {

    private void initTitleBar() {
        TitleNavBarView titleNavBarView = (TitleNavBarView) findViewById(R.id.titleNavBarView);
        String title = "申请公众号";
        titleNavBarView.setMessage(title);
        titleNavBarView.setCancelButton("", -1, new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // No result is set, so a caller waiting for one receives RESULT_CANCELED.
                finish();
            }
        });
        titleNavBarView.setOkButtonVisibility(View.INVISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_public_account_apply);
        initTitleBar();
    }
}
