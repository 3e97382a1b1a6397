/*
 * Binds a list of homework entries to rows that show the type, the open window, the submit status,
 * the text, a voice clip, comments, attachments, images and a video, and drives one comment input
 * bar that lives outside the list. Tapping a row's comment count stores that row's index on the
 * send view and scrolls the list once the keyboard shrinks the layout. Tapping send posts the
 * comment over the network, and the response comes back through messageHandler, which puts the
 * comment at the head of that row's list and refreshes. Voice playback is driven by each item's
 * isPlay flag: a tap sets the flag on one item and rebinds, and getView starts the animation and
 * the download for the flagged row. The constructor needs an Activity context and a
 * commentContainer that already holds the input views, because initViews looks them up at once.
 */
package com.talsarel.school.modules.course.chapter.homework.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talsarel.school.photo.PhotoHelper;
import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.LessonComment;
import com.talsarel.school.entitys.Pic;
import com.talsarel.school.entitys.YuXi;
import com.talsarel.school.entitys.YuXiDocument;
import com.talsarel.school.entitys.YuXiVideo;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.util.VoiceDownloader;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.util.StringUtils2;
import com.talsarel.school.modules.base.toast.ToastHelper;
import com.talsarel.school.modules.base.mainthread.MainThreadHandler;
import com.talsarel.school.modules.base.recorder.AudioRecorder;
import com.talsarel.school.modules.base.view.CustomLinearLayout;
import com.talsarel.school.modules.base.view.LinearLayoutForListView;
import com.talsarel.school.modules.base.view.NoScrollListView;
import com.talsarel.school.modules.base.view.resize.ResizeLayout;
import com.talsarel.school.modules.classroom.adapter.PicAdapter;
import com.talsarel.school.modules.classroom.adapter.CommentAdapter2;
import com.talsarel.school.modules.course.chapter.homework.ChapterHomeWorkActivity;
import com.talsarel.school.modules.course.chapter.homework.SubmitChapterHomeWorkActivity;
import com.talsarel.school.modules.course.adapter.AttachmentAdapter;
import com.talsarel.school.modules.course.request.LessonCommentRequest;
import com.talsarel.school.modules.course.item.CommentsActivity;
import com.talsarel.school.modules.course.item.MyHomeWorkActivity;
import com.talsarel.school.modules.minenotes.BigPictureActivity;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IErrorListener;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.ErrorResponse;

public class ChapterHomeWorkAdapter extends BaseAdapter {
    private Context context;
    private List<YuXi> items;

    /**
     * The input bar's views are all found inside commentContainer by initViews. sendTextView's tag
     * carries the index of the row being commented on.
     */
    private CustomLinearLayout faceLayout;
    private EditText commentEditText;
    private TextView sendTextView;

    private ViewGroup commentContainer;
    private ListView listView;

