/*
 * Feeds a list view with chat lines, each drawn as the sender's name plus a full-width colon in
 * the status colour, followed by the message in white. Messages arrive either one at a time
 * through append, which creates the backing list on first use, or as a whole list through setData,
 * which sorts it first. Both paths call notifyDataSetChanged so the list redraws. getView reuses
 * recycled rows through a holder kept in each row's tag.
 */
package com.talsarel.school.modules.classroom.live;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talsarel.school.R;
import com.talsarel.school.entitys.ResearchChat;

import java.util.ArrayList;
import java.util.Collections;

class ChatAdapter extends BaseAdapter {
    /**
     * Stays null until append or setData runs; getCount reports zero rows while it is null, so
     * getView is never asked for a row before data exists.
     */
    private ArrayList<ResearchChat> chats;
    private Context context;
    private int userColor;

    ChatAdapter(Context context) {
        this.context = context;
        userColor = ContextCompat.getColor(context, R.color.yellow_status);
    }

    public void append(ResearchChat chat) {
        if (chats == null) {
            // The capacity of 300 only presizes the list; it still grows past that.
            chats = new ArrayList<>(300);
        }

        chats.add(chat);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return chats == null ? 0 : chats.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem and getItemId return fixed placeholders; getView reads rows straight from chats
        // instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        // A recycled row already carries its ViewHolder in its tag, so only fresh rows are
        // inflated and searched for the text view.
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.activity_live_class_chat_item, null);
            holder.messageText = (TextView) view.findViewById(R.id.tv_chat);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }

        ResearchChat chat = chats.get(position);

        String userName = chat.userName + "：";
        String fullMessage = userName + chat.msg;

        // Example: userName "Li" and msg "hi" give "Li：hi"; the name span covers 0 to 3 with the
        // colon included, and the message span covers 3 to 5.
        int startUserName = 0;
        int endUserName = userName.length();
        int startMsg = userName.length();
        int endMsg = startMsg + chat.msg.length();

        SpannableStringBuilder builder = new SpannableStringBuilder(fullMessage);
        builder.setSpan(new ForegroundColorSpan(userColor), startUserName, endUserName, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.WHITE), startMsg, endMsg, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        holder.messageText.setText(builder);
        return view;
    }

    private class ViewHolder {
        TextView messageText;
    }

    public void setData(ArrayList<ResearchChat> chatList) {
        // Sorts the caller's list in place by ResearchChat's natural order and then keeps that
        // same list, so later appends add to the caller's list.
        Collections.sort(chatList);
        chats = chatList;
        notifyDataSetChanged();
    }
}
