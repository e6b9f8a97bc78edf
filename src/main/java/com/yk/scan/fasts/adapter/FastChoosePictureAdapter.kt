/*
 * Shows album photos loaded by path with Glide, each with a check-box icon that reflects its
 * isChoose flag. The three update methods change the flags for select-all, toggle-one and
 * single-choice use, then refresh the affected rows.
 */
package com.yk.scan.fasts.adapter

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.yk.scan.fasts.R
import com.yk.scan.fasts.bean.FastPhotoAlbumBean

import com.chad.library.adapter.base.BaseQuickAdapter

class FastChoosePictureAdapter(var mcontext: Context) :
    BaseQuickAdapter<FastPhotoAlbumBean, BaseViewHolder>(R.layout.duod_item_photo_album) {
    init {
        addChildClickViewIds(R.id.iv_choose_state)
    }

    /**
     * Sets every item to the same state, to select all or clear all, and redraws the whole list.
     */
    fun updateAllItems(isChoose: Boolean) {
        val list = data
        for (i in list.indices) {
            list.get(i).isChoose = isChoose
        }
        notifyDataSetChanged()
    }

    /**
     * Flips only this item and redraws only its row, so other selections stay as they are.
     */
    fun updateItems(position: Int) {
        val list = data
        list.get(position).isChoose = !list.get(position).isChoose
        notifyItemChanged(position)
    }

    /**
     * Clears every flag and then flips position, which after the clear always ends up checked.
     * Tapping the same photo again keeps it as the only choice instead of clearing it.
     */
    fun updateSingleItems(position: Int) {
        val list = data
        for (i in list.indices) {
            list.get(i).isChoose = false;
        }
        list.get(position).isChoose = !list.get(position).isChoose
        notifyDataSetChanged()

    }

    override fun convert(holder: BaseViewHolder, item: FastPhotoAlbumBean) {
        val imageView: ImageView = holder.getView<ImageView>(R.id.iv_choose_pic)
        // Glide is bound to mcontext, the Context given to the adapter, not to the holder's view.
        Glide.with(mcontext)
            .load(item.path).into(imageView)

        if (item.isChoose) {
            holder.setImageResource(R.id.iv_choose_state, R.mipmap.check_box_yes)
        } else {
            holder.setImageResource(R.id.iv_choose_state, R.mipmap.check_box_no)
        }

    }
}