    private AudioRecorder recorder;
    private String sectionId;
    private String homeWorkType;
    private SchoolApplication application;
    private ResizeLayout resizeLayout;
    /**
     * The play image of the last row bound while its item was flagged isPlay. Rows are recycled,
     * so this points at a view and not at an item.
     */
    private ImageView playingImageView;
    /**
     * Created with the looper of the thread that builds the adapter, so network callbacks post
     * here and list changes happen on that thread. Code 0 inserts a new comment from a Bundle, 1
     * removes the row at an Integer position, 2 adds one to the number shown in a TextView, and 3
     * shows a toast with a String.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Bundle data = (Bundle) msg.obj;
                    LessonComment comment = new LessonComment();
                    comment.setId(data.getString("id"));
                    // The author name is taken from the locally signed-in user, not from the
                    // server reply.
                    comment.setCommentUserName(application.sUser.getNickName());
                    comment.setContent(data.getString("commentString"));
                    comment.setCommentUserId(data.getString("commentUserId"));
                    // This index was captured when the comment was sent.
                    YuXi yuXi = items.get(data.getInt("position"));
                    try {
                        // The count is stored as a string, so "7" becomes "8". Non-numeric text is
                        // logged and left as it is, and a null count stays null.
                        if (yuXi.getCommentNum() != null)
                            yuXi.setCommentNum("" + (Integer.parseInt(yuXi.getCommentNum()) + 1));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    // The comment goes in at index 0, so the newest one is listed first.
                    if (yuXi.getComments() != null) {
                        yuXi.getComments().add(0, comment);
                    } else {
                        yuXi.setComments(new ArrayList<LessonComment>());
                        yuXi.getComments().add(0, comment);
                    }
                    notifyDataSetChanged();
                    break;
                case 1:
                    int pos = (Integer) msg.obj;
                    items.remove(pos);
                    notifyDataSetChanged();
                    ((ChapterHomeWorkActivity) context).setHomeWorkSize(ChapterHomeWorkAdapter.this.items.size());
                    break;
                case 2:
                    TextView textView = (TextView) msg.obj;
                    int num = 0;
                    try {
                        // A label such as "3" becomes "4" and is shown. Non-numeric text, such as
                        // the "评论" placeholder, throws and leaves the label unchanged.
                        num = Integer.parseInt(textView.getText().toString()) + 1;
                        textView.setText("" + num);
                        textView.setVisibility(View.VISIBLE);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:
                    String message = (String) msg.obj;
                    ToastUtils.showCustomTextToast(context, message);
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Stops the current animation, rewinds it to frame 0, clears the foreground image and
     * reapplies the anim_play_record background, so the view is back to its idle look. It leaves
     * playingImageView and the items' isPlay flags as they are.
     */
    public void resetImageView() {
        if (playingImageView != null) {
            AnimationDrawable playingAnimationDrawable = (AnimationDrawable) playingImageView.getBackground();
            playingAnimationDrawable.stop();
            playingAnimationDrawable.selectDrawable(0);//设置起始图片
            playingImageView.setImageDrawable(null);
            playingImageView.setBackgroundResource(R.drawable.anim_play_record);
        }
    }

    public ChapterHomeWorkAdapter(Context context, List<YuXi> items,
                                  AudioRecorder recorder,
                                  ViewGroup commentContainer,
                                  ListView listView,
                                  ResizeLayout resizeLayout,
                                  String sectionId, String homeWorkType) {
        this.context = context;
        this.items = items;
        this.recorder = recorder;
        this.commentContainer = commentContainer;
        this.listView = listView;
        this.sectionId = sectionId;
        this.homeWorkType = homeWorkType;
        this.resizeLayout = resizeLayout;
        // The context must be an Activity, because the application object is read through it.
        application = (SchoolApplication) ((Activity) context).getApplication();
        // Must run last, after commentContainer and listView are assigned, because it looks up
        // views inside the container and attaches a touch listener to the list.
        initViews();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Rows are read from items by index inside this adapter, so getItem and getItemId return
     * placeholders.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Standard holder reuse. Every bind below resets each view's visibility and text, so a
        // recycled row does not show the state of the entry it held before.
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.adapter_chapter_homework_item, null);
            holder.typeText = (TextView) convertView.findViewById(R.id.tv_homework_type);
            holder.statusText = (TextView) convertView.findViewById(R.id.tv_status);
            holder.openTimeText = (TextView) convertView.findViewById(R.id.tv_homeword_open_time);
            holder.contentText = (TextView) convertView.findViewById(R.id.tv_homeword_content);
            holder.sendTimeText = (TextView) convertView.findViewById(R.id.send_time_tv);
            holder.commentText = (TextView) convertView.findViewById(R.id.comment_tv);
            holder.moreText = (TextView) convertView.findViewById(R.id.more_tv);
            holder.commentListView = (NoScrollListView) convertView.findViewById(R.id.listView_comment);
            holder.attachmentListView= (NoScrollListView) convertView.findViewById(R.id.fujian_lv);
            holder.imageListView = (LinearLayoutForListView) convertView.findViewById(R.id.imagelistView);
            holder.recordLayout = (RelativeLayout) convertView.findViewById(R.id.record_rl);
            holder.recordImage = (ImageView) convertView.findViewById(R.id.record_iv);
            holder.playImage = (ImageView) convertView.findViewById(R.id.playImage);
            holder.substituteImage = (ImageView) convertView.findViewById(R.id.substituteImage);
            holder.durationText = (TextView) convertView.findViewById(R.id.voice_duration);
            holder.videoLayout = (RelativeLayout) convertView.findViewById(R.id.video_rl);
            holder.videoImage = (ImageView) convertView.findViewById(R.id.video_iv);
            holder.noSubmitText= (TextView) convertView.findViewById(R.id.tv_no_submit);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final YuXi item = items.get(position);
        final ViewHolder finalHolder = holder;
        holder.openTimeText.setText("开放时间: " + item.getOpenDate() + "-" + item.getEndDate());

