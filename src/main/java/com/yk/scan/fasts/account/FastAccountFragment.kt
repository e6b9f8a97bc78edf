/*
 * Shows one month of locally stored bookkeeping entries and lets the user swipe-delete entries,
 * open an entry's details, add entries and move between months. All data comes from a
 * FastLocalBillInfo list that FastSharedPreUtils stores under "billInfoList"; each record pairs a
 * "yyyy-MM" date with a FastHomeBillBean holding month totals, days and each day's entries.
 * chooseMonth selects the record, refreshLocalData finds it, and setListData flattens it into
 * dataList for the adapter, updates the totals and plays a slide animation chosen by isRefresh and
 * isLoadMore. Deletes edit the stored list, write it back and reload it, while pull gestures and
 * the picker change chooseMonth and reload. initData dereferences the adapter that initView
 * creates, so initView has to run first.
 */
package com.yk.scan.fasts.account

import android.content.Intent
import android.content.res.Resources
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import androidx.recyclerview.widget.LinearLayoutManager
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.umeng.analytics.MobclickAgent
import com.yanzhenjie.recyclerview.SwipeMenuItem
import com.yk.scan.fasts.R
import com.yk.scan.fasts.account.bean.FastHomeBillBean
import com.yk.scan.fasts.account.bean.FastHomeSection
import com.yk.scan.fasts.account.bean.FastLocalBillInfo
import com.yk.scan.fasts.account.util.FastSharedPreUtils
import com.yk.scan.fasts.ext.loadGG
import com.yk.scan.fasts.ui.base.BaseFastFragment
import com.yk.scan.fasts.util.FastRxUtils
import com.yk.scan.fasts.util.FastStatusBarUtil
import kotlinx.android.synthetic.main.fragment_account.*
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Calendar

class FastAccountFragment : BaseFastFragment() {

    /**
     * Kept in "yyyy-MM" form because it is compared as a string with FastLocalBillInfo.date to
     * find the month to show, and split on "-" to fill tv_year and tv_month.
     */
    var chooseMonth = ""//选择的年月
    /**
     * Set to the previous month in initView, then overwritten by setListData from the bean, where
     * a null or empty value becomes "".
     */
    var lastMonth = ""//上月
    var nextMonth = ""//下月
    var acountMonthBillAapter: FastAccountMonthBillAapter? = null
    /**
     * Flattened rows backing the adapter: each day header is followed by that day's entries. The
     * swipe and click handlers index it by adapter position, so it must only change through
     * setListData, which refills it and then notifies the adapter.
     */
    var dataList = mutableListOf<FastHomeSection>()

    /**
     * These two flags tell setListData which slide animation to play. Every caller of
     * refreshLocalData sets both flags first; paths that should not animate clear both.
     */
    var isRefresh = false
    var isLoadMore = false

