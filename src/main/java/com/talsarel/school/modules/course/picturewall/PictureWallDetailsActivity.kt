/*
 * Shows one photo-wall topic: its title, publish date, upload count, a live countdown to its
 * deadline and its own images, plus either classmates' photos or the user's own photos. The "flag"
 * extra picks the mode: "mine" runs getDetailsAndMinePic and renders through handler message 2,
 * any other value runs getPictureDetails and renders through message 1. The network listeners only
 * fill shared fields (topicInfo, stuPics or minePics) and then post to WeakReferenceHandler, which
 * does every view update on the main looper. Deletes and uploads both feed the refreshed flag,
 * which goes back to the caller as the "refresh" extra when the screen is closed by the back key
 * or the title bar's cancel button.
 */
package com.talsarel.school.modules.course.picturewall

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Html
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talsarel.school.R
import com.talsarel.school.SchoolApplication
import com.talsarel.school.entitys.MinePicture
import com.talsarel.school.entitys.Pic
import com.talsarel.school.entitys.PictureWallDetail
import com.talsarel.school.entitys.PictureWallMine
import com.talsarel.school.entitys.PictureWallStuPic
import com.talsarel.school.entitys.PictureWallTopicPic
import com.talsarel.school.entitys.TopicPicture
import com.talsarel.school.net.response.ObjectResponse
import com.talsarel.school.net.response.StatusInfoResponse
import com.talsarel.school.photowall.DelPhotoWallImageRequest
import com.talsarel.school.photowall.PhotoWallDetailRequest
import com.talsarel.school.photowall.PhotoWallListRequest
import com.talsarel.school.util.init
import com.talsarel.school.modules.base.BaseActivity
import com.talsarel.school.modules.base.view.TitleNavBarView
import com.talsarel.school.modules.course.picturewall.adapter.MinePictureAdapter
import com.talsarel.school.modules.course.picturewall.adapter.PictureAdapter
import com.talsarel.school.modules.course.picturewall.adapter.StuPicAdapter
import com.talsarel.school.modules.minenotes.BigPictureActivity
import com.yanzhenjie.recyclerview.SwipeRecyclerView

import java.lang.ref.WeakReference
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

import org.tbbj.framework.net.ClientSession
import org.tbbj.framework.net.ControlRunnable
import org.tbbj.framework.net.IErrorListener
import org.tbbj.framework.net.IResponseListener
import org.tbbj.framework.protocol.BaseHttpRequest
import org.tbbj.framework.protocol.BaseHttpResponse
import org.tbbj.framework.protocol.ErrorResponse

/**
 * 照片墙-详情
 */
class PictureWallDetailsActivity : BaseActivity() {


    /**
     * Read from the "topicid" extra and passed to both detail requests and to the upload screen.
     */
    private var topicId: String? = null

    /**
     * Only the exact value "mine" selects the own-photos mode; null or any other value selects the
     * classmates' mode.
     */
    private var flag: String? = null


    /**
     * Built in onCreate before either request starts, because every listener dereferences it with
     * !!.
     */
    private var myHandler: WeakReferenceHandler? = null

    /**适配器*/
    private var stuPicAdapter: StuPicAdapter? = null

    /**
     * Created on the first render and bound to topPics; later renders only call
     * notifyDataSetChanged, so topPics is cleared and refilled in place and never reassigned.
     */
    private var topicPicAdapter: PictureAdapter? = null

    /**
     * Replaced by a new instance on every mode 2 render; message 3 notifies whichever instance is
     * current.
     */
    private var minePicAdapter: MinePictureAdapter? = null


    /**
     * At most one countdown is kept here: each render cancels the previous timer before starting a
     * new one, and onDestroy cancels it.
     */
    private var timer: CountDownTimer? = null

    /**返回状态 */
    private var refreshed = false

    /**
     * Upload count behind tv_uploadnum. Only mode 2 seeds it from the topic's count; message 3
     * lowers it by one per successful delete.
     */
    private var count = 0


    /**
     * Milliseconds per day (86,400,000), hour (3,600,000) and minute (60,000); all fit in Int and
     * getTimeStr combines them with Long values.
     */
    val DAY_S = 1 * 24 * 60 * 60 * 1000
    val HOUR_S = 1 * 60 * 60 * 1000
    val MIN_S = 1 * 60 * 1000

    /**
     * The topic's own images, rebuilt from topicInfo.images on every render.
     */
    private var topPics: MutableList<TopicPicture> = mutableListOf()