        // getIs_fz must not be null. "1" is a group task, "0" a class task and "2" a personal
        // task. Any other value sets no text here.
        if (item.getIs_fz().equals("1")) {
            holder.typeText.setText("小组作业");
        } else if (item.getIs_fz().equals("0")) {
            holder.typeText.setText("班级作业");
        } else if (item.getIs_fz().equals("2")) {
            holder.typeText.setText("个人作业");
        }
        holder.noSubmitText.setVisibility(View.GONE);
        // Only the "my" list shows the status button and the time line. In other lists the button
        // is hidden and sendTimeText is not set here.
        if (homeWorkType.equals("my")) {
            // openStatus "0" means not yet open, "1" open and "2" closed. Within those, subStatus
            // "0" means not submitted and "1" submitted.
            if (item.getOpenStatus().equals("0")) {
                holder.sendTimeText.setText("未开放");
                holder.statusText.setVisibility(View.GONE);
            } else if (item.getOpenStatus().equals("1")) {
                holder.statusText.setVisibility(View.VISIBLE);
                if (item.getSubStatus().equals("0")) {
                    holder.statusText.setText("交作业");
                } else if (item.getSubStatus().equals("1")) {
                    holder.statusText.setText("我的作业");
                }
                // The end date carries no seconds, so ":00" is appended before parsing. The
                // remaining milliseconds, end minus now, are formatted by ToastUtils.getTime and
                // shown in red. A parse failure leaves sendTimeText as it was.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    Date d = format.parse(item.getEndDate() + ":00");
                    String color = "#999999";//灰色
                    String red = "#F84E57";
                    String time = "<font color='" + color + "'>提交剩余: </font>"
                            + "<font color='" + red + "'>" + ToastUtils.getTime(d.getTime() -
                            (new Date()).getTime()) + "</font>";
                    holder.sendTimeText.setText(Html.fromHtml(time));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else if (item.getOpenStatus().equals("2")) {
                if (item.getSubStatus().equals("0")) {
                    holder.noSubmitText.setVisibility(View.VISIBLE);
                    holder.statusText.setVisibility(View.GONE);
                } else if (item.getSubStatus().equals("1")) {
                    holder.statusText.setVisibility(View.VISIBLE);
                    holder.statusText.setText("我的作业");
                }
                holder.sendTimeText.setText("已关闭提交");
            }
        } else {
            holder.statusText.setVisibility(View.GONE);
        }

        holder.statusText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action is chosen by the label text, so these strings must match exactly the
                // labels set above. "我的作业" opens the item's first task, which requires getTasks to
                // be non-empty.
                String statusTvStr = finalHolder.statusText.getText().toString();
                if (statusTvStr.equals("交作业")) {
                    Intent intent = new Intent(context, SubmitChapterHomeWorkActivity.class);
                    intent.putExtra("data", item);
                    intent.putExtra("sectionId", sectionId);
                    context.startActivity(intent);
                } else if (statusTvStr.equals("我的作业")) {
                    Intent intent = new Intent(context, MyHomeWorkActivity.class);
                    intent.putExtra("task", (Serializable) item.getTasks().get(0));
                    context.startActivity(intent);
                }
            }
        });
        if (item.getContent() != null && !item.getContent().equals("")) {
            holder.contentText.setVisibility(View.VISIBLE);
            holder.contentText.setText(item.getContent());
        } else {
            holder.contentText.setVisibility(View.GONE);
        }
        String voiceRecordUrl = item.getVoiceRecordUrl();
        if (voiceRecordUrl != null && !"".equals(voiceRecordUrl)) {
            holder.recordLayout.setVisibility(View.VISIBLE);
            holder.durationText.setText(item.getVoiceRecordTime() + "s");
            // Only the flagged row starts its animation and becomes playingImageView. The download
            // and playback start only when the recorder reports state 0, and getVoiceRecordTime
            // must then parse as an int.
            if (item.isPlay) {
                holder.playImage.setVisibility(View.VISIBLE);
                holder.substituteImage.setVisibility(View.GONE);
                playingImageView = holder.playImage;
                AnimationDrawable playingAnimationDrawable = (AnimationDrawable) holder.playImage.getBackground();
                holder.playImage.setImageDrawable(null);
                playingAnimationDrawable.start();
                if (recorder.state() == 0) {
                    VoiceDownloader.getInstance().executeDownload(context, item, recorder, playingAnimationDrawable,
                            Integer.parseInt(item.getVoiceRecordTime()));
                }
            } else {
                holder.playImage.setVisibility(View.GONE);
                holder.substituteImage.setVisibility(View.VISIBLE);
            }
            // The recorder is stopped first. Tapping a playing row resets its view and clears its
            // flag without rebinding. Tapping another row flags that row alone, resets the old
            // view and calls notifyDataSetChanged, so getView starts the new row's playback.
            holder.recordImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (recorder != null) {
                        recorder.stop();
                    }
                    if (item.isPlay) {

                        resetImageView();
                        items.get(position).isPlay = false;
                    } else {
                        for (int i = 0; i < items.size(); i++) {
                            if (i == position) {
                                items.get(i).isPlay = true;
                            } else {
                                items.get(i).isPlay = false;
                            }
                        }
                        if (playingImageView != null) {
                            resetImageView();
                        }
                        notifyDataSetChanged();
                    }
                }
            });
        } else {
            holder.recordLayout.setVisibility(View.GONE);
        }


        List<LessonComment> comments = item.getComments();

        if (comments != null && comments.size() != 0) {
            // The count label shows the number of loaded comments, or the "评论" placeholder when
            // there are none.
            holder.commentText.setText(comments.size() + "");
        } else {
            holder.commentText.setText("评论");
        }

        // Runs on every bind, so the comment view's tags always match the entry the row now holds.
        setCommentClickListener(position, convertView);
        if (comments != null && comments.size() > 0) {
            holder.commentListView.setVisibility(View.VISIBLE);
            // A comment count that is not a numeric string counts as 0. "More" appears when either
            // the server count or the loaded list exceeds five.
            if (String.valueOf(item.getCommentNum()).matches("\\d{1,9}") && Integer.parseInt(item.getCommentNum()) > 5 || item.getComments().size() > 5) {
                holder.moreText.setVisibility(View.VISIBLE);
                holder.moreText.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, CommentsActivity.class);
                        intent.putExtra("yuxi", item);
                        intent.putExtra("type", "yuxi");
                        ((Activity) context).startActivityForResult(intent, 102);
                    }
                });


            } else {
                holder.moreText.setVisibility(View.GONE);
            }
            // A fresh CommentAdapter2 is built on each bind. It is given the count and "more"
            // views so it can update them itself.
            CommentAdapter2 adapter2 = new CommentAdapter2(context, comments, holder.commentText,
                    holder.moreText, "yuxi", item.getId());
            holder.commentListView.setAdapter(adapter2);
        } else {
            holder.commentListView.setVisibility(View.GONE);
            holder.moreText.setVisibility(View.GONE);
        }


        //附件
        final List<YuXiDocument> documents = item.getDocuments();
        if (documents != null && documents.size() > 0) {
            holder.attachmentListView.setVisibility(View.VISIBLE);
            // The documents list is kept as the tag so a row showing the same list again keeps
            // its adapter instead of building a new one.
            if (documents != holder.attachmentListView.getTag()) {
                holder.attachmentListView.setTag(documents);
                AttachmentAdapter adapter = new AttachmentAdapter(context,documents,0);
                holder.attachmentListView.setAdapter(adapter);
            }
        }else {
            holder.attachmentListView.setVisibility(View.GONE);
        }


        // getPics must return an ArrayList. Relative URLs are prefixed with ApiConfig.domain in
        // place on the Pic objects, so later binds see an "http" prefix and leave them alone.
        final ArrayList<Pic> pics = (ArrayList<Pic>) item.getPics();
        if (pics != null && pics.size() > 0) {
            for (Pic pic : pics) {
                String url = pic.getUrl();
                if (url != null) {
                    if (!url.startsWith("http")) {
                        pic.setUrl(ApiConfig.domain + pic.getUrl());
                    }
                }
            }
            holder.imageListView.setVisibility(View.VISIBLE);
            // The row position is stored as a string tag on the image strip.
            holder.imageListView.setTag(position + "");
            showPics(holder.imageListView, pics);
        } else {
            holder.imageListView.setVisibility(View.GONE);
        }
        final List<YuXiVideo> videos = item.getVideos();
        final List<Pic> videoThumbs = item.getVideoThumbs();
        if (videos != null && videos.size() > 0) {
            holder.videoLayout.setVisibility(View.VISIBLE);
            // Only the first thumbnail and the first video are used, and both paths are always
            // prefixed with ApiConfig.domain.
            if (videoThumbs != null && videoThumbs.size() > 0) {
                String bimapUrl = ApiConfig.domain + videoThumbs.get(0).getUrl();
                Glide.with(context).load(bimapUrl).into(holder.videoImage);
            }
            final String videoUrl = ApiConfig.domain + videos.get(0).getUrl();
            holder.videoLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Tapping the video area hands the full video URL to PhotoHelper.openVideo.
                    new PhotoHelper().openVideo(videoUrl, context);
                }
            });
        } else {
            holder.videoLayout.setVisibility(View.GONE);
        }

        return convertView;
    }


    /**
     * Caches the row's views, found once per inflated row and kept as the row's tag.
     */
    class ViewHolder {
        TextView typeText;
        TextView statusText;
        TextView sendTimeText;
        TextView openTimeText;
        TextView commentText;
        TextView contentText;
        TextView noSubmitText;
        NoScrollListView commentListView;
        TextView moreText;
        private NoScrollListView attachmentListView;
        private LinearLayoutForListView imageListView;
        private RelativeLayout recordLayout;
        private ImageView recordImage;
        private ImageView playImage;
        private ImageView substituteImage;
        private TextView durationText;
        private RelativeLayout videoLayout;
        private ImageView videoImage;
    }

    /**
     * Empty input and all-space input each show a toast and send nothing. Otherwise a request with
     * the user id, the entry id and the text goes out asynchronously. On success the server's
     * comment fields and the position are packed into a Bundle for messageHandler code 0. On
     * error, code 3 shows a failure toast.
     */
    private void sendComment(int position, String commentString) {
        if (TextUtils.isEmpty(commentString)) {
            ToastHelper.getHandlerToastUI(context, "请输入评论内容");
            return;
        }else if (StringUtils2.isStringSpacing(commentString)){
            ToastHelper.getHandlerToastUI(context, "输入内容不能全为空格");
            return;
        }
        final YuXi yuXi = items.get(position);
        LessonCommentRequest lessonCommentRequest = new LessonCommentRequest(application.getCurrentUserId(), yuXi.getId(), commentString);
        IResponseListener iResponseListener = new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse baseResponse, BaseHttpRequest request, ControlRunnable wrapRunnable) {
                ObjectResponse lessonCommentResponse = (ObjectResponse) baseResponse;
                // A null response is ignored, so nothing is added and no message is shown.
                if (lessonCommentResponse != null) {
                    LessonComment lessonComment = (LessonComment) lessonCommentResponse.data;
                    Bundle data = new Bundle();
                    data.putInt("position", position);
                    data.putString("commentString", lessonComment.getContent());
                    data.putString("commentUserId", lessonComment.getCommentUserId());
                    data.putString("id", lessonComment.getId());
                    messageHandler.sendMessage(messageHandler.obtainMessage(0, data));
                }
            }
        };

        IErrorListener errorListener = new IErrorListener() {
            @Override
            public void onError(ErrorResponse errorEntity, BaseHttpRequest errorRequest, ControlRunnable wrapRunnable) {
                if (errorEntity != null) {
                    messageHandler.sendMessage(messageHandler.obtainMessage(3, "添加评论失败"));
                }
            }
        };
        ClientSession.getInstance().asynGetResponse(lessonCommentRequest, iResponseListener, errorListener);
    }


    /**
     * Tags the row's comment view with its index and its row view, so the listener can read them
     * later. A tap focuses the shared input, opens the keyboard, stores the index on the send view
     * and installs a resize listener on resizeLayout. That listener replaces any one set earlier.
     */
    private void setCommentClickListener(final int position, View convertView) {

        TextView commentTv = (TextView) convertView.findViewById(R.id.comment_tv);
        commentTv.setTag(R.id.list_item_index, position);
        commentTv.setTag(R.id.list_item_view, convertView);
        commentTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                EditText commentEt = (EditText) commentContainer
                        .findViewById(R.id.et_sendmessage);
                commentEt.setFocusable(true);
                commentEt.requestFocus();
                commentEt.setFocusableInTouchMode(true);
                ToastUtils.showSoftKeyboard(context, commentEt);
                sendTextView.setTag(v.getTag(R.id.list_item_index));

                resizeLayout.setOnResizeListener(new ResizeLayout.OnResizeListener() {

                    @Override
                    public void OnResize(int w, int h, int oldw, int oldh) {

                        // A smaller new height means the keyboard opened, so the bar is shown and
                        // the row is scrolled. Any other change hides the bar.
                        if (h < oldh) {//显示软键盘
                            MainThreadHandler.getHandlerPostUI(new Runnable() {
                                @Override
                                public void run() {
                                    commentContainer.setVisibility(View.VISIBLE);
                                    // For row 3, this selects list position 4 and sets the send
                                    // tag back to 3. If the list is 1000 px tall and the row 300
                                    // px, that position is placed 700 px from the top.
                                    int position = (Integer) v.getTag(R.id.list_item_index) + 1;
                                    View convertView = (View) v.getTag(R.id.list_item_view);

                                    sendTextView.setTag(position - 1);

                                    int measuredHeight = convertView.getHeight();
                                    int voiceListViewH = listView.getHeight();
                                    int distance = voiceListViewH - measuredHeight;
                                    listView.setSelectionFromTop(position, distance);
                                }
                            });

                        } else {
                            MainThreadHandler.getHandlerPostUI(new Runnable() {
                                @Override
                                public void run() {
                                    commentContainer.setVisibility(View.GONE);
                                }
                            });
                        }

                    }
                });

            }
        });

    }

    /**
     * faceLayout is found first because the EditText and the send view are looked up inside it.
     * The listeners are installed after that, because they use sendTextView.
     */
    private void initViews() {

        faceLayout = (CustomLinearLayout) commentContainer.findViewById(R.id.facerelativelayout);
        commentEditText = (EditText) faceLayout
                .findViewById(R.id.et_sendmessage);
        sendTextView = (TextView) faceLayout.findViewById(R.id.send_tv);
        initListeners();

    }

    /**
     * A new PicAdapter is built on each bind. A picture tap reads the picture index from the
     * tapped view's tag and opens BigPictureActivity with the full list, but only when
     * PreventRepeatedClick allows it.
     */
    private void showPics(LinearLayoutForListView imageListView, final ArrayList<Pic> pics) {
        if (pics != null && pics.size() != 0) {
            imageListView.setVisibility(View.VISIBLE);
            PicAdapter picAdapter = new PicAdapter(context, pics);
            imageListView.setAdapter(picAdapter);
            picAdapter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (application.PreventRepeatedClick()) {
                        int postion = (Integer) v.getTag();
                        Intent intent = new Intent(context, BigPictureActivity.class);
                        intent.putExtra("Pics", pics);
                        intent.putExtra("position", postion);
                        context.startActivity(intent);
                    }
                }
            });


        } else {
            imageListView.setVisibility(View.GONE);
        }
    }


    private void initListeners() {
        // The send work is posted through MainThreadHandler.
        sendTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MainThreadHandler.getHandlerPostUI(new Runnable() {
                    @Override
                    public void run() {
                        // The tag exists only after a comment view was tapped. Without it, the
                        // unboxing fails.
                        int tag = (Integer) sendTextView.getTag();
                        sendComment(tag, commentEditText.getText().toString());

                        // The keyboard is hidden, the text cleared and the bar closed even when
                        // sendComment rejected the input, so a rejected draft is lost.
                        ToastUtils.hideSoftKeyboard(context, commentEditText);
                        commentEditText.setText("");
                        commentContainer.setVisibility(View.GONE);
                    }
                });

            }
        });

        // Any touch on the list clears the draft, hides the keyboard and closes the bar. Returning
        // false lets the list still scroll and handle taps.
        listView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                EditText commentEt = (EditText) commentContainer
                        .findViewById(R.id.et_sendmessage);
                commentEt.setText("");
                ToastUtils.hideSoftKeyboard(context, commentEt);
                commentContainer.setVisibility(View.GONE);

                return false;
            }
        });

    }


}
