/*
 * Settings screen with two check boxes for chat and public notifications. Values 1 (on) and 2
 * (off) are read from fields on the SchoolApplication object. Each tap writes both values back
 * there through saveNoticeSettings. onCreate must set app before initViews, which reads from it.
 */
package com.talsarel.school.modules.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.view.TitleNavBarView;

/**
 * 消息提醒
 *
 */
public class NewNoticeActivity extends BaseActivity {

    /**
     * 聊天消息提醒
     */
    private CheckBox chatNoticeCheckBox;

    /**
     * 聊天消息提醒：1 开启 ; 2：关闭
     */
    private int chatNotice = 1;

    /**
     * 公共消息提醒
     */
    private CheckBox publicNoticeCheckBox;

    /**
     * 公共消息提醒：1 开启 ; 2：关闭
     */
    private int publicNotice = 1;

    /**
     * Set in onCreate; initViews and every tap read or write its chat_notice and public_notice
     * fields.
     */
    private SchoolApplication app;

    private void initViews() {

        initTitleBar();

        chatNoticeCheckBox = (CheckBox) findViewById(R.id.ChatNoticeCheckBox);
        publicNoticeCheckBox = (CheckBox) findViewById(R.id.PublicNoticeCheckBox);

        chatNotice = app.chat_notice;
        publicNotice = app.public_notice;

        // Only 1 shows as checked; any other value, 2 included, shows unchecked.
        if (chatNotice == 1) {
            chatNoticeCheckBox.setChecked(true);
        } else {
            chatNoticeCheckBox.setChecked(false);
        }
        if (publicNotice == 1) {
            publicNoticeCheckBox.setChecked(true);
        } else {
            publicNoticeCheckBox.setChecked(false);
        }
    }

    private void setListeners() {
        chatNoticeCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toggle follows the field, not the box, and setChecked then makes the box's
                // look match the field.
                if (chatNotice == 1) {
                    chatNotice = 2;
                    chatNoticeCheckBox.setChecked(false);
                } else {
                    chatNotice = 1;
                    chatNoticeCheckBox.setChecked(true);
                }
                saveNoticeSettings(chatNotice, publicNotice);
            }
        });
        publicNoticeCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the field flips here; the box changes its look through its own click
                // toggle.
                if (publicNotice == 1) {
                    publicNotice = 2;
                } else {
                    publicNotice = 1;
                }
                saveNoticeSettings(chatNotice, publicNotice);
            }
        });
    }

    private void initTitleBar() {

        TitleNavBarView titleNavBarView = (TitleNavBarView) findViewById(R.id.titleNavBarView);

        titleNavBarView.setMessage("消息提醒");

        titleNavBarView.setCancelButton("", -1, new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                finish();
            }
        });

        titleNavBarView.setOkButtonVisibility(View.INVISIBLE);
    }

    /**
     * The parameters shadow the fields of the same name; both values are written on every call.
     */
    private void saveNoticeSettings(int chatNotice, int publicNotice) {
        app.chat_notice = chatNotice;
        app.public_notice = publicNotice;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_notice);

        // The cast requires the app's Application class to be SchoolApplication; any other class
        // throws ClassCastException here.
        app = (SchoolApplication) context.getApplicationContext();

        initViews();

        setListeners();

    }
}
