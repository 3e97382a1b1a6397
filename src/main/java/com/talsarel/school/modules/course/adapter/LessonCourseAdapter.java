/*
 * Lists a course's lessons and, from each row's play or download button, fetches that lesson's
 * videos. It then either opens PlayBackNewIJKActivity or offers per-channel video downloads. The
 * loadCourseVideos and requestDownloadInfo callbacks pass work to messageHandler as numbered
 * messages, which move through the steps: choose a video (3), fetch the playback menu (1), launch
 * (2), show download channels (4), no URL (5). The row click stores selectedPosition and, for
 * download, courseName. The video response stores courseVideos, and setPlayVideo stores URLs, ids
 * and controlType. Each later step reads these shared fields, so it depends on the earlier step
 * having set them. Popups cast the context to an Activity.
 */
package com.talsarel.school.modules.course.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.DownVideoInfo;
import com.talsarel.school.entitys.LessonCourse;
import com.talsarel.school.entitys.PlayBackTypeBean;
import com.talsarel.school.entitys.gaojiao.CourseVideo;
import com.talsarel.school.net.response.MenuRequest;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.net.response.ParsedResponse;
import com.talsarel.school.request.CourseVideoRequest;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.base.mainthread.MainThreadHandler;
import com.talsarel.school.modules.classroom.adapter.CourseVideoSimpleAdapter;
import com.talsarel.school.modules.course.downvideo.DownloadInfo;
import com.talsarel.school.modules.course.downvideo.database.DownVideoDbHelper;
import com.talsarel.school.modules.course.request.DownloadVideoUrlRequest;
import com.talsarel.school.modules.playback.PlayBackNewIJKActivity;

import java.util.ArrayList;
import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IErrorListener;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.ErrorResponse;

/**
 * 课程适配器
 */
public class LessonCourseAdapter extends BaseAdapter {

    /**
     * Passed as the argument of message 3 and as the type for showVideoPopup: 1 sends a chosen
     * video to setPlayVideo, 2 sends it to requestDownloadInfo.
     */
    public static final int TYPE_PLAY = 1;
    public static final int TYPE_DOWNLOAD = 2;
    private Context context;
    /**
     * Held by reference from the constructor. Row positions and selectedPosition index into it, so
     * message 2 reads whatever lesson sits at that position when it runs.
     */
    private List<LessonCourse> lessons;
    /**
     * Compared with "video" in message 2 to choose between the per-stream launch and the fixed
     * type "100" launch.
     */
    private String mediaType;
    /**
     * 全景
     */
    private String panoramaUrl = "";
    /**
     * 视频合屏
     */
    private String mobileUrl = "";
    /**
     * 轻课件id
     */
    private String recordId = "";
    /**
     * 全景通 - 老师url
     */
    private String teacherUrl = "";
    /**
     * 全景通 - 学生url
     */
    private String studentUrl = "";
    /**
     * 全景通 - 课件url
     */
    private String coursewareUrl = "";
    /**
     * Set by setPlayVideo to the chosen video's id, the same value as recordId, and sent as the
     * "videoid" extra.
     */
    private String videoId = "";
    private String courseId;
    private SchoolApplication app;

    /**
     * Rebuilt on every showDownloadPopup call. The close and background listeners read this field
     * when clicked, so they dismiss the most recently built download popup.
     */
    PopupWindow downloadPopup;
    /**
     * 轻课件弹出结果
     */
    private PopupWindow lightCoursewarePopup;
    /**
     * 现场课弹出结果
     */
    private PopupWindow videoSelectPopup;


    /**
     * The context must be an Activity, because both popups cast it to one to find the decor view.
     */
    public LessonCourseAdapter(Context context, List<LessonCourse> lessons, String courseId, String mediaType) {
        super();
        this.context = context;
        this.lessons = lessons;
        this.mediaType = mediaType;
        this.courseId = courseId;
        // Cast from the application context, so construction fails with a ClassCastException
        // unless the application is a SchoolApplication. It supplies the user, the player type,
        // the download type and the download service.
        this.app = (SchoolApplication) context.getApplicationContext();
    }

