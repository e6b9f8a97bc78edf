/*
 * Shows each album entry as a row with its picture, name, format text and the file's last
 * modification time.
 */
package com.yk.scan.fasts.adapter

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.yk.scan.fasts.R
import com.yk.scan.fasts.bean.FastPhotoAlbumBean
import com.yk.scan.fasts.util.Fast2DateUtils

import java.io.File

class FastPhotoFormatAdapter(var mcontext: Context): BaseQuickAdapter<FastPhotoAlbumBean, BaseViewHolder>(
    R.layout.duod_item_photo_format,null){

    override fun convert(holder: BaseViewHolder, item: FastPhotoAlbumBean) {
        var im=holder.getView<ImageView>(R.id.iv_choose_pic)
        Glide.with(mcontext).load(item.path).into(im)
        holder.setText(R.id.tv_name,item.name)
        holder.setText(R.id.tv_size, item.format)
        // A File is built from the stored path on every bind, so the time is read again from disk
        // each time a row is redrawn.
        holder.setText(R.id.tv_time, Fast2DateUtils.getFileLastModifiedTime(File(item.path)))
    }
}
