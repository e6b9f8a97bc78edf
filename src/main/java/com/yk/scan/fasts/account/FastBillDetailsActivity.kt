/*
 * Shows one saved bill in text views, colors the header and icon by its category, and lets the
 * user edit or delete that bill. initView copies the launch extras into the mutable fields and
 * calls refreshData. Those fields are the only state the page keeps: display, the edit intent and
 * the delete search all read them, and onActivityResult overwrites them after an edit. Delete
 * loads the "billInfoList" list from FastSharedPreUtils, walks month, day and bill by chooseMonth,
 * dailyBillId and billId, subtracts the amount from the day and month totals, and writes the whole
 * list back.
 */
package com.yk.scan.fasts.account

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.umeng.analytics.MobclickAgent
import com.yk.scan.fasts.R
import com.yk.scan.fasts.account.bean.FastLocalBillInfo
import com.yk.scan.fasts.account.bean.FastSingleBillBean
import com.yk.scan.fasts.account.util.FastSharedPreUtils
import com.yk.scan.fasts.ext.loadGG
import com.yk.scan.fasts.ext.showLongToast
import com.yk.scan.fasts.ui.base.BaseFastActivity
import com.yk.scan.fasts.util.FastRxUtils
import java.math.BigDecimal
import uiext.views.views.setBackgroundColorRes

/**
 * 单笔账单详情页面
 */
class FastBillDetailsActivity : BaseFastActivity() {
    //账单ID
    var billId: Long = 0
    //账单类型名字
    var billTypeName: String = ""
    //账单名字
    var billName: String? = null
    //账单金额
    var billAmount: String = ""
    //账单日期
    var billDate: String? = null
    //账单备注
    var remarks: String? = null
    //按天展示账单的ID
    var dailyBillId: Long = 0
    //选择月份
    var chooseMonth = ""
    override fun setLayoutId(): Int {
        return R.layout.ac_bill_details
    }

    /**
     * Extras become fields before refreshData runs, because refreshData only reads fields.
     * billTypeName and billAmount use !!, so starting this page without either extra throws. A
     * missing billName is stored as null but makes refreshData throw at its billName!!. Missing
     * ids default to 0 and a missing month to "".
     */
    override fun initView(savedInstanceState: Bundle?) {//统计
        MobclickAgent.onEvent(this, "billDetails");
        billId = intent.getLongExtra("billId", 0)
        billTypeName = intent.getStringExtra("billTypeName")!!
        billName = intent.getStringExtra("billName")
        billAmount = intent.getStringExtra("billAmount")!!
        billDate = intent.getStringExtra("billDate")
        remarks = intent.getStringExtra("remarks")
        dailyBillId = intent.getLongExtra("dailyBillId", 0)
        chooseMonth = intent.getStringExtra("chooseMonth") ?: ""
        refreshData()
    }