    /**
     * Classmates' photos, filled only by getPictureDetails.
     */
    private var stuPics: MutableList<PictureWallStuPic> = mutableListOf()

    /**
     * Written by whichever detail request answered last; while it is null both render modes skip
     * the header and topic images and still show or hide the photo lists.
     */
    private var topicInfo: PictureWallTopicPic? = null

    /**
     * The user's own photos, filled by getDetailsAndMinePic and shortened one item at a time by
     * message 3.
     */
    private var minePics: MutableList<MinePicture> = mutableListOf()


    /**
     * 持有Activity弱引用的Handler
     */
    class WeakReferenceHandler(obj: PictureWallDetailsActivity) : Handler(Looper.getMainLooper()) {

        /**声明外部类对象对应的弱引用 */
        private val activityRef: WeakReference<PictureWallDetailsActivity> = WeakReference(obj)

        // Message codes: 0 shows a toast from a String obj, 1 renders the classmates' mode, 2
        // renders the own-photos mode, 3 removes an own photo at an Int position. Other codes do
        // nothing, and nothing runs once the weak reference returns null.
        override fun handleMessage(msg: Message) {
            val activity = activityRef.get()
            if (activity != null) {
                when (msg.what) {
                    0// 弹出消息toast
                        -> {
                        // The obj must be a String, as sent by obtainMessage(0, text).
                        val errorString = msg.obj as String
                        Toast.makeText(activity.mContext, errorString, Toast.LENGTH_SHORT).show()
                    }
                    3// 删除我的图片
                        -> {
                        // The boxed position that deleteMineImage captured when the delete was
                        // tapped.
                        val position = msg.obj as Int

                        // After removing, the items after the hole are rebound so their positions
                        // are current again; e.g. with 5 photos and position 1 removed, the range
                        // starts at 1 and covers 4 - 1 = 3 items.
                        activity.minePics!!.removeAt(position)
                        activity.minePicAdapter!!.notifyItemRemoved(position)
                        activity.minePicAdapter!!.notifyItemRangeChanged(position, activity.minePics!!.size - position)

                        // The count is adjusted locally and not fetched again from the server.
                        activity.count = activity.count - 1
                        activity.findViewById<TextView>(R.id.tv_uploadnum).text = "已上传照片：" + activity.count

                        // Makes the caller receive refresh=true whenever the screen is closed.
                        activity.refreshed = true
                    }
                    1// 获取详情
                        -> {

                        if (activity.topicInfo != null) {
                            val item = activity.topicInfo

                            activity.findViewById<TextView>(R.id.tv_title).text = "主题内容：" + item!!.topic_name


                            if (item.add_time != null) {
                                // Shows only the text before the first space, so a "date time"
                                // value shows just its date part; a value with no space is shown
                                // whole.
                                val arrayDate = item.add_time!!.split(" ")
                                if (arrayDate.size > 0) {
                                    activity.findViewById<TextView>(R.id.tv_createtime).text = "发布时间：" + arrayDate[0]
                                }else{
                                    activity.findViewById<TextView>(R.id.tv_createtime).text = "发布时间："
                                }
                            }else{
                                activity.findViewById<TextView>(R.id.tv_createtime).text = "发布时间："
                            }

                            // This mode shows the topic's count directly and leaves the count
                            // field untouched.
                            activity.findViewById<TextView>(R.id.tv_uploadnum).text = "已上传照片：" + item.count

                            // A null or empty last_time is treated as already ended. Mode 2 checks
                            // the same way.
                            if (!item.last_time.isNullOrEmpty()) {
                                // last_time must match the "yyyy-MM-dd HH:mm" pattern of format;
                                // DateFormat.parse throws ParseException on text it cannot parse.
                                val date = activity.format.parse(item.last_time)


                                val time1 = date.time

                                val time2 = Date().time

                                // A deadline at or before now shows the red ended label and hides
                                // the title bar's OK button, so no upload can start.
                                if (time2 >= time1) {
                                    activity.findViewById<TextView>(R.id.tv_downtime).text = Html.fromHtml("<font color=\"red\">" + "已结束" + "</font>")

                                    activity.findViewById<TitleNavBarView>(R.id.titleNavBarView).setOkButtonHide()

                                } else {

                                    // Only this mode, and only before the deadline, offers
                                    // uploading; the result comes back to onActivityResult under
                                    // request code 2003.
                                    activity.findViewById<TitleNavBarView>(R.id.titleNavBarView).setOkButtonWithIcon("上传照片", R.drawable.icon_stu_upload, View.OnClickListener {
                                        //上传照片
                                        val intentUpload = Intent(activity.mContext, UploadPicActivity::class.java)
                                        intentUpload.putExtra("topicid", activity.topicId)
                                        activity.startActivityForResult(intentUpload, 2003)
                                    })

                                    // Remaining milliseconds; e.g. a deadline 90 minutes away
                                    // gives 5,400,000 ms, counted down in 1000 ms ticks.
                                    val duration = time1 - time2
                                    if (activity.timer != null) {
                                        activity.timer!!.cancel()
                                    }
                                    activity.timer = object : CountDownTimer(duration, 1000) {

                                        override fun onTick(millisUntilFinished: Long) {
                                            activity.findViewById<TextView>(R.id.tv_downtime).text = Html.fromHtml(activity.getTimeStr(millisUntilFinished))
                                        }

                                        // Reaching zero puts the screen in the same state as the
                                        // already-ended branch.
                                        override fun onFinish() {
                                            activity.findViewById<TextView>(R.id.tv_downtime).text = Html.fromHtml("<font color=\"red\">" + "已结束" + "</font>")

                                            activity.findViewById<TitleNavBarView>(R.id.titleNavBarView).setOkButtonHide()
                                        }
                                    }
                                    (activity.timer as CountDownTimer).start()
                                }
                            } else {
                                activity.findViewById<TextView>(R.id.tv_downtime).text = Html.fromHtml("<font color=\"red\">" + "已结束" + "</font>")

                                activity.findViewById<TitleNavBarView>(R.id.titleNavBarView).setOkButtonHide()
                            }


                            //主题中的图片
                            activity.topPics!!.clear()
                            // Null images leave topPics empty, and the topic image grid is then
                            // not touched.
                            if (item.images != null) {
                                activity.topPics!!.addAll(item.images!!)
                            }



                            // Column count is the image count capped at 3: 1 image gives 1 column,
                            // 2 give 2, and 5 give 3.
                            if (activity.topPics!!.size > 0) {
                                val pictureNumber: Int
                                val manager: GridLayoutManager
                                if (activity.topPics!!.size == 1) {
                                    pictureNumber = 1
                                } else if (activity.topPics!!.size == 2) {
                                    pictureNumber = 2
                                } else {
                                    pictureNumber = 3
                                }
                                manager = GridLayoutManager(activity.mContext, pictureNumber, GridLayoutManager.VERTICAL, false)

                                val recyclerView = activity.findViewById<RecyclerView>(R.id.recyclerView_topic)

                                recyclerView.layoutManager = manager


                                // Created once; its click listener reads activity.topPics at click
                                // time, so it sees the refilled list.
                                if (activity.topicPicAdapter == null) {
                                    activity.topicPicAdapter = PictureAdapter(activity.mContext, activity.topPics!!)

                                    //主题版处理图片点击
                                    activity.topicPicAdapter!!.setOnItemClickedListener(object : PictureAdapter.PictureTopicAdapterItemClickListener {
                                        override fun onItemClicked(position: Int, bisType: String?) {
                                            // A bisType of "1" opens the image viewer; any other
                                            // value is passed to playVideo.
                                            if ("1" == bisType) {
                                                //查看大图
                                                activity.showThemeBigImg(position)
                                            } else {
                                                val videoPath = activity.topPics!![position].url!!
                                                // A path containing "http" is used as it is; any
                                                // other path is appended to SchoolApplication.VE_URL
                                                // after "88/ve/" in it is replaced with "8081/rp/".
                                                if (videoPath.contains("http")) {
                                                    activity.playVideo(videoPath, activity.mContext)
                                                } else {
                                                    val url = SchoolApplication.VE_URL.replace("88/ve/", "8081/rp/") + videoPath
                                                    activity.playVideo(url, activity.mContext)
                                                }
                                            }
                                        }
                                    })
                                    recyclerView.adapter = activity.topicPicAdapter
                                } else {
                                    activity.topicPicAdapter!!.notifyDataSetChanged()
                                }
                            }
                        }

                        // This section runs even when topicInfo is null, and it hides the
                        // own-photos list in every case.
                        if (activity.stuPics!!.size > 0) {
                            //存在数据

                            //隐藏我的照片模块
                            activity.findViewById<View>(R.id.recyclerView_mine).visibility = View.GONE

                            //展示同学照片
                            activity.findViewById<View>(R.id.recyclerView_stu).visibility = View.VISIBLE

                            // Same rule as for topic images: one column per photo, up to 3.
                            val pictureNumber: Int
                            val manager: GridLayoutManager
                            if (activity.stuPics!!.size == 1) {
                                pictureNumber = 1
                            } else if (activity.stuPics!!.size == 2) {
                                pictureNumber = 2
                            } else {
                                pictureNumber = 3
                            }
                            manager = GridLayoutManager(activity.mContext, pictureNumber, GridLayoutManager.VERTICAL, false)
                            val recyclerView = activity.findViewById<RecyclerView>(R.id.recyclerView_stu)
                            recyclerView.layoutManager = manager

                            if (activity.stuPicAdapter == null) {
                                activity.stuPicAdapter = StuPicAdapter(activity.mContext, activity.stuPics!!)
                                activity.stuPicAdapter!!.setOnItemClickedListener(object : StuPicAdapter.StuPicClickListener {
                                    override fun onItemClicked(position: Int, bisType: String?) {
                                        if ("1" == bisType) {
                                            //同学照片播放大图
                                            activity.showStuBigImg(position)
                                        } else {
                                            val videoPath = activity.stuPics!![position].url!!
                                            if (videoPath.contains("http")) {
                                                activity.playVideo(videoPath, activity.mContext)
                                            } else {
                                                val url = SchoolApplication.VE_URL.replace("88/ve/", "8081/rp/") + videoPath
                                                activity.playVideo(url, activity.mContext)
                                            }
                                        }
                                    }
                                })
                                recyclerView.adapter = activity.stuPicAdapter
                            } else {
                                activity.stuPicAdapter!!.notifyDataSetChanged()
                            }

                        } else {
                            //不存在数据
                            activity.findViewById<View>(R.id.recyclerView_mine).visibility = View.GONE
                            // With no classmates' photos, both photo lists stay hidden.
                            activity.findViewById<View>(R.id.recyclerView_stu).visibility = View.GONE
                        }
                    }
                    // Same header, countdown and topic images as mode 1, but it seeds count,
                    // offers no upload button, and shows the user's own photos with a delete
                    // option.
                    2// 获取详情和我的照片
                        -> {

                        if (activity.topicInfo != null) {
                            val item = activity.topicInfo

                            activity.findViewById<TextView>(R.id.tv_title).text = "主题内容：" + item!!.topic_name

                            //发布时间
                            if (item.add_time != null) {
                                val arrayDate = item.add_time!!.split(" ")
                                if (arrayDate.size > 0) {
                                    activity.findViewById<TextView>(R.id.tv_createtime).text = "发布时间：" + arrayDate[0]
                                }else{
                                    activity.findViewById<TextView>(R.id.tv_createtime).text = "发布时间："
                                }
                            }else{
                                activity.findViewById<TextView>(R.id.tv_createtime).text = "发布时间："
                            }


                            //已上传图片数
                            activity.count = item.count
                            // The count assigned from the server just above is the value that
                            // message 3 later lowers.
                            activity.findViewById<TextView>(R.id.tv_uploadnum).text = "已上传照片：" + activity.count

                            //剩余时间
                            if (!item.last_time.isNullOrEmpty()) {
                                val date = activity.format.parse(item.last_time)

                                val time1 = date.getTime()

                                val time2 = Date().getTime()

                                if (time2 >= time1) {
                                    activity.findViewById<TextView>(R.id.tv_downtime).text = Html.fromHtml("<font color=\"red\">" + "已结束" + "</font>")

                                    activity.findViewById<TitleNavBarView>(R.id.titleNavBarView).setOkButtonHide()

                                } else {
                                    // Same countdown as mode 1; the OK button is only hidden when
                                    // the deadline passes, never turned into an upload button
                                    // here.
                                    val duration = time1 - time2
                                    if (activity.timer != null) {
                                        activity.timer!!.cancel()
                                    }
                                    activity.timer = object : CountDownTimer(duration, 1000) {

                                        override fun onTick(millisUntilFinished: Long) {
                                            activity.findViewById<TextView>(R.id.tv_downtime).text = Html.fromHtml(activity.getTimeStr(millisUntilFinished))
                                        }

                                        override fun onFinish() {
                                            activity.findViewById<TextView>(R.id.tv_downtime).text = Html.fromHtml("<font color=\"red\">" + "已结束" + "</font>")

                                            activity.findViewById<TitleNavBarView>(R.id.titleNavBarView).setOkButtonHide()
                                        }
                                    }
                                    (activity.timer as CountDownTimer).start()
                                }
                            } else {
                                activity.findViewById<TextView>(R.id.tv_downtime).text = Html.fromHtml("<font color=\"red\">" + "已结束" + "</font>")

                                activity.findViewById<TitleNavBarView>(R.id.titleNavBarView).setOkButtonHide()
                            }


                            //主题中的图片
                            activity.topPics!!.clear()
                            if (item.images != null) {
                                activity.topPics!!.addAll(item.images!!)
                            }



                            if (activity.topPics!!.size > 0) {
                                val pictureNumber: Int
                                val manager: GridLayoutManager
                                if (activity.topPics!!.size == 1) {
                                    pictureNumber = 1
                                } else if (activity.topPics!!.size == 2) {
                                    pictureNumber = 2
                                } else {
                                    pictureNumber = 3
                                }
                                manager = GridLayoutManager(activity.mContext, pictureNumber, GridLayoutManager.VERTICAL, false)

                                val recyclerView = activity.findViewById<RecyclerView>(R.id.recyclerView_topic)

                                recyclerView.layoutManager = manager


                                if (activity.topicPicAdapter == null) {
                                    activity.topicPicAdapter = PictureAdapter(activity.mContext, activity.topPics!!)

                                    //主题版处理图片点击
                                    activity.topicPicAdapter!!.setOnItemClickedListener(object : PictureAdapter.PictureTopicAdapterItemClickListener {
                                        override fun onItemClicked(position: Int, bisType: String?) {
                                            if ("1" == bisType) {
                                                //查看大图
                                                activity.showThemeBigImg(position)
                                            } else {
                                                val videoPath = activity.topPics!![position].url!!
                                                if (videoPath.contains("http")) {
                                                    activity.playVideo(videoPath, activity.mContext)
                                                } else {
                                                    val url = SchoolApplication.VE_URL.replace("88/ve/", "8081/rp/") + videoPath
                                                    activity.playVideo(url, activity.mContext)
                                                }
                                            }
                                        }
                                    })
                                    recyclerView.adapter = activity.topicPicAdapter
                                } else {
                                    activity.topicPicAdapter!!.notifyDataSetChanged()
                                }
                            }
                        }


                        // Own photos are shown only when there is at least one; otherwise both
                        // lists are hidden.
                        if (activity.minePics!!.size > 0) {
                            //存在数据

                            //展示我的照片模块
                            activity.findViewById<View>(R.id.recyclerView_mine).visibility = View.VISIBLE

                            //隐藏同学照片
                            activity.findViewById<View>(R.id.recyclerView_stu).visibility = View.GONE


                            // A new adapter and new listeners are attached on every mode 2 render,
                            // such as a reload after an upload.
                            activity.minePicAdapter = MinePictureAdapter(R.layout.adapter_select_photo_item, activity.minePics!!)


                            val recyclerView = activity.findViewById<SwipeRecyclerView>(R.id.recyclerView_mine)

                            val manager = GridLayoutManager(activity, 3, GridLayoutManager.VERTICAL, false)


                            // Hands the fixed 3-column grid and the adapter to the project's init
                            // extension on SwipeRecyclerView.
                            recyclerView.init(manager, activity.minePicAdapter!!)

                            // The tapped view's tag has to hold its item position as text; that
                            // position and the photo's imageId, which may be null, go to
                            // deleteMineImage.
                            activity.minePicAdapter!!.setDeleteOnClickListener(View.OnClickListener { v ->
                                val position = Integer.parseInt(v!!.tag.toString())

                                val uid = activity.schoolApplication.sUser.id
                                val imgId = activity.minePics!![position].imageId
                                activity.deleteMineImage(uid, imgId, position)

                            })


                            // Same image/video split as the other lists, here decided by the
                            // photo's own bis_type.
                            activity.minePicAdapter!!.setOnItemClickListener { adapter, v, position ->
                                if ("1" == activity.minePics!![position].bis_type) {
                                    activity.showMineBigImg(position)

                                } else {
                                    //视频播放
                                    val videoPath = activity.minePics!![position].url!!
                                    if (videoPath.contains("http")) {
                                        activity.playVideo(videoPath, activity.mContext)
                                    } else {
                                        val url = SchoolApplication.VE_URL.replace("88/ve/", "8081/rp/") + videoPath
                                        activity.playVideo(url, activity.mContext)
                                    }
                                }
                            }


                            // One button toggles manage mode: the label it currently shows decides
                            // the action, and delete buttons are visible only while it reads "完成".
                            activity.findViewById<TitleNavBarView>(R.id.titleNavBarView).setOkButton("管理我的照片", -1, View.OnClickListener {
                                val okButtonText = activity.findViewById<TitleNavBarView>(R.id.titleNavBarView).onButtonText

                                if ("管理我的照片" == okButtonText) {
                                    //管理照片-删除功能已显示
                                    activity.minePicAdapter!!.setDeleteButtonVisibility(true)

                                    activity.findViewById<TitleNavBarView>(R.id.titleNavBarView).setOkButtonText("完成")

                                } else if ("完成" == okButtonText) {
                                    //管理照片-完成，不显示功能
                                    activity.findViewById<TitleNavBarView>(R.id.titleNavBarView).setOkButtonText("管理我的照片")

                                    activity.minePicAdapter!!.setDeleteButtonVisibility(false)
                                }
                            })
                        } else {

                            activity.findViewById<View>(R.id.recyclerView_mine).visibility = View.GONE

                            activity.findViewById<View>(R.id.recyclerView_stu).visibility = View.GONE
                        }
                    }
                    else -> {
                    }
                }
            }
        }
    }


