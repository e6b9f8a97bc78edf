/*
 * Binds photo album entries to rows showing the picture and a checkbox icon drawn from each
 * entry's isChoose flag. The host hears checkbox taps through the adapter's child-click listener
 * and then calls updateItems or updateAllItems, which change the flag in the shared data list and
 * request a redraw so convert shows the new state.
 */
package com.yk.scan.fasts.adapter

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.yk.scan.fasts.R
import com.yk.scan.fasts.bean.FastPhotoAlbumBean

class FastPhotoComplateChooseAdapter(var mcontext: Context): BaseQuickAdapter<FastPhotoAlbumBean, BaseViewHolder>(
    R.layout.duod_item_complate_chosse_photo,null){

    init {
        // Registers the checkbox icon so its taps go to the child-click listener instead of only
        // the row click.
        addChildClickViewIds(R.id.iv_choose_state)
    }

    fun updateAllItems(isChoose: Boolean) {
        (0 until data.size).forEach {
            data.get(it).isChoose=isChoose
        }
        // A full refresh is used because every row's flag may have changed.
        notifyDataSetChanged()
    }

    fun updateItems(i: Int) {
        // Toggles the flag, so calling this twice on the same index restores the original state.
        data.get(i).isChoose=!data.get(i).isChoose
        notifyItemChanged(i)
    }


    override fun convert(holder: BaseViewHolder, item: FastPhotoAlbumBean) {
        var im=holder.getView<ImageView>(R.id.iv_choose_pic)
        Glide.with(mcontext).load(item.path).into(im)
        if (item.isChoose){
            holder.setImageResource(R.id.iv_choose_state,R.mipmap.check_box_yes)}
        else{
            holder.setImageResource(R.id.iv_choose_state,R.mipmap.check_box_no)}
    }
}
