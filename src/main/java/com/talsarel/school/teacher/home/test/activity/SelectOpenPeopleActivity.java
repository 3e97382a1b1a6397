/*
 * Lets the user choose people from the shared AppContext.userList, narrow the list by nickname,
 * and return the choice to the caller. The caller's current choice arrives as the "SelectUser"
 * extra and becomes selectedUsers, and each User's isSelected flag mirrors membership in that
 * list. The search field rebuilds displayedUsers, which the inner adapter draws, and a tap on a
 * row or checkbox flips both the flag and the list. Confirm sends selectedUsers back under "user"
 * with RESULT_OK, or shows a toast when nothing is chosen.
 */
package com.talsarel.school.teacher.home.test.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.entitys.User;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.util.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择公开人员
 **/
public class SelectOpenPeopleActivity extends BaseActivity {
    private ListView listView;
    private EditText searchEdit;
    private TextView confirmButton;

    private SelectPeopleAdapter adapter;
    /**
     * Replaced in onCreate by the list from the intent; taps add to and remove from that list.
     */
    private List<User> selectedUsers = new ArrayList<>(); // 已选中的人员
    /**
     * The subset of AppContext.userList now shown. It holds the same User objects, so flag changes
     * made through it also appear in the shared list.
     */
    private List<User> displayedUsers = new ArrayList<>(); // 展示的人员

    /**
     * Rebuilds the shown list from scratch on every text change. A non-empty query keeps users
     * whose nickname contains it as a case-sensitive substring, so "ab" matches "cab" but not
     * "AB"; an empty query shows everyone.
     */
    private void filterUsers(Editable s) {
        displayedUsers.clear();
        if (s.length() > 0) {
            for (int i = 0; i < AppContext.userList.size(); i++) {
                if (AppContext.userList.get(i).getNickName().contains(s)) {
                    displayedUsers.add(AppContext.userList.get(i));
                }
            }
        } else {
            displayedUsers.addAll(AppContext.userList);
        }
        // Needed because the adapter reads displayedUsers directly and only redraws when told to.
        adapter.notifyDataSetChanged();
    }

    private void initView() {
        searchEdit = findViewById(R.id.et_search_people);
        listView = findViewById(R.id.listview);
        confirmButton = findViewById(R.id.tv_sure);
        adapter = new SelectPeopleAdapter();
        listView.setAdapter(adapter);
    }

    private void setupListeners() {
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                filterUsers(s);
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Users hidden by the current filter stay in selectedUsers, so confirming still
                // counts and returns them.
                if (selectedUsers == null || selectedUsers.size() == 0) {
                    ToastUtils.showCustomTextToast(context, "您还没有选择公开人员");
                } else {
                    Intent intent = new Intent();
                    // The whole list is sent back, and the caller reads it under the "user" key.
                    intent.putExtra("user", (Serializable) selectedUsers);
                    SelectOpenPeopleActivity.this.setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    /**
     * 设置顶部导航
     */
    private void setupTitleBar() {

        TitleNavBarView titleNavBarView = findViewById(R.id.titleNavBarView);
        titleNavBarView.setMessage("选择公开人员");
        titleNavBarView.setCancelButton("", -1, new View.OnClickListener() {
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
        setContentView(R.layout.activity_select_open_people);
        // The isSelected flags live on the shared AppContext.userList objects. They are reset to
        // match the incoming selection, so earlier choices show as checked.
        selectedUsers = (List<User>) getIntent().getSerializableExtra("SelectUser");
        for (int i = 0; i < AppContext.userList.size(); i++) {
            AppContext.userList.get(i).isSelected = selectedUsers.contains(AppContext.userList.get(i));
        }
        // Filled before initView so the adapter's first draw shows the full list.
        displayedUsers.addAll(AppContext.userList);
        initView();
        setupTitleBar();
        // Runs after initView because it attaches listeners to the views found there.
        setupListeners();
    }

    /**
     * Adapter over displayedUsers; it draws each user's name colour and checkbox from the
     * isSelected flag.
     */
    class SelectPeopleAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return displayedUsers.size();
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
            ViewHolder holder;
            // Rows are recycled through the ViewHolder stored as the tag. Every bind below must
            // therefore set colour, check state and listeners again, or a reused row would keep
            // another user's state.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.adapter_select_people_item, null);
                holder.checkBox = convertView.findViewById(R.id.cb_check);
                holder.nameText = convertView.findViewById(R.id.tv_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            
            if (displayedUsers.get(position).isSelected) {
                holder.nameText.setTextColor(context.getResources().getColor(R.color.green_15A260));
                holder.checkBox.setChecked(true);
            } else {
                holder.nameText.setTextColor(context.getResources().getColor(R.color.black));
                holder.checkBox.setChecked(false);
            }
            holder.nameText.setText(displayedUsers.get(position).getNickName());
            final ViewHolder finalHolder = holder;
            // Listeners are replaced on each bind so they capture this row's current position. The
            // checkbox and the whole row toggle in the same way.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flag, name colour and selectedUsers change together. Adding only when the
                    // flag was false keeps the list free of duplicates as long as flag and list
                    // agree.
                    if (displayedUsers.get(position).isSelected) {
                        displayedUsers.get(position).isSelected = false;
                        finalHolder.nameText.setTextColor(context.getResources().getColor(R.color.black));
                        selectedUsers.remove(displayedUsers.get(position));
                    } else {
                        displayedUsers.get(position).isSelected = true;
                        finalHolder.nameText.setTextColor(context.getResources().getColor(R.color.green_15A260));
                        selectedUsers.add(displayedUsers.get(position));
                    }
                    // Redraws all rows so the checkbox matches the flag again after its own click
                    // has toggled it.
                    SelectPeopleAdapter.this.notifyDataSetChanged();
                }
            });

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (displayedUsers.get(position).isSelected) {
                        displayedUsers.get(position).isSelected = false;
                        finalHolder.nameText.setTextColor(context.getResources().getColor(R.color.black));
                        selectedUsers.remove(displayedUsers.get(position));
                    } else {
                        displayedUsers.get(position).isSelected = true;
                        finalHolder.nameText.setTextColor(context.getResources().getColor(R.color.green_15A260));
                        selectedUsers.add(displayedUsers.get(position));
                    }
                    SelectPeopleAdapter.this.notifyDataSetChanged();
                }
            });
            return convertView;
        }

        class ViewHolder {
            CheckBox checkBox;
            TextView nameText;
        }
    }
}
