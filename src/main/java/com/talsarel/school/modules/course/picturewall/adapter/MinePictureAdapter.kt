/*
 * Binds each MinePicture to a square grid cell, loads its image with Glide and shows or hides a
 * play icon and a delete icon. One flag, set through setDeleteButtonVisibility, controls the
 * delete icon on every row. Delete clicks go to a single listener, with the row position stored in
 * the clicked view's tag.
 */
package com.talsarel.school.modules.course.picturewall.adapter

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import app.adapter.BaseAdapter
import app.adapter.ItemViewHolder
import com.bumptech.glide.Glide
import com.talsarel.school.R
import com.talsarel.school.SchoolApplication
import com.talsarel.school.entitys.MinePicture
import com.talsarel.school.util.ToastUtils

class MinePictureAdapter(layoutResId: Int, list: MutableList<MinePicture>) : BaseAdapter<MinePicture, ItemViewHolder>(layoutResId, list) {

    private var deleteVisible: Boolean = false
    private var deleteClickListener: View.OnClickListener? = null


    override fun convert(holder: ItemViewHolder, item: MinePicture) {

        //是否显示删除图标
        if (deleteVisible) {
            holder.getView<ImageView>(R.id.deleteImageView).visibility = View.VISIBLE
        } else {
            holder.getView<ImageView>(R.id.deleteImageView).visibility = View.GONE
        }

        // The cell side is (screen width − dip2px(40.0)) / 3. For example, a 1080 px screen where
        // dip2px returns 120 gives (1080 − 120) / 3 = 320 px squares.
        val parameWith = mContext.resources.displayMetrics.widthPixels - ToastUtils.dip2px(mContext, 40.0)
        val parame = parameWith / 3
        val layoutParams = RelativeLayout.LayoutParams(parame, parame)
        val iv_pic = holder.getView<ImageView>(R.id.iv_photo)
        iv_pic.layoutParams = layoutParams
        // Any URL containing "http" is loaded as is. Any other URL is appended to VE_URL after
        // "88/ve/" is replaced by "8081/rp/". A null url throws here.
        if (item.url!!.contains("http")) {
            Glide.with(mContext).load(item.url).into(iv_pic)
        } else {
            Glide.with(mContext).load(SchoolApplication.VE_URL.replace("88/ve/", "8081/rp/") + item.url).into(iv_pic)
        }

        if ("1" == item.bis_type) {
            holder.itemView.findViewById<ImageView>(R.id.iv_play).visibility = View.GONE
        } else {
            holder.itemView.findViewById<ImageView>(R.id.iv_play).visibility = View.VISIBLE
        }

        holder.getView<ImageView>(R.id.deleteImageView).setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View?) {
                if (null != deleteClickListener) {
                    // The listener is read at click time, so it can be set after binding. It
                    // identifies the tapped row through this tag.
                    view!!.tag = holder.position
                    deleteClickListener!!.onClick(view)
                }
            }
        })

    }

    /**
     * This rebinds every row so that the new flag reaches cells already on screen.
     */
    fun setDeleteButtonVisibility(visibility: Boolean) {
        this.deleteVisible = visibility
        notifyDataSetChanged()
    }


    fun setDeleteOnClickListener(onClickListener: View.OnClickListener): Unit {
        deleteClickListener = onClickListener
    }

}