    /**
     * 删除我的图片
     */
    private fun deleteMineImage(userid: String, imageid: String?, position: Int) {

        // Sends the delete for one image. Status "0" posts message 3 with the captured position;
        // any other status, or an error with a non-null response, posts a failure toast.
        val request = DelPhotoWallImageRequest(userid, imageid)
        val responseListener = IResponseListener { response, request, runnable ->
            val hResponse = response as StatusInfoResponse
            // Any response that is not a StatusInfoResponse makes the cast throw before this
            // check.
            if (hResponse != null) {
                if ("0" == hResponse!!.status) {
                    myHandler!!.sendMessage(myHandler!!.obtainMessage(3, position))
                } else {
                    myHandler!!.sendMessage(myHandler!!.obtainMessage(0, "删除图片失败"))
                }
            }
        }
        // An error callback with a null response produces no message, so the user gets no
        // feedback.
        val errorListener = IErrorListener { response, request, runnable ->
            if (response != null) {
                myHandler!!.sendMessage(myHandler!!.obtainMessage(0, "删除图片失败"))
            }
        }

        // Returns at once; the outcome arrives only through the listeners above.
        ClientSession.getInstance().asynGetResponse(request, responseListener, errorListener)


    }


    /**
     * 获取详情-我的照片
     */
    private fun getDetailsAndMinePic(userid: String?, topicid: String?) {

        // Loads the topic together with the user's own photos, stores them in topicInfo and
        // minePics, then posts message 2 to render.
        val request = PhotoWallListRequest(userid, topicid)
        val responseListener = IResponseListener { response, request, runnable ->
            if (response != null) {
                val hResponse = response as ObjectResponse<PictureWallMine>

                val wallInfo = hResponse.data as PictureWallMine

                // Cleared before refilling, so a reload after an upload does not duplicate photos.
                minePics!!.clear()

                //获取到的后台多个图片信息
                topicInfo = wallInfo!!.topic
                if (wallInfo!!.images != null) {
                    minePics!!.addAll(wallInfo!!.images!!)
                }

                // Posted only after both fields are written, so the handler reads complete data.
                myHandler!!.sendEmptyMessage(2)
            }
        }
        val errorListener = IErrorListener { response, request, runnable ->
            if (response != null) {

                myHandler!!.sendMessage(myHandler!!.obtainMessage(0, "获取详情失败"))
            }
        }

        ClientSession.getInstance().asynGetResponse(request, responseListener, errorListener)

    }


