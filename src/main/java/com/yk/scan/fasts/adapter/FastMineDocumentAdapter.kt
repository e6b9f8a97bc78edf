/*
 * Shows saved entries, where each FileDaoBean is either a folder or a document. Folders show their
 * title and an entry count parsed from the JSON in fileDaoBeans. Documents parse the JSON list of
 * image paths in images, load the first one as a thumbnail, and show the title, image count,
 * creation date, a type label and a check icon. updateAllItems and updateItems change the
 * selection flags, and taps on the more button and the check icon arrive as child clicks.
 */
package com.yk.scan.fasts.adapter

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.yk.scan.fasts.R
import com.yk.scan.fasts.dao.FileDaoBean
import com.yk.scan.fasts.util.Fast2DateUtils

import java.lang.reflect.Type

import com.chad.library.adapter.base.BaseQuickAdapter

class FastMineDocumentAdapter(var mcontext: Context) :
    BaseQuickAdapter<FileDaoBean, BaseViewHolder>(R.layout.duod_item_document) {

    init {
        addChildClickViewIds(R.id.iv_fold_more)
        addChildClickViewIds(R.id.iv_choose_state)
    }

    /**
     * Folders are skipped, so select-all changes only documents. The whole list is then redrawn.
     */
    fun updateAllItems(isChoose: Boolean) {
        val list = data
        for (i in list.indices) {
            if (!list.get(i).isFolder) {
                list.get(i).isChoose = isChoose
            }

        }
        notifyDataSetChanged()
    }

    /**
     * Toggles the item at position whether or not it is a folder, and refreshes only that row.
     */
    fun updateItems(position: Int) {
        val list = data
        list.get(position).isChoose = !list.get(position).isChoose
        notifyItemChanged(position)
    }

    override fun convert(holder: BaseViewHolder, item: FileDaoBean) {
        if (item.isFolder) {
            holder.setVisible(R.id.ly_fold, true)
            holder.setGone(R.id.ly_file, true)
            holder.setText(R.id.tv__fold_title, item.title)
            // TypeToken captures the generic List<FileDaoBean> type that Gson needs to parse a
            // typed list. A new Gson is built on every bind.
            var type: Type = object : TypeToken<List<FileDaoBean>>() {}.type
            var mGson = Gson()
            // The count is the size of the parsed list. A JSON array of three entries shows 3项,
            // while null or empty text shows 0项 without any parsing.
            if (!item.fileDaoBeans.isNullOrEmpty()) {
                holder.setText(
                    R.id.tv_fold_number,
                    mGson.fromJson<List<FileDaoBean>>(item.fileDaoBeans, type).size.toString() + "项"
                )
            } else {
                holder.setText(
                    R.id.tv_fold_number, "0项"
                )
            }

        } else {
            // A document whose images text is null or empty skips all of the binding below.
            if (!item.images.isNullOrEmpty()) {
                holder.setGone(R.id.ly_fold, true)
                holder.setVisible(R.id.ly_file, true)
                var type: Type = object : TypeToken<List<String>>() {}.type
                //创建 Gson 对象。它用于将 JSON 数据转换为对象
                var mGson = Gson()
                var imageList: List<String> = mGson.fromJson(item.images, type)
                var imageView: ImageView = holder.getView<ImageView>(R.id.iv_document)
                // The thumbnail is the first path in the list. An empty array loads no image, and
                // the count then shows 0.
                if (imageList.size > 0) {
                    Glide.with(mcontext)
                        .load(imageList.get(0)).into(imageView)
                }
                holder.setText(R.id.tv_file_name, item.title)
                holder.setText(R.id.tv_image_number, imageList.size.toString())
                holder.setText(
                    R.id.tv_date,
                    Fast2DateUtils.convertMsToDate1(item.creatTime)
                )
                holder.setText(R.id.tv_type, getType(item.type))
                // Unchosen documents use ic_check_no here, not check_box_no as in the photo
                // adapter.
                if (item.isChoose) {
                    holder.setImageResource(
                        R.id.iv_choose_state,
                        R.mipmap.check_box_yes
                    )
                } else {
                    holder.setImageResource(
                        R.id.iv_choose_state,
                        R.mipmap.ic_check_no
                    )
                }
            }

        }
    }

    /**
     * Maps the stored numeric type to its display label. Values 1 through 8 each have their own
     * label, and any other value, including 0 or a negative number, falls back to 文档扫描.
     */
    private fun getType(type: Int): String {
        var mType: String
        when (type) {
            1 -> {
                mType = "证件扫描"
            }
            2 -> {
                mType = "文字提取"
            }
            3 -> {
                mType = "红酒识别"
            }
            4 -> {
                mType = "试卷分析"
            }
            5 -> {
                mType = "格式转换"
            }
            6 -> {
                mType = "拍照翻译"
            }
            7 -> {
                mType = "车辆合格证识别"
            }
            8 -> {
                mType = "地标识别"
            }
            else -> {
                mType = "文档扫描"
            }

        }
        return mType

    }
}