    /**
     * 菜单
     */
    private void requestPlaybackMenu() {

        // Reached through message 1: either setPlayVideo found neither a panorama nor a mobile
        // URL, or the video list held a single type-1 entry. The menu's first entry supplies the
        // type that message 2 forwards when controlType is empty.
        MenuRequest menuRequest = new MenuRequest();

        ClientSession.getInstance().asynGetResponse(menuRequest, new IResponseListener() {
            @Override
            public void onResponse(final BaseHttpResponse response, BaseHttpRequest request, ControlRunnable runnable) {

                // The parsed result is handled inside a Runnable passed to
                // MainThreadHandler.getHandlerPostUI, so the toast and the message are issued from
                // that Runnable.
                MainThreadHandler.getHandlerPostUI(new Runnable() {
                    @Override
                    public void run() {

                        // Only the first menu entry is read, and its menu_type becomes the
                        // playback type passed to message 2. No data or an empty result shows a
                        // toast instead.
                        PlayBackTypeBean playBackTypeData = (PlayBackTypeBean) ((ParsedResponse) response).data;
                        if (PlayBackTypeBean.isEmpty(playBackTypeData)) {
                            ToastUtils.showCustomTextToast(context, context.getResources().getString(R.string.PlaybackVideoAddressDoesNotExist));
                            return;
                        }

                        playBackTypeData.result.get(0).getMenu_name();
                        String menu_type = playBackTypeData.result.get(0).getMenu_type();
                        messageHandler.sendMessage(messageHandler.obtainMessage(2, menu_type));
                    }
                });
            }
        });
    }

    /**
     * 弹出框
     */
    PopupWindow currentPopup;

