/*
 * Shows student pictures in a RecyclerView, each with the student's name and a play icon, and
 * sizes every cell by how many pictures the list holds. Glide loads each picture and resolves
 * relative paths against SchoolApplication.VE_URL. Taps go to an optional StuPicClickListener with
 * the position and the item's bis_type.
 */
package com.talsarel.school.modules.course.picturewall.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.talsarel.school.R
import com.talsarel.school.SchoolApplication
import com.talsarel.school.entitys.PictureWallStuPic
import com.talsarel.school.util.ToastUtils

/**
 * 学生
 */
class StuPicAdapter(var mContext: Context?, pic_list: List<PictureWallStuPic>?) : RecyclerView.Adapter<StuPicAdapter.StuPicViewHolder>() {

    /**
     * This list may be null. getItemCount then reports zero, so onBindViewHolder never
     * dereferences it.
     */
    var pic_list: List<PictureWallStuPic>? = null
    var listener: StuPicClickListener? = null

    init {
        this.pic_list = pic_list
    }

    override fun getItemCount(): Int {
        return pic_list?.size?:0
    }

    /**
     * Receives the tapped position and that item's bis_type, which may be null.
     */
    interface StuPicClickListener {
        fun onItemClicked(position: Int, bis_type: String?)
    }

    /**
     * 提供setter方法，设置点击事件监听器
     * @param itemlistener 具体的点击事件监听器
     */
    fun setOnItemClickedListener(itemlistener: StuPicClickListener) {
        listener = itemlistener
    }

    override fun onBindViewHolder(holder: StuPicViewHolder, position: Int) {
        val picwall_stu = pic_list!![position]

        // The cell size depends on the whole list's size, not on the position. One picture is a
        // square of width − dip2px(40.0). Two pictures split width − dip2px(30.0) into halves.
        // Three or more split width − dip2px(20.0) into thirds. After the list changes size, rows
        // that are not rebound keep their old size.
        if (pic_list!!.size == 1) {
            val parameWith = mContext!!.resources.displayMetrics.widthPixels - ToastUtils.dip2px(mContext, 40.0)
            val layoutParams = RelativeLayout.LayoutParams(parameWith, parameWith)
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
            holder.itemView.findViewById<ImageView>(R.id.iv_pic).layoutParams = layoutParams
        } else if (pic_list!!.size == 2) {
            val parameWith = mContext!!.resources.displayMetrics.widthPixels - ToastUtils.dip2px(mContext, 30.0)
            val parame = parameWith / 2
            val layoutParams = RelativeLayout.LayoutParams(parame, parame)
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
            holder.itemView.findViewById<ImageView>(R.id.iv_pic).layoutParams = layoutParams
        } else {
            // For example, a 1080 px screen where dip2px(20.0) returns 60 gives (1080 − 60) / 3 =
            // 340 px squares.
            val parameWith = mContext!!.resources.displayMetrics.widthPixels - ToastUtils.dip2px(mContext, 20.0)
            val parame = parameWith / 3
            val layoutParams = RelativeLayout.LayoutParams(parame, parame)
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
            holder.itemView.findViewById<ImageView>(R.id.iv_pic).layoutParams = layoutParams
        }
        // URLs containing "http" load directly. Other URLs are appended to VE_URL after "88/ve/"
        // is replaced by "8081/rp/". A null url throws.
        if (picwall_stu.url!!.contains("http")) {
            Glide.with(mContext!!).load(picwall_stu.url).into(holder.itemView.findViewById<ImageView>(R.id.iv_pic));
        } else {
            Glide.with(mContext!!).load(SchoolApplication.VE_URL.replace("88/ve/", "8081/rp/") + picwall_stu.url).into(holder.itemView.findViewById<ImageView>(R.id.iv_pic));
        }


        // Only a bis_type of exactly "1" hides the play icon. Null or any other value shows it.
        if ("1" == picwall_stu.bis_type) {
            holder.itemView.findViewById<ImageView>(R.id.iv_play).visibility=View.GONE
        } else {
            holder.itemView.findViewById<ImageView>(R.id.iv_play).visibility=View.VISIBLE
        }

        holder.itemView.findViewById<TextView>(R.id.tv_name).text=picwall_stu.stu_name


        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // adapterPosition is read at tap time, so it follows moved rows. It is
                // RecyclerView.NO_POSITION (-1) if the row has left the adapter. No tap is
                // reported while listener is null.
                listener?.onItemClicked(holder.adapterPosition, picwall_stu.bis_type)
            }
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StuPicViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_picturewall_stupic, parent, false)
        return StuPicViewHolder(view)
    }

    class StuPicViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
