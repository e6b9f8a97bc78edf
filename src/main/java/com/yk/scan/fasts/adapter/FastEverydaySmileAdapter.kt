/*
 * Shows SmileBean texts as a numbered list, using the item_today_history layout.
 */
package com.yk.scan.fasts.adapter

import android.content.Context
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.yk.scan.fasts.R
import com.yk.scan.fasts.bean.SmileBean

import com.chad.library.adapter.base.BaseQuickAdapter

class FastEverydaySmileAdapter(var mcontext: Context) : BaseQuickAdapter<SmileBean, BaseViewHolder>(
    R.layout.item_today_history
) {
    override fun convert(holder: BaseViewHolder, item: SmileBean) {
        // The number comes from the holder's adapter position plus one, so the first row shows 1、
        // and the second shows 2、.
        var position = holder.adapterPosition
        holder.setText(R.id.tv_today_history_year, (position + 1).toString() + "、")
        holder.setText(R.id.tv_today_history_title, item.content)

    }
}
