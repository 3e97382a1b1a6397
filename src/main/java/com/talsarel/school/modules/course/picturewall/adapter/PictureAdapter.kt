/*
 * Shows a list of topic pictures as image cells in a RecyclerView. The size of every cell depends
 * on how many pictures the list holds. Each image is loaded with Glide, and a play icon is shown
 * or hidden based on the picture's bis_type. A click on a cell passes its position and bis_type to
 * an optional listener, which is registered with setOnItemClickedListener.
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

class PictureAdapter(
    context: Context?,
    pic_list: List<TopicPicture>?
) : RecyclerView.Adapter<PictureAdapter.PictureViewHolder>() {
    var listener: PictureTopicAdapterItemClickListener? = null
    var pic_list: List<TopicPicture>?
    var mContext: Context? = null
    /**
     * A null list yields zero rows, so onBindViewHolder is never reached; its !! dereferences of
     * the list and context rely on that.
     */
    override fun getItemCount(): Int {
        return if (pic_list != null) pic_list!!.size else 0
    }

    fun setOnItemClickedListener(itemlistener: PictureTopicAdapterItemClickListener) {
        this.listener = itemlistener
    }

    override fun onBindViewHolder(holder: PictureViewHolder, position: Int) {
        val picture = pic_list!![position]
        val resources = mContext!!.resources
        val dm = resources.displayMetrics

        //设置布局的宽高。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。
        if (pic_list!!.size == 1) {
            val width =
                dm.widthPixels - ToastUtils.dip2px(mContext, 40.0).toInt()
            val layoutParams = RelativeLayout.LayoutParams(width, width / 2)
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
            holder.itemView.findViewById<ImageView>(R.id.iv_pic).layoutParams =
                layoutParams
        } else if (pic_list!!.size == 2) {
            val width =
                dm.widthPixels - ToastUtils.dip2px(mContext, 30.0).toInt()
            val layoutParams = RelativeLayout.LayoutParams(width / 2, width / 2)
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
            holder.itemView.findViewById<ImageView>(R.id.iv_pic).layoutParams =
                layoutParams
        } else {
            val width =
                dm.widthPixels - ToastUtils.dip2px(mContext, 20.0).toInt()
            val layoutParams = RelativeLayout.LayoutParams(width / 3, width / 3)
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
            holder.itemView.findViewById<ImageView>(R.id.iv_pic).layoutParams =
                layoutParams
        }
        //加载图片-----------------------------------------------
        if (picture.url!!.contains("http")) {
            Glide.with(mContext!!).load(picture.url)
                .into(holder.itemView.findViewById<ImageView>(R.id.iv_pic))
        } else {
            Glide.with(mContext!!)
                .load(
                    SchoolApplication.VE_URL.replace(
                        "88/ve/",
                        "8081/rp/"
                    ) + picture.url
                )
                .into(holder.itemView.findViewById<ImageView>(R.id.iv_pic))
        }
        // Only bis_type "1" hides the play overlay; any other value, null included, shows it.
        if ("1" == picture.bis_type) {
            holder.itemView.findViewById<ImageView>(R.id.iv_play).visibility = View.GONE
        } else {
            holder.itemView.findViewById<ImageView>(R.id.iv_play).visibility = View.VISIBLE
        }

        // The listener is read when the click happens, so one set after binding still receives
        // clicks, and adapterPosition reflects any moves made since the bind.
        holder.itemView.setOnClickListener { v: View? ->
            if (listener != null) {
                listener!!.onItemClicked(holder.adapterPosition, picture.bis_type)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PictureViewHolder {
        // Inflation uses the stored mContext rather than the parent's context, with attachToRoot
        // false as RecyclerView requires.
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_picture, parent, false)
        return PictureViewHolder(view)
    }

    class PictureViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
     {
    }

    interface PictureTopicAdapterItemClickListener {
        fun onItemClicked(position: Int, type: String?)
    }

    /**
     * The constructor's nullable arguments are stored unchanged, and the list is kept by
     * reference.
     */
    init {
        mContext = context
        this.pic_list = pic_list
    }
}
