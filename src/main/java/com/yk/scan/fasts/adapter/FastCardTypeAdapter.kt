/*
 * Shows card-type tiles, each with its type label, a background image chosen from the label text,
 * and a selection frame that appears only for the chosen item. Taps on the background image are
 * registered as child clicks, and updateItem moves the single selection and redraws the list.
 */
package com.yk.scan.fasts.adapter

import android.content.Context
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.yk.scan.fasts.R
import com.yk.scan.fasts.bean.FastCardTypeBean

import com.chad.library.adapter.base.BaseQuickAdapter

class FastCardTypeAdapter(var mcontext: Context) :
    BaseQuickAdapter<FastCardTypeBean, BaseViewHolder>(R.layout.duod_item_card_type) {

    init {
        // Clicks on this view reach the adapter's item-child-click listener rather than the
        // ordinary item click.
        addChildClickViewIds(R.id.iv_card_bg)
    }

    /**
     * Clears isChoose on every item and then sets it on position, leaving exactly one item chosen.
     * A position outside the data throws. The whole list is redrawn because the previously chosen
     * row is not tracked.
     */
    fun updateItem(position: Int) {
        for (i in 0 until data.size) {
           if(data.get(i).isChoose){
               data.get(i).isChoose=false
           }
        }
        data.get(position).isChoose=true
        notifyDataSetChanged()

    }

    override fun convert(holder: BaseViewHolder, item: FastCardTypeBean) {
        holder.setText(R.id.tv_card_type, item.type)
        if (item.isChoose) {
            holder.setVisible(R.id.iv_card_selector_bg, true)
        } else {
            // Holders are recycled, so both branches are needed to reset the frame. setGone also
            // removes it from layout.
            holder.setGone(R.id.iv_card_selector_bg, true)
        }
        // The image is matched on the exact label text. A label not listed here sets no image, so
        // the holder keeps whatever it showed before.
        when (item.type) {
            "身份证" -> {
                holder.setImageResource(R.id.iv_card_bg, R.mipmap.ic_card_id)
            }
            "银行卡" -> {
                holder.setImageResource(R.id.iv_card_bg, R.mipmap.ic_card_bank)
            }
            "卡证" -> {
                holder.setImageResource(R.id.iv_card_bg, R.mipmap.ic_card_z)
            }
            "卡证(双拼)" -> {
                holder.setImageResource(R.id.iv_card_bg, R.mipmap.ic_card_z_sh)
            }
            "驾驶证" -> {
                holder.setImageResource(R.id.iv_card_bg, R.mipmap.ic_jiashi)
            }
            "行驶证" -> {
                holder.setImageResource(R.id.iv_card_bg, R.mipmap.ic_xingshi)
            }
            "户口本" -> {
                holder.setImageResource(R.id.iv_card_bg, R.mipmap.ic_hukou_main)
            }
            "户口本(双拼)" -> {
                holder.setImageResource(R.id.iv_card_bg, R.mipmap.ic_hukou_double)
            }
            "护照" -> {
                holder.setImageResource(R.id.iv_card_bg, R.mipmap.ic_huzhao)
            }

        }
    }
}
