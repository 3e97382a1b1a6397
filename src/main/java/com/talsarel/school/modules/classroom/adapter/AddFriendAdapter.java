/*
 * Shows classmates in a grid of cells, padding the list with blank placeholders to whole rows of
 * four, and lets the user send a friend request or open a classmate's homepage. A tap on a cell
 * with friend status 0 calls addFriend, which sends an AcceptFriendRequest asynchronously. Its
 * callback toasts the outcome and, when the classmate needs no verification, posts a message to
 * handler. The handler then marks that position as a friend, redraws the grid and tells the
 * optional AddFriendSucceedListener. The adapter keeps and mutates the caller's list, so positions
 * must stay stable while a request is pending.
 */
package com.talsarel.school.modules.classroom.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.User;
import com.talsarel.school.entitys.gaojiao.Classmate;
import com.talsarel.school.modules.base.mainthread.MainThreadHandler;
import com.talsarel.school.modules.base.toast.ToastHelper;
import com.talsarel.school.modules.base.widget.roundedimageview.RoundedImageView;
import com.talsarel.school.modules.minenotes.StudentHomepageActivity;
import com.talsarel.school.h.user.AcceptFriendRequest;

import java.util.ArrayList;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class AddFriendAdapter extends BaseAdapter {

    private Context context;
    private SchoolApplication app;
    private AddFriendSucceedListener listener;

    /**
     * Created without a Looper argument, so it runs on the thread that constructs the adapter.
     * Message 0 carries the list position as a boxed Integer in obj and is sent only after an add
     * that needed no verification.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    int position = (int) msg.obj;
                    Classmate cm = classmates.get(position);
                    // Status 1 makes getView show the done icon and makes later taps open the
                    // homepage instead of sending another request.
                    cm.setFriendStatus(1);

                    notifyDataSetChanged();

                    if (listener != null) {
                        listener.onAddFriendSucceed();
                    }

                    break;
                }
            }
        }

        ;
    };

    private ArrayList<Classmate> classmates;

    public AddFriendAdapter(Context context, ArrayList<Classmate> classmates) {
        this.context = context;
        // The context must be an Activity, or this cast throws ClassCastException.
        this.app = ((SchoolApplication) (((Activity) context).getApplication()));
        this.classmates = classmates;
        // Padding runs once here, on the caller's list itself.
        padItems();
    }

    private void addFriend(final Classmate classmate, final int position) {
        // The request carries the current user's id and the classmate's id; the third argument is
        // null.
        AcceptFriendRequest request = new AcceptFriendRequest(app.sUser.getId(), classmate.getId(), null);

        IResponseListener reponseListener = new IResponseListener() {

            @Override
            public void onResponse(BaseHttpResponse response,
                                   BaseHttpRequest request2, ControlRunnable runnable) {
                MainThreadHandler.getHandlerPostUI(new Runnable() {

                    @Override
                    public void run() {
                        // A friendAuth of 0 means the add completes at once, so a success toast is
                        // shown; any other value shows a toast saying the request waits for the
                        // other side to accept.
                        if (classmate.getFriendAuth() == 0) {
                            ToastHelper.getHandlerToastUI(context, "添加成功");
                        } else {
                            ToastHelper.getHandlerToastUI(context, "添加好友成功，等待对方接受验证");
                        }
                    }
                });
                // Only the no-verification case updates the local status; otherwise the cell keeps
                // its add icon. The response content is not read, so any call of onResponse counts
                // as success.
                if (classmate.getFriendAuth() == 0) {
                    handler.sendMessage(handler.obtainMessage(0, position));
                }
            }
        };

        ClientSession.getInstance().asynGetResponse(request, reponseListener);
    }

    // Fills the list up to a multiple of four with placeholder items
    private void padItems() {
        // Example: 6 items gives 6 % 4 = 2, so pOffset = (6 / 4 + 1) * 4 = 8 and two placeholders
        // are appended; 8 or 0 items add none.
        if (classmates.size() % 4 != 0) {
            int pOffset = ((classmates.size() / 4) + 1) * 4;

            for (int i = classmates.size(); i < pOffset; i++) {
                Classmate classmate = new Classmate();
                classmate.isForFill = true;
                classmates.add(classmate);
            }

        }
    }

    @Override
    public int getCount() {
        return classmates.size();
    }

    @Override
    public Object getItem(int position) {
        return classmates.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView,
                        ViewGroup parent) {

        View view = null;
        ViewHolder holder = null;
        // Child views are looked up once per inflated cell and stored in its tag, so recycled
        // cells reuse them.
        if (convertView == null) {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.adapter_addfriend_item, null);
            holder.rowView = view.findViewById(R.id.rl_item);
            holder.headImage = (RoundedImageView) view
                    .findViewById(R.id.headImageView);
            holder.nameText = (TextView) view.findViewById(R.id.tv_name);
            holder.tagImage = (ImageView) view.findViewById(R.id.iv_tag);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        final Classmate classmate = classmates.get(position);
        // Placeholders hide all content and drop any click listener, since a recycled cell may
        // still hold one from a real classmate.
        if (classmate.isForFill) {
            holder.headImage.setVisibility(View.INVISIBLE);
            holder.nameText.setVisibility(View.INVISIBLE);
            holder.tagImage.setVisibility(View.INVISIBLE);
            holder.rowView.setBackgroundColor(context.getResources().getColor(
                    R.color.white));
            holder.rowView.setOnClickListener(null);
        } else {
            holder.headImage.setVisibility(View.VISIBLE);
            holder.nameText.setVisibility(View.VISIBLE);
            holder.tagImage.setVisibility(View.VISIBLE);
            holder.rowView
                    .setBackgroundResource(R.drawable.item_gridview_addfriend);

            // Glide ties this load to the cell's image view, so rebinding a recycled cell replaces
            // an earlier pending image.
            Glide.with(context).load(classmate.getPicUrl()).into(holder.headImage);

            holder.nameText.setText(classmate.getNickName());

            if (1 == classmate.getFriendStatus()) {
                holder.tagImage.setImageResource(R.drawable.add_friend_done);
            } else if (classmate.getFriendStatus() == 0) {
                holder.tagImage.setImageResource(R.drawable.add_friend_icon);
            }

            holder.rowView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The status is read when tapped, not when bound, so a cell updated by handler
                    // after binding takes the homepage branch.
                    if (classmate.getFriendStatus() == 0) {
                        addFriend(classmate, position);
                    } else {
                        Intent intent = new Intent();

                        // Only the id is set on the User passed under the "user" extra, with
                        // "flag" set to 0.
                        User user = new User();
                        user.setId(classmate.getId());

                        intent.putExtra("user", user);
                        intent.setClass(context, StudentHomepageActivity.class);
                        intent.putExtra("flag", 0);
                        context.startActivity(intent);
                    }
                }
            });
        }

        return view;
    }

    /**
     * Holds one cell's child views so getView avoids repeated findViewById calls.
     */
    class ViewHolder {
        View rowView;
        RoundedImageView headImage;
        TextView nameText;
        ImageView tagImage;
    }

    /**
     * Only one listener is kept; a new call replaces the last, and null turns the callback off.
     */
    public void setAddFriendSucceed(AddFriendSucceedListener l) {
        this.listener = l;
    }

    /**
     * Called on the handler's thread after a friend is added without verification and the grid has
     * been redrawn.
     */
    public interface AddFriendSucceedListener {
        void onAddFriendSucceed();
    }
}
