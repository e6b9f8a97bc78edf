/*
 * Binds a sectioned list of bills in which day header rows and bill rows share one list of
 * FastHomeSection entries, each entry filling one role. The base adapter inflates the header
 * layout for header entries and calls convertHeader, and uses the details layout and convert for
 * the rest. convertHeader reads dailyBillDetail to show the date, the week label and the day's
 * income and expense totals. convert reads userAccountBook to show the bill's name, remark, signed
 * amount and an icon picked by bill name. Each row is bound from its entry alone, with no state
 * kept between rows.
 */
package com.yk.scan.fasts.account

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.yk.scan.fasts.R
import com.yk.scan.fasts.account.bean.FastHomeSection

import java.math.BigDecimal

class FastAccountMonthBillAapter (data: MutableList<FastHomeSection>) :
    BaseSectionQuickAdapter<FastHomeSection, BaseViewHolder>(
        R.layout.item_rv_home_bill_hea, R.layout.item_rv_home_bill_details, data) {

    init {
        // Lets the adapter's child-click listener receive taps on ll_bill_details. Registered
        // before any holder is created, so every holder gets it.
        addChildClickViewIds(R.id.ll_bill_details)
    }

    /**
     * Binds one bill row. The name and remark steps tolerate a null userAccountBook, but the
     * amount step asserts it with !!, so every non-header entry must carry one or binding throws.
     */
    override fun convert(holder: BaseViewHolder, item: FastHomeSection) {

        val userAccountBook = item.userAccountBook
        /**
         * 设置账单名称
         */
        holder.getView<TextView>(R.id.tv_name).text=userAccountBook?.billName


        /**
         * 设置账单备注
         */
        val tv_remark = holder.getView<TextView>(R.id.tv_remark)
        // A null remark and an empty one are both hidden. GONE frees the remark's space in the
        // row. The else branch must set VISIBLE again, because holders are recycled and one hidden
        // for an earlier row would otherwise stay hidden.
        if (userAccountBook?.remarks==null||userAccountBook?.remarks==""){
            tv_remark.visibility=View.GONE
        }else{
            tv_remark.visibility=View.VISIBLE
            tv_remark.text=userAccountBook.remarks
        }


        /**
         * 设置账单金额
         */
        val tv_bill_amount = holder.getView<TextView>(R.id.tv_bill_amount)
        // Only a type name exactly equal to 支出 gets the minus sign. Every other type, including a
        // null one, shows the bare value.
        if (userAccountBook!!.billTypeName == "支出") {
            tv_bill_amount.text = "-" + BigDecimal(userAccountBook.billAmount)
        } else {
            tv_bill_amount.text = BigDecimal(userAccountBook.billAmount).toString()
        }

        /**
         * 按账单名称设置图标，未匹配时使用默认图标
         */
        val iv_icon = holder.getView<ImageView>(R.id.iv_icon)
        // The when has no default early return: each bill name loads its own icon, and unmatched
        // names fall through to the income 其他 icon. Every branch loads an image, so a recycled
        // holder never keeps the previous row's icon.
        when (userAccountBook.billName) {
            "餐饮" -> Glide.with(context).load(R.mipmap.icon_cy_selected).into(iv_icon)
            "零食" -> Glide.with(context).load(R.mipmap.icon_ls_selected).into(iv_icon)
            "蔬菜" -> Glide.with(context).load(R.mipmap.icon_sc_selected).into(iv_icon)
            "水果" -> Glide.with(context).load(R.mipmap.icon_sg_selected).into(iv_icon)
            "交通" -> Glide.with(context).load(R.mipmap.icon_jt_selected).into(iv_icon)
            "学习" -> Glide.with(context).load(R.mipmap.icon_xx_selected).into(iv_icon)
            "住房" -> Glide.with(context).load(R.mipmap.icon_zf_selected).into(iv_icon)
            "旅行" -> Glide.with(context).load(R.mipmap.icon_lx_selected).into(iv_icon)

            "居家" -> Glide.with(context).load(R.mipmap.icon_jj_selected).into(iv_icon)
            "美容" -> Glide.with(context).load(R.mipmap.icon_mr_selected).into(iv_icon)
            "日用" -> Glide.with(context).load(R.mipmap.icon_ry_selected).into(iv_icon)
            "烟酒" -> Glide.with(context).load(R.mipmap.icon_yj_selected).into(iv_icon)
            "购物" -> Glide.with(context).load(R.mipmap.icon_gw_selected).into(iv_icon)

            "数码" -> Glide.with(context).load(R.mipmap.icon_sm_selected).into(iv_icon)
            "宠物" -> Glide.with(context).load(R.mipmap.icon_cw_selected).into(iv_icon)
            "医疗" -> Glide.with(context).load(R.mipmap.icon_yil_selected).into(iv_icon)
            "快递" -> Glide.with(context).load(R.mipmap.icon_kd_selected).into(iv_icon)
            "服饰" -> Glide.with(context).load(R.mipmap.icon_fs_selected).into(iv_icon)
            "办公" -> Glide.with(context).load(R.mipmap.icon_bg_selected).into(iv_icon)
            "书籍" -> Glide.with(context).load(R.mipmap.icon_shuj_selected).into(iv_icon)
            "运动" -> Glide.with(context).load(R.mipmap.icon_yd_selected).into(iv_icon)
            "汽车" -> Glide.with(context).load(R.mipmap.icon_qc_selected).into(iv_icon)
            "娱乐" -> Glide.with(context).load(R.mipmap.icon_yl_selected).into(iv_icon)

            "亲友" -> Glide.with(context).load(R.mipmap.icon_qy_selected).into(iv_icon)
            "孩子" -> Glide.with(context).load(R.mipmap.icon_hz_selected).into(iv_icon)
            "长辈" -> Glide.with(context).load(R.mipmap.icon_zb_selected).into(iv_icon)

            "维修" -> Glide.with(context).load(R.mipmap.icon_wx_selected).into(iv_icon)
            "理财" -> Glide.with(context).load(R.mipmap.icon_lc_selected).into(iv_icon)
            "通讯" -> Glide.with(context).load(R.mipmap.icon_tx_selected).into(iv_icon)

            "工资" -> Glide.with(context).load(R.mipmap.icon_gz_selected).into(iv_icon)
            "兼职" -> Glide.with(context).load(R.mipmap.icon_jianz_selected).into(iv_icon)
            "彩票" -> Glide.with(context).load(R.mipmap.icon_cp_selected).into(iv_icon)
            "礼物" -> Glide.with(context).load(R.mipmap.icon_lw_selected).into(iv_icon)
            "礼金" -> {
                // 礼金 is shared by both bill types, so the icon also depends on whether the bill is
                // an expense.
                if (userAccountBook.billTypeName == "支出") {
                    Glide.with(context).load(R.mipmap.icon_expend_ljselected).into(iv_icon)
                } else {
                    Glide.with(context).load(R.mipmap.icon_income_lj_selected).into(iv_icon)
                }
            }
            "捐赠" -> Glide.with(context).load(R.mipmap.icon_jz_selected).into(iv_icon)
            "社交" -> Glide.with(context).load(R.mipmap.icon_sj_selected).into(iv_icon)

            "其他" -> {
                // 其他 is split the same way, while the else branch below reuses only the income
                // variant.
                if (userAccountBook.billTypeName == "支出") {
                    Glide.with(context).load(R.mipmap.icon_expend_qt_selected).into(iv_icon)
                } else {
                    Glide.with(context).load(R.mipmap.icon_income_qt_selected).into(iv_icon)
                }
            }

            else -> Glide.with(context).load(R.mipmap.icon_income_qt_selected).into(iv_icon)

        }
    }

    /**
     * Binds a day header. Date and week are set straight from the entry, and each total is shown
     * only when it is nonzero.
     */
    override fun convertHeader(helper: BaseViewHolder, item: FastHomeSection) {
        val dailyBillDetail = item.dailyBillDetail
        helper.getView<TextView>(R.id.tv_date).text=dailyBillDetail?.billDate

        helper.getView<TextView>(R.id.tv_week).text=dailyBillDetail?.weekFlag
        val tv_income = helper.getView<TextView>(R.id.tv_month_income)
        // Zero is detected by the amount's string form, so only the spellings 0.00, 0 and 0.0 hide
        // the label. For example, 0.00 hides it, while 12.5 shows it as 收入：12.5.
        if (dailyBillDetail?.incomeAmount.toString()=="0.00"||dailyBillDetail?.incomeAmount.toString()=="0"||dailyBillDetail?.incomeAmount.toString()=="0.0"){
            tv_income.visibility=View.GONE
        }else{
            // VISIBLE is restored for the same recycling reason as the remark in convert.
            tv_income.visibility=View.VISIBLE
            tv_income.text="收入："+dailyBillDetail?.incomeAmount.toString()
        }
        val tv_expend = helper.getView<TextView>(R.id.tv_month_expend)
        // The expense total uses the same three zero spellings as the income check above it.
        if (dailyBillDetail?.expenditureAmount.toString()=="0.00"||dailyBillDetail?.expenditureAmount.toString()=="0"||dailyBillDetail?.expenditureAmount.toString()=="0.0"){
            tv_expend.visibility=View.GONE
        }else{
            tv_expend.visibility=View.VISIBLE
            tv_expend.text="支出："+dailyBillDetail?.expenditureAmount.toString()
        }
    }

}