    /**
     * Requests the lesson's videos with the user id and the lesson uuid, passed as appkey. One
     * video whose type is not 1, or any list of two or more, goes to message 3 with the caller's
     * type. An empty list, or a single type-1 video, goes to message 1, whose handler requests the
     * playback menu and does not read the attached string.
     */
    private void loadCourseVideos(String appkey, final int type) {
        //获取多视角
        CourseVideoRequest menuRequest = new CourseVideoRequest(app.sUser.getId(), appkey);

        IResponseListener videoListener = new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable controlRunnable) {

                PagedListResponse pagedListResponse = (PagedListResponse) response;
                List courseVideos1 = pagedListResponse.items;

                if (courseVideos1 != null && courseVideos1.size() > 0) {
                    // courseVideos is stored before the message is sent, because case 3 and every
                    // later step read this field rather than the message.
                    courseVideos = pagedListResponse.items;
                    // Only the first item's type is tested: types [1, 2] give message 3, while [1]
                    // alone gives message 1.
                    if (courseVideos.get(0).getVideoType() == 1) {
                        if (courseVideos.size() > 1) {
                            messageHandler.sendMessage(messageHandler.obtainMessage(3, type));
                        } else {
                            messageHandler.sendMessage(messageHandler.obtainMessage(1, context.getResources().getString(R.string.NoLightCourseware)));
                        }
                    } else {
                        messageHandler.sendMessage(messageHandler.obtainMessage(3, type));
                    }
                } else {
                    messageHandler.sendMessage(messageHandler.obtainMessage(1, context.getResources().getString(R.string.NoLightCourseware)));
                }
            }
        };
        ClientSession.getInstance().asynGetResponse(menuRequest, videoListener);
    }

    /**
     * The chosen video's stuControlType. Message 2 treats it as empty, as a single code, or as
     * comma-separated codes to pick which stream URLs to send.
     */
    private String controlType = "";
    /**
     * Replaced on each video-list response. showVideoPopup later removes type-1 entries from it in
     * place, so popup positions and selectedVideoIndex index the filtered list.
     */
    private List<CourseVideo> courseVideos;

    /**
     * Copies the chosen video's URLs and ids into the fields message 2 reads, then triggers the
     * launch. With playerType "1" the plain stream URLs are used. With "2" each HLS URL wins when
     * non-empty, so an empty teacher HLS URL falls back to the plain teacher URL. With any other
     * value the three stream fields keep what the previous call left.
     */
    private void setPlayVideo(final CourseVideo courseVideo) {
        panoramaUrl = courseVideo.getPanorama_url();
        mobileUrl = courseVideo.getMobile_url();
        recordId = courseVideo.getId();

        if (app.playerType.equals("1")) {
            teacherUrl = courseVideo.getTeacher_url();
            coursewareUrl = courseVideo.getCourseware_url();
            studentUrl = courseVideo.getStudent_url();
        } else if (app.playerType.equals("2")) {
            if (courseVideo.getTeacher_hls_url() != null && !courseVideo.getTeacher_hls_url().equals("")) {
                teacherUrl = courseVideo.getTeacher_hls_url();
            } else {
                teacherUrl = courseVideo.getTeacher_url();
            }
            if (courseVideo.getStudent_hls_url() != null && !courseVideo.getStudent_hls_url().equals("")) {
                studentUrl = courseVideo.getStudent_hls_url();
            } else {
                studentUrl = courseVideo.getStudent_url();
            }
            if (courseVideo.getCourseware_hls_url() != null && !courseVideo.getCourseware_hls_url().equals("")) {
                coursewareUrl = courseVideo.getCourseware_hls_url();
            } else {
                coursewareUrl = courseVideo.getCourseware_url();
            }
        }


        videoId = courseVideo.getId();

        controlType = courseVideo.getStuControlType();
        // A non-empty panorama or mobile URL launches at once with type "1". Otherwise message 1
        // fetches the playback menu, and its first menu_type becomes the type instead.
        if (panoramaUrl != null && !"".equals(panoramaUrl)) {
            messageHandler.sendMessage(messageHandler.obtainMessage(2, "1"));
        } else if (mobileUrl != null && !"".equals(mobileUrl)) {
            messageHandler.sendMessage(messageHandler.obtainMessage(2, "1"));
        } else {
            messageHandler.sendEmptyMessage(1);
        }
    }


    /**
     * Created by the no-argument constructor while the adapter is being constructed, so it runs
     * messages on that thread's Looper. The codes are: 1 fetch the playback menu, 2 launch
     * playback, 3 choose among the lesson's videos, 4 show download channels, 5 report that no
     * download URL came back.
     */
    @SuppressLint("HandlerLeak")
    Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    //查询回放菜单

                    requestPlaybackMenu();

                    break;
                // Launches for lessons.get(selectedPosition), which the row click set before any
                // message could run, so it names the clicked lesson. msg.obj is the type: "1" from
                // setPlayVideo, or a menu_type from the playback menu.
                case 2:
                    //回播
                    if (mediaType.equals("video")) {
                        Intent intent = new Intent(context, PlayBackNewIJKActivity.class);
                        intent.putExtra("videoid", videoId);
                        intent.putExtra("course_id", courseId);
                        intent.putExtra("rpId", recordId);
                        intent.putExtra("courseSched_id", lessons.get(selectedPosition).getCourseSchedId());
                        intent.putExtra("panorama_url", panoramaUrl);
                        intent.putExtra("classBeginTime", lessons.get(selectedPosition).getClassBeginTime());
                        intent.putExtra("mobile_url", mobileUrl);

                        intent.putExtra("timeTable_Id", lessons.get(selectedPosition).getUuid());//课程表id
                        intent.putExtra("dorm_id", lessons.get(selectedPosition).getClassroomUuid());//教室id
                        // With no control type, both the teacher and courseware URLs are sent and
                        // the type from the message is used unchanged.
                        if (controlType == null || controlType.equals("")) {
                            intent.putExtra("Teacher_url", teacherUrl);
                            intent.putExtra("Courseware_url", coursewareUrl);
                            intent.putExtra("type", msg.obj.toString());
                        } else if (controlType.contains(",")) {
                            String[] sns = controlType.split(",");
                            if (sns.length == 3) {
                                intent.putExtra("Teacher_url", teacherUrl);
                                intent.putExtra("Courseware_url", coursewareUrl);
                                intent.putExtra("type", "4");
                            } else {
                                if (sns[0].equals("1")) {
                                    intent.putExtra("Student_url", studentUrl);
                                } else if (sns[0].equals("2")) {
                                    intent.putExtra("Teacher_url", teacherUrl);
                                } else if (sns[0].equals("3")) {
                                    intent.putExtra("Courseware_url", coursewareUrl);
                                }

                                if (sns[1].equals("1")) {
                                    intent.putExtra("Student_url", studentUrl);
                                } else if (sns[1].equals("2")) {
                                    intent.putExtra("Teacher_url", teacherUrl);
                                } else if (sns[1].equals("3")) {
                                    intent.putExtra("Courseware_url", coursewareUrl);
                                }
                                intent.putExtra("type", "4");
                            }
                        } else {
                            // A single code sends one stream under the Teacher_url key, even the
                            // student stream for "1". "0" shows a toast and returns without
                            // launching. Other codes launch with type "2", and an unknown code
                            // sends no URL.
                            if (controlType.equals("1")) {
                                intent.putExtra("Teacher_url", studentUrl);
                            } else if (controlType.equals("2")) {
                                intent.putExtra("Teacher_url", teacherUrl);
                            } else if (controlType.equals("3")) {
                                intent.putExtra("Teacher_url", coursewareUrl);
                            } else if (controlType.equals("0")) {
                                ToastUtils.showCustomTextToast(context, "视频暂未开放回放权限，请联系老师或管理员");
                                return;
                            }
                            intent.putExtra("type", "2");
                        }

                        context.startActivity(intent);
                    } else {
                        //回放
                        Intent intent = new Intent(context, PlayBackNewIJKActivity.class);
                        // For any mediaType other than "video", the launch ignores controlType and
                        // msg.obj. It sends the teacher and courseware URLs with the fixed type
                        // "100" and omits rpId and classBeginTime.
                        intent.putExtra("Teacher_url", teacherUrl);
                        intent.putExtra("videoid", videoId);
                        intent.putExtra("Courseware_url", coursewareUrl);
                        intent.putExtra("course_id", courseId);
                        intent.putExtra("courseSched_id", lessons.get(selectedPosition).getCourseSchedId());
                        intent.putExtra("panorama_url", panoramaUrl);
                        intent.putExtra("mobile_url", mobileUrl);
                        intent.putExtra("type", "100");
                        intent.putExtra("timeTable_Id", lessons.get(selectedPosition).getUuid());//课程表id
                        intent.putExtra("dorm_id", lessons.get(selectedPosition).getClassroomUuid());//教室id
                        context.startActivity(intent);
                    }
                    break;

                case 3:
                    //选择视频
                    if (msg != null) {
                        // This is the TYPE_PLAY or TYPE_DOWNLOAD value that loadCourseVideos boxed
                        // as an Integer.
                        int type = (int) msg.obj;

                        // A single video skips the chooser: it is either played directly or
                        // becomes selectedVideoIndex 0 for the download request. Two or more
                        // videos open the chooser.
                        if (courseVideos.size() == 1) {
                            if (type == TYPE_PLAY) {
                                setPlayVideo(courseVideos.get(0));
                            } else if (type == TYPE_DOWNLOAD) {
                                selectedVideoIndex = 0;
                                requestDownloadInfo(app.sUser.getUserUUID(), courseVideos.get(0).getId());
                            }
                        } else {
                            if (type == TYPE_PLAY) {
                                showVideoPopup(TYPE_PLAY);
                            } else if (type == TYPE_DOWNLOAD) {
                                showVideoPopup(TYPE_DOWNLOAD);
                            }
                        }
                    }
                    break;

                case 4:
                    // Cast from ObjectResponse.data, which requestDownloadInfo sends only when it
                    // is non-null.
                    DownVideoInfo downVideoInfo = (DownVideoInfo) msg.obj;

                    showDownloadPopup(downVideoInfo);

                    break;
                case 5:
                    //如果下载地址获取失败
                    ToastUtils.showCustomTextToast(context, "未获取到视频下载地址");
                    break;
            }
        }
    };
    private int selectedVideoIndex = 0;//下载时视频的

    /**
     * currentPopup is taken from lightCoursewarePopup or videoSelectPopup, which nothing in this
     * class assigns, so the block below builds a new chooser on each call. The close and
     * background listeners dismiss whatever currentPopup holds at click time.
     */
    private void showVideoPopup(final int type) {

        if (type == TYPE_PLAY) {
            currentPopup = lightCoursewarePopup;
        } else if (type == TYPE_DOWNLOAD) {
            currentPopup = videoSelectPopup;
        }

        if (currentPopup == null) {

            View contentView = View.inflate(context, R.layout.popup_download_handouts, null);
            contentView.findViewById(R.id.ll_popup_bg).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentPopup.dismiss();
                }
            });
            TextView titleView = (TextView) contentView.findViewById(R.id.tv_popup_title);
            // For play, the title is set only when courseVideos is null or empty; otherwise the
            // layout's own title stays.
            if (type == TYPE_PLAY) {
                if (courseVideos != null && courseVideos.size() > 0) {
                } else {
                    titleView.setText("播放轻课件");
                }
            }

            contentView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentPopup.dismiss();
                }
            });

            ListView listView = (ListView) contentView.findViewById(R.id.listView);

            // Removes type-1 entries in place, and i-- re-checks the slot the next item shifted
            // into. For example, types [1, 1, 2] check index 0 three times and leave [2].
            for (int i = 0; i < courseVideos.size(); i++) {
                if (courseVideos.get(i).getVideoType() == 1) {
                    courseVideos.remove(i);
                    i--;
                }
            }

            // Sets the static SchoolApplication.play to "0" before the list adapter is created.
            SchoolApplication.play = "0";
            listView.setAdapter(new CourseVideoSimpleAdapter(context, type, courseVideos, app.sUser.id));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Positions match the filtered courseVideos passed to the list adapter. For
                    // play, a failure while setting up playback is shown as the NoPlay toast and
                    // the chooser stays open. A download choice dismisses the chooser before
                    // requesting URLs.
                    if (type == TYPE_PLAY) {
                        try {
                            setPlayVideo(courseVideos.get(position));
                        } catch (Exception e) {
                            ToastUtils.showCustomTextToast(context, context.getResources().getString(R.string.NoPlay));
                            e.printStackTrace();
                        }
                    } else if (type == TYPE_DOWNLOAD) {
                        // Records which filtered video showDownloadPopup will use for file names
                        // and record keys.
                        selectedVideoIndex = position;
                        currentPopup.dismiss();

                        requestDownloadInfo(app.sUser.getUserUUID(), courseVideos.get(position).getId());
                    }
                }
            });
            // The fourth argument makes the popup focusable, so it takes key and touch focus while
            // shown.
            currentPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            currentPopup.setTouchable(true);
            // 设置非PopupWindow区域可触摸
            currentPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            currentPopup.setAnimationStyle(R.style.popup_quote_condition_anim);
        }
        // Shown centred on the activity's decor view, offset 30dp down. The cast requires the
        // adapter's context to be an Activity.
        currentPopup.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER, 0, ToastUtils.dipToPx(context, 30));
    }

    /**
     * 视频名称
     */
    private String courseName;
    /**
     * 可下载的视频
     */
    private List<CourseVideo> downloadVideos;

    /**
     * Offers one download row per non-empty SD URL, in teacher, student, courseware order, so
     * there are zero to three rows.
     */
    private void showDownloadPopup(DownVideoInfo downVideoInfo) {
        downloadVideos = new ArrayList<CourseVideo>();

        // 添加老师视频

        if (downVideoInfo.getTea_download_url_sd() != null &&
                !downVideoInfo.getTea_download_url_sd().equals("")) {
            CourseVideo downviedo = new CourseVideo();
            downviedo.setName("老师");
            downviedo.setUrl(downVideoInfo.getTea_download_url_sd());
            downloadVideos.add(downviedo);
        }
        // 添加学生

        if (downVideoInfo.getStu_download_url_sd() != null &&
                !downVideoInfo.getStu_download_url_sd().equals("")) {

            CourseVideo downviedo = new CourseVideo();
            downviedo.setName("学生");
            downviedo.setUrl(downVideoInfo.getStu_download_url_sd());
            downloadVideos.add(downviedo);
        }

        // 添加课件
        if (downVideoInfo.getVga_download_url_sd() != null &&
                !downVideoInfo.getVga_download_url_sd().equals("")) {
            CourseVideo downviedo = new CourseVideo();
            downviedo.setName("课件");
            downviedo.setUrl(downVideoInfo.getVga_download_url_sd());
            downloadVideos.add(downviedo);
        }

        View contentView = View.inflate(context, R.layout.popup_download_handouts, null);
        contentView.findViewById(R.id.ll_popup_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                downloadPopup.dismiss();
            }
        });
        TextView titleView = (TextView) contentView.findViewById(R.id.tv_popup_title);
        titleView.setText("请选择一路视频进行下载");

        contentView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                downloadPopup.dismiss();
            }
        });

        ListView listView = (ListView) contentView.findViewById(R.id.listView);
        List<DownloadInfo> downloadItems = new ArrayList<DownloadInfo>();
        // Keys are the selected video's id plus "_" plus the 1-based row number, counted over
        // added rows only. With id "v" and no teacher URL, the student row is "v_1" and the
        // courseware row "v_2". The local videoId hides the field, so the playback state is
        // untouched.
        for (int i = 0; i < downloadVideos.size(); i++) {

            String videoId = courseVideos.get(selectedVideoIndex).getId() + "_" + (i + 1);
            DownloadInfo downloadInfo = DownVideoDbHelper.getInstance(context).
                    SelectAllVideoInfo(videoId);

            // A stored record that has a name is reused as is, keeping its saved download state.
            // Otherwise the record the lookup returned is filled in and marked as not yet
            // downloaded ("2").
            if (downloadInfo != null && downloadInfo.getVideoName() != null) {
                downloadItems.add(downloadInfo);
            } else {
                downloadInfo.setDownloading("2");

                String videoTeacherName = courseVideos.get(selectedVideoIndex).getTeacherName() + "老师_";

                String videoTime = courseName + "_" + courseVideos.get(selectedVideoIndex).getInput_time().
                        replace(":", "-") + "_";

                String videoTeacher = downloadVideos.get(i).getName() + "画面";

                // The name is teacherName + "老师_" + courseName + "_" + the input time with ":"
                // turned into "-" + "_" + channel + "画面". For example, teacher "T", course "C" and
                // time "08:30" give "T老师_C_08-30_学生画面".
                downloadInfo.setVideoName(videoTeacherName + videoTime + videoTeacher);
                downloadInfo.setVideoUrl(downloadVideos.get(i).getUrl());
                downloadInfo.setVideoId(videoId);

                downloadItems.add(downloadInfo);
            }
        }
        listView.setAdapter(new DownloadItemAdapter(downloadItems));

        // Built anew on each call, focusable, and shown at the same offset as the chooser.
        downloadPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        downloadPopup.setTouchable(true);
        // 设置非PopupWindow区域可触摸
        downloadPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        downloadPopup.setAnimationStyle(R.style.popup_quote_condition_anim);
        downloadPopup.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER, 0, ToastUtils.dipToPx(context, 30));
    }

    /**
     * Shows the rows of one download popup and starts downloads. State codes are "2" not
     * downloaded, "1" downloading and "0" done; any other value is labelled like "2".
     */
    class DownloadItemAdapter extends BaseAdapter {

        private List<DownloadInfo> items;

        public DownloadItemAdapter(List<DownloadInfo> items) {

            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = View.inflate(context, R.layout.adapter_popup_handouts_item, null);
            }

            final TextView down = ((TextView) convertView.findViewById(R.id.tv_download_done));
            final TextView name = ((TextView) convertView.findViewById(R.id.tv_name));
            final String url = items.get(position).getVideoUrl();
            final String videoName = items.get(position).getVideoName();
            final String videoId = items.get(position).getVideoId();
            name.setText(videoName);

            // state is captured when the row is bound, so the click handler keeps that value after
            // a click changes the item. A second click before the row is rebound takes the "2"
            // branch again and is stopped only by the isDownloading check.
            final String state = items.get(position).getDownloading();

            if (state.equals("2")) {
                down.setText("下载");
            } else if (state.equals("0")) {
                down.setText("已下载");
            } else if (state.equals("1")) {
                down.setText("正在下载");
            } else {
                down.setText("下载");
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A download starts only for state "2", a non-empty URL that is not already
                    // downloading, and fewer than three active downloads. If the URL is already
                    // downloading, nothing is shown.
                    if (state.equals("2")) {
                        if (url != null && !url.equals("")) {
                            if (!app.mService.downloader.isDownloading(url)) {
                                if (app.mService.downloadCount < 3) {
                                    app.mService.addDownloadNumber();

                                    // 改变状态为正在下载
                                    items.get(position).setDownloading("1");
                                    DownVideoDbHelper.getInstance(context).insertVideoItem(items.get(position));
                                    app.mService.DownVideo(context, url, videoName, videoId);
                                    app.mService.downloader.download(url);
                                    down.setText("正在下载");
                                    ToastUtils.showCustomTextToast(context, "缓存开始，请到我的下载列表查看");
                                } else {
                                    ToastUtils.showCustomTextToast(context, "最多支持三个视频同时下载");
                                }
                            }
                        } else {
                            ToastUtils.showCustomTextToast(context, "当前视频画面下载地址不存在");
                        }
                    } else if (state.equals("0")) {
                        ToastUtils.showCustomTextToast(context, "文件已下载成功");
                    } else if (state.equals("1")) {
                        ToastUtils.showCustomTextToast(context, "文件正在下载，请稍后");
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * 获取下载地址
     *
     * @param userUUID
     */
    private void requestDownloadInfo(String userUUID, String id) {
        // Fetches the channel download URLs for one video id. Non-null data goes to message 4.
        // Null data, or an error callback with a non-null error response, goes to message 5.
        DownloadVideoUrlRequest request = new DownloadVideoUrlRequest(userUUID, id);

        IResponseListener responseListener=new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse response, BaseHttpRequest request,ControlRunnable runnable) {

                Object result = ((ObjectResponse)response).data;
                if (result != null) {
                    messageHandler.sendMessage(messageHandler.obtainMessage(4, result));
                } else {
                    messageHandler.sendEmptyMessage(5);
                }
            }
        };

        IErrorListener errorListener=new IErrorListener() {
            @Override
            public void onError(ErrorResponse response, BaseHttpRequest request,ControlRunnable runnable) {

                if (response != null) {
                    messageHandler.sendEmptyMessage(5);
                }
            }
        };

        ClientSession.getInstance().asynGetResponse(request,responseListener,errorListener);
    }

    @Override
    public int getCount() {
        return lessons.size();
    }

    @Override
    public Object getItem(int position) {
        return lessons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 选中position
     */
    private int selectedPosition;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_curriculum_download, null);
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
            holder.weekText = (TextView) convertView.findViewById(R.id.tv_week);
            holder.sectionText = (TextView) convertView.findViewById(R.id.tv_jie);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            holder.playLayout = (LinearLayout) convertView.findViewById(R.id.ll_play);
            holder.coursewareIcon = (ImageView) convertView.findViewById(R.id.iv_coureseware);
            holder.coursewareText = (TextView) convertView.findViewById(R.id.tv_coureseware);
            holder.downloadLayout = (LinearLayout) convertView.findViewById(R.id.ll_download);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final LessonCourse lesson = lessons.get(position);

        // courseName is set only by the download click, for its own lesson; download file names
        // use it.
        holder.nameText.setText(lesson.getCourseName());

        // The download button is made visible only when videoDownType is "2"; this method never
        // hides it.
        if (app.videoDownType != null && app.videoDownType.equals("2")) {
            holder.downloadLayout.setVisibility(View.VISIBLE);
        }

        String time = lesson.getTeachTime();
        String week = "";
        // teachTime is split on "-" and parts 1 and 2 are joined with ".", so "a-b-c" shows "b.c".
        // A value with fewer than three parts throws.
        if (!"".equals(time) && time != null) {
            String weekTime[] = time.split("-");
            week = weekTime[1] + "." + weekTime[2];
        }
        holder.timeText.setText(week);

        if (lesson.getWeekDay() == null || "".equals(lesson.getWeekDay())) {
            holder.weekText.setText("");
        } else {
            holder.weekText.setText(lesson.getWeekDay());
        }

        if (lesson.getClassBeginTime() == null || "".equals(lesson.getClassBeginTime())) {
            holder.sectionText.setText("");
        } else {
            // Characters 10 to 15 of a "yyyy-MM-dd HH:mm:ss" value are the space and "HH:mm", such
            // as " 08:00". With the end time " 09:40" the text becomes " 08:00 - 09:40". Both
            // strings need at least 16 characters.
            String startTime = lesson.getClassBeginTime().substring(10, 16);
            String endTime = lesson.getClassEndTime().substring(10, 16);

            holder.sectionText.setText(startTime + " -" + endTime);
        }

        holder.playLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The result arrives only through messageHandler's queue, so selectedPosition is
                // set before message 2 reads it to pick the lesson.
                loadCourseVideos(lesson.getUuid(), TYPE_PLAY);
                selectedPosition = position;
            }
        });

        holder.downloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                courseName = lesson.getCourseName();
                loadCourseVideos(lesson.getUuid(), TYPE_DOWNLOAD);
                selectedPosition = position;
            }
        });

        return convertView;
    }

    class ViewHolder {
        TextView timeText, weekText, sectionText, nameText;
        /**播放轻课件的按钮*/
        LinearLayout playLayout;
        /**控制轻课件显示的ImageView控件*/
        ImageView coursewareIcon;
        TextView coursewareText;
        /**下载轻课件的按钮*/
        LinearLayout downloadLayout;
    }

}
