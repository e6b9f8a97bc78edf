/*
 * Binds each FileDaoBean to a row of the folder layout that shows only its title.
 */
package com.yk.scan.fasts.adapter

import android.content.Context
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.yk.scan.fasts.R
import com.yk.scan.fasts.dao.FileDaoBean

import com.chad.library.adapter.base.BaseQuickAdapter

class FastFolderAdapter(var mcontext: Context) : BaseQuickAdapter<FileDaoBean, BaseViewHolder>(
    R.layout.duod_item_folder
) {
    override fun convert(holder: BaseViewHolder, item: FileDaoBean) {
        holder.setText(R.id.tv_folder_name, item.title)
    }
}
