/*
 * Lists comments with avatar, nickname, expression-rendered text, a relative age and a delete
 * control shown only on the current user's own comments. Tapping delete opens a confirmation
 * dialog whose OK button calls deleteComment. That sends PublicOrgCommentDeleteRequest and, once
 * any response arrives, toasts success and on the main thread removes the comment from the shared
 * list, redraws and notifies the optional DeleteListener. Name and content text sizes both come
 * from one dimension resource given to the constructor.
 */
package com.talsarel.school.modules.classroom.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.gaojiao.Comment;
import com.talsarel.school.modules.base.dialog.CustomAlertDialog;
import com.talsarel.school.modules.base.mainthread.MainThreadHandler;
import com.talsarel.school.modules.base.toast.ToastHelper;
import com.talsarel.school.modules.base.widget.roundedimageview.RoundedImageView;
import com.talsarel.school.modules.im.ExpressionHelper;
import com.talsarel.school.modules.minenotes.adapter.LessonCommentAdapter.DeleteListener;
import com.talsarel.school.publicorg.PublicOrgCommentDeleteRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class CommentAdapter extends BaseAdapter {

    private List<Comment> comments;
    private Context context;
    private SchoolApplication app;

    private DeleteListener deleteListener;
    private float textSize;

    public CommentAdapter(Context context, List<Comment> comments, int textSizeResId) {
        this.comments = comments;
        this.context = context;
        this.app = (SchoolApplication) context.getApplicationContext();
        // getDimension returns pixels, which is why getView applies this with COMPLEX_UNIT_PX so
        // the value is not scaled a second time.
        this.textSize = this.context.getResources().getDimension(textSizeResId);
    }

    private void deleteComment(final int position, final Comment comment) {
        PublicOrgCommentDeleteRequest request = new PublicOrgCommentDeleteRequest(app.sUser.getId(), comment.getId());

        IResponseListener responseListener = new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse response, BaseHttpRequest request2, ControlRunnable runnable) {
                // The response is not checked; the toast and the removal run whenever onResponse
                // is called.
                ToastHelper.getHandlerToastUI(context, context.getResources().getString(R.string.DeleteSuccess));
                MainThreadHandler.getHandlerPostUI(new Runnable() {
                    @Override
                    public void run() {
                        // Removes the comment object captured when the row was bound.
                        comments.remove(comment);
                        notifyDataSetChanged();

                        // The listener runs after the list has shrunk, so it sees the new count.
                        if (deleteListener != null) {
                            deleteListener.onDeleteListener();
                        }
                    }
                });
            }
        };

        ClientSession.getInstance().asynGetResponse(request, responseListener);
    }

    private String formatCreateDate(String createDate) {
        long now = System.currentTimeMillis();
        Date createdDate = null;
        String timeStr = null;
        // A new formatter is made per call; text that does not match "yyyyMMdd HH:mm" fails to
        // parse and null is returned, which leaves the date view empty.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd HH:mm");
        try {
            createdDate = simpleDateFormat.parse(createDate);
            long diff = now - createdDate.getTime();
            // Splits the age into whole days, leftover hours and leftover minutes; 26 hours 30
            // minutes gives days 1, hours 2, minutes 30, and only the largest positive unit is
            // shown, here 1 followed by the Days string.
            long days = diff / (1000 * 60 * 60 * 24);
            long hours = (diff - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
            long mimutes = (diff - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60)) / (1000 * 60);

            // An age under one minute, or a date in the future, has no positive unit and falls
            // through to the Just string.
            if (days > 0) {
                timeStr = days + context.getResources().getString(R.string.Days);
            } else if (hours > 0) {
                timeStr = hours + context.getResources().getString(R.string.Hours);
            } else if (mimutes > 0) {
                timeStr = mimutes + context.getResources().getString(R.string.Minutes);
            } else {
                timeStr = context.getResources().getString(R.string.Just);
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return timeStr;
    }

    private void confirmDelete(final int position, final Comment comment) {
        // The dialog is local to this call; Cancel has an empty listener and sends nothing.
        final CustomAlertDialog dialog = new CustomAlertDialog(context, R.style.CustomDialog);
        dialog.setTitle(-1, context.getResources().getString(R.string.often_tips));
        dialog.setMessage(context.getResources().getString(R.string.DeleteComments));
        dialog.setOkButton(context.getResources().getString(R.string.Delete), -1, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The comment is the one captured when the row was bound, and deletion removes by
                // object, so the position does not decide which entry goes.
                deleteComment(position, comment);
            }
        });
        dialog.setCancelButton(context.getResources().getString(R.string.often_cancel), -1, new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

        dialog.show();

    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;

        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_comment_list, null);
        } else {
            view = convertView;
        }

        final Comment comment = comments.get(position);

        // 头像
        RoundedImageView photoImageView = (RoundedImageView) view
                .findViewById(R.id.headImageView);
        // An empty URL still goes through Glide with null, which clears any avatar left in a
        // recycled row.
        if (!TextUtils.isEmpty(comment.getUserPicUrl())) {
            Glide.with(context).load(comment.getUserPicUrl()).into(photoImageView);
        } else {
            Glide.with(context).load((String) null).into(photoImageView);
        }

        // 昵称
        TextView nameTextView = (TextView) view.findViewById(R.id.nameTextView);
        nameTextView.setText(comment.getUserNickName());
        nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        // 评论内容
        TextView contentTextView = (TextView) view
                .findViewById(R.id.contentTextView);
        // The content is prefixed with " :  " so it reads after the nickname, and the CharSequence
        // from ExpressionHelper is set as is so any spans it adds are kept.
        CharSequence spanne = ExpressionHelper.getInstace().getExpressionString(context,
                " :  " + comment.getContent());
        contentTextView.setText(spanne);
        contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        // 发布时间
        TextView createDateTextView = (TextView) view
                .findViewById(R.id.createDateTextView);
        createDateTextView.setText(formatCreateDate(comment.getCreateDate()));

        // 删除
        TextView deleteTextView = (TextView) view
                .findViewById(R.id.deleteTextView);
        // Visible only when the logged-in user's id equals the comment's author id; INVISIBLE
        // rather than GONE keeps the row layout the same for other comments.
        if (app.sUser.getId().equals(comment.getUserId())) {
            deleteTextView.setVisibility(View.VISIBLE);
        } else {
            deleteTextView.setVisibility(View.INVISIBLE);
        }

        // Set on every bind so a recycled row always deletes the comment it now shows.
        deleteTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                confirmDelete(position, comment);
            }
        });

        return view;
    }

    /**
     * Only one listener is kept; it is called after each removal.
     */
    public void setDeleteListener(DeleteListener l) {
        this.deleteListener = l;
    }

}