    /**
     * 获取详情
     */
    private fun getPictureDetails(topicid: String?) {
        // Loads the topic together with classmates' photos, stores them in topicInfo and stuPics,
        // then posts message 1 to render.
        val request = PhotoWallDetailRequest(topicid)
        val responseListener = IResponseListener { response, request, runnable ->
            if (response != null) {
                val hResponse = response as ObjectResponse<PictureWallDetail>

                val wallInfo = hResponse.data as PictureWallDetail

                // Cleared before refilling, so reloads replace the list and do not append to it.
                stuPics!!.clear()

                //获取到的后台多个图片信息
                topicInfo = wallInfo!!.topic
                if (wallInfo!!.photos != null) {
                    stuPics!!.addAll(wallInfo!!.photos!!)
                }


                // Posted only after topicInfo and stuPics are written.
                myHandler!!.sendEmptyMessage(1)
            }
        }
        val errorListener = IErrorListener { response, request, runnable ->
            if (response != null) {

                myHandler!!.sendMessage(myHandler!!.obtainMessage(0, "获取详情失败"))
            }
        }

        ClientSession.getInstance().asynGetResponse(request, responseListener, errorListener)

    }


    /**
     * Used only to parse last_time, in the device's default time zone and locale.
     */
    private val format: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")


    /**
     * 获取剩余时间字符串
     */
    private fun getTimeStr(downtime: Long): String {
        // Splits the remaining time into days, hours, minutes and whole seconds; e.g. 90,061,000
        // ms gives 1 day, 1 hour, 1 minute and 1 second, and 59,999 ms truncates to 59 seconds.
        val days = downtime / (DAY_S).toLong()
        val hours = (downtime % DAY_S / HOUR_S).toLong()
        val minutes = (downtime % DAY_S % HOUR_S / MIN_S).toLong()
        val seconds = (downtime % DAY_S % HOUR_S % MIN_S / 1000).toLong()
        // The largest unit that is reached picks the format, and the units above it are left out:
        // 1 day or more shows all four, under a day drops days, and under an hour shows minutes
        // and seconds only.
        if (downtime >= (DAY_S).toLong()) {
            return "主题征集倒计时：<font color=\"red\">" + days + "</font>天<font color=\"red\">" + hours + "</font>小时<font color=\"red\">" + minutes + "</font>分钟<font color=\"red\">" + seconds + "秒</font>"
        } else if (downtime < DAY_S && downtime >= HOUR_S.toLong()) {
            return "主题征集倒计时：<font color=\"red\">" + hours + "</font>小时<font color=\"red\">" + minutes + "</font>分钟<font color=\"red\">" + seconds + "秒</font>"
        } else if (downtime < HOUR_S && downtime >= MIN_S.toLong()) {
            return "主题征集倒计时：<font color=\"red\">" + minutes + "</font>分钟<font color=\"red\">" + seconds + "秒</font>"
        } else if (downtime < MIN_S) {
            return "主题征集倒计时：<font color=\"red\">" + seconds + "秒</font>"
        }

        return ""
    }


