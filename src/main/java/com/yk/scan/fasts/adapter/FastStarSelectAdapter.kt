/*
 * Binds star sign entries to rows with icon, name and short date range, marking the row whose
 * position matches a stored selection.
 */
package com.yk.scan.fasts.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.yk.scan.fasts.R
import com.yk.scan.fasts.ui.constellation.FastStarBean
import com.yk.scan.fasts.util.FastMmkvUtil

class FastStarSelectAdapter: BaseQuickAdapter<FastStarBean, BaseViewHolder>(
    R.layout.duod_item_star,null){
    override fun convert(holder: BaseViewHolder, item: FastStarBean) {
        val img=  item.iconId
        // The icon, name and short time are force-unwrapped, so an entry with any of them null
        // throws while binding.
        holder.setImageResource(R.id.iv_star_icon,img!!)
        val name=item.name
        holder.setText(R.id.tv_star_name,name!!)
        val shortTime=item.shortTime
        holder.setText(R.id.tv_star_time,shortTime!!)
        // The stored value counts from one, so a stored 3 shows the marker on adapter position 2.
        holder.setVisible(R.id.is_select,holder.adapterPosition==FastMmkvUtil.getInt("star_position")-1)
    }
}
