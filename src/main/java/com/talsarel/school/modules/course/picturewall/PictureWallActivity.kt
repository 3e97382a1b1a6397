/*
 * Shows a course's picture wall as a vertical list and switches to an empty-state view when there
 * is nothing to show. onCreate reads the course identifiers from the launching Intent, sets up the
 * RecyclerView and sends the first request. The network listeners fill the shared
 * picturewall_list, then post message 1 (items arrived) or 0 (no items or an error) to a
 * main-looper Handler. That Handler updates the views and creates the adapter on the first
 * non-empty result. Tapping an item opens a detail screen with request code 2004, and a returned
 * "refresh" flag runs the same load again.
 */
package com.talsarel.school.modules.course.picturewall

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talsarel.school.R
import com.talsarel.school.entitys.PictureWall
import com.talsarel.school.modules.base.BaseActivity
import com.talsarel.school.modules.base.view.TitleNavBarView
import com.talsarel.school.modules.course.picturewall.adapter.PictureWallAdapter
import com.talsarel.school.net.response.PagedListResponse
import com.talsarel.school.photowall.PhotoWallRequest

import java.lang.ref.WeakReference

import org.tbbj.framework.net.ClientSession
import org.tbbj.framework.net.ControlRunnable
import org.tbbj.framework.net.IErrorListener
import org.tbbj.framework.net.IResponseListener
import org.tbbj.framework.protocol.BaseHttpRequest
import org.tbbj.framework.protocol.BaseHttpResponse
import org.tbbj.framework.protocol.ErrorResponse

class PictureWallActivity : BaseActivity() {
    /**
     * Stays null until the Handler gets its first message 1; message 0 and onDestroy reach it
     * through safe calls.
     */
    var adapter: PictureWallAdapter? = null
    /**
     * These identifiers are copied from the Intent in onCreate and reused unchanged for every
     * reload; courseid is read but not passed to the request.
     */
    var coursenum: String? = null
    var courseid: String? = null
    var xqcode: String? = null
    var fzid: String? = null
    /**
     * Shared by the network callback, the adapter and ItemClickListener, whose click positions
     * index into it.
     */
    var picturewall_list: MutableList<PictureWall> = mutableListOf<PictureWall>()
    var myHandler: WeakReferenceHandler? = null

    private fun initTitleBarView() {
        findViewById<TitleNavBarView>(R.id.titleNavBarView).setMessage("照片墙")
        findViewById<TitleNavBarView>(R.id.titleNavBarView).setCancelButton("", -1, { finish() })
    }

