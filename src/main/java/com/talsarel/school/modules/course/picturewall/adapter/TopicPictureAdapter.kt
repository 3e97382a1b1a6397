/*
 * Shows topic pictures in a RecyclerView and sizes each square cell by the list's length. Each
 * picture is loaded with Glide, and a play icon is shown unless bis_type is "1". Taps report only
 * the position to an optional ItemClickListener.
 */
package com.talsarel.school.modules.course.picturewall.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.talsarel.school.R
import com.talsarel.school.SchoolApplication
import com.talsarel.school.entitys.TopicPicture
import com.talsarel.school.util.ToastUtils

/**
 * 主题
 */
class TopicPictureAdapter(var mContext: Context?, pic_list: List<TopicPicture>?) : RecyclerView.Adapter<TopicPictureAdapter.TopicViewHolder>() {

    /**
     * Null is allowed here. getItemCount then returns 0, so binding never runs on a null list.
     */
    var pic_list: List<TopicPicture>? = null
    var listener: ItemClickListener? = null

    init {
        this.pic_list = pic_list
    }

    override fun getItemCount(): Int {
        return pic_list?.size?:0
    }

    interface ItemClickListener {
        fun onItemClicked(position: Int)
    }

    /**
     * 提供setter方法，设置点击事件监听器
     * @param itemlistener 具体的点击事件监听器
     */
    fun setOnItemClickedListener(itemlistener: ItemClickListener) {
        listener = itemlistener
    }

    override fun onBindViewHolder(holder: TopicViewHolder, position: Int) {

        // This value is the whole TopicPicture entry. Its url field holds the image path.
        val url = pic_list!![position]

        // The size uses the list length. One item is a square of width − dip2px(40.0). Two items
        // are (width − dip2px(30.0)) / 2 each. More items are (width − dip2px(20.0)) / 3 each.
        // Every cell is centred in its parent.
        if (pic_list!!.size == 1) {
            val parameWith = mContext!!.resources.displayMetrics.widthPixels - ToastUtils.dip2px(mContext, 40.0)
            val layoutParams = RelativeLayout.LayoutParams(parameWith, parameWith)
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
            holder.itemView.findViewById<ImageView>(R.id.iv_pic).layoutParams = layoutParams
        } else if (pic_list!!.size == 2) {
            val parameWith = mContext!!.resources.displayMetrics.widthPixels - ToastUtils.dip2px(mContext, 30.0)
            // For example, a 1080 px screen where dip2px(30.0) returns 90 gives (1080 − 90) / 2 =
            // 495 px.
            val parame = parameWith / 2
            val layoutParams = RelativeLayout.LayoutParams(parame, parame)
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
            holder.itemView.findViewById<ImageView>(R.id.iv_pic).layoutParams = layoutParams
        } else {
            val parameWith = mContext!!.resources.displayMetrics.widthPixels - ToastUtils.dip2px(mContext, 20.0)
            val parame = parameWith / 3
            val layoutParams = RelativeLayout.LayoutParams(parame, parame)
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
            holder.itemView.findViewById<ImageView>(R.id.iv_pic).layoutParams = layoutParams
        }
        // A url containing "http" anywhere loads directly. Any other url is appended to VE_URL
        // after "88/ve/" is replaced by "8081/rp/". A null url throws.
        if (url.url!!.contains("http")) {
            Glide.with(mContext!!).load(url.url).into(holder.itemView.findViewById<ImageView>(R.id.iv_pic));
        } else {
            Glide.with(mContext!!).load(SchoolApplication.VE_URL.replace("88/ve/", "8081/rp/") + url.url).into(holder.itemView.findViewById<ImageView>(R.id.iv_pic));
        }


        if ("1" == url.bis_type) {
            holder.itemView.findViewById<ImageView>(R.id.iv_play).visibility=View.GONE
        } else {
            holder.itemView.findViewById<ImageView>(R.id.iv_play).visibility=View.VISIBLE
        }

        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The position is taken when the row is tapped, not when it is bound. It is -1
                // (NO_POSITION) once the row is removed. No tap is reported while listener is
                // null.
                listener?.onItemClicked(holder.adapterPosition)
            }
        })
    }

    /**
     * The view is inflated with attachToRoot set to false, because RecyclerView attaches item
     * views itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TopicViewHolder {
        val view = LayoutInflater.from(mContext)
                .inflate(R.layout.item_picture, parent, false)
        return TopicViewHolder(view)
    }

    class TopicViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
