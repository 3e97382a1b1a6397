/*
 * Binds a list of lesson notes to rows that show the author, either text or a playable voice clip,
 * pictures, praise and comment counts, and the first loaded comments. It also drives a shared
 * comment panel that sits outside the list. Tapping a row's comment icon stores that row's index
 * on the panel's send button, and sending reads the index back. Posting a comment, deleting a note
 * and praising each run asynchronously through ClientSession; each listener only posts a message
 * to the adapter's handler, which changes the notes list and calls notifyDataSetChanged. Voice
 * playback state lives in each note's isPlay flag and the single playingImage reference, so
 * starting one clip resets the row that was animating before.
 */
package com.talsarel.school.modules.course.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.LessonComment;
import com.talsarel.school.entitys.LessonNote;
import com.talsarel.school.entitys.Pic;
import com.talsarel.school.entitys.StudentNote;
import com.talsarel.school.modules.base.dialog.CustomAlertDialog;
import com.talsarel.school.modules.base.mainthread.MainThreadHandler;
import com.talsarel.school.modules.base.recorder.AudioRecorder;
import com.talsarel.school.modules.base.toast.ToastHelper;
import com.talsarel.school.modules.base.view.CustomLinearLayout;
import com.talsarel.school.modules.base.view.LinearLayoutForListView;
import com.talsarel.school.modules.base.view.resize.ResizeLayout;
import com.talsarel.school.modules.base.view.resize.ResizeLayout.OnResizeListener;
import com.talsarel.school.modules.base.widget.roundedimageview.RoundedImageView;
import com.talsarel.school.modules.classroom.CommentListActivity;
import com.talsarel.school.modules.classroom.adapter.LessonCommentAdapter;
import com.talsarel.school.modules.classroom.adapter.PicAdapter;
import com.talsarel.school.modules.minenotes.BigPictureActivity;
import com.talsarel.school.request.CourseNoteRequest;
import com.talsarel.school.request.CourseNoteRequest2;
import com.talsarel.school.request.LessonCommentRequest;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.util.StringUtils2;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.util.VoiceDownloader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class LessonNoteAdapter extends BaseAdapter {

    /**
     * Backing list, read by index from the row bindings, the handler and the click closures;
     * setData swaps the reference, so later handler messages index into the new list.
     */
    private ArrayList<LessonNote> notes;
    private Context context;
    /**
     * Comment input panel owned by the host layout; this adapter only toggles its visibility and
     * reads its child views.
     */
    private ViewGroup commentPanel;

    private EditText commentInput;
    private TextView sendButton;
    private CustomLinearLayout faceLayout;
    private SchoolApplication app;
    private ListView listView;
    /**
     * Play indicator of the row whose clip was started last, or null before any playback;
     * resetImageView uses it to stop that animation.
     */
    private ImageView playingImage;

    private ResizeLayout resizeLayout;
    private AudioRecorder recorder;
    /**
     * Row index of the last praise tap; praiseNote copies it into its request closure at call
     * time.
     */
    private int clickedPosition;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the adapter, so every
     * change the network listeners make to notes runs on that thread. The message codes are 0 for
     * a comment posted, 1 for a note deleted and 2 for a praise accepted.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    // The bundle carries only the server's id, content and commenter id; the
                    // display name is taken from the logged-in user, since that user is the
                    // commenter.
                    Bundle bundle = (Bundle) msg.obj;
                    LessonComment comment = new LessonComment();
                    comment.setId(bundle.getString("id"));
                    comment.setCommentUserName(app.sUser.getNickName());
                    comment.setContent(bundle.getString("commentString"));
                    comment.setCommentUserId(bundle.getString("commentUserId"));

                    int position = bundle.getInt("position");
                    LessonNote note = notes.get(position);
                    try {
                        // The count is stored as a string, so "4" becomes "5"; if it does not
                        // parse, the count stays as it is but the comment is still inserted below.
                        int commentNumInt = Integer.parseInt(note.getCommentNum());
                        note.setCommentNum((commentNumInt + 1) + "");
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    if (note.getComments() != null) {
                        // Index 0 puts the new comment first in the row's inline comment list.
                        note.getComments().add(0, comment);
                    } else {
                        note.setComments(new ArrayList<LessonComment>());
                        note.getComments().add(0, comment);
                    }
                    notifyDataSetChanged();
                }
                break;

                case 1: {
                    // intValue() selects ArrayList.remove(int), so the note at that index is
                    // removed; passing the Integer itself would call remove(Object) and match
                    // nothing.
                    notes.remove(((Integer) msg.obj).intValue());
                    notifyDataSetChanged();
                }
                break;

                case 2: {
                    // msg.arg1 is the row whose praise was tapped, captured when the request was
                    // sent. The model is raised and the rows redrawn from it, so a row recycled
                    // before the answer shows its own note's count.
                    try {
                        int praise_num = Integer.parseInt(notes.get(msg.arg1).getPraiseNum());
                        notes.get(msg.arg1).setPraiseNum((praise_num + 1) + "");
                        notifyDataSetChanged();
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
        }
    };

    /**
     * The context is cast to Activity for the Application and later for startActivityForResult, so
     * a non-Activity context fails here with ClassCastException. listView is assigned before
     * initViews because setListeners attaches a touch listener to it.
     */
    public LessonNoteAdapter(Context context, ArrayList<LessonNote> notes, ViewGroup commentPanel, ListView listView, ResizeLayout resizeLayout, AudioRecorder recorder) {
        this.context = context;
        this.app = (SchoolApplication) ((Activity) context).getApplication();
        this.notes = notes;
        this.commentPanel = commentPanel;
        this.listView = listView;
        this.resizeLayout = resizeLayout;
        this.recorder = recorder;
        initViews();
    }

    /**
     * Rejects an empty comment, and one that StringUtils2.isStringSpacing flags, with a toast and
     * no request; otherwise posts the comment for the note at position and, on a non-null reply,
     * sends handler message 0.
     */
    private void sendComment(int position, String comment) {
        if (TextUtils.isEmpty(comment)) {
            ToastHelper.getHandlerToastUI(context, context.getResources().getString(R.string.EnterComments));
            return;
        } else if (StringUtils2.isStringSpacing(comment)) {
            ToastHelper.getHandlerToastUI(context, context.getResources().getString(R.string.NoSpace));
            return;
        }

        LessonCommentRequest request = new LessonCommentRequest(app.sUser.getId(), notes.get(position).getId(), comment);
        IResponseListener listener = new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable controlRunnable) {
                ObjectResponse objectResponse = (ObjectResponse) response;
                if (objectResponse != null) {
                    LessonComment comment = (LessonComment) objectResponse.data;
                    Bundle bundle = new Bundle();
                    // position is the index captured when Send was pressed; the handler uses it to
                    // find the note whose count and comment list it updates.
                    bundle.putInt("position", position);
                    bundle.putString("commentString", comment.getContent());
                    bundle.putString("commentUserId", comment.getCommentUserId());
                    bundle.putString("id", comment.getId());
                    handler.sendMessage(handler.obtainMessage(0, bundle));
                }
            }
        };
        ClientSession.getInstance().asynGetResponse(request, listener);
    }

    /**
     * This deletes the note at position, not a comment. A null response leaves the row in
     * place.
     */
    private void deleteComment(int position) {
        CourseNoteRequest2 request = new CourseNoteRequest2(app.sUser.getId(), notes.get(position).getId());
        IResponseListener listener = new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable controlRunnable) {
                if (response == null) {
                    return;
                }
                // The position is boxed as msg.obj; handler case 1 unboxes it to remove that
                // index.
                handler.sendMessage(handler.obtainMessage(1, position));
            }
        };
        ClientSession.getInstance().asynGetResponse(request, listener);
    }

    /**
     * Attaches the comment-icon handler for one row. The row index and row view are stored as tags
     * on the icon so that the listener reads what the latest getView bound, not a recycled row's
     * old values.
     */
    private void bindCommentClick(final int position, final View view) {

        ImageView tv_comment = (ImageView) view.findViewById(R.id.tv_comment);
        tv_comment.setTag(R.id.list_item_index, position);
        tv_comment.setTag(R.id.list_item_view, view);
        tv_comment.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(final View clickedView) {
                EditText et_sendmessage = (EditText) commentPanel.findViewById(R.id.et_sendmessage);
                // Focusing the input and showing the soft keyboard is what shrinks the resize
                // layout and triggers the listener installed below.
                et_sendmessage.setFocusable(true);
                et_sendmessage.requestFocus();
                et_sendmessage.setFocusableInTouchMode(true);
                ToastUtils.showSoftKeyboard(context, et_sendmessage);// 显示键盘
                sendButton.setTag(clickedView.getTag(R.id.list_item_index));
                // Each tap installs a new resize listener whose runnables close over this tapped
                // icon.
                resizeLayout.setOnResizeListener(new OnResizeListener() {

                    @Override
                    public void OnResize(int w, int h, int oldw, int oldh) {
                        // A smaller new height is taken as the keyboard opening: the panel is
                        // shown and the list scrolls; any other resize hides the panel.
                        if (h < oldh) { // 键盘打开状态
                            MainThreadHandler.getHandlerPostUI(new Runnable() {
                                @Override
                                public void run() {
                                    EditText et_sendmessage = (EditText) commentPanel.findViewById(R.id.et_sendmessage);
                                    et_sendmessage.setFocusable(true);
                                    et_sendmessage.requestFocus();
                                    et_sendmessage.setFocusableInTouchMode(true);
                                    commentPanel.setVisibility(View.VISIBLE);
                                    // The adapter position used for scrolling is one past the
                                    // row's index, and the send tag is set back to that index.
                                    int pos = ((Integer) clickedView.getTag(R.id.list_item_index)).intValue() + 1;
                                    sendButton.setTag(pos - 1);
                                    View view = (View) clickedView.getTag(R.id.list_item_view);
                                    int itemHeight = view.getHeight();
                                    int listHeight = listView.getHeight();
                                    // Example: a 1000 px list and a 200 px row give an offset of
                                    // 800, so the item at pos is placed with its top 800 px down,
                                    // filling the list's bottom just above the panel.
                                    int listScrollY = listHeight - itemHeight;
                                    listView.setSelectionFromTop(pos, listScrollY);
                                }
                            });

                        } else {
                            // 键盘关闭状态
                            MainThreadHandler.getHandlerPostUI(new Runnable() {

                                @Override
                                public void run() {
                                    commentPanel.setVisibility(View.GONE);
                                }
                            });
                        }
                    }
                });


            }
        });

    }

    /**
     * setListeners runs only after the three lookups because its listeners read sendButton and
     * commentInput.
     */
    private void initViews() {
        commentInput = (EditText) commentPanel.findViewById(R.id.et_sendmessage);
        sendButton = (TextView) commentPanel.findViewById(R.id.send_tv);
        faceLayout = (CustomLinearLayout) commentPanel.findViewById(R.id.facerelativelayout);
        setListeners();
    }

    public int getCount() {
        return notes.size();
    }

    public Object getItem(int position) {
        return notes.get(position);
    }

    public long getItemId(int position) {
        // Ids are plain positions, so they shift whenever a note is removed.
        return position;
    }

    private String getRelativeTime(String releaseTime) {
        SimpleDateFormat sdf = null;
        String relativeTime = null;
        long total;
        long day, hour, minute;
        Date release;
        Date now;

        now = new Date(System.currentTimeMillis());
        sdf = new SimpleDateFormat("yyyyMMdd HH:mm");
        try {
            release = sdf.parse(releaseTime);
            total = now.getTime() - release.getTime();
            day = total / (24 * 60 * 60 * 1000);//相差天数
            hour = total / (60 * 60 * 1000) - day * 24;//相差小时数
            minute = total / (60 * 1000) - 60 * day * 24 - 60 * hour;//相差分钟数
            if (day > 0) {
                relativeTime = day + context.getResources().getString(R.string.Days);
            } else if (hour > 0) {
                relativeTime = hour + context.getResources().getString(R.string.Hours);
            } else if (minute > 0) {
                relativeTime = minute + context.getResources().getString(R.string.Minutes);
            } else {
                relativeTime = context.getResources().getString(R.string.Just);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return relativeTime;
    }

    /**
     * Hides the picture strip when the note has no pictures; otherwise fills it with a new
     * PicAdapter on every bind, so a recycled row never keeps another note's images.
     */
    private void bindPictures(View convertView, final ArrayList<Pic> pics) {
        LinearLayoutForListView imageList = (LinearLayoutForListView) convertView.findViewById(R.id.imageLinearLayoutForListView);
        if (pics == null || pics.size() == 0) {
            imageList.setVisibility(View.GONE);
        } else {
            imageList.setVisibility(View.VISIBLE);
            PicAdapter pa = new PicAdapter(context, pics);
            imageList.setAdapter(pa);
            pa.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View clickedView) {
                    // PreventRepeatedClick gates the tap so quick double taps do not open two
                    // viewers.
                    if (app.PreventRepeatedClick()) {
                        // PicAdapter tags each picture view with its index; the viewer receives
                        // the whole list plus that index as the starting picture.
                        int position = (Integer) clickedView.getTag();
                        System.out.println("position : " + position);
                        Intent intent = new Intent(context, BigPictureActivity.class);
                        intent.putExtra("Pics", pics);
                        intent.putExtra("position", position);
                        context.startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * The send handler reads the row from sendButton's tag. That tag is set when a comment icon is
     * tapped.
     */
    private void setListeners() {
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("send : " + commentInput.getText().toString());

                // The posted runnable reads the input text before clearing it, so the comment is
                // sent first and the field is emptied afterwards; the keyboard is hidden and the
                // panel closed in the same step.
                MainThreadHandler.getHandlerPostUI(new Runnable() {
                    @Override
                    public void run() {
                        int position = (Integer) sendButton.getTag();
                        sendComment(position, commentInput.getText().toString());
                        // 隐藏软键盘
                        ToastUtils.hideSoftKeyboard(context, commentInput);
                        commentInput.setText("");
                        commentPanel.setVisibility(android.view.View.GONE);
                    }
                });
            }

        });

        // Any touch on the list discards the draft, hides the keyboard and closes the panel;
        // returning false lets the list still handle the touch, so scrolling and row taps keep
        // working.
        listView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                EditText et_sendmessage = (EditText) commentPanel.findViewById(R.id.et_sendmessage);
                et_sendmessage.setText("");
                ToastUtils.hideSoftKeyboard(context, et_sendmessage); // 隐藏键盘
                commentPanel.setVisibility(View.GONE);
                return false;
            }
        });

    }

    /**
     * Reuses a recycled row through its ViewHolder and then rebinds every view; because rows are
     * reused, each branch below sets visibility for both states.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.adapter_lesson_content_item, null);
            holder.avatarView = (RoundedImageView) view.findViewById(R.id.headImageView);
            holder.nameView = (TextView) view.findViewById(R.id.tv_name);
            holder.timeView = (TextView) view.findViewById(R.id.tv_time);
            holder.commentCountView = (TextView) view.findViewById(R.id.tv_comment_count);
            holder.commentIcon = (ImageView) view.findViewById(R.id.tv_comment);
            holder.deleteButton = (RadioButton) view.findViewById(R.id.tv_delete);
            holder.contentLayout = (RelativeLayout) view.findViewById(R.id.relativeLayout);
            holder.praiseNamesView = (TextView) view.findViewById(R.id.tv_praise_people);
            holder.praiseCountView = (TextView) view.findViewById(R.id.tv_praise_count);
            holder.contentView = (TextView) view.findViewById(R.id.tv_content);
            holder.contentImage = (ImageView) view.findViewById(R.id.iv_content);
            holder.playImage = (ImageView) view.findViewById(R.id.playImage);
            holder.substituteImage = (ImageView) view.findViewById(R.id.substituteImage);
            holder.durationView = (TextView) view.findViewById(R.id.voice_duration);
            holder.commentListView = (ListView) view.findViewById(R.id.listView_comment);
            holder.moreView = view.findViewById(R.id.moreTextView);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }

        final LessonNote lessonNote = notes.get(position);

        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.iv_head);
        options.error(R.drawable.iv_head);
        Glide.with(context).load(lessonNote.getUserPicUrl()).apply(options).into(holder.avatarView);

        // A note whose isTeacher flag is exactly "1" gets the teacher suffix after the nickname;
        // any other value, null included, shows the name alone.
        holder.nameView.setText((!"1".equals(lessonNote.getIsTeacher()) ? ToastUtils.getString(lessonNote.getUserNickName()) : (ToastUtils.getString(lessonNote.getUserNickName()) + "老师")));
        holder.timeView.setText(ToastUtils.getReleaseTime(lessonNote.getCreateDate()));


        // The displayed count is the number of comments loaded with the note, not getCommentNum;
        // handler case 0 adds to both.
        if (lessonNote.getComments() == null || lessonNote.getComments().size() == 0) {
            holder.commentCountView.setText("0");
        } else {
            try {
                holder.commentCountView.setText((lessonNote.getComments().size()) + "");
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        // The delete button is shown only on notes written by the logged-in user; the confirmation
        // dialog deletes the whole note.
        if (app.sUser.getId().equals(lessonNote.getUserId())) {
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.deleteButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    showDialog(context.getResources().getString(R.string.Deleting), position);
                }
            });
        } else {
            holder.deleteButton.setVisibility(View.GONE);
        }

        // The praise icon is looked up on every bind rather than kept in the holder.
        ImageView iv_praise = (ImageView) view.findViewById(R.id.iv_praise);
        holder.praiseCountView.setText(lessonNote.getPraiseNum());

        iv_praise.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // clickedPosition must be set before the request because praiseNote captures it
                // for handler case 2.
                clickedPosition = position;
                praiseNote(app.sUser.getId(), lessonNote.getId(), holder.praiseCountView);
            }
        });

        //设置点赞
        holder.praiseCountView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                clickedPosition = position;
                praiseNote(app.sUser.getId(), lessonNote.getId(), holder.praiseCountView);
            }
        });


        // A note counts as voice only when both the URL and the duration are non-empty; otherwise
        // it shows its text content.
        if (!TextUtils.isEmpty(lessonNote.getVoiceRecordUrl()) && !TextUtils.isEmpty(lessonNote.getVoiceRecordTime())) {
            holder.contentView.setVisibility(View.GONE);
            holder.contentImage.setVisibility(View.VISIBLE);
            holder.playImage.setVisibility(View.VISIBLE);
            holder.durationView.setVisibility(View.VISIBLE);

            // isPlay chooses which indicator the row shows after rebinding, so the playing state
            // survives scrolling.
            if (!lessonNote.isPlay) {
                holder.playImage.setVisibility(View.GONE);
                holder.substituteImage.setVisibility(View.VISIBLE);
            } else {
                holder.playImage.setVisibility(View.VISIBLE);
                holder.substituteImage.setVisibility(View.GONE);
            }

            holder.contentImage.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Marks only the tapped note as playing and clears the flag on every other
                    // note, so rebinds show the play indicator on one row at most.
                    for (int i = 0; i < notes.size(); i++) {
                        if (i == position) {
                            LessonNote lessonNote1 = notes.get(i);
                            lessonNote1.isPlay = true;
                            holder.playImage.setVisibility(View.VISIBLE);
                            holder.substituteImage.setVisibility(View.GONE);
                        } else {
                            LessonNote lessonNote2 = notes.get(i);
                            lessonNote2.isPlay = false;
                        }
                    }
                    // Stops the previous row's animation before playingImage is pointed at this
                    // row.
                    if (playingImage != null) {
                        resetImageView();
                    }
                    playingImage = holder.playImage;
                    // The play view's background must be an AnimationDrawable; its image is
                    // cleared so the animated background shows through.
                    AnimationDrawable drawable = (AnimationDrawable) holder.playImage.getBackground();
                    holder.playImage.setImageDrawable(null);
                    drawable.start();
                    // The duration string is parsed as whole seconds; a value such as "12" is
                    // passed as 12 and shown below as "12s".
                    VoiceDownloader.getInstance().executeDownload(LessonNoteAdapter.this, context, lessonNote, recorder, drawable, Integer.parseInt(lessonNote.getVoiceRecordTime()));
                }
            });
            holder.durationView.setText(lessonNote.getVoiceRecordTime() + "s");
        } else {
            // Text branch hides all four voice views so a recycled voice row does not leak its
            // player.
            holder.contentView.setVisibility(View.VISIBLE);
            holder.contentImage.setVisibility(View.GONE);
            holder.playImage.setVisibility(View.GONE);
            holder.durationView.setVisibility(View.GONE);
            holder.substituteImage.setVisibility(View.GONE);
            holder.contentView.setText(ToastUtils.getString(lessonNote.getContent()));
        }

        // 添加图片
        bindPictures(view, (ArrayList<Pic>) lessonNote.getPics());
        // Rebinding the comment icon each time refreshes the index and view tags it carries.
        bindCommentClick(position, view);
        if (lessonNote.getComments() == null || lessonNote.getComments().size() <= 0) {//当前没有评论
            holder.commentListView.setVisibility(View.GONE);
            holder.moreView.setVisibility(View.GONE);
        } else {
            try {
                int commentCount = Integer.parseInt(lessonNote.getCommentNum());
                // The "more" link appears when either the server count or the loaded list exceeds
                // five; for example a count of "8" with 3 loaded comments shows it, and an
                // unparsable count hides it.
                if (commentCount > 5 || lessonNote.getComments().size() > 5) {
                    holder.moreView.setVisibility(View.VISIBLE);

                    holder.moreView.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, CommentListActivity.class);
                            // Copies the note's display fields into a StudentNote for the comment
                            // list screen, passing the note id and row position as extras; request
                            // code 2 identifies the result.
                            StudentNote note = new StudentNote();
                            note.setCommentNum(lessonNote.getCommentNum());
                            note.setUserPicUrl(lessonNote.getUserPicUrl());
                            note.setUserNickName(lessonNote.getUserNickName());
                            note.setCreateDate(lessonNote.getCreateDate());
                            note.setContent(lessonNote.getContent());
                            note.setPics(lessonNote.getPics());
                            note.setVoiceRecordTime(lessonNote.getVoiceRecordTime());
                            note.setVoiceRecordUrl(lessonNote.getVoiceRecordUrl());
                            intent.putExtra("isTeacher", "1".equals(lessonNote.getIsTeacher()));
                            intent.putExtra("flag", 1);
                            intent.putExtra("commentid", lessonNote.getId());
                            intent.putExtra("studentnote", note);
                            intent.putExtra("position", position);
                            ((Activity) context).startActivityForResult(intent, 2);
                        }
                    });
                } else {
                    holder.moreView.setVisibility(View.GONE);
                }
            } catch (NumberFormatException e) {
                holder.moreView.setVisibility(View.GONE);
                e.printStackTrace();
            }
            holder.commentListView.setVisibility(View.VISIBLE);
            // A new LessonCommentAdapter is built on each bind and receives this row's count view
            // and more view along with the note.
            LessonCommentAdapter lessonCommentAdapter = new LessonCommentAdapter(context, lessonNote.getComments(), holder.commentCountView, holder.moreView, lessonNote.getCommentNum(), lessonNote);
            holder.commentListView.setAdapter(lessonCommentAdapter);
        }

        return view;
    }

    class ViewHolder {
        RoundedImageView avatarView;
        TextView nameView;
        TextView timeView;
        TextView commentCountView;
        ImageView commentIcon;
        RadioButton deleteButton;
        RelativeLayout contentLayout;
        TextView praiseNamesView;
        TextView praiseCountView;
        TextView contentView;
        ImageView contentImage;
        ImageView playImage;
        ImageView substituteImage;
        TextView durationView;
        ListView commentListView;
        View moreView;
    }

    /**
     * Stops the last started animation, rewinds it to frame 0 and resets the background to
     * anim_play_record so the row shows its idle state; it does nothing when no clip was started.
     */
    public void resetImageView() {
        if (playingImage != null) {
            AnimationDrawable drawable = (AnimationDrawable) playingImage.getBackground();
            drawable.stop();
            drawable.selectDrawable(0);
            playingImage.setImageDrawable(null);
            playingImage.setBackgroundResource(R.drawable.anim_play_record);
        }
    }

    /**
     * Replaces the list reference rather than copying into it, so the caller's list becomes the
     * backing data.
     */
    public void setData(ArrayList<LessonNote> notes) {
        this.notes = notes;
        notifyDataSetChanged();
    }

    /**
     * Confirmation dialog whose OK button deletes the note at position; the cancel listener has an
     * empty body.
     */
    public void showDialog(String msg, final int position) {
        CustomAlertDialog.getCustomAlertDialog(context,
                R.style.ShadowCustomDialog)
                .setTitle(-1, context.getResources().getString(R.string.often_tips))
                .setMessage(msg)
                .setOkButton(context.getResources().getString(R.string.often_ok), -1, new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        deleteComment(position);
                    }
                }).setCancelButton(context.getResources().getString(R.string.often_cancel),
                -1, new OnClickListener() {


                    @Override
                    public void onClick(View v) {

                    }
                }).show();
    }

    /**
     * A null response raises nothing. Otherwise the handler raises both the model count and the
     * TextView t.
     */
    protected void praiseNote(String userId, String noteId, final TextView t) {
        CourseNoteRequest request = new CourseNoteRequest(userId, noteId);
        // The position is snapshotted here, so a later tap on another row cannot change which note
        // this reply raises.
        final int position = clickedPosition;
        IResponseListener listener = new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable controlRunnable) {
                if (response == null) {
                    return;
                }
                // arg1 carries the row index that handler case 2 reads; t rides along as msg.obj,
                // but case 2 never reads it, and the label changes only through
                // notifyDataSetChanged.
                handler.sendMessage(handler.obtainMessage(2, position, 0, t));
            }
        };
        ClientSession.getInstance().asynGetResponse(request, listener);
    }

}
