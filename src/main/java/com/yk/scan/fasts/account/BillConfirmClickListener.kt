/*
 * Reacts to a click for FastAppendBillActivity. It either evaluates a pending calculator
 * expression or validates the amount and writes the bill into the month-grouped list stored under
 * "billInfoList" through FastSharedPreUtils. In append mode (isAppend == 1) it finds or creates
 * the month entry for billDate, passes its FastHomeBillBean to activity.appendMonthBillDate, saves
 * and closes. In edit mode it walks month, day and bill ids to find the existing bill. It then
 * either rewrites that bill in place and adjusts the day and month totals, or subtracts it,
 * removes it and passes the new month's bean to appendMonthBillDate. The edited list is saved and
 * the new values are returned as the activity result.
 */
package com.yk.scan.fasts.account

import android.view.View
import android.widget.TextView
import com.umeng.analytics.MobclickAgent
import com.yk.scan.fasts.R
import com.yk.scan.fasts.account.bean.FastHomeBillBean
import com.yk.scan.fasts.account.bean.FastLocalBillInfo
import com.yk.scan.fasts.account.bean.FastSingleBillBean
import com.yk.scan.fasts.account.util.FastSharedPreUtils
import com.yk.scan.fasts.account.view.ContainsEmojiEditText
import com.yk.scan.fasts.ext.loadGG
import com.yk.scan.fasts.ext.showLongToast
import java.math.BigDecimal

/**
 * Holds no state of its own: every value it uses (billDate, billId, dailyBillId, chooseMonth,
 * isAppend, the amount and remarks views) is read from the activity at click time, so the activity
 * must set them before the click.
 */