    /**
     * 初始化头部导航栏
     */
    private fun initTitleBarView() {
        // Sets the title and the back-style cancel button; the OK button is set later by the
        // render messages.
        findViewById<TitleNavBarView>(R.id.titleNavBarView).setMessage("照片墙")

        // Closes with RESULT_OK and the refresh flag, the same as the back key in onKeyDown.
        findViewById<TitleNavBarView>(R.id.titleNavBarView).setCancelButton("", -1, View.OnClickListener {
            val intent = Intent()
            intent.putExtra("refresh", refreshed)
            setResult(Activity.RESULT_OK, intent)
            finish()
        })
    }


    /**
     * Opens the path with an ACTION_VIEW intent whose MIME type comes from the lower-cased
     * extension; e.g. "clip.MP4" gives "video/mp4", and an unknown extension gives "video/" with
     * an empty subtype.
     */
    private fun playVideo(videoPath: String, context: Context) {
        val intent = Intent(Intent.ACTION_VIEW)
        val type: String
        val value = videoPath.lowercase()
        if (value.endsWith(".mp4")) {
            type = "mp4"
        } else if (value.endsWith(".3gp")) {
            type = "3gp"
        } else if (value.endsWith(".mov")) {
            type = "mov"
        } else if (value.endsWith(".wmv")) {
            type = "wmv"
        } else {
            type = ""
        }

        intent.setDataAndType(Uri.parse(videoPath), "video/$type")
        context.startActivity(intent)
    }