    /**
     * Sends the request asynchronously; results reach the views only through myHandler messages,
     * never directly from here.
     */
    private fun pictureWallList(coursenum: String?, fzid: String?, xqcode: String?, userid: String?, ulevel: String?) {
        val request = PhotoWallRequest(coursenum, fzid, xqcode, userid, ulevel)
        val responseListener = object : IResponseListener {
            override fun onResponse(response: BaseHttpResponse?, request: BaseHttpRequest?, runnable: ControlRunnable?) {
                // The cast assumes the session answers this request type with a paged list of
                // PictureWall.
                val listResponse = response as PagedListResponse<PictureWall>
                // The same list object is cleared and refilled, never replaced, because the
                // adapter holds a reference to it. If items is null the list is emptied and the
                // empty state is shown.
                picturewall_list.clear()
                listResponse.items?.let {
                    picturewall_list.addAll(it as List<PictureWall>)
                    myHandler!!.sendEmptyMessage(1)
                } ?: myHandler!!.sendEmptyMessage(0)
            }
        }
        val errorListener = object : IErrorListener {
            override fun onError(response: ErrorResponse?, request: BaseHttpRequest?, runnable: ControlRunnable?) {
                // A null error response sends no message, so the screen keeps whatever it last
                // showed.
                response?.let {
                    myHandler!!.sendEmptyMessage(0)
                }
            }
        }
        // Returns at once; one of the two listeners runs later.
        ClientSession.getInstance().asynGetResponse(request, responseListener, errorListener)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                2004->{
                    // Reloads only when the detail screen set "refresh" to true; a missing extra
                    // defaults to false.
                    if (data!!.getBooleanExtra("refresh",false)) {
                        pictureWallList(coursenum, fzid, xqcode, AppContext.sUser.id, "1")
                    }
                }
            }
        }
    }

    override protected fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_picturewall)
        myHandler = WeakReferenceHandler(this)
        coursenum = getIntent().getStringExtra("coursenum")
        courseid = getIntent().getStringExtra("courseid")
        fzid = getIntent().getStringExtra("fzid")
        xqcode = getIntent().getStringExtra("xqcode")
        initTitleBarView()

        findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.recyclerView).setNestedScrollingEnabled(false)
        // 20 * 30 keeps up to 600 off-screen item views cached before they go to the pool.
        findViewById<RecyclerView>(R.id.recyclerView).setItemViewCacheSize(20 * 30)
        val viewPool: RecyclerView.RecycledViewPool = RecyclerView.RecycledViewPool()
        findViewById<RecyclerView>(R.id.recyclerView).setRecycledViewPool(viewPool)
        val mLayoutManager = LinearLayoutManager(this)
        mLayoutManager.orientation = RecyclerView.VERTICAL
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = mLayoutManager // 设置为垂直布局，这也是默认的
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(SpaceItemDecoration(50))// 设置分隔线

        pictureWallList(coursenum, fzid, xqcode, AppContext.sUser.id, "1")
    }

    override protected fun onDestroy() {
        super.onDestroy()
        // Stops the adapter's item timers; skipped when no list ever loaded and no adapter exists.
        adapter?.cancelAllTimer()
    }

    /**
     * Handles messages on the main thread, whichever thread sent them. The weak reference lets a
     * finished activity be collected, and messages that arrive after that are dropped.
     */
    class WeakReferenceHandler(obj: PictureWallActivity) : Handler(Looper.getMainLooper()) {
        private val activityRef: WeakReference<PictureWallActivity>
        init {
            activityRef = WeakReference<PictureWallActivity>(obj)
        }
        override fun handleMessage(msg: Message) {
            val activity = activityRef.get()
            if (activity != null) {
                when (msg.what) {
                    0 -> {
                        // Notifying first keeps an existing adapter in step with the now-empty
                        // list before it is hidden.
                        activity.adapter?.notifyDataSetChanged()
                        activity.findViewById<RecyclerView>(R.id.recyclerView).setVisibility(View.GONE)
                        activity.findViewById<TextView>(R.id.tv_empty).setVisibility(View.VISIBLE)
                    }
                    1 -> {
                        activity.findViewById<RecyclerView>(R.id.recyclerView).setVisibility(View.VISIBLE)
                        activity.findViewById<TextView>(R.id.tv_empty).setVisibility(View.GONE)
                        // The adapter wraps picturewall_list itself, so later loads only need
                        // notifyDataSetChanged instead of a new adapter.
                        if (activity.adapter == null) {
                            activity.adapter = PictureWallAdapter(activity, activity.picturewall_list)
                            activity.adapter!!.setOnItemClickedListener(ItemClickListener(activity))
                            activity.findViewById<RecyclerView>(R.id.recyclerView).adapter = activity.adapter
                        } else {
                            // Timers for the old items are cancelled before the list is redrawn
                            // with the new contents.
                            activity.adapter!!.cancelAllTimer()
                            activity.adapter!!.notifyDataSetChanged()
                        }
                    }
                }
            }
        }

        /**
         * Holds a strong reference to the activity. The clicked position is looked up in
         * picturewall_list, so it must match the adapter's current data.
         */
        class ItemClickListener(private val activity: PictureWallActivity) : PictureWallAdapter.OnItemClickListener {
            override fun onItemClicked(position: Int) {
                val intent = Intent(activity.mContext, PictureWallDetailsActivity::class.java)
                intent.putExtra("topicid", activity.picturewall_list.get(position).id)
                // 2004 is the request code that onActivityResult checks for the refresh flag.
                activity.startActivityForResult(intent, 2004)
            }
        }
    }
}
