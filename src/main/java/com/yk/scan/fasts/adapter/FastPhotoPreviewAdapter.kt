/*
 * Shows each string item as a full preview image, with Glide loading the path or address the
 * string holds.
 */
package com.yk.scan.fasts.adapter

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.yk.scan.fasts.R

class FastPhotoPreviewAdapter(var mcontext: Context): BaseQuickAdapter<String, BaseViewHolder>(
    R.layout.duod_item_photo_preview,null){

    override fun convert(holder: BaseViewHolder, item: String) {
        var im=holder.getView<ImageView>(R.id.iv_complete_pic)
        // The image view's layout decides how the loaded picture is sized.
        Glide.with(mcontext).load(item).into(im)
    }
}