    /**
     * 查看我的照片大图
     */
    private fun showMineBigImg(position: Int) {
        // Builds a viewer list of image items only, then finds the tapped photo's index in that
        // filtered list by URL; e.g. items [video, image A, image B] with position 2 tapped gives
        // list [A, B] and index 1.
        var position = position
        val imgPics: MutableList<Pic>

        imgPics = ArrayList()

        val imgUrl = minePics!![position].url
        for (picture in minePics!!) {
            if ("1" == picture.bis_type) {
                val pic = Pic()
                // Only this variant copies the photo id into the Pic.
                pic.id = picture.id
                pic.url = picture.url
                imgPics!!.add(pic)
            }
        }


        position = 0
        // Later matches overwrite earlier ones, so with duplicate URLs the last match wins, and
        // with no match the index stays 0.
        for (i in imgPics!!.indices) {
            val pic = imgPics!![i]
            if (imgUrl == pic.url) {
                position = i
            }
        }
        // The viewer gets the mode "picture", the filtered list as "Pics" and the start index as
        // "position".
        val intent = Intent(mContext, BigPictureActivity::class.java)
        intent.putExtra("flag", "picture")
        intent.putExtra("Pics", imgPics as ArrayList)
        intent.putExtra("position", position)


        startActivity(intent)

    }


