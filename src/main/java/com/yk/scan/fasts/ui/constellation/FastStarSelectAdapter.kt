package com.yk.scan.fasts.ui.constellation

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.yk.scan.fasts.R
import com.yk.scan.fasts.util.FastMmkvUtil

class FastStarSelectAdapter :
    BaseQuickAdapter<FastStarBean, BaseViewHolder>(R.layout.hc_item_star) {

    override fun convert(holder: BaseViewHolder, item: FastStarBean) {
        // iconId is used as a drawable resource ID, and a null iconId, name or shortTime throws here.
        holder.setImageResource(R.id.iv_star_icon, item.iconId!!)
        holder.setText(R.id.tv_star_name, item.name!!)
        holder.setText(R.id.tv_star_time, item.shortTime!!)
        // Only the row at the stored value minus one shows the marker.
        holder.setVisible(
            R.id.is_select,
            (holder.adapterPosition) == (FastMmkvUtil.getInt("star_position") - 1)
        )
    }
}