class BillConfirmClickListener(val activity: FastAppendBillActivity) : View.OnClickListener {
    /**
     * The clicked view v is unused. All work runs inside the block given to loadGG, and each early
     * exit uses return@loadGG to leave only that block.
     */
    override fun onClick(v: View?) {
        loadGG(activity){
            val tv_finish = activity.findViewById<TextView>(R.id.tv_finish)
            // While the button shows "=", the first tap only evaluates the expression and relabels
            // the button to "完成". A second tap is needed to save.
            if(tv_finish.text == "=") {
                activity.calculateNumber();
                tv_finish.text = "完成"
                return@loadGG
            }

            // The analytics event is sent on every save attempt, before validation, so rejected
            // attempts are counted too.
            MobclickAgent.onEvent(activity, "appendBill");
            val tv_amount = activity.findViewById<TextView>(R.id.tv_amount)
            // Only the exact strings "0", "0.0", "0.00" and "0." count as zero here. Any other
            // text goes on, and the later BigDecimal parsing of the same text needs it to be a
            // plain decimal number or it throws.
            if (tv_amount.text != "0" && tv_amount.text != "0.0" && tv_amount.text != "0.00"
                && tv_amount.text != "0.") {
            } else {
                showLongToast("输入金额必须大于0~")
                return@loadGG
            }
            // A minus sign anywhere in the amount text is rejected with the same message, so a
            // negative calculation result cannot be saved.
            if(tv_amount.text.contains("-")) {
                showLongToast("输入金额必须大于0~")
                return@loadGG
            }
            // Returns null when nothing is stored yet. Append mode then starts an empty list,
            // while edit mode skips saving and leaves the activity open.
            val list = FastSharedPreUtils.getInstance().getDataList<FastLocalBillInfo>("billInfoList")
            // The month key is the first seven characters of billDate and is matched against each
            // entry's date. billDate must be non-null and at least seven characters long or this
            // throws.
            val month = activity.billDate!!.substring(0, 7)
            val et_remarks = activity.findViewById<ContainsEmojiEditText>(R.id.et_remarks)
            if (activity.isAppend == 1) {
                val localBillList = list ?: ArrayList()
                var jzHomeBillBean: FastHomeBillBean? = null
                // There is no break: every entry whose date equals month is passed to
                // appendMonthBillDate, and the last one becomes jzHomeBillBean.
                for (bean in localBillList) {
                    if (bean.date == month) {
                        jzHomeBillBean = bean.jzHomeBillBean
                        // Any in-place change appendMonthBillDate makes to this bean is persisted
                        // below, since the bean is still referenced by its entry in localBillList.
                        activity.appendMonthBillDate(jzHomeBillBean!!)
                    }
                }
                // No entry exists for this month. The new one goes before the first entry for
                // which compareMonth(month, date) is true, otherwise at the end, which keeps the
                // stored order consistent.
                if (jzHomeBillBean == null) {
                    val jzNativeBillInfo = FastLocalBillInfo()
                    jzNativeBillInfo.date = month
                    jzHomeBillBean = FastHomeBillBean()
                    activity.appendMonthBillDate(jzHomeBillBean)
                    jzNativeBillInfo.jzHomeBillBean = jzHomeBillBean
                    if (localBillList.size > 0) {
                        var index = 0
                        var isFindGreater = false
                        for (info in localBillList) {
                            if (activity.compareMonth(month, info.date)) {
                                isFindGreater = true
                                break
                            }
                            index++
                        }
                        if (isFindGreater) {
                            localBillList.add(index, jzNativeBillInfo)
                        } else {
                            localBillList.add(jzNativeBillInfo)
                        }
                    } else {
                        localBillList.add(jzNativeBillInfo)
                    }
                }
                // The whole list is written back under the same key, replacing the stored value,
                // before the activity closes.
                FastSharedPreUtils.getInstance().setDataList("billInfoList", localBillList)
                activity.finish()
            } else {
                if (list != null) {
                    // Edit mode reads the list a second time. All changes below are made to
                    // billInfoList, and that is the list saved at the end.
                    val billInfoList = FastSharedPreUtils.getInstance().getDataList<FastLocalBillInfo>("billInfoList")
                    if (billInfoList != null) {
                        var isChanged = false
                        // The run block only scopes hasUpdate. hasUpdate stops the search after
                        // the first matching bill: each break leaves only the innermost loop, so
                        // the outer loops check !hasUpdate instead.
                        run {
                            var hasUpdate = false
                            for (jzNativeBillInfo in billInfoList) {
                                // Month entries are matched by prefix, so chooseMonth must start
                                // with the entry's date. The matched entry's jzHomeBillBean and
                                // dailyBillDetailList must be non-null or this throws.
                                if (activity.chooseMonth!!.startsWith(jzNativeBillInfo.date) && !hasUpdate) {
                                    val dailyBillDetailList = jzNativeBillInfo.jzHomeBillBean!!.dailyBillDetailList!!
                                    for (dailyBillDetail in dailyBillDetailList) {
                                        if (dailyBillDetail.id == activity.dailyBillId && !hasUpdate) {
                                            val childEntityList = dailyBillDetail.userAccountBooks!!
                                            for (jzHomeBillChildBean in childEntityList) {
                                                if (jzHomeBillChildBean.id == activity.billId && !hasUpdate) {
                                                    // When billOldDate starts with billDate, the bill
                                                    // stays in its day and is changed in place.
                                                    // Otherwise it is taken out of its old day and
                                                    // month.
                                                    if (activity.billOldDate!!.startsWith(activity.billDate!!)) {
                                                        val localBillAmount = BigDecimal(tv_amount.text.toString()).toString()
                                                        //注意新收入的金额字段有更新
                                                        if ("收入" == jzHomeBillChildBean.billTypeName) {
                                                            // The day and month totals swap the old amount for
                                                            // the new one. With a day income of 50, an old bill
                                                            // of 20 and a new amount of 35, 50 - 20 + 35 gives
                                                            // 65, and the month total moves by the same +15.
                                                            val newIncomeAmount = BigDecimal(dailyBillDetail.incomeAmount)
                                                                .subtract(BigDecimal(jzHomeBillChildBean.billAmount))
                                                                .add(BigDecimal(localBillAmount))
                                                                .toString()
                                                            dailyBillDetail.incomeAmount = newIncomeAmount
                                                            val oldTotalIncomeAmount = BigDecimal(jzNativeBillInfo.jzHomeBillBean!!.totalIncomeAmount)
                                                                .subtract(BigDecimal(jzHomeBillChildBean.billAmount))
                                                                .add(BigDecimal(localBillAmount))
                                                                .toString()
                                                            jzNativeBillInfo.jzHomeBillBean!!.totalIncomeAmount = oldTotalIncomeAmount
                                                        } else {
                                                            // Any billTypeName other than "收入" is treated as
                                                            // expenditure.
                                                            val newUserExpenditureAmount = BigDecimal(dailyBillDetail.expenditureAmount)
                                                                .subtract(BigDecimal(jzHomeBillChildBean.billAmount))
                                                                .add(BigDecimal(localBillAmount))
                                                                .toString()
                                                            dailyBillDetail.expenditureAmount = newUserExpenditureAmount
                                                            val oldtotalExpenditureAmount = BigDecimal(jzNativeBillInfo.jzHomeBillBean!!.totalExpenditureAmount)
                                                                .subtract(BigDecimal(jzHomeBillChildBean.billAmount))
                                                                .add(BigDecimal(localBillAmount))
                                                                .toString()
                                                            jzNativeBillInfo.jzHomeBillBean!!.totalExpenditureAmount = oldtotalExpenditureAmount
                                                        }
                                                        // The bill's own fields are overwritten only after
                                                        // the totals above have used its old billAmount.
                                                        // Reversing the order would subtract the new amount
                                                        // instead.
                                                        jzHomeBillChildBean.billAmount = BigDecimal(tv_amount.text.toString()).toString()
                                                        jzHomeBillChildBean.billDate = activity.billDate as String
                                                        jzHomeBillChildBean.billName = activity.billName.toString()
                                                        jzHomeBillChildBean.billType = activity.billType
                                                        jzHomeBillChildBean.remarks = et_remarks!!.text.toString()
                                                    } else {
                                                        if ("收入" == jzHomeBillChildBean.billTypeName) {
                                                            // Only the old amount is subtracted here, because
                                                            // the bill leaves this day and month. For example, a
                                                            // day expenditure of 80 with a 30 bill drops to 50.
                                                            val newIncomeAmount = BigDecimal(dailyBillDetail.incomeAmount)
                                                                .subtract(BigDecimal(jzHomeBillChildBean.billAmount))
                                                                .toString()
                                                            dailyBillDetail.incomeAmount = newIncomeAmount
                                                            val oldTotalIncomeAmount = BigDecimal(jzNativeBillInfo.jzHomeBillBean!!.totalIncomeAmount)
                                                                .subtract(BigDecimal(jzHomeBillChildBean.billAmount))
                                                                .toString()
                                                            jzNativeBillInfo.jzHomeBillBean!!.totalIncomeAmount = oldTotalIncomeAmount
                                                        } else {
                                                            val newUserExpenditureAmount = BigDecimal(dailyBillDetail.expenditureAmount)
                                                                .subtract(BigDecimal(jzHomeBillChildBean.billAmount))
                                                                .toString()
                                                            dailyBillDetail.expenditureAmount = newUserExpenditureAmount
                                                            val oldtotalExpenditureAmount = BigDecimal(jzNativeBillInfo.jzHomeBillBean!!.totalExpenditureAmount)
                                                                .subtract(BigDecimal(jzHomeBillChildBean.billAmount))
                                                                .toString()
                                                            jzNativeBillInfo.jzHomeBillBean!!.totalExpenditureAmount = oldtotalExpenditureAmount
                                                        }
                                                        // Removing inside the for-each is followed straight
                                                        // away by the break below, so the iterator over
                                                        // childEntityList is never advanced again.
                                                        childEntityList.remove(jzHomeBillChildBean)
                                                        if (childEntityList.size == 0) {
                                                            // A day left with no bills is dropped. The check
                                                            // after the inner loop then breaks out of the day
                                                            // loop at once, because that list was just modified.
                                                            dailyBillDetailList.remove(dailyBillDetail)
                                                        }
                                                        // isChanged is set only on this removal path. The
                                                        // same-date path leaves it false, so the regroup
                                                        // step below runs only when the bill moved to
                                                        // another date.
                                                        isChanged = true
                                                    }
                                                    hasUpdate = true
                                                    break
                                                }
                                            }
                                            // the day list may have been modified, stop iterating it
                                            if (isChanged) {
                                                hasUpdate = true
                                                break
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // The month entry for the new billDate is found or created with the same
                        // lookup and ordered insertion as append mode, and its bean is passed to
                        // appendMonthBillDate. The bill removed above is not re-added anywhere
                        // else in this listener.
                        if (isChanged) {
                            var jzHomeBillBean: FastHomeBillBean? = null
                            for (bean in billInfoList) {
                                if (bean.date == month) {
                                    jzHomeBillBean = bean.jzHomeBillBean
                                    activity.appendMonthBillDate(jzHomeBillBean!!)
                                }
                            }
                            if (jzHomeBillBean == null) {
                                val jzNativeBillInfo = FastLocalBillInfo()
                                jzNativeBillInfo.date = month
                                jzHomeBillBean = FastHomeBillBean()
                                activity.appendMonthBillDate(jzHomeBillBean)
                                jzNativeBillInfo.jzHomeBillBean = jzHomeBillBean
                                if (billInfoList.size > 0) {
                                    var index = 0
                                    var isFindGreater = false
                                    for (info in billInfoList) {
                                        if (activity.compareMonth(month, info.date)) {
                                            isFindGreater = true
                                            break
                                        }
                                        index++
                                    }
                                    if (isFindGreater) {
                                        billInfoList.add(index, jzNativeBillInfo)
                                    } else {
                                        billInfoList.add(jzNativeBillInfo)
                                    }
                                } else {
                                    billInfoList.add(jzNativeBillInfo)
                                }
                            }
                        }
                        // Removes at most one month entry whose day list is empty, then breaks,
                        // because the for-each must not continue after a removal. Entries with a
                        // null day list are kept, and every entry must have a non-null
                        // jzHomeBillBean.
                        for (info in billInfoList) {
                            if (info.jzHomeBillBean!!.dailyBillDetailList == null) {
                                continue;
                            }
                            if (info.jzHomeBillBean!!.dailyBillDetailList!!.size <= 0) {
                                billInfoList.remove(info)
                                break
                            }
                        }
                        // Saving, the success toast and the result run whether or not a matching
                        // bill was found above.
                        FastSharedPreUtils.getInstance().setDataList("billInfoList", billInfoList)
                        // The result carries the values just entered, under "singleBillBean",
                        // rather than the stored bill object.
                        val singleBillBean = FastSingleBillBean()
                        singleBillBean.billAmount = BigDecimal(tv_amount.text.toString())
                        singleBillBean.billDate = activity.billDate
                        singleBillBean.billName = activity.billName
                        singleBillBean.billType = activity.billType
                        singleBillBean.remarks = et_remarks!!.text.toString()
                        singleBillBean.id = activity.billId

                        showLongToast("修改成功")
                        activity.intent.putExtra("singleBillBean", singleBillBean)
                        // chooseMonth is sent back as the month of the new billDate, which differs
                        // from activity.chooseMonth when the bill moved to another month.
                        activity.intent.putExtra("dailyBillId", activity.dailyBillId).putExtra("chooseMonth", month)
                        // Result code 100 on the activity's own intent carries these extras to
                        // whichever activity started this one for a result.
                        activity.setResult(100, activity.intent)
                        activity.finish()
                    }
                }
            }
        }
    }

}