    /**
     * 播放同学照片大图
     */
    private fun showStuBigImg(position: Int) {
        // Same filter-and-reindex as showMineBigImg, applied to classmates' photos and copying
        // only URLs.
        var position = position
        val imgPics: MutableList<Pic>

        imgPics = ArrayList()

        val imgUrl = stuPics!![position].url
        for (picture in stuPics!!) {
            if ("1" == picture.bis_type) {
                val pic = Pic()
                pic.url = picture.url
                imgPics!!.add(pic)
            }
        }

        position = 0
        for (i in imgPics!!.indices) {
            val pic = imgPics!![i]
            if (imgUrl == pic.url) {
                position = i
            }
        }
        val intent = Intent(mContext, BigPictureActivity::class.java)
        intent.putExtra("flag", "picture")
        intent.putExtra("Pics", imgPics as ArrayList)
        intent.putExtra("position", position)


        startActivity(intent)
    }

    /**
     * 查看主题版大图
     */
    private fun showThemeBigImg(position: Int) {
        // Same filter-and-reindex as showMineBigImg, applied to the topic's own images.
        var position = position
        val imgPics: MutableList<Pic>

        imgPics = ArrayList()

        val imgUrl = topPics!![position].url
        for (picture in topPics!!) {
            if ("1" == picture.bis_type) {
                val pic = Pic()
                pic.url = picture.url
                imgPics!!.add(pic)
            }
        }


        position = 0
        for (i in imgPics!!.indices) {
            val pic = imgPics!![i]
            if (imgUrl == pic.url) {
                position = i
            }
        }
        val intent = Intent(mContext, BigPictureActivity::class.java)
        intent.putExtra("flag", "picture")
        intent.putExtra("Pics", imgPics as ArrayList)
        intent.putExtra("position", position)


        startActivity(intent)
    }