    override fun initData() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        // The edit action runs inside the block given to loadGG. It forwards every current field,
        // so the editor starts from what this page shows, including values updated by an earlier
        // edit.
        FastRxUtils.doubleClick(findViewById<TextView>(R.id.tv_editor), object : FastRxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@FastBillDetailsActivity, "editBill");
                this@FastBillDetailsActivity.loadGG {
                    val intent = Intent(this@FastBillDetailsActivity, FastAppendBillActivity::class.java)
                    intent.putExtra("isAppend", 2)
                    intent.putExtra("billId", billId)
                    intent.putExtra("dailyBillId", dailyBillId)
                    intent.putExtra("billTypeName", billTypeName)
                    intent.putExtra("billName", billName)
                    intent.putExtra("billAmount", billAmount)
                    intent.putExtra("billDate", billDate)
                    intent.putExtra("remarks", remarks)
                    intent.putExtra("chooseMonth", chooseMonth)
                    // Request code 100 must match the check in onActivityResult. If one changes
                    // without the other, the page no longer updates after an edit.
                    this@FastBillDetailsActivity.startActivityForResult(intent, 100)
                }
            }
        })
        // Delete also runs inside loadGG. It only opens the dialog; the stored list is changed
        // solely in the dialog's delete callback.
        FastRxUtils.doubleClick(findViewById<TextView>(R.id.tv_delete), object : FastRxUtils.OnEvent {
            override fun onEventClick() {
                this@FastBillDetailsActivity.loadGG {
                    val dialog = FastDeleteBillDialog(this@FastBillDetailsActivity)
                    dialog.setOnDeleteClickListence(object : FastDeleteBillDialog.OnDeleteClickListence {
                        override fun delete() {
                            MobclickAgent.onEvent(this@FastBillDetailsActivity, "deleteBill");
                            // When the stored list is null, nothing is changed or saved and the
                            // page stays open.
                            val fastBillInfoBeans = FastSharedPreUtils.getInstance().getDataList<FastLocalBillInfo>("billInfoList")
                            if (fastBillInfoBeans != null) {
                                var isDeleteFinish = false
                                for (itemBillInfoBean in fastBillInfoBeans) {
                                    // Only the month entry whose date equals chooseMonth is
                                    // searched. isDeleteFinish stops all later matching once one bill
                                    // has been removed, so a duplicate id further on is never
                                    // touched. When nothing matches (for example, chooseMonth is
                                    // ""), the list is saved back unchanged and the page stays
                                    // open without the toast.
                                    if (chooseMonth == itemBillInfoBean.date && !isDeleteFinish) {
                                        val jzHomeBillBean = itemBillInfoBean.jzHomeBillBean
                                        // A month entry that matches chooseMonth but has a null
                                        // jzHomeBillBean or dailyBillDetailList throws here
                                        // instead of being skipped.
                                        val dailyBillDetailList = jzHomeBillBean!!.dailyBillDetailList!!
                                        for (dailyBillDetailBean in dailyBillDetailList) {
                                            if (dailyBillDetailBean.id == dailyBillId && !isDeleteFinish) {
                                                val userAccountBooks =
                                                    dailyBillDetailBean.userAccountBooks!!
                                                for (itemAccountBean in userAccountBooks) {
                                                    if (itemAccountBean.id == billId && !isDeleteFinish) {
                                                        // Only the exact text "收入" counts as income; any
                                                        // other type name, including an empty one, is taken
                                                        // off the expenditure totals.
                                                        if ("收入" == billTypeName) {
                                                            // Amounts are decimal strings parsed by BigDecimal,
                                                            // so no binary rounding creeps in. For example, a
                                                            // day income of "150.50" minus billAmount "50.25"
                                                            // gives "100.25", and the month total drops by the
                                                            // same amount. A string that is not a plain number
                                                            // makes the BigDecimal constructor throw.
                                                            val incomeAmount = BigDecimal(dailyBillDetailBean.incomeAmount).subtract(
                                                                BigDecimal(billAmount)
                                                            ).toString()
                                                            dailyBillDetailBean.incomeAmount = incomeAmount
                                                            val totalIncomeAmount = BigDecimal(jzHomeBillBean.totalIncomeAmount).subtract(
                                                                BigDecimal(billAmount)
                                                            ).toString()
                                                            jzHomeBillBean.totalIncomeAmount = totalIncomeAmount
                                                        } else {
                                                            val expenditureAmount = BigDecimal(dailyBillDetailBean.expenditureAmount).subtract(
                                                                BigDecimal(billAmount)
                                                            ).toString()
                                                            dailyBillDetailBean.expenditureAmount = expenditureAmount

                                                            val totalExpenditureAmount = BigDecimal(jzHomeBillBean.totalExpenditureAmount).subtract(
                                                                BigDecimal(billAmount)
                                                            ).toString()
                                                            jzHomeBillBean.totalExpenditureAmount = totalExpenditureAmount
                                                        }
                                                        // The bill is removed from the list being iterated,
                                                        // and the break that follows keeps the loop from
                                                        // stepping on after the change.
                                                        userAccountBooks.remove(itemAccountBean)
                                                        isDeleteFinish = true
                                                        break
                                                    }
                                                }
                                                // This check runs only for the matched day. A day
                                                // left with no bills is dropped from its month, and
                                                // the break again stops iteration right after
                                                // removing from the list being walked. The month
                                                // entry itself stays even if its day list becomes
                                                // empty.
                                                if (userAccountBooks.size == 0) {
                                                    dailyBillDetailList.remove(dailyBillDetailBean)
                                                    break
                                                }
                                            }
                                        }
                                    }
                                }
                                // The whole list is written back on every delete attempt, even
                                // when no bill matched, so an unchanged list is saved as well.
                                FastSharedPreUtils.getInstance().setDataList("billInfoList", fastBillInfoBeans)
                                // Only a real removal shows the toast and closes the page,
                                // returning to whichever screen opened it.
                                if (isDeleteFinish) {
                                    showLongToast("删除成功")
                                    finish()
                                }
                            }
                        }
                    })
                    dialog.show()
                }
            }
        })
    }

    /**
     * resultCode is not checked, so any result for request 100 that carries data updates the page.
     * If the data lacks "singleBillBean", the cast of null to the non-null type throws.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100 && data != null) {
            val singleBillBean =
                data.getSerializableExtra("singleBillBean") as FastSingleBillBean
            // A billType of 1 maps to "收入". A null or any other value maps to "支出", matching the
            // two names setColor and delete compare against.
            if (singleBillBean.billType != null && singleBillBean.billType == 1) {
                billTypeName = "收入"
            } else {
                billTypeName = "支出"
            }
            // A moved bill comes back with its new day and month, so a later delete finds it.
            billId = singleBillBean.id
            // Each extra falls back to the current value when the editor does not send it, so an
            // unmoved bill keeps its old day and month.
            dailyBillId = data.getLongExtra("dailyBillId", dailyBillId)
            chooseMonth = data.getStringExtra("chooseMonth") ?: chooseMonth
            billName = singleBillBean.billName
            // The amount is stored as its toString text, and delete later parses that same string
            // with BigDecimal. It therefore has to print as a plain number.
            billAmount = singleBillBean.billAmount.toString()
            billDate = singleBillBean.billDate
            remarks = singleBillBean.remarks
            refreshData()
        }

    }
    /**
     * Redraws every field and then the category styling, so it is safe to call again after each
     * edit. billName!! throws if the bill has no name.
     */
    fun refreshData() {
        findViewById<TextView>(R.id.tv_type_name).text = billTypeName
        findViewById<TextView>(R.id.tv_bill_name).text = billName
        findViewById<TextView>(R.id.tv_amount).text = billAmount
        findViewById<TextView>(R.id.tv_time).text = billDate
        findViewById<TextView>(R.id.tv_remarks).text = remarks
        setColor(billName!!,billTypeName)
    }

    /**
     * Maps the category name to an icon drawable and a header color. Both start from defaults
     * (icon_expend_qt_selected, color_FD9036). A name not listed keeps the default icon but gets
     * color_2DBBE4 from the else branch. "礼金" and "其他" also look at billTypeName: only the exact
     * text "支出" picks the expense variant. For example, "礼金" with "收入" gives
     * icon_income_lj_selected and color_00D2D8.
     */
    fun setColor(billName: String, billTypeName: String) {
        var imageId = R.mipmap.icon_expend_qt_selected
        var selectColor = R.color.color_FD9036
        when (billName) {
            "零食" -> {
                imageId = R.mipmap.icon_ls_selected
                selectColor = R.color.color_BD69DC
            }
            "餐饮" -> {
                imageId = R.mipmap.icon_cy_selected
                selectColor = R.color.color_FFA81E
            }
            "日用" -> {
                imageId = R.mipmap.icon_ry_selected
                selectColor = R.color.color_5A89E9
            }
            "蔬菜" -> {
                imageId = R.mipmap.icon_sc_selected
                selectColor = R.color.color_F85D53
            }
            "工资" -> {
                imageId = R.mipmap.icon_gz_selected
                selectColor = R.color.color_FFA81E
            }
            "捐赠" -> {
                imageId = R.mipmap.icon_jz_selected
                selectColor = R.color.color_F85D53
            }
            "社交" -> {
                imageId = R.mipmap.icon_sj_selected
                selectColor = R.color.color_F75C90
            }
            "美容" -> {
                imageId = R.mipmap.icon_mr_selected
                selectColor = R.color.color_FFA81E
            }
            "礼物" -> {
                imageId = R.mipmap.icon_lw_selected
                selectColor = R.color.color_5A89E9
            }
            "通讯" -> {
                imageId = R.mipmap.icon_tx_selected
                selectColor = R.color.color_F75C90
            }
            "旅行" -> {
                imageId = R.mipmap.icon_lx_selected
                selectColor = R.color.color_00D2D8
            }
            "长辈" -> {
                imageId = R.mipmap.icon_zb_selected
                selectColor = R.color.color_F85D53
            }
            "礼金" -> {
                if ("支出" == billTypeName) {
                    imageId = R.mipmap.icon_expend_ljselected
                    selectColor = R.color.color_FFA81E
                } else {
                    imageId = R.mipmap.icon_income_lj_selected
                    selectColor = R.color.color_00D2D8
                }
            }
            "服饰" -> {
                imageId = R.mipmap.icon_fs_selected
                selectColor = R.color.color_00D2D8
            }
            "购物" -> {
                imageId = R.mipmap.icon_gw_selected
                selectColor = R.color.color_F75C90
            }
            "娱乐" -> {
                imageId = R.mipmap.icon_yl_selected
                selectColor = R.color.color_5A89E9
            }
            "兼职" -> {
                imageId = R.mipmap.icon_jianz_selected
                selectColor = R.color.color_5A89E9
            }
            "数码" -> {
                imageId = R.mipmap.icon_sm_selected
                selectColor = R.color.color_5A89E9
            }
            "交通" -> {
                imageId = R.mipmap.icon_jt_selected
                selectColor = R.color.color_00D2D8
            }
            "办公" -> {
                imageId = R.mipmap.icon_bg_selected
                selectColor = R.color.color_F75C90
            }
            "住房" -> {
                imageId = R.mipmap.icon_zf_selected
                selectColor = R.color.color_FD9036
            }
            "维修" -> {
                imageId = R.mipmap.icon_wx_selected
                selectColor = R.color.color_2DBBE4
            }
            "运动" -> {
                imageId = R.mipmap.icon_yd_selected
                selectColor = R.color.color_2DBBE4
            }
            "快递" -> {
                imageId = R.mipmap.icon_kd_selected
                selectColor = R.color.color_FFA81E
            }
            "烟酒" -> {
                imageId = R.mipmap.icon_yj_selected
                selectColor = R.color.color_FFA81E
            }
            "孩子" -> {
                imageId = R.mipmap.icon_hz_selected
                selectColor = R.color.color_2DBBE4
            }
            "居家" -> {
                imageId = R.mipmap.icon_jj_selected
                selectColor = R.color.color_BD69DC
            }
            "其他" -> {
                if ("支出" == billTypeName) {
                    imageId = R.mipmap.icon_expend_qt_selected
                    selectColor = R.color.color_5A89E9
                } else {
                    imageId = R.mipmap.icon_income_qt_selected
                    selectColor = R.color.color_F85D53
                }
            }
            "亲友" -> {
                imageId = R.mipmap.icon_qy_selected
                selectColor = R.color.color_BD69DC
            }
            "汽车" -> {
                imageId = R.mipmap.icon_qc_selected
                selectColor = R.color.color_BD69DC
            }
            "宠物" -> {
                imageId = R.mipmap.icon_cw_selected
                selectColor = R.color.color_00D2D8
            }
            "医疗" -> {
                imageId = R.mipmap.icon_yil_selected
                selectColor = R.color.color_2DBBE4
            }
            "理财" -> {
                imageId = R.mipmap.icon_lc_selected
                selectColor = R.color.color_F75C90
            }
            "书籍" -> {
                imageId = R.mipmap.icon_shuj_selected
                selectColor = R.color.color_F85D53
            }
            "学习" -> {
                imageId = R.mipmap.icon_xx_selected
                selectColor = R.color.color_FD9036
            }
            "水果" -> {
                imageId = R.mipmap.icon_sg_selected
                selectColor = R.color.color_FD9036
            }
            else -> {
                selectColor = R.color.color_2DBBE4
            }
        }
        // Glide loads the chosen drawable resource into iv_type. The header rl_title then takes
        // the color resource, so icon and header always change together.
        Glide.with(this).load(imageId).into(findViewById<ImageView>(R.id.iv_type))
        findViewById<RelativeLayout>(R.id.rl_title).setBackgroundColorRes(selectColor)
    }

}
