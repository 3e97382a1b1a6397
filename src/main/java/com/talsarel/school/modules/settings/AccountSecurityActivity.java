/*
 * Shows the account security screen: the current session's user name in the phone field, plus two
 * rows that open the password-change and phone-change screens. Everything is wired in onCreate
 * once the layout is set.
 */
package com.talsarel.school.modules.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.init.ChangePhoneActivity;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.utils.ConfigManager;

/**
 * 账户安全
 *
 */
public class AccountSecurityActivity extends BaseActivity {

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {

        TitleNavBarView titleNavBarView = (TitleNavBarView) findViewById(R.id.titleNavBarView);

        titleNavBarView.setMessage(getResString(R.string.AccountSafe));

        titleNavBarView.setCancelButton("", -1, new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                finish();
            }
        });

        titleNavBarView.setOkButtonVisibility(View.INVISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_security);

        ConfigManager config = ConfigManager.getInstance(context);
        config.loadString("verificationType");

        TextView phoneTextView = (TextView) findViewById(R.id.phoneTextView);
        // The name is read once from the ClientSession singleton at creation, so a change made on
        // another screen only shows after this activity is created again.
        phoneTextView.setText(ClientSession.getInstance().getUserName());

        ViewGroup modifyLayout = (ViewGroup) findViewById(R.id.modifyLayout);
        modifyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ModifyPasswordActivity.class);
                startActivity(intent);
            }
        });

        // Opens the phone change screen; the password row above instead opens
        // ModifyPasswordActivity in this package.
        final View changeLayout = findViewById(R.id.changeLayout);
        changeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AccountSecurityActivity.this, ChangePhoneActivity.class);
                startActivity(intent);
            }
        });

        // Called last, but it only needs the layout from setContentView, since it finds the bar by
        // id itself.
        initTitleBar();
    }
}
