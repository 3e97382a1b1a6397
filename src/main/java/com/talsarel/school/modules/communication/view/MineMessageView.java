/*
 * Lists the signed-in user's chat conversations from the local chat-friend database and routes
 * taps on them. The view registers itself on the application as the unread-count listener. Each
 * notice, and each delete from the long-press dialog, posts message 0 to the handler, which
 * reloads the list through getMessage. A tap opens either the chat screen or, for two message
 * types, a homepage screen after fetching the last message from the server. getMessage must run
 * before updateMessage, since only getMessage creates the adapter that updateMessage refills.
 */
package com.talsarel.school.modules.communication.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.database.ChatFriendDbHelper;
import com.talsarel.school.entitys.ChatObject;
import com.talsarel.school.entitys.User;
import com.talsarel.school.modules.communication.CommunicationFragment;
import com.talsarel.school.modules.im.ChatActivity;
import com.talsarel.school.modules.im.adapter.ChatListAdapter;
import com.talsarel.school.modules.minenotes.StudentHomepageActivity;
import com.talsarel.school.h.message.MessageItemRequest;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.service.UnReadCountListener;
import com.talsarel.school.util.ToastUtils;

import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class MineMessageView extends LinearLayout implements UnReadCountListener {

    private Context context;
    private View rootView;
    private ListView messageListView;
    private ChatListAdapter adapter;
    private CommunicationFragment listener;
    protected SchoolApplication app;

    /**
     * Runs reloads on the looper of the thread that builds this view, so other code can request a
     * refresh by posting what 0. Any other code is ignored, and returning false passes the message
     * on to the handler's own empty handleMessage.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0) {
                getMessage();
            }
            return false;
        }
    });


    public MineMessageView(Context context, CommunicationFragment listener) {
        super(context);
        this.listener = listener;
        initView(context);
    }


    /**
     * Requests the full record of the conversation's last message, then starts the homepage
     * screen. The intent carries flag 2, a User holding only the conversation id, and the fetched
     * message with its sender name and picture taken from the list entry. Nothing starts until the
     * response arrives.
     */
    private void openSenderHomepage(final ChatObject chatObject) {
        ClientSession.getInstance().asynGetResponse(new MessageItemRequest(app.sUser.getId(), chatObject.messageList.get(chatObject.messageList.size() - 1).getId()), new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable threadDeliver) {
                ObjectResponse or = (ObjectResponse) response;
                final com.talsarel.school.entitys.Message sendMessage = (com.talsarel.school.entitys.Message) or.data;

                User user = new User();
                user.id = chatObject.id;

                Intent intent = new Intent(context, StudentHomepageActivity.class);
                intent.putExtra("flag", 2);
                intent.putExtra("user", user);
                intent.putExtra("reqMsgId", chatObject.messageList.get(chatObject.messageList.size() - 1).getId());
                sendMessage.setSendUserName(chatObject.name);
                sendMessage.setSendUserPic(chatObject.photo);
                intent.putExtra("message", sendMessage);
                context.startActivity(intent);
            }
        });
    }

    private void initView(Context context) {
        this.context = context;
        this.app = (SchoolApplication) context.getApplicationContext();
        // Stores this view on the application, which gives the application a way to reach
        // noticeUnReadCount.
        this.app.iNoticeListActivity = this;
        rootView = LayoutInflater.from(this.context).inflate(R.layout.view_step_friends_message, this, true);
        messageListView = ((ListView) findViewById(R.id.message_lv));
        messageListView.setDivider(getResources().getDrawable(R.drawable.divider));
        messageListView.setDividerHeight(1);
        messageListView.setSelector(R.drawable.list_selector_new_xml);
        messageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                // The tap acts only when app.PreventRepeatedClick returns true; otherwise it is
                // dropped.
                if (app.PreventRepeatedClick()) {
                    ChatObject chatObject = (ChatObject) parent.getItemAtPosition(position);

                    // The type of the conversation's last message picks the target: 2 or -2 opens
                    // the sender's homepage, and any other value opens the chat screen with
                    // bisType 1 and the conversation id as bisId.
                    if (chatObject.messageList.get(chatObject.messageList.size() - 1).getMsgType() == 2
                            || chatObject.messageList.get(chatObject.messageList.size() - 1).getMsgType() == -2) {
                        openSenderHomepage(chatObject);
                    } else {
                        Intent intent = new Intent(context, ChatActivity.class);
                        intent.putExtra("bisType", 1);
                        intent.putExtra("name", chatObject.name);
                        intent.putExtra("bisId", chatObject.id);
                        intent.putExtra("ChatObject", chatObject);
                        context.startActivity(intent);
                    }
                }
            }
        });

        messageListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v,
                                           int position, long id) {
                ChatObject chatObject = (ChatObject) parent.getItemAtPosition(position);
                showDeleteDialog(chatObject);
                // Returning true consumes the long press, so the item-click listener does not also
                // fire.
                return true;
            }
        });
    }

    /**
     * Any entry picked from the dialog's item list deletes the whole conversation, since
     * whichButton is not checked. The reload then goes through the handler.
     */
    private void showDeleteDialog(final ChatObject chatObject) {
        new AlertDialog.Builder(context)
                .setTitle("删除消息")
                .setItems(R.array.select_dialog_items,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                ChatFriendDbHelper.getInstance(context).delete(
                                        chatObject);
                                handler.sendEmptyMessage(0);
                            }
                        }).show();
    }

    /**
     * Reads the friend list afresh and installs a new adapter on each call, replacing the previous
     * one.
     */
    public void getMessage() {
        List<ChatObject> list = ChatFriendDbHelper.getInstance(context).getFriendList(app.sUser.id);
        adapter = new ChatListAdapter(context, list, this);
        messageListView.setAdapter(adapter);

        // isfirstMessage lives on the application, so the empty-list toast shows at most once per
        // application process rather than on every empty reload.
        if (!app.isfirstMessage && list.size() == 0) {
            ToastUtils.showCustomTextToast(context, "暂无消息提醒");
            app.isfirstMessage = true;
        }
    }

    @Override
    public void noticeUnReadCount() {
        handler.sendEmptyMessage(0);
    }

    /**
     * Forwards to the owning fragment so it can update its tip count.
     */
    public void setTipCount() {
        listener.setTipCount();
    }

    /**
     * Refreshes in place using the adapter made by getMessage, so getMessage must have run first.
     */
    public void updateMessage() {
        List<ChatObject> list = ChatFriendDbHelper.getInstance(context)
                .getFriendList(app.sUser.id);
        adapter.setData(list);
        adapter.notifyDataSetChanged();
    }

}
