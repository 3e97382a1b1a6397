/*
 * Shows the classmates passed in the intent under "classmates" in a grid whose adapter performs
 * the friend additions. The adapter's success callback sets a flag. Both title-bar buttons finish
 * through one method, which reports RESULT_OK only if at least one addition succeeded; otherwise
 * no result is set and the caller gets the default cancelled result.
 */
package com.talsarel.school.modules.classroom;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.talsarel.school.R;
import com.talsarel.school.entitys.gaojiao.Classmate;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.classroom.adapter.AddFriendAdapter;

import java.util.ArrayList;

public class AddFriendActivity extends BaseActivity {
    private GridView gridView;
    private ArrayList<Classmate> classmates;

    /**
     * Becomes RESULT_OK on the first successful addition and is never reset, so several additions
     * still yield a single OK result.
     */
    private int resultCode = RESULT_CANCELED;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friend);
        // Unchecked cast: the extra must be an ArrayList, and its element types are not verified
        // here.
        classmates = (ArrayList<Classmate>) getDataFromIntent("classmates");
        initGridView();
    }

    private void finishWithResult() {
        if (resultCode == RESULT_OK) {
            setResult(resultCode);
        }
        finish();
    }

    private void initGridView() {
        initTitleBar();
        gridView = (GridView) findViewById(R.id.gridView);
        AddFriendAdapter adapter = new AddFriendAdapter(context, classmates);
        gridView.setAdapter(adapter);
        adapter.setAddFriendSucceed(new AddFriendAdapter.AddFriendSucceedListener() {
            @Override
            public void onAddFriendSucceed() {
                resultCode = RESULT_OK;
            }
        });
    }

    private void initTitleBar() {
        TitleNavBarView titleNavBar = (TitleNavBarView) findViewById(R.id.titleNavBarView);
        titleNavBar.setMessage("加好友");
        // Cancel and Complete behave the same, so leaving by either keeps the result of any
        // additions already made.
        titleNavBar.setCancelButton("", -1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
        titleNavBar.setOkButton(getResString(R.string.Complete), 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
    }
}