    /**
     * Parses both strings as "yyyy-MM" and returns true only when nowDate's month is strictly
     * earlier than compareDate's. Equal months give false, and a string that cannot be parsed
     * prints the stack trace and also gives false, so that month is never picked as earlier or
     * later.
     */
    fun compareDate(nowDate: String, compareDate: String): Boolean {
        val sdfInput = SimpleDateFormat("yyyy-MM")
        return try {
            val dt1 = sdfInput.parse(nowDate)
            val dt2 = sdfInput.parse(compareDate)
            return dt1.before(dt2)
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    override fun setLayoutResId(): Int {
        return R.layout.fragment_account
    }

    override fun initView() {

        // Starts on the current month; the previous and next months are computed by shifting
        // separate Calendar instances by one month either way.
        FastStatusBarUtil.setPaddingSmart(requireActivity(), rl_account_top)
        val calendar = Calendar.getInstance()
        var dateFormat = SimpleDateFormat("yyyy-MM")
        chooseMonth = dateFormat.format(calendar.time)

        val strings = chooseMonth.split("-")
        tv_year.text = strings[0]
        tv_month.text = strings[1]

        val calendarLast = Calendar.getInstance()
        calendarLast.add(Calendar.MONTH, -1)
        lastMonth = dateFormat.format(calendarLast.time)

        val calendarNext = Calendar.getInstance()
        calendarNext.add(Calendar.MONTH, +1)
        nextMonth = dateFormat.format(calendarNext.time)
        Log.d("hahah", "$lastMonth....$nextMonth")

        val layoutManager = LinearLayoutManager(activity)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        // Each swipe row gets one red "删除" button on its right, 67dp wide and as tall as the row.
        rv_month_bill.layoutManager = layoutManager
        // 设置菜单创建器。
        rv_month_bill.setSwipeMenuCreator { _, rightMenu, _ ->
            MobclickAgent.onEvent(getActivity(), "deleteBill")
            val deleteItem =
                SwipeMenuItem(activity).setBackgroundColor(resources.getColor(R.color.color_FE6A69))
                    .setText("删除").setTextColor(resources.getColor(R.color.color_ffffff))
                    .setWidth(dp2px(67f)).setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
            rightMenu.addMenuItem(deleteItem)
        }


        // Handles the delete button. A row whose dailyBillDetail is set is a day header and
        // deletes the whole day; any other row is a single entry, and the else branch dereferences
        // its userAccountBook.
        rv_month_bill.setOnItemMenuClickListener { menuBridge, adapterPosition ->
            // 任何操作必须先关闭菜单，否则可能出现Item菜单打开状态错乱。
            menuBridge.closeMenu()
            MobclickAgent.onEvent(getActivity(), "deleteBill")

            val fastHomeSection = dataList[adapterPosition]
            if (fastHomeSection.dailyBillDetail != null) {
                val dailyBillDetailId = fastHomeSection.dailyBillDetail!!.id

                // Rereads the stored list instead of using dataList, so the removal is applied to
                // the object that is written back below.
                val billInfoList = FastSharedPreUtils.getInstance()
                    .getDataList<FastLocalBillInfo>("billInfoList")
                if (billInfoList != null) {

                    var isDeleteFinish = false
                    for (localBillInfo in billInfoList) {
                        // Only the record for the month on screen is searched, and isDeleteFinish
                        // stops the search after the first match, so a duplicated id is removed
                        // only once.
                        if (chooseMonth == localBillInfo.date && !isDeleteFinish) {
                            val jzHomeBillBean = localBillInfo.jzHomeBillBean!!
                            val totalIncomeAmount = jzHomeBillBean.totalIncomeAmount
                            val totalExpenditureAmount = jzHomeBillBean.totalExpenditureAmount
                            val dailyBillDetailList = jzHomeBillBean.dailyBillDetailList!!

                            val iterator = dailyBillDetailList.iterator()
                            while (iterator.hasNext()) {
                                val dailyBillDetail = iterator.next()
                                if (dailyBillDetail.id.equals(dailyBillDetailId) && !isDeleteFinish) {
                                    val incomeAmount = dailyBillDetail.incomeAmount
                                    val expenditureAmount = dailyBillDetail.expenditureAmount
                                    // Amounts are decimal strings, so BigDecimal avoids
                                    // floating-point rounding; for example, a month income of
                                    // "100.50" less a day income of "20.25" gives "80.25". A
                                    // non-numeric string would make the BigDecimal constructor
                                    // throw.
                                    jzHomeBillBean.totalIncomeAmount =
                                        BigDecimal(totalIncomeAmount).subtract(BigDecimal(incomeAmount)).toString()
                                    jzHomeBillBean.totalExpenditureAmount =
                                        BigDecimal(totalExpenditureAmount).subtract(BigDecimal(expenditureAmount)).toString()
                                    // The break right after removing from the list stops the
                                    // iterator from advancing over the changed list.
                                    dailyBillDetailList.remove(dailyBillDetail)//去掉指定对象
                                    isDeleteFinish = true
                                    break
                                }
                            }
                        }
                    }
                    // The list is saved even when no record matched, in which case it is written
                    // back unchanged; the reload then shows the result without any animation.
                    FastSharedPreUtils.getInstance().setDataList("billInfoList", billInfoList)
                    isRefresh = false
                    isLoadMore = false
                    refreshLocalData()
                }

            } else {
                // dailyBillId links the entry to its day, so the search below first finds the day
                // and then finds the entry inside it.
                val localBillId = fastHomeSection.userAccountBook!!.id
                val localDailyBillId = fastHomeSection.userAccountBook!!.dailyBillId
                val localBillAmount = fastHomeSection.userAccountBook!!.billAmount
                //收入或支出
                val localBillTypeName = fastHomeSection.userAccountBook!!.billTypeName
                val billInfoList = FastSharedPreUtils.getInstance()
                    .getDataList<FastLocalBillInfo>("billInfoList")

                if (billInfoList != null) {
                    var isDeleteFinish = false
                    for (localBillInfo in billInfoList) {
                        if (chooseMonth == localBillInfo.date) {
                            if (!isDeleteFinish) {
                                val jzHomeBillBean = localBillInfo.jzHomeBillBean!!
                                val dailyBillDetailList = jzHomeBillBean.dailyBillDetailList!!

                                val iterator = dailyBillDetailList.iterator()
                                while (iterator.hasNext()) {
                                    val dailyBillDetail = iterator.next()
                                    if (dailyBillDetail.id.equals(localDailyBillId) && !isDeleteFinish) {
                                        val userAccountBooks = dailyBillDetail.userAccountBooks!!
                                        val bookIterator = userAccountBooks.iterator()
                                        while (bookIterator.hasNext()) {
                                            val userAccountBook = bookIterator.next()
                                            if (userAccountBook.id.equals(localBillId) && !isDeleteFinish) {
                                                // "收入" marks income, and every other type name
                                                // counts as expenditure. The entry's amount is taken
                                                // off both the day's subtotal and the month total of
                                                // the same kind, so the two totals stay consistent.
                                                if (localBillTypeName == "收入") {
                                                    var iBigDecimal =
                                                        BigDecimal(dailyBillDetail.incomeAmount)
                                                    iBigDecimal =
                                                        iBigDecimal.subtract(BigDecimal(localBillAmount))
                                                    dailyBillDetail.incomeAmount =
                                                        iBigDecimal.toString()
                                                    var eBigDecimal =
                                                        BigDecimal(jzHomeBillBean.totalIncomeAmount)
                                                    eBigDecimal =
                                                        eBigDecimal.subtract(BigDecimal(localBillAmount))
                                                    jzHomeBillBean.totalIncomeAmount =
                                                        eBigDecimal.toString()
                                                } else {
                                                    var iBigDecimal =
                                                        BigDecimal(dailyBillDetail.expenditureAmount)
                                                    iBigDecimal =
                                                        iBigDecimal.subtract(BigDecimal(localBillAmount))
                                                    dailyBillDetail.expenditureAmount =
                                                        iBigDecimal.toString()
                                                    var eBigDecimal =
                                                        BigDecimal(jzHomeBillBean.totalExpenditureAmount)
                                                    eBigDecimal =
                                                        eBigDecimal.subtract(BigDecimal(localBillAmount))
                                                    jzHomeBillBean.totalExpenditureAmount =
                                                        eBigDecimal.toString()
                                                }
                                                userAccountBooks.remove(userAccountBook)//去掉指定对象
                                                isDeleteFinish = true
                                                break
                                            }
                                        }
                                        //如果这个账单已经没有账单，则清除本条账单
                                        if (userAccountBooks.size == 0) {
                                            dailyBillDetailList.remove(dailyBillDetail)//去掉指定对象
                                            break
                                        }
                                    }
                                }
                            }
                        }
                    }
                    FastSharedPreUtils.getInstance().setDataList("billInfoList", billInfoList)
                    isRefresh = false
                    isLoadMore = false
                    refreshLocalData()
                }
            }


        }

        // The adapter keeps this same dataList instance, which is why setListData clears and
        // refills it in place rather than replacing it.
        acountMonthBillAapter = FastAccountMonthBillAapter(dataList)
        rv_month_bill.adapter = acountMonthBillAapter

        refreshLocalData()

    }

    /**
     * Uses the system display density, so 67dp at density 3.0 gives 67 × 3 + 0.5 = 201.5, which
     * truncates to 201 px; the 0.5 makes the truncation round to the nearest pixel.
     */
    fun dp2px(dpValue: Float): Int {
        val density = Resources.getSystem().displayMetrics.density
        return (dpValue * density + 0.5f).toInt()
    }

    override fun initData() {

        refresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {

            // Pulling down moves to a later month. The loop takes the first stored month, in list
            // order, that compareDate finds after chooseMonth; list order decides which later
            // month is chosen.
            override fun onRefresh(refreshLayout: RefreshLayout) {
                isRefresh = true
                isLoadMore = false
                var laterMonth = ""
                val billInfoList = FastSharedPreUtils.getInstance()
                    .getDataList<FastLocalBillInfo>("billInfoList")
                if (billInfoList != null) {
                    var isFinish = false
                    for (info in billInfoList) {
                        if (!isFinish && chooseMonth != info.date) {
                            if (compareDate(chooseMonth, info.date)) {
                                laterMonth = info.date
                                isFinish = true
                            }
                        }
                    }
                    // When no later month exists, only the spinners are stopped, and the current
                    // month stays on screen as it was.
                    if (laterMonth.isNotEmpty()) {
                        chooseMonth = laterMonth
                        val strings = chooseMonth.split("-")
                        tv_year.text = strings[0]
                        tv_month.text = strings[1]
                        refreshLocalData()
                    } else {
                        refresh.finishRefresh()
                        refresh.finishLoadMore()
                    }
                } else {
                    //无账单，显示无账单页面
                    tv_income.text = "0"
                    tv_expend.text = "0"
                    rv_month_bill.visibility = View.GONE
                    ll_month_no_bill.visibility = View.VISIBLE

                    refresh.finishRefresh()
                    refresh.finishLoadMore()
                }
            }

            // Left empty; pull-up handling is in the setOnLoadMoreListener block below.
            override fun onLoadMore(refreshLayout: RefreshLayout) {

            }

        })

        refresh.ЬЮЫЮЬЪ(false)
        refresh.setOnLoadMoreListener {
            isRefresh = false
            isLoadMore = true
            // earlierMonth starts as chooseMonth. When no earlier month exists, the current month is
            // simply reloaded, so the empty check fails only if chooseMonth itself is empty.
            var earlierMonth = chooseMonth

            val billInfoList = FastSharedPreUtils.getInstance()
                .getDataList<FastLocalBillInfo>("billInfoList")
            if (billInfoList != null) {
                // Each stored month before chooseMonth overwrites earlierMonth, so the last
                // earlier month in list order wins.
                for (info in billInfoList) {
                    if (chooseMonth != info.date) {
                        if (compareDate(info.date, chooseMonth)) {
                            earlierMonth = info.date
                        }
                    }
                }
                if (earlierMonth.isNotEmpty()) {
                    chooseMonth = earlierMonth
                    val strings = chooseMonth.split("-")
                    tv_year.text = strings[0]
                    tv_month.text = strings[1]
                    refreshLocalData()
                } else {
                    refresh.finishRefresh()
                    refresh.finishLoadMore()
                }
            } else {
                //无账单，显示无账单页面
                tv_income.text = "0"
                tv_expend.text = "0"
                rv_month_bill.visibility = View.GONE
                ll_month_no_bill.visibility = View.VISIBLE

                refresh.finishRefresh()
                refresh.finishLoadMore()
            }
        }

        // Only taps on an entry's ll_bill_details open the details screen; day headers have no
        // userAccountBook and are ignored. The entry's fields and the current month go as extras.
        acountMonthBillAapter!!.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                when (view.id) {
                    R.id.ll_bill_details -> {
                        val fastHomeSection = dataList[position]
                        if (fastHomeSection.userAccountBook != null) {
                            val userAccountBook = fastHomeSection.userAccountBook!!
                            val intent =
                                Intent(context, FastBillDetailsActivity::class.java)
                            intent.putExtra("billId", userAccountBook.id)
                            intent.putExtra("dailyBillId", userAccountBook.dailyBillId)
                            intent.putExtra("billTypeName", userAccountBook.billTypeName)
                            intent.putExtra("billName", userAccountBook.billName)
                            intent.putExtra("billAmount", userAccountBook.billAmount)
                            intent.putExtra("billDate", userAccountBook.billDate)
                            intent.putExtra("remarks", userAccountBook.remarks)
                            intent.putExtra("chooseMonth", chooseMonth)
                            // Request code 100 is shared with the add-entry screen, and
                            // onActivityResult reloads for it.
                            startActivityForResult(intent, 100)
                        }
                    }
                }
            }
        })

        FastRxUtils.doubleClick(iv_append_bill, object : FastRxUtils.OnEvent {
            override fun onEventClick() {
                // The add screen is started from the callback passed to loadGG rather than
                // directly.
                requireActivity().loadGG {
                    startActivityForResult(
                        Intent(getActivity(), FastAppendBillActivity::class.java), 100
                    )
                }
            }
        })

        FastRxUtils.doubleClick(ll_month_choose, object : FastRxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(getActivity(), "chooseMonth")

                val split = chooseMonth.split("-")

                // The picker allows the range 1900 to 2100 and opens on the month being shown.
                val startDate = Calendar.getInstance()
                startDate.set(1900, 0, 1)

                val endDate = Calendar.getInstance()
                endDate.set(2100, 0, 1)

                val selectedDate = Calendar.getInstance()
                // Calendar months are zero-based, so a stored month of "03" becomes index 2.
                selectedDate.set(split[0].toInt(), split[1].toInt() - 1, 1)

                //时间选择器
                val pvTime = TimePickerBuilder(getActivity(), OnTimeSelectListener { date, v ->
                    val dateFormat = SimpleDateFormat("yyyy-MM")
                    // Any picked month becomes current, even one with no stored record, in which
                    // case refreshLocalData shows the empty state.
                    chooseMonth = dateFormat.format(date)
                    val strings = chooseMonth.split("-")
                    tv_year.text = strings[0]
                    tv_month.text = strings[1]
                    isRefresh = false
                    isLoadMore = false
                    refreshLocalData()
                }).apply {
                    // 控制显示
                    setType(booleanArrayOf(true, true, false, false, false, false))
                    setCancelText("取消").setSubmitText("确定") //确认按钮文字
                        .setSubmitTextSize(20)//确定按钮文字大小
                        .setContentTextSize(20) //滚轮文字大小
                        .setTitleText("选择月份")
                        .setOutSideCancelable(false)//点击屏幕，点在控件外部范围时，是否取消显示
                        .isCyclic(false)//是否循环滚动
                        .setBgColor(resources.getColor(R.color.color_ffffff))
                        .setTextColorCenter(resources.getColor(R.color.color333333)) //正中间选择器颜色
                        .setTextColorOut(resources.getColor(R.color.color333333))
                        .setDividerColor(resources.getColor(R.color.color333333)) //分割线颜色
                        .setTitleBgColor(resources.getColor(R.color.color_ffffff))
                        .setDate(selectedDate)   //当月在滚轮中间位置
                        .setRangeDate(startDate, endDate)
                        .setLabel("年", "月", "", "", "", "")
                        .isDialog(false)//是否显示为对话框样式
                }
                pvTime.ЮЭЮЭ(false)
                pvTime.build().show()
            }
        })

    }

    /**
     * Reloads for request code 100 whatever the result code, so returning from either the details
     * or the add screen shows the stored state without animation.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            100 -> {
                isRefresh = false
                isLoadMore = false
                refreshLocalData()
            }
        }
    }

    /**
     * Scans the whole stored list for records whose date equals chooseMonth; if several match, the
     * last one's data is what stays on screen. If none match, the list is hidden and the totals
     * show "0".
     */
    fun refreshLocalData() {

        val billInfoList = FastSharedPreUtils.getInstance()
            .getDataList<FastLocalBillInfo>("billInfoList")
        var isHaveMonthBill = false
        if (billInfoList != null) {
            for (localBillInfo in billInfoList) {
                if (localBillInfo.date == chooseMonth) {
                    setListData(localBillInfo.jzHomeBillBean!!)
                    isHaveMonthBill = true
                }
            }
        } else {
            //无账单，显示无账单页面
            tv_income.text = "0"
            tv_expend.text = "0"
        }
        //本月无账单，显示无账单页面
        if (!isHaveMonthBill) {
            rv_month_bill.removeAllViews()
            rv_month_bill.visibility = View.GONE
            ll_month_no_bill.visibility = View.VISIBLE
            tv_income.text = "0"
            tv_expend.text = "0"
        }
        // Both spinners are always stopped here, so every pull that ends in a reload also ends its
        // indicator.
        refresh.finishRefresh()
        refresh.finishLoadMore()
    }

    /**
     * Shows one month's bean: the totals first, then the rows, then an optional slide animation.
     */
    fun setListData(data: FastHomeBillBean) {

        dataList.clear()
        rv_month_bill.removeAllViews()

        var totalIncomeAmount = data.totalIncomeAmount
        // Zero totals written with decimals display as "0". The font size is chosen from the
        // length of the raw string: "12345678.90" has 11 characters and gets 16f, "123456.78" has
        // 9 and gets 19f, and shorter strings get 25f.
        if (totalIncomeAmount == "0.0" || totalIncomeAmount == "0.00") {
            totalIncomeAmount = "0"
        }
        tv_income.text = totalIncomeAmount
        if (data.totalIncomeAmount.length > 10) {
            tv_income.textSize = 16f
        } else if (data.totalIncomeAmount.length > 8) {
            tv_income.textSize = 19f
        } else {
            tv_income.textSize = 25f
        }
        var totalExpenditureAmount = data.totalExpenditureAmount
        if (totalExpenditureAmount == "0.0" || totalExpenditureAmount == "0.00") {
            totalExpenditureAmount = "0"
        }
        tv_expend.text = totalExpenditureAmount
        if (data.totalExpenditureAmount.length > 10) {
            tv_expend.textSize = 16f
        } else if (data.totalExpenditureAmount.length > 8) {
            tv_expend.textSize = 19f
        } else {
            tv_expend.textSize = 25f
        }

        lastMonth = if (data.lastMonth.isNullOrEmpty()) {
            ""
        } else {
            data.lastMonth
        }
        nextMonth = if (data.nextMonth.isNullOrEmpty()) {
            ""
        } else {
            data.nextMonth
        }

        // Throws if the bean has no day list. An empty day list leaves dataList empty, and the
        // empty state is shown.
        val dailyBillDetailList = data.dailyBillDetailList!!
        if (dailyBillDetailList.isNotEmpty()) {
            for (fastDailyBillDetail in dailyBillDetailList) {

                // The constructor with true builds a day header row. The entry rows follow it in
                // stored order, which is the position layout the click and swipe handlers depend
                // on.
                val fastHomeSection = FastHomeSection(true, fastDailyBillDetail)
                dataList.add(fastHomeSection)
                val userAccountBooks = fastDailyBillDetail.userAccountBooks
                if (!userAccountBooks.isNullOrEmpty()) {
                    for (userAccountBook in userAccountBooks) {
                        val entrySection = FastHomeSection(userAccountBook)
                        dataList.add(entrySection)
                    }
                }

            }
        }

        if (dataList.size > 0) {
            rv_month_bill.visibility = View.VISIBLE
            ll_month_no_bill.visibility = View.GONE
        } else {
            rv_month_bill.visibility = View.GONE
            ll_month_no_bill.visibility = View.VISIBLE
        }
        // The adapter is notified only after dataList is fully rebuilt, so it never sees a
        // half-filled list.
        acountMonthBillAapter!!.notifyDataSetChanged()

        rv_month_bill.measure(0, 0)

        val dm = DisplayMetrics()
        val windowManager = requireActivity().windowManager
        windowManager.defaultDisplay.getMetrics(dm)
        // The screen height sets how far below the screen the load-more animation starts.
        val screenHeight = dm.heightPixels

        // After a pull-down, the list slides in from 1000 px above over 400 ms, and fillAfter
        // keeps it at its final place. Pull gestures stay disabled until onAnimationEnd turns them
        // back on.
        if (isRefresh) {

            refresh.setEnableRefresh(false)
            refresh.setEnableLoadMore(false)

            refresh.ЭЫЭЭ(0f)
            refresh.ЬЪЮЫЪ(0f)
            //设置TranslateAnimation动画
            val translateAnimation: Animation = TranslateAnimation(0f, 0f, -1000f, 0f)
            //动画效果执行时间
            translateAnimation.duration = 400
            //动画执行完后是否停留在执行完的状态
            translateAnimation.isFillEnabled = true

            //如不加此句则在动画执行后，控件所在位置为执行前位置
            translateAnimation.fillAfter = true
            translateAnimation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation) {

                }

                // Turns both gestures back on and restores the two values that were set to 0
                // before the animation started.
                override fun onAnimationEnd(animation: Animation) {
                    refresh.setEnableRefresh(true)
                    refresh.setEnableLoadMore(true)
                    refresh.ЭЫЭЭ(100f)
                    refresh.ЬЪЮЫЪ(100f)
                }

                override fun onAnimationStart(animation: Animation) {}
            })
            rv_month_bill.animation = translateAnimation
            translateAnimation.startNow()
            rv_month_bill.scrollToPosition(0)

        }

        // After a pull-up, the list slides up from 300 px above the screen bottom; on a 2340 px
        // tall screen it starts 2040 px down. Gestures are re-enabled when the animation ends.
        if (isLoadMore) {
            refresh.setEnableRefresh(false)
            refresh.setEnableLoadMore(false)

            //设置TranslateAnimation动画
            val translateAnimation: Animation =
                TranslateAnimation(0f, 0f, (screenHeight - 300).toFloat(), 0f)
            //动画效果执行时间
            translateAnimation.duration = 400
            //动画执行完后是否停留在执行完的状态
            translateAnimation.isFillEnabled = true

            //如不加此句则在动画执行后，控件所在位置为执行前位置
            translateAnimation.fillAfter = true
            translateAnimation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation) {

                }

                override fun onAnimationEnd(animation: Animation) {
                    refresh.setEnableLoadMore(true)
                    refresh.setEnableRefresh(true)
                }

                override fun onAnimationStart(animation: Animation) {}
            })
            rv_month_bill.animation = translateAnimation
            translateAnimation.startNow()
            // Both animated paths return to the first row, so the new month is shown from its top.
            rv_month_bill.scrollToPosition(0)
        }

    }
}
