/*
 * Backs the list of a course's student groupings. Each row shows a group's name, creation date and
 * group count, and offers delete and rename actions. A delete tap opens one shared confirm dialog;
 * confirming sends a GroupUpdateRequest, and the response listener posts to handler, which removes
 * the matching row from groups and refreshes the list. A rename tap starts
 * TeaUpdateGroupNameActivity with the group's id. The groups list is held by reference, so
 * removals also change the caller's list.
 */
package com.talsarel.school.teacher.course.grouping.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.base.dialog.CustomAlertDialog;
import com.talsarel.school.net.response.StatusInfoResponse;
import com.talsarel.school.teacher.course.grouping.TeaUpdateGroupNameActivity;
import com.talsarel.school.teacher.entitys.StudentGroup;
import com.talsarel.school.teacher.group.GroupUpdateRequest;

import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class CourseGroupAdapter extends BaseAdapter {

    private Context               context;

    /**
     * Backing rows. getCount and getView index straight into this list, and the delete handler
     * removes from it.
     */
    private List<StudentGroup>    groups;

    /**
     * One dialog, reused for every row's delete confirmation.
     */
    CustomAlertDialog dialog;
    private SchoolApplication app;

    public CourseGroupAdapter(Context context, List<StudentGroup> list) {
        this.context = context;
        this.groups = list;
        dialog = new CustomAlertDialog(context, R.style.ShadowCustomDialog);
        // The context must be an Activity; any other Context fails this cast with
        // ClassCastException.
        app = (SchoolApplication) ((Activity) context).getApplication();
    }

    private void deleteGroup(final int position, final String groupMaxId) {
        // Deletion reuses the update request with an empty name and "2"; the rename screen sends
        // "1" with a name.
        GroupUpdateRequest request = new GroupUpdateRequest(app.getCurrentUserId(), groupMaxId, "", "2");

        IResponseListener listener = new IResponseListener() {

            @Override
            public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable controlRunnable) {
                StatusInfoResponse res = (StatusInfoResponse) response;
                // A null response is ignored: no row is removed and no toast is shown.
                if (res != null) {
                    // Only status "0" leads to removing the row; any other status shows the
                    // failure toast.
                    if ("0".equals(res.status)) {
                        Message msg = new Message();
                        msg.arg1 = position;
                        msg.obj = groupMaxId;
                        msg.what = 1;
                        handler.sendMessage(msg);
                    } else {
                        handler.sendEmptyMessage(2);
                    }
                }
            }

        };

        ClientSession.getInstance().asynGetResponse(request, listener);
    }

    /**
     * Built on the thread that creates the adapter, normally the main thread, so list changes and
     * toasts happen there rather than on the network callback thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // The row is looked up by groupMaxId, because earlier removals may shift the list.
                    for (int i = 0; i < groups.size(); i++) {
                        if (TextUtils.equals((String) msg.obj, groups.get(i).getGroupMaxId())) {
                            groups.remove(i);
                            break;
                        }
                    }
                    // Runs even when no id matched, for example when a second confirmation for the
                    // same group returns after its row is gone; the list then simply redraws.
                    notifyDataSetChanged();
                    break;
                case 2:
                    ToastUtils.showCustomTextToast(context, "\u5220\u9664\u5931\u8d25");
                    break;

                default:
                    break;
            }

        }
    };

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        final CourseGroupHolder holder;
        // Rows are recycled: views are inflated and looked up once, then kept in a
        // CourseGroupHolder stored as the view's tag.
        if (convertView == null) {
            holder = new CourseGroupHolder();
            convertView = View.inflate(context, R.layout.adapter_tea_course_group_item, null);
            holder.deleteIcon = (ImageView) convertView.findViewById(R.id.iv_delete);
            holder.deleteText = (TextView) convertView.findViewById(R.id.tv_delete);
            holder.groupName = (TextView) convertView.findViewById(R.id.tv_group_name);
            holder.editName = (TextView) convertView.findViewById(R.id.tv_edit_name);
            holder.groupNum = (TextView) convertView.findViewById(R.id.tv_group_num);
            holder.createTime = (TextView) convertView.findViewById(R.id.tv_create_time);
            convertView.setTag(holder);
        } else {
            holder = (CourseGroupHolder) convertView.getTag();
        }

        // Text is rebound on every call because a recycled row may still show another group's
        // data; a create date X is shown as "(X)".
        holder.createTime.setText("(" + groups.get(position).getCreateDate() + ")");
        // Shows getGroupNum between two fixed strings.
        holder.groupNum.setText("\u5171\u5206" + groups.get(position).getGroupNum() + "\u7ec4");
        holder.groupName.setText(groups.get(position).getGroupName());

        // Listeners are replaced on each bind so that a recycled row acts on its current position;
        // the id is read at click time and handed to the dialog.
        holder.deleteText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String groupMaxId = groups.get(position).getGroupMaxId();
                showDialog("\u786e\u5b9a\u5220\u9664\u5417", position, groupMaxId);
            }
        });

        // The icon and the text both open the same confirmation.
        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String groupMaxId = groups.get(position).getGroupMaxId();
                showDialog("\u786e\u5b9a\u5220\u9664\u5417", position, groupMaxId);
            }
        });

        holder.editName.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TeaUpdateGroupNameActivity.class);
                // The rename screen receives position plus one, so row 0 is sent as 1.
                intent.putExtra("position", position + 1);
                intent.putExtra("groupMaxId", groups.get(position).getGroupMaxId());
                context.startActivity(intent);

            }
        });

        return convertView;
    }

    public void showDialog(String tips, final int position, final String groupMaxId) {
        // While the dialog is already open, further delete taps are ignored, so only the group
        // whose tap opened it can be confirmed.
        if (!dialog.isShowing()) {
            dialog.setTitle(-1, "\u6e29\u99a8\u63d0\u793a").setMessage(tips).setOkButton("\u786e\u5b9a", -1, new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    // Uses the position and id captured when this dialog was set up.
                    deleteGroup(position, groupMaxId);

                }
            }).setCancelButton("\u53d6\u6d88", -1, new View.OnClickListener() {
                // Cancel sends no request; whether it also closes the dialog depends on
                // CustomAlertDialog.
                @Override
                public void onClick(View arg0) {

                }
            }).show();
        }
    }

    /**
     * Caches one row's views so that getView avoids repeated findViewById calls on recycled rows.
     */
    class CourseGroupHolder {
        /**
         * 删除分组图标
         */
        ImageView deleteIcon;
        /**
         * 删除分组
         */
        TextView  deleteText;
        /**
         * 分组名称
         */
        TextView  groupName;
        /**
         * 修改分组名称
         */
        TextView  editName;
        /**
         * 分组个数
         */
        TextView  groupNum;
        /**
         * 创建时间
         */
        TextView  createTime;
    }
}
