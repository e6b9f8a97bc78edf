/*
 * Binds album entries to pickable picture rows whose checkbox icon follows each entry's isChoose
 * flag. The host gets checkbox taps through the child-click listener and picks a mode: updateItems
 * toggles one entry for multi-select, updateSingleItems leaves exactly one entry chosen, and
 * updateAllItems selects or clears everything.
 */
package com.yk.scan.fasts.adapter

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.yk.scan.fasts.R
import com.yk.scan.fasts.bean.FastPhotoAlbumBean

class FastXChoosePictureAdapter(var mcontext: Context): BaseQuickAdapter<FastPhotoAlbumBean, BaseViewHolder>(
    R.layout.duod_item_photo_album,null){

    init {
        // Taps on the checkbox icon are sent to the child-click listener rather than only the row
        // click.
        addChildClickViewIds(R.id.iv_choose_state)
    }

    fun updateAllItems(isChoose: Boolean) {
        (0 until data.size).forEach {
            data.get(it).isChoose=isChoose
        }
        notifyDataSetChanged()
    }

    fun updateItems(i: Int) {
        data.get(i).isChoose=!data.get(i).isChoose
        notifyItemChanged(i)
    }

    /**
     * Gives single-choice behaviour: every entry is cleared first, so the toggle below always
     * turns index i on.
     */
    fun updateSingleItems(i: Int) {
        (0 until data.size).forEach {
            data.get(it).isChoose=false
        }
        // Because the flag was just set to false, tapping an already chosen entry keeps it chosen
        // instead of clearing it.
        data.get(i).isChoose=!data.get(i).isChoose
        // A full refresh is needed because the previously chosen row anywhere in the list must
        // redraw unchecked.
        notifyDataSetChanged()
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
