/*
 * Binds a list of PictureWall topics to item_picturewall cards, showing title, upload count,
 * publish date, a live countdown to each topic's last_time and a nested grid of topic images.
 * onBindViewHolder does the work: it parses last_time and either shows the ended state or starts a
 * one-second CountDownTimer whose ticks render formatCountdown output as HTML. It also wires the
 * click handlers that open PictureWallDetailsActivity. Each started timer is stored both on its
 * holder and in the shared timers array, so the owner should call cancelAllTimer when the list
 * goes away to stop pending ticks.
 */
package com.talsarel.school.modules.course.picturewall.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.text.Html
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talsarel.school.R
import com.talsarel.school.entitys.PictureWall
import com.talsarel.school.modules.course.picturewall.PictureWallDetailsActivity
import java.text.SimpleDateFormat
import java.util.Date

class PictureWallAdapter @SuppressLint("SimpleDateFormat")
constructor(private var context: Context, list: List<PictureWall>) :
    RecyclerView.Adapter<PictureWallAdapter.PictureWallViewHolder>() {

    /**
     * Keyed by each timer's hashCode; an entry is added on every bind with a future deadline, and
     * entries are only removed all at once by cancelAllTimer.
     */
    private val timers = SparseArray<CountDownTimer>()
    private var pictureWalls: List<PictureWall>? = null
    private var listener: OnItemClickListener? = null
    @SuppressLint("SimpleDateFormat")
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")
    /**
     * Millisecond counts for a day, hour and minute, used by formatCountdown for both its
     * divisions and its branch thresholds.
     */
    val DAY_S = 24 * 60 * 60 * 1000
    val HOUR_S = 60 * 60 * 1000
    val MIN_S = 60 * 1000

    init {
        this.pictureWalls = list
    }

    /**
     * Splits the remaining time into days, hours, minutes and seconds by successive remainders.
     * For example, 90,061,000 ms gives 1 day, 1 hour, 1 minute and 1 second and takes the first
     * branch, while 3,725,000 ms gives 1 hour, 2 minutes and 5 seconds and takes the hour branch,
     * so leading zero units are dropped.
     */
    private fun formatCountdown(millisUntilFinished: Long): String {
        val days = millisUntilFinished / DAY_S
        val hours = (millisUntilFinished % DAY_S / HOUR_S).toInt()
        val mins = (millisUntilFinished % DAY_S % HOUR_S / MIN_S).toInt()
        val seconds = (millisUntilFinished % DAY_S % HOUR_S % MIN_S / 1000).toInt()
        return when {
            millisUntilFinished >= DAY_S -> "主题征集倒计时：<br><font color=\"red\">$days</font>天<font color=\"red\">$hours</font>小时<font color=\"red\">$mins</font>分钟<font color=\"red\">${seconds}秒</font>"
            millisUntilFinished < DAY_S && millisUntilFinished >= HOUR_S -> "主题征集倒计时：<font color=\"red\">$hours</font>小时<font color=\"red\">$mins</font>分钟<font color=\"red\">${seconds}秒</font>"
            millisUntilFinished < HOUR_S && millisUntilFinished >= MIN_S -> "主题征集倒计时：<font color=\"red\">$mins</font>分钟<font color=\"red\">${seconds}秒</font>"
            millisUntilFinished < MIN_S -> "主题征集倒计时：<font color=\"red\">${seconds}秒</font>"
            else -> ""
        }
    }

    /**
     * Cancels every timer started by onBindViewHolder and empties the array; it does nothing when
     * no timer was started.
     */
    fun cancelAllTimer() {
        if (timers.size() > 0) {
            val size = timers.size()
            for (i in 0 until size) {
                val timer = timers.get(timers.keyAt(i))
                timer?.cancel()
            }
            timers.clear()
        }
    }

    override fun getItemCount(): Int {
        return pictureWalls?.size ?: 0
    }

    fun setOnItemClickedListener(itemlistener: OnItemClickListener) {
        this.listener = itemlistener
    }

    /**
     * Requires pictureWalls, last_time, isReleased and topicImages to be non-null, and context to
     * be an Activity for the click handlers.
     */
    override fun onBindViewHolder(holder: PictureWallViewHolder, position: Int) {
        val picturewall = pictureWalls!![position]
        holder.itemView.findViewById<TextView>(R.id.tv_title).text = picturewall.topic_name
        holder.itemView.findViewById<TextView>(R.id.tv_uploadnum).text = "已上传照片：" + picturewall.count
        if (picturewall.add_time != null) {
            // Keeps only the text before the first space of add_time.
            val list = picturewall.add_time!!.split(" ")
            if (list.size > 0)
                holder.itemView.findViewById<TextView>(R.id.tv_createtime).text = "发布时间：" + list[0]
            else
                holder.itemView.findViewById<TextView>(R.id.tv_createtime).text = "发布时间："
        } else
            holder.itemView.findViewById<TextView>(R.id.tv_createtime).text = "发布时间："
        // An empty last_time skips parsing and goes straight to the ended state in the else
        // branch.
        if (picturewall.last_time!!.isNotEmpty()) {
            val currentendtime = dateFormat.parse(picturewall.last_time)!!.time
            val currenttime = Date().time
            // Stops the timer left from this holder's previous item so it cannot keep writing into
            // the recycled views.
            holder.timer?.cancel()
            // A deadline equal to the current time counts as already ended.
            if (currenttime >= currentendtime) {
                holder.itemView.findViewById<TextView>(R.id.tv_time).text = Html.fromHtml("<font color=\"red\">已结束</font>")
                holder.itemView.findViewById<TextView>(R.id.tv_upload).visibility = View.GONE
            } else {
                holder.itemView.findViewById<TextView>(R.id.tv_upload).visibility = View.VISIBLE
                val millisInFuture = currentendtime - currenttime
                holder.itemView.findViewById<TextView>(R.id.tv_upload).visibility = View.VISIBLE
                // Ticks every second until the deadline, then onFinish switches the card to the
                // ended state and repeats the isReleased check below, because that check only ran
                // once at bind time.
                holder.timer = object : CountDownTimer(millisInFuture, 1000) {
                    override fun onTick(millisUntilFinished: Long) {
                        holder.itemView.findViewById<TextView>(R.id.tv_time).text = Html.fromHtml(formatCountdown(millisUntilFinished))
                    }

                    override fun onFinish() {
                        holder.itemView.findViewById<TextView>(R.id.tv_time).text = Html.fromHtml("<font color=\"red\">已结束</font>")
                        holder.itemView.findViewById<TextView>(R.id.tv_upload).visibility = View.GONE
                        if (picturewall.isReleased!!) {
                            holder.itemView.findViewById<TextView>(R.id.tv_mine).visibility = View.VISIBLE
                        } else {
                            holder.itemView.findViewById<TextView>(R.id.tv_mine).visibility = View.GONE
                        }
                    }
                }.start()
                // The same timer is also tracked here so cancelAllTimer can still reach it after
                // the holder is given a newer timer.
                timers.put(holder.timer?.hashCode() ?: 0, holder.timer)
            }
        } else {
            holder.timer?.cancel()
            holder.itemView.findViewById<TextView>(R.id.tv_time).text = Html.fromHtml("<font color=\"red\">已结束</font>")
            holder.itemView.findViewById<TextView>(R.id.tv_upload).visibility = View.GONE
        }
        // Runs after the countdown branch, so a released topic hides tv_upload even while its
        // countdown is still running.
        if (picturewall.isReleased!!) {
            holder.itemView.findViewById<TextView>(R.id.tv_mine).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.tv_upload).visibility = View.GONE
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_mine).visibility = View.GONE
        }
        // One image gets one column, two images get two, and any other count, including zero, gets
        // three.
        if (picturewall.topicImages!!.size == 1) {
            val manager = GridLayoutManager(context, 1, RecyclerView.VERTICAL, false)
            holder.itemView.findViewById<RecyclerView>(R.id.recyclerView_pics).layoutManager = manager
        } else if (picturewall.topicImages!!.size == 2) {
            val manager = GridLayoutManager(context, 2, RecyclerView.VERTICAL, false)
            holder.itemView.findViewById<RecyclerView>(R.id.recyclerView_pics).layoutManager = manager
        } else {
            val manager = GridLayoutManager(context, 3, RecyclerView.VERTICAL, false)
            holder.itemView.findViewById<RecyclerView>(R.id.recyclerView_pics).layoutManager = manager
        }
        holder.itemView.findViewById<RecyclerView>(R.id.recyclerView_pics).adapter = null
        val topicAdapter = TopicPictureAdapter(context, picturewall.topicImages!!)
        // Tapping any image opens the details screen in upload mode, the same as tv_upload does.
        topicAdapter.setOnItemClickedListener(object : TopicPictureAdapter.ItemClickListener {
            override fun onItemClicked(position: Int) {
                val intent = Intent(context, PictureWallDetailsActivity::class.java)
                intent.putExtra("flag", "upload")
                intent.putExtra("topicid", picturewall.id)
                (context as Activity).startActivityForResult(intent, 2004)
            }
        })
        holder.itemView.findViewById<RecyclerView>(R.id.recyclerView_pics).adapter = topicAdapter
        holder.itemView.findViewById<TextView>(R.id.tv_upload).setOnClickListener {
            val intent = Intent(context, PictureWallDetailsActivity::class.java)
            intent.putExtra("flag", "upload")
            intent.putExtra("topicid", picturewall.id)
            (context as Activity).startActivityForResult(intent, 2004)
        }
        // Opens the details screen with the "mine" flag; results of all three launches come back
        // to the hosting Activity under request code 2004.
        holder.itemView.findViewById<TextView>(R.id.tv_mine).setOnClickListener {
            val intent = Intent(context, PictureWallDetailsActivity::class.java)
            intent.putExtra("flag", "mine")
            intent.putExtra("topicid", picturewall.id)
            (context as Activity).startActivityForResult(intent, 2004)
        }
        holder.itemView.setOnClickListener {
            // Reads adapterPosition at click time, so the reported position follows any later
            // moves of the item.
            listener?.onItemClicked(holder.adapterPosition)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PictureWallViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_picturewall, parent, false)
        return PictureWallViewHolder(itemView)
    }

    /**
     * Holds the timer currently driving this card's countdown, or null until a future deadline is
     * first bound.
     */
    class PictureWallViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var timer: CountDownTimer? = null
    }

    interface OnItemClickListener {
        fun onItemClicked(position: Int)
    }
}