    /**
     * Handles only request 2003 from the upload screen; an OK result must carry data, because it
     * is dereferenced with !!.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK && requestCode == 2003) {

            // A false result from the upload screen keeps an earlier true from a delete.
            val uploaded = data!!.getBooleanExtra("refresh", false)
            // A false result from the upload screen keeps an earlier true from a delete.
            refreshed = refreshed || uploaded

            // A reload happens only when the upload screen reports a refresh, and it uses the same
            // mode that onCreate chose.
            if (uploaded) {
                if ("mine" == flag) {
                    getDetailsAndMinePic(schoolApplication.sUser.id, topicId)
                } else {
                    getPictureDetails(topicId)
                }
            }
        }
    }


    /**
     * The handler is created and the title bar set up before the first request, since the
     * listeners post to the handler and the render modes replace the title bar's OK button.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_picturewall_details)

        topicId = intent.getStringExtra("topicid")

        flag = intent.getStringExtra("flag")

        myHandler = WeakReferenceHandler(this)

        initTitleBarView()

        // Chooses the mode once; onActivityResult repeats the same choice when it reloads.
        if ("mine" == flag) {
            getDetailsAndMinePic(schoolApplication.sUser.id, topicId)
        } else {
            getPictureDetails(topicId)
        }
    }


    /**
     * Stops the countdown so no further ticks write to this screen's views.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (timer != null) {
            timer!!.cancel()
        }
    }

    /**
     * Back returns RESULT_OK with the refresh flag instead of the default back handling; other
     * keys pass through.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val intent = Intent()
            intent.putExtra("refresh", refreshed)
            setResult(Activity.RESULT_OK, intent)
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
