/*
 * Feeds a list of chat conversations into a list view, one row per ChatObject, with photo, name,
 * last message with expressions rendered, the age of the last message and an unread badge. Rows
 * whose last message has type 2 show an accept button. Clicking it sends a ProcessStatusRequest
 * for that message. The asynchronous response rewrites the message and the conversation through
 * the two database helpers, then posts message 0 to the adapter's Handler. That Handler makes the
 * owning view reload its messages and tip count on the thread that created the adapter.
 */
package com.talsarel.school.modules.im.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.database.ChatFriendDbHelper;
import com.talsarel.school.database.FriendMessageDbHelper;
import com.talsarel.school.entitys.ChatObject;
import com.talsarel.school.modules.base.toast.ToastHelper;
import com.talsarel.school.modules.communication.view.MineMessageView;
import com.talsarel.school.modules.im.ExpressionHelper;
import com.talsarel.school.net.socket.ProcessStatusRequest;
import com.talsarel.school.teacher.mine.fragment.TeaMineMessageFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class ChatListAdapter extends BaseAdapter {

    private Context context;
    private List<ChatObject> chatObjects;
    private View view;
    protected SchoolApplication app;

    public ChatListAdapter(Context context, List<ChatObject> chatObjects, View view) {
        app = (SchoolApplication) context.getApplicationContext();
        this.context = context;
        this.chatObjects = chatObjects;
        this.view = view;
    }

    /**
     * This Handler is bound to the looper of the thread that creates the adapter. The network
     * callback uses it to refresh the list view on that thread. The view passed in must be a
     * MineMessageView or a TeaMineMessageFragment.
     */
    Handler handler = new Handler(new Handler.Callback() {


        @Override
        public boolean handleMessage(Message msg) {
            // What 0 is posted only by the friend-request callback after the database rows are
            // rewritten, so the owner reloads from storage and sees the accepted state.
            switch (msg.what) {
                case 0:
                    if (view instanceof MineMessageView) {
                        ((MineMessageView) view).getMessage();
                        ((MineMessageView) view).setTipCount();
                    } else {
                        ((TeaMineMessageFragment) view).getMessage();
                        ((TeaMineMessageFragment) view).setTipCount();
                    }
                    break;
            }
            return false;
        }
    });

    /**
     * The pending friend request is the last element of messageList. Its id, the current user id
     * and status "1" go into the request, so the list must hold at least one message.
     */
    private void sendFriendRequest(final ChatObject chatObject) {

        ProcessStatusRequest request = new ProcessStatusRequest(app.getCurrentUserId(), chatObject.messageList.get(chatObject.messageList.size() - 1).getId(), "1");
        ClientSession.getInstance().asynGetResponse(request, new IResponseListener() {

            @Override
            public void onResponse(BaseHttpResponse response, BaseHttpRequest rawRequest, ControlRunnable taskRunnable) {

                // The response is not read. The callback rewrites that same last message in place
                // into a fixed notice with msgType -1, which getView later renders with neither
                // date nor accept button.
                com.talsarel.school.entitys.Message message = chatObject.messageList.get(chatObject.messageList.size() - 1);
                message.setContent("我们成为好友了，开始对话吧！");
                message.setMsgType(-1);
                FriendMessageDbHelper.getInstance(context).updateMessage(message);
                // Removes the system messages stored for this conversation and user after the
                // request message itself has been rewritten, then zeroes the conversation's unread
                // count.
                FriendMessageDbHelper.getInstance(context).deleteSysMsg(chatObject.id, app.getCurrentUserId());
                //更新数据库
                ChatFriendDbHelper.getInstance(context).updateCountClear(chatObject.id,
                        app.sUser.getId());
                // The timestamp uses the same pattern getView parses, so the refreshed row reads
                // back as just sent.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
                String dateStr = sdf.format(new Date(System.currentTimeMillis()));
                chatObject.newMessage = "我们成为好友了，开始对话吧！";
                chatObject.sendDate = dateStr;
                ChatFriendDbHelper.getInstance(context).updateMessage(chatObject);
                // The list refresh goes through the Handler instead of calling the owner view
                // directly from this callback; the toast uses its own handler-based helper.
                handler.sendEmptyMessage(0);
                ToastHelper.getHandlerToastUI(context, "添加好友成功");
            }
        });
    }

    /**
     * Only swaps the list reference; the caller must call notifyDataSetChanged for the rows to
     * change.
     */
    public void setData(List<ChatObject> chatObjects) {
        this.chatObjects = chatObjects;
    }

    @Override
    public int getCount() {
        // A null list is shown as zero rows.
        return chatObjects != null ? chatObjects.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return chatObjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ChatObject chatObject;
        if (convertView == null) {
            // Inflated without a parent. Every view in the row is set again below, so a recycled
            // row keeps nothing from the item it showed before.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_message_item, null);
        }
        chatObject = chatObjects.get(position);
        ImageView chatItemImageView = convertView.findViewById(R.id.message_item_iv);
        Glide.with(context).load(chatObject.photo).into(chatItemImageView);
        TextView friendNameTV = convertView.findViewById(R.id.friendName);
        friendNameTV.setText(chatObject.name);
        TextView messageTextView = convertView.findViewById(R.id.newMessage);
        messageTextView.setText(ExpressionHelper.getInstace().getExpressionString(context, chatObject.newMessage));
        long currentTime = System.currentTimeMillis();
        SimpleDateFormat sim = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
        String create = "";
        try {
            Date createTime = sim.parse(chatObject.sendDate);
            long historyTime = createTime.getTime();
            // Only the largest non-zero unit is shown. Example: an age of 98,400,000 ms gives day
            // 1, hour 27 - 24 = 3 and minute 1640 - 1440 - 180 = 20, so the label is the day count
            // alone. Under one minute it is the Just text, and a sendDate that fails to parse
            // leaves the label empty.
            long result = currentTime - historyTime;
            long day = result / (24 * 60 * 60 * 1000);
            long hour = (result / (60 * 60 * 1000) - day * 24);
            long minute = ((result / (60 * 1000)) - day * 24 * 60 - hour * 60);
            if (day > 0) {
                create = (day) + context.getResources().getString(R.string.Days);
            } else {
                if (hour > 0) {
                    create = hour + context.getResources().getString(R.string.Hours);
                } else {
                    if (minute > 0) {
                        create = (minute) + context.getResources().getString(R.string.Minutes);
                    } else {
                        create = context.getResources().getString(R.string.Just);
                    }
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        //显示日期
        TextView dateTextView = convertView.findViewById(R.id.message_time);
        dateTextView.setText(create);

        Button acceptBtn = convertView.findViewById(R.id.accept);
        // The listener is replaced on every bind and captures this position's ChatObject, so a
        // recycled row never accepts for its former item.
        acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendFriendRequest(chatObject);
                //服务器发起同意请求
            }
        });
        // The type of the last message picks the row's mode. 2 is a pending request, with the
        // accept button and no date. 3, -1 and -2 hide both. Any other type shows the date only.
        int msgType = chatObject.messageList.get(chatObject.messageList.size() - 1).getMsgType();
        if (msgType == 2) {
            dateTextView.setVisibility(View.GONE);
            acceptBtn.setVisibility(View.VISIBLE);
        } else if (msgType == 3) {
            dateTextView.setVisibility(View.GONE);
            acceptBtn.setVisibility(View.GONE);
        } else if (msgType == -1) {
            dateTextView.setVisibility(View.GONE);
            acceptBtn.setVisibility(View.GONE);
        } else if (msgType == -2) {
            dateTextView.setVisibility(View.GONE);
            acceptBtn.setVisibility(View.GONE);
        } else {
            dateTextView.setVisibility(View.VISIBLE);
            acceptBtn.setVisibility(View.GONE);
        }


        TextView messageCountTextView = convertView.findViewById(R.id.message_count);
        View messageCountView = convertView.findViewById(R.id.message_count_layout);
        if (chatObject.unReadCount > 0) {
            // Counts above 99 collapse to an ellipsis. Zero or less hides the badge with
            // INVISIBLE, so it still takes its space in the row.
            if (chatObject.unReadCount > 99) {
                messageCountTextView.setText("...");
            } else {
                messageCountTextView.setText(chatObject.unReadCount + "");
            }
            messageCountView.setVisibility(View.VISIBLE);
        } else {
            messageCountView.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }
}
