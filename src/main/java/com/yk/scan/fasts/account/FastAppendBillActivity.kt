/*
 * Runs the screen for adding or editing one bookkeeping entry. The user picks an expense or income
 * tab, then a category from one of two MultiLineRadioGroup grids, which fills billType and
 * billName and opens the entry panel. The amount is typed on an on-screen keypad into tv_amount,
 * which holds a small expression with at most one pending "+" or "-". appendNumber, dotInput and
 * calculateNumber edit that text, and the finish key's label switches between "=" and "完成" to show
 * whether an operator is pending. initView must run before the listeners in initData, because it
 * reads the intent extras that put the screen in edit mode. appendMonthBillDate then merges the
 * finished entry into a FastHomeBillBean month summary, adding to its totals and filing it under
 * the right day in date order.
 */
package com.yk.scan.fasts.account

import android.graphics.Typeface
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.widget.RadioButton
import android.widget.ScrollView
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.umeng.analytics.MobclickAgent
import com.yk.scan.fasts.R
import com.yk.scan.fasts.account.bean.FastHomeBillBean
import com.yk.scan.fasts.account.view.AndroidBugInputBoxAndSoftKeyboard
import com.yk.scan.fasts.account.view.MultiLineRadioGroup
import com.yk.scan.fasts.ext.loadGG
import com.yk.scan.fasts.ui.base.BaseFastActivity
import com.yk.scan.fasts.util.FastDateUtil
import com.yk.scan.fasts.util.FastRxUtils
import com.yk.scan.fasts.util.FastStatusBarUtil
import kotlinx.android.synthetic.main.ac_add_bill.*
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * Most state lives in plain fields that the click listeners read and write. tv_amount's text is
 * the single source for the amount and is parsed with BigDecimal when the entry is stored.
 */
class FastAppendBillActivity: BaseFastActivity() {
    override fun setLayoutId(): Int {
        return R.layout.ac_add_bill
    }

    /**
     * 2 means expense and 1 means income. The expense tab and grid set 2, the income ones set 1,
     * and appendMonthBillDate picks which totals to add to and which billTypeName to write from
     * this value.
     */
    var billType = 2
    /**
     * Resource id of the category button that is currently checked, or -1 when none is. The tab
     * listeners use it to uncheck the button before resetting the form.
     */
    var chooseCheckedId = -1
    /**
     * Category label taken from the checked radio button. It is "" after a tab reset or for an id
     * the mapping does not know, and appendMonthBillDate requires it to be non-null.
     */
    var billName: String? = null
    /**
     * Always formatted "yyyy-MM-dd". It starts as today, or as the passed-in date in edit mode,
     * and the date picker overwrites it. compareDate and the split in appendMonthBillDate depend
     * on this exact format.
     */
    var billDate: String? = null
    /**
     * Read from the "isAppend" extra and defaulting to 1. Only the value 2 switches on the
     * edit-mode branches in initView, in the tab listeners and in the keypad.
     */
    var isAppend: Int = 1  //1 追加账目，  2 修改账目
    /**
     * Ids of the entry and its day, read from the intent with 0 as the default.
     * appendMonthBillDate later replaces billId and dailyBillId with the ids it assigns.
     */
    var billId: Long = 0
    var dailyBillId: Long = 0
    var billDateId: Long = 0

    /**
     * Set to false by the first digit or dot pressed in edit mode, so that only that first press
     * wipes the preloaded amount.
     */
    var isFirstEdit: Boolean = true
    var chooseMonth: String? = null
    var billOldDate: String? = null
    /**
     * Full display height in pixels. Some category choices scroll the grid by half of this value.
     */
    var screenHeight: Int = 0

    override fun initView(savedInstanceState: Bundle?) {
        FastStatusBarUtil.setPaddingSmart(this,rl_title)
        // The callback hides the bottom bar while the keyboard is reported shown and brings it
        // back when it is hidden. It only acts while the entry panel is visible, so the keypad and
        // remarks stay usable around the soft keyboard.
        AndroidBugInputBoxAndSoftKeyboard.assistActivity(
            this@FastAppendBillActivity,
            true,
            object : AndroidBugInputBoxAndSoftKeyboard.OnChangeListener {
                override fun showChange(bShow: Boolean) {
                    if (ll_append_bill_info.visibility == View.VISIBLE) {
                        if (bShow) {
                            ll_bottom.visibility = View.GONE
                            et_remarks.isCursorVisible = true
                        }else {
                            ll_bottom.visibility = View.VISIBLE
                            et_remarks.isCursorVisible =false
                        }
                    }
                }
            }
        )
        //获取屏幕信息
        val dm = DisplayMetrics()
        // screenHeight has to be filled here, before any of the half-screen scroll calls below can
        // use it.
        windowManager.defaultDisplay.getMetrics(dm)
        screenHeight = dm.heightPixels

        // The default state is the expense tab selected, its grid shown, the income grid hidden,
        // and the entry panel hidden until a category is picked.
        view_expend.visibility = View.VISIBLE
        view_income.visibility =View.INVISIBLE
        tv_expend.typeface = Typeface.DEFAULT_BOLD
        tv_income.typeface = Typeface.DEFAULT
        mrg_expend.visibility =View.VISIBLE
        mrg_income.visibility =View.GONE
        ll_append_bill_info.visibility = View.GONE
        // The same "yyyy-MM-dd" string goes to the visible label and to billDate, so the two stay
        // in step.
        val now = Calendar.getInstance()
        val simpleFormat = SimpleDateFormat("yyyy-MM-dd")
        tv_time.text = simpleFormat.format(now.time)
        billDate = simpleFormat.format(now.time)

        isAppend = intent.getIntExtra("isAppend",1)
        billId = intent.getLongExtra("billId",0)
        billDateId = intent.getLongExtra("billDateId",0)

        // Edit mode preloads the entry's values from the extras and checks the matching category
        // button. The entry panel is then shown at once, with no category tap needed.
        if (isAppend==2) {
            // chooseMonth is only replaced when the extra is present, so a missing extra leaves it
            // null.
            val newChooseMonth = intent.getStringExtra("chooseMonth")
            if (newChooseMonth != null) {
                chooseMonth = newChooseMonth
            }
            billName = intent.getStringExtra("billName")
            // The preloaded amount is shown as passed. The first keypad press replaces it, because
            // isFirstEdit is still true.
            val billAmount = intent.getStringExtra("billAmount")
            tv_amount.text = billAmount
            billOldDate = intent.getStringExtra("billDate")
            // billOldDate keeps the date passed in, while billDate starts from the same value and
            // may later be changed by the picker.
            billDate = billOldDate
            tv_time.text = billDate
            val remarks = intent.getStringExtra("remarks")
            et_remarks.setText(remarks)
            val billTypeName = intent.getStringExtra("billTypeName")
            dailyBillId = intent.getLongExtra("dailyBillId",0)
            // Any billTypeName other than "支出" takes the income branch below. Each branch hides
            // the other type's tab, so an edited entry cannot switch type.
            if (billTypeName == "支出") {
                billType = 2
                ll_income.visibility =View.GONE
                view_expend.visibility = View.GONE
                view_income.visibility =View.INVISIBLE
                tv_expend.typeface = Typeface.DEFAULT_BOLD
                tv_income.typeface = Typeface.DEFAULT
                mrg_expend.visibility =View.VISIBLE
                mrg_income.visibility =View.GONE
                // Maps the stored category name back to its radio button id. Names whose buttons
                // sit lower in the grid also scroll the view: scrollToShow jumps to the bottom
                // after layout, and a few names instead scroll down half a screen after 300 ms. A
                // name with no match falls back to rb_cy.
                val chooseId = when (billName) {
                    "办公" -> {
                        scrollToShow()
                        R.id.rb_bg
                    }
                    "宠物" -> {
                        scrollToShow()
                        R.id.rb_cw
                    }
                    "餐饮" -> {
                        R.id.rb_cy
                    }
                    "住房" -> {
                        R.id.rb_zf
                    }
                    "运动" -> {
                        R.id.rb_yd
                    }
                    "交通" -> {
                        R.id.rb_jt
                    }
                    "礼金" -> {
                        scrollToShow()
                        R.id.rb_expend_lj
                    }
                    "其他" -> {
                        scrollToShow()
                        R.id.rb_expend_qt
                    }
                    "通讯" -> {
                        R.id.rb_tx
                    }
                    "娱乐" -> {
                        R.id.rb_yl
                    }
                    "维修" -> {
                        scrollToShow()
                        R.id.rb_wx
                    }
                    "孩子" -> {
                        R.id.rb_hz
                    }
                    "居家" -> {
                        R.id.rb_jj
                    }
                    "捐赠" -> {
                        scrollToShow()
                        R.id.rb_jz
                    }
                    "快递" -> {
                        scrollToShow()
                        R.id.rb_kd
                    }
                    "零食" -> {
                        R.id.rb_ls
                    }
                    "日用" -> {
                        R.id.rb_ry
                    }
                    "亲友" -> {
                        scrollToShow()
                        R.id.rb_qy
                    }
                    "汽车" -> {
                        scrollToShow()
                        R.id.rb_qc
                    }
                    "水果" -> {
                        R.id.rb_sg
                    }
                    "社交" -> {
                        // The 300 ms postDelayed lets the layout settle before scrolling. scrollBy
                        // moves the view down half of screenHeight from where it is now.
                        findViewById<ScrollView>(R.id.scroll).postDelayed(Runnable { findViewById<ScrollView>(R.id.scroll).scrollBy(0, screenHeight / 2) }, 300)
                        R.id.rb_sj
                    }
                    "书籍" -> {
                        scrollToShow()
                        R.id.rb_shuj
                    }
                    "数码" -> {
                        findViewById<ScrollView>(R.id.scroll).postDelayed(Runnable { findViewById<ScrollView>(R.id.scroll).scrollBy(0, screenHeight / 2) }, 300)
                        R.id.rb_sm
                    }
                    "学习" -> {
                        scrollToShow()
                        R.id.rb_xx
                    }
                    "医疗" -> {
                        scrollToShow()
                        R.id.rb_yil
                    }
                    "服饰" -> {
                        R.id.rb_fs
                    }
                    "蔬菜" -> {
                        R.id.rb_sc
                    }
                    "购物" -> {
                        R.id.rb_gw
                    }
                    "礼物" -> {
                        scrollToShow()
                        R.id.rb_lw
                    }
                    "美容" -> {
                        R.id.rb_mr
                    }
                    "烟酒" -> {
                        findViewById<ScrollView>(R.id.scroll).postDelayed(Runnable { findViewById<ScrollView>(R.id.scroll).scrollBy(0, screenHeight / 2) }, 300)
                        R.id.rb_yj
                    }
                    "旅行" -> {
                        findViewById<ScrollView>(R.id.scroll).postDelayed(Runnable { findViewById<ScrollView>(R.id.scroll).scrollBy(0, screenHeight / 2) }, 300)
                        R.id.rb_lx
                    }
                    "长辈" -> {
                        R.id.rb_zb
                    }
                    else -> {
                        R.id.rb_cy
                    }
                }
                // Checks the button, records it in chooseCheckedId so a later tab reset can
                // uncheck it, and writes the id into the group's mCheckedId as well.
                findViewById<RadioButton>(chooseId).isChecked = true
                chooseCheckedId = chooseId
                mrg_expend.mCheckedId = chooseId
            }else {
                // Income edit mode mirrors the expense setup. An unknown income name falls back to
                // rb_income_gz.
                billType = 1
                ll_expend.visibility =View.GONE
                view_expend.visibility = View.INVISIBLE
                view_income.visibility =View.GONE
                tv_expend.typeface = Typeface.DEFAULT
                tv_income.typeface = Typeface.DEFAULT_BOLD
                mrg_expend.visibility =View.GONE
                mrg_income.visibility =View.VISIBLE
                val chooseId = when (billName) {
                    "工资" -> {
                        R.id.rb_income_gz
                    }
                    "理财" -> {
                        R.id.rb_lc
                    }
                    "兼职" -> {
                        R.id.rb_jianz
                    }
                    "礼金" -> {
                        R.id.rb_income_lj
                    }
                    "其他" -> {
                        R.id.rb_income_qt
                    }
                    else -> {
                        R.id.rb_income_gz
                    }
                }
                findViewById<RadioButton>(chooseId).isChecked = true
                chooseCheckedId = chooseId
                mrg_income.mCheckedId = chooseId
            }
            // The entry panel starts open in edit mode, because the category is already known.
            ll_append_bill_info.visibility =View.VISIBLE
        }
    }

    override fun initData() {
        iv_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        // Switching to the expense tab logs an analytics event. In add mode it also wipes the
        // whole form back to its first state: unchecks the last category, clears both groups'
        // mCheckedId, hides the panel, and resets the name, remarks, amount "0" and date to today.
        // In edit mode only the tab visuals are updated.
        ll_expend.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                MobclickAgent.onEvent(this@FastAppendBillActivity,"expend")
                loadGG(this@FastAppendBillActivity) {}
                if (isAppend != 2) {
                    billType = 2
                    // A value of -1 means no button was ever checked, so there is nothing to find
                    // and uncheck.
                    if (chooseCheckedId != -1) {
                        findViewById<RadioButton>(chooseCheckedId).isChecked = false
                        mrg_income.mCheckedId = -1
                        mrg_expend.mCheckedId = -1
                    }
                    ll_append_bill_info.visibility = View.GONE
                    billName = ""
                    et_remarks.setText("")
                    tv_amount.text ="0"
                    val now = Calendar.getInstance()
                    val simpleFormat = SimpleDateFormat("yyyy-MM-dd")
                    tv_time.text = simpleFormat.format(now.time)
                    billDate = simpleFormat.format(now.time)
                }
                // The tab visuals are updated in both modes. Only this part runs when isAppend is
                // 2.
                view_expend.visibility =View.VISIBLE
                view_income.visibility =View.INVISIBLE
                tv_expend.typeface = Typeface.DEFAULT_BOLD
                tv_income.typeface = Typeface.DEFAULT
                mrg_expend.visibility =View.VISIBLE
                mrg_income.visibility =View.GONE
            }
        })

        // Income tab handling mirrors the expense tab: a reset in add mode, then a visuals-only
        // switch to the income grid.
        ll_income.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                MobclickAgent.onEvent(this@FastAppendBillActivity,"income")
                loadGG(this@FastAppendBillActivity) {}
                if (isAppend != 2) {
                    billType = 1
                    if (chooseCheckedId != -1) {
                        findViewById<RadioButton>(chooseCheckedId).isChecked = false
                        mrg_income.mCheckedId = -1
                        mrg_expend.mCheckedId = -1
                    }
                    billName = ""
                    et_remarks.setText("")
                    tv_amount.text ="0"
                    val now = Calendar.getInstance()
                    val simpleFormat = SimpleDateFormat("yyyy-MM-dd")
                    tv_time.text = simpleFormat.format(now.time)
                    billDate = simpleFormat.format(now.time)

                    ll_append_bill_info.visibility =View.GONE
                }
                view_expend.visibility = View.INVISIBLE
                view_income.visibility =View.VISIBLE
                tv_expend.typeface = Typeface.DEFAULT
                tv_income.typeface = Typeface.DEFAULT_BOLD
                mrg_expend.visibility =View.GONE
                mrg_income.visibility =View.VISIBLE
            }
        })

        // Any change in the expense grid sets billType to 2 and turns the checked id into
        // billName, then opens the entry panel. An id the mapping does not know gives billName "".
        // Buttons low in the grid also scroll the view, either fully down with scrollToShow or to
        // the absolute half-screen offset with scrollTo.
        mrg_expend.setOnCheckedChangeListener(object : MultiLineRadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: MultiLineRadioGroup?, checkedId: Int) {
                MobclickAgent.onEvent(this@FastAppendBillActivity,"expendType")
                // Stored before the name is worked out, so that a later tab reset can always
                // uncheck this button.
                chooseCheckedId = checkedId
                billType = 2
                billName  = when(checkedId) {
                    R.id.rb_zf -> {
                        "住房"
                    }
                    R.id.rb_yl -> {
                        "娱乐"
                    }
                    R.id.rb_fs -> {
                        "服饰"
                    }
                    R.id.rb_jt -> {
                        "交通"
                    }
                    R.id.rb_qc -> {
                        // scrollTo sets an absolute offset of half the screen height. It does not
                        // move relative to the current position the way the scrollBy calls in
                        // initView do.
                        findViewById<ScrollView>(R.id.scroll).scrollTo(0, screenHeight / 2)
                        "汽车"
                    }
                    R.id.rb_hz -> {
                        "孩子"
                    }
                    R.id.rb_bg -> {
                        scrollToShow()
                        "办公"
                    }
                    R.id.rb_tx -> {
                        "通讯"
                    }
                    R.id.rb_gw -> {
                        "购物"
                    }
                    R.id.rb_jj -> {
                        "居家"
                    }
                    R.id.rb_wx -> {
                        scrollToShow()
                        "维修"
                    }
                    R.id.rb_cw -> {
                        scrollToShow()
                        "宠物"
                    }
                    R.id.rb_cy -> {
                        "餐饮"
                    }
                    R.id.rb_sg -> {
                        "水果"
                    }
                    R.id.rb_sc -> {
                        "蔬菜"
                    }
                    R.id.rb_ls -> {
                        "零食"
                    }
                    R.id.rb_ry -> {
                        "日用"
                    }
                    R.id.rb_yd -> {
                        "运动"
                    }
                    R.id.rb_yj -> {
                        findViewById<ScrollView>(R.id.scroll).scrollTo(0, screenHeight / 2)
                        "烟酒"
                    }
                    R.id.rb_mr -> {
                        "美容"
                    }
                    R.id.rb_qy -> {
                        scrollToShow()
                        "亲友"
                    }
                    R.id.rb_zb -> {
                        "长辈"
                    }
                    R.id.rb_sj -> {
                        findViewById<ScrollView>(R.id.scroll).scrollTo(0, screenHeight / 2)
                        "社交"
                    }
                    R.id.rb_lw -> {
                        scrollToShow()
                        "礼物"
                    }
                    R.id.rb_expend_lj -> {
                        scrollToShow()
                        "礼金"
                    }
                    R.id.rb_sm -> {
                        findViewById<ScrollView>(R.id.scroll).scrollTo(0, screenHeight / 2)
                        "数码"
                    }
                    R.id.rb_shuj -> {
                        findViewById<ScrollView>(R.id.scroll).scrollTo(0, screenHeight / 2)
                        "书籍"
                    }
                    R.id.rb_xx -> {
                        findViewById<ScrollView>(R.id.scroll).scrollTo(0, screenHeight / 2)
                        "学习"
                    }
                    R.id.rb_kd -> {
                        scrollToShow()
                        "快递"
                    }
                    R.id.rb_jz -> {
                        scrollToShow()
                        "捐赠"
                    }
                    R.id.rb_lx -> {
                        findViewById<ScrollView>(R.id.scroll).scrollTo(0, screenHeight / 2)
                        "旅行"
                    }
                    R.id.rb_yil -> {
                        findViewById<ScrollView>(R.id.scroll).scrollTo(0, screenHeight / 2)
                        "医疗"
                    }
                    R.id.rb_expend_qt -> {
                        scrollToShow()
                        "其他"
                    }
                    else -> {
                        ""
                    }
                }
                // The panel holding the keypad, date and remarks only appears after a category is
                // chosen.
                ll_append_bill_info.visibility =View.VISIBLE
            }
        })
        // Same flow for the income grid, with billType set to 1 and five known ids. Any other id
        // gives billName "".
        mrg_income.setOnCheckedChangeListener(object : MultiLineRadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: MultiLineRadioGroup?, checkedId: Int) {
                MobclickAgent.onEvent(this@FastAppendBillActivity,"incomeType")
                chooseCheckedId = checkedId
                billType = 1
                billName  = when(checkedId) {
                    R.id.rb_income_gz -> {
                        "工资"
                    }
                    R.id.rb_income_lj -> {
                        "礼金"
                    }
                    R.id.rb_lc -> {
                        "理财"
                    }
                    R.id.rb_jianz -> {
                        "兼职"
                    }
                    R.id.rb_income_qt -> {
                        "其他"
                    }
                    else -> {
                        ""
                    }
                }
                ll_append_bill_info.visibility =View.VISIBLE
            }
        })

        // Tapping the date label opens the date picker, with the tap passed through
        // FastRxUtils.doubleClick.
        FastRxUtils.doubleClick(tv_time, object : FastRxUtils.OnEvent {
            override fun onEventClick() {
               showChooseTime()
            }
        })

        // In edit mode (isAppend == 2), the first digit or dot press replaces the amount passed
        // in. The text is cleared before the digit is appended, and isFirstEdit stops this after
        // that one press. In add mode, digits go straight to appendNumber. The digit keys below
        // follow the same pattern.
        tv_0.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (isAppend == 2) {
                    if (isFirstEdit) {
                        isFirstEdit = false
                        tv_amount.text = ""
                        appendNumber("0")
                    }else {
                        appendNumber("0")
                    }
                }else {
                    appendNumber("0")
                }
            }
        })

        tv_1.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (isAppend == 2) {
                    if (isFirstEdit) {
                        isFirstEdit = false
                        tv_amount.text = ""
                        appendNumber("1")
                    }else {
                        appendNumber("1")
                    }
                }else {
                    appendNumber("1")
                }
            }
        })

        tv_2.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (isAppend == 2) {
                    if (isFirstEdit) {
                        isFirstEdit = false
                        tv_amount.text = ""
                        appendNumber("2")
                    }else {
                        appendNumber("2")
                    }
                }else {
                    appendNumber("2")
                }
            }
        })

        tv_3.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (isAppend == 2) {
                    if (isFirstEdit) {
                        isFirstEdit = false
                        tv_amount.text = ""
                        appendNumber("3")
                    }else {
                        appendNumber("3")
                    }
                }else {
                    appendNumber("3")
                }
            }
        })

        tv_4.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (isAppend == 2) {
                    if (isFirstEdit) {
                        isFirstEdit = false
                        tv_amount.text = ""
                        appendNumber("4")
                    }else {
                        appendNumber("4")
                    }
                }else {
                    appendNumber("4")
                }
            }
        })

        tv_5.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (isAppend == 2) {
                    if (isFirstEdit) {
                        isFirstEdit = false
                        tv_amount.text = ""
                        appendNumber("5")
                    }else {
                        appendNumber("5")
                    }
                }else {
                    appendNumber("5")
                }
            }
        })

        tv_6.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (isAppend == 2) {
                    if (isFirstEdit) {
                        isFirstEdit = false
                        tv_amount.text = ""
                        appendNumber("6")
                    }else {
                        appendNumber("6")
                    }
                }else {
                    appendNumber("6")
                }
            }
        })

        tv_7.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (isAppend == 2) {
                    if (isFirstEdit) {
                        isFirstEdit = false
                        tv_amount.text = ""
                        appendNumber("7")
                    }else {
                        appendNumber("7")
                    }
                }else {
                    appendNumber("7")
                }
            }
        })

        tv_8.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (isAppend == 2) {
                    if (isFirstEdit) {
                        isFirstEdit = false
                        tv_amount.text = ""
                        appendNumber("8")
                    }else {
                        appendNumber("8")
                    }
                }else {
                    appendNumber("8")
                }
            }
        })

        tv_9.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (isAppend == 2) {
                    if (isFirstEdit) {
                        isFirstEdit = false
                        tv_amount.text = ""
                        appendNumber("9")
                    }else {
                        appendNumber("9")
                    }
                }else {
                    appendNumber("9")
                }
            }
        })

        // In edit mode the first dot press sets the text to "0" before calling dotInput, so the
        // stored amount is replaced by "0.".
        tv_dot.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (isAppend == 2) {
                    if (isFirstEdit) {
                        isFirstEdit = false
                        tv_amount.text = "0"
                        dotInput()
                    }else {
                        dotInput()
                    }
                }else {
                    dotInput()
                }
            }
        })

        // Plus key. A trailing "-" is swapped for "+" and a trailing "+" is left alone. Otherwise
        // any operator already present, apart from a leading minus sign, is evaluated first, and
        // then "+" is appended. The text therefore never holds two binary operators. For example,
        // "5+3" becomes "8.00" and then "8.00+".
        tv_plus.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val amount = tv_amount.text.toString()
                // Takes the last character. This needs a non-empty text, and the clear key and
                // appendNumber always leave at least one character.
                val endStr = amount.substring(amount.length - 1,amount.length)
                if (endStr == "-") {
                    val newStr = amount.substring(0,amount.length-1)
                    tv_amount.text = "$newStr+"
                }else {
                    if (endStr != "+") {
                        var firstStr =""
                        if (amount.isNotEmpty() && amount.length>=1) {
                            firstStr = amount.substring(0,1)
                        }
                        // A leading "-" is the sign of an earlier negative result, such as "-2.00"
                        // from "3-5", and not a pending operator. It is skipped before looking for
                        // an operator.
                        if (firstStr == "-") {
                            val substr = amount.substring(1,amount.length)
                            if (substr.contains("-") || substr.contains("+")) {
                                calculateNumber()
                            }
                        }else {
                            if (amount.contains("-") || amount.contains("+")) {
                                calculateNumber()
                            }
                        }

                        // The text is read again here, because calculateNumber may just have
                        // replaced it with the rounded result.
                        val next = tv_amount.text.toString()
                        tv_amount.text = "$next+"
                    }
                }
                // The "=" label marks that an expression is pending evaluation.
                tv_finish.text = "="
            }
        })

        // Minus key. It follows the plus key, except that a trailing "-" is left alone and a
        // trailing "+" is swapped for "-". On "0" it simply appends, giving "0-".
        tv_minus.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val amount = tv_amount.text.toString()
                val endStr = amount.substring(amount.length - 1,amount.length)
                if (endStr == "-") {

                }else {
                    if (endStr == "+") {
                        val newStr = amount.substring(0,amount.length-1)
                        tv_amount.text = "$newStr-"
                    }else {
                        var firstStr =""
                        if (amount.isNotEmpty() && amount.length>=1) {
                            firstStr = amount.substring(0,1)
                        }
                        if (firstStr == "-") {
                            val substr = amount.substring(1,amount.length)
                            if (substr.contains("-") || substr.contains("+")) {
                                calculateNumber()
                            }
                        }else {
                            if (amount.contains("-") || amount.contains("+")) {
                                calculateNumber()
                            }
                        }

                        val next = tv_amount.text.toString()
                        tv_amount.text = "$next-"
                    }
                }
                tv_finish.text = "="
            }
        })

        // Finish key. A trailing operator is dropped first, so "5+" becomes "5". Only when the
        // label is "=" is the rest evaluated and the label set back to "完成".
        tv_finish.setOnClickListener({
            loadGG(this@FastAppendBillActivity) {}

            val amount = tv_amount.text.toString()

            // 去掉末尾多余的运算符
            val endStr = if (amount.isNotEmpty()) amount.substring(amount.length - 1,amount.length) else ""
            if (endStr == "-" || endStr == "+") {
                val newStr = amount.substring(0,amount.length-1)
                tv_amount.text = newStr
            }

            if (tv_finish.text.toString() == "=") {
                val current = tv_amount.text.toString()
                val body = if (current.startsWith("-")) current.substring(1,current.length) else current
                if (body.contains("+") || body.contains("-")) {
                    calculateNumber()
                }
                tv_finish.text = "完成"
            }
        })
        // The finish key saves through BillConfirmClickListener, which evaluates a pending "=" first.
        tv_finish.setOnClickListener(BillConfirmClickListener(this))

        // Backspace removes the last character. A lone "0" stays as it is, and removing the last
        // remaining character shows "0", so the amount text is never empty.
        rl_clear.setOnClickListener(View.OnClickListener {
            val amount = tv_amount.text.toString()

            if (amount.length ==1 && amount == "0") {
                tv_amount.text = "0"
            }else {
                val newAmount = amount.substring(0,amount.length-1)
                if (newAmount.isEmpty()) {
                    tv_amount.text = "0"
                }else {
                    tv_amount.text = newAmount
                }
            }
            // This checks the text from before the deletion. The label goes back to "完成" only if
            // that text held no operator, so deleting the trailing "+" of "5+" leaves the label at
            // "=".
            if (!amount.contains("+") && !amount.contains("-")) {
                tv_finish.text = "完成"
            }
            // Text longer than 19 characters gets the smaller 15sp size, and anything shorter gets
            // 18sp. appendNumber applies the same rule.
            if (tv_amount.text.length >19) {
                tv_amount.textSize = 15f
            }else {
                tv_amount.textSize = 18f
            }
        })
    }

    /**
     * Posting the scroll delays it until after the current layout pass, so fullScroll reaches the
     * real bottom of the grid.
     */
    fun scrollToShow() {
        findViewById<ScrollView>(R.id.scroll).post {
            val scroll = findViewById<ScrollView>(R.id.scroll)
            scroll.fullScroll(ScrollView.FOCUS_DOWN)
        }
    }
    /**
     * Opens a year-month-day picker that starts on today, whichever date is stored. On confirm it
     * writes the chosen date as "yyyy-MM-dd" to both tv_time and billDate and logs an analytics
     * event.
     */
    private fun showChooseTime() {
        val selectedDate = Calendar.getInstance()
        val startDate = Calendar.getInstance()
        // Calendar months start at 0, so month 0 here is January. The rest of the calendar fields
        // keep the current time of day.
        startDate.set(1900,0,1)
        val endDate = Calendar.getInstance()
        endDate.set(2100,0,1)
        //时间选择器
        val pvTime = TimePickerBuilder(this@FastAppendBillActivity, object : OnTimeSelectListener {
            // Formatting with the same pattern used elsewhere keeps billDate parseable by
            // compareDate and splittable in appendMonthBillDate.
            override fun onTimeSelect(date: Date?, v: View?) {//选中事件回调
                val sdf = SimpleDateFormat("yyyy-MM-dd")
                tv_time.text = sdf.format(date)
                billDate = sdf.format(date)
                MobclickAgent.onEvent(this@FastAppendBillActivity,"appendBillDate")
            }
        })
            .setType(booleanArrayOf(true, true, true, false, false, false))// 只显示年月日
            .setCancelText("取消")//取消按钮文字
            .setSubmitText("确定")//确认按钮文字
            .setContentSize(20)//滚轮文字大小
            .setSubCalSize(20)//确定和取消文字大小
            .setTitleText("选择日期")//标题文字
            .setOutSideCancelable(false)//点击屏幕，点在控件外部范围时，是否取消显示
            .isCyclic(false)//是否循环滚动
            .setTitleColor(resources.getColor(R.color.color_ffffff))//标题文字颜色
            .setSubmitColor(resources.getColor(R.color.color333333))//确定按钮文字颜色
            .setCancelColor(resources.getColor(R.color.color333333))//取消按钮文字颜色
            .setTitleBgColor(resources.getColor(R.color.color333333))//标题背景颜色
            .setBgColor(resources.getColor(R.color.color_ffffff))//滚轮背景颜色
            .setDate(Calendar.getInstance())// 默认选中当前日期
            .setRangDate(startDate,endDate)//起始终止年月日设定
            .setLabel("年","月","日","","","")//年月日标签
            .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
            .isDialog(false)//是否显示为对话框样式
            .build()

        pvTime.show()
    }
    /**
     * Adds a decimal point to the operand being typed, which is the part after the last "+" or
     * "-". Nothing happens if that operand already has a dot. An empty operand gets "0." so the
     * number stays valid. For example, "5+" becomes "5+0.", "5+3" becomes "5+3.", and "-5" becomes
     * "-5.", because splitting on "-" leaves "5" as the last part.
     */
    fun dotInput() {
        val amount = tv_amount.text.toString()

        // The bare "0" becomes "0." here instead of going through the operand checks.
        if (amount == "0") {
            tv_amount.text = "0."
        }else {
            // When the text already has a dot and no operator, no branch matches and nothing
            // changes, so "1.5" stays "1.5".
            if (amount.contains(".")) {
                if (amount.contains("+")) {
                    // Splitting on "+" leaves the operand being typed as the last element. For
                    // example, "1.5+" gives ["1.5", ""].
                    val list   = amount.split("+")
                    if (list[list.size-1].contains(".")) {

                    }else {
                        if (list[list.size-1]=="") {
                            tv_amount.text = "$amount" +"0."
                        }else {
                            tv_amount.text = "$amount" +"."
                        }
                    }
                }else {
                    if (amount.contains("-")) {
                        val list   = amount.split("-")
                        if (list[list.size-1].contains(".")) {

                        }else {
                            if (list[list.size-1]=="") {
                                tv_amount.text = "$amount" +"0."
                            }else {
                                tv_amount.text = "$amount" +"."
                            }
                        }
                    }
                }
            }else {
                if (amount.contains("+")) {
                    val list   = amount.split("+")
                    if (list[list.size-1].contains(".")) {

                    }else {
                        if (list[list.size-1]=="") {
                            tv_amount.text = "$amount" +"0."
                        }else {
                            tv_amount.text = "$amount" +"."
                        }
                    }
                }else {
                    if (amount.contains("-")) {
                        val list   = amount.split("-")
                        if (list[list.size-1].contains(".")) {

                        }else {
                            if (list[list.size-1]=="") {
                                tv_amount.text = "$amount" +"0."
                            }else {
                                tv_amount.text = "$amount" +"."
                            }
                        }
                    }else {
                        // This is the only path for a plain integer with no operator and no dot,
                        // such as "12" becoming "12.".
                        tv_amount.text = "$amount" +"."
                    }
                }
            }
        }
    }
    /**
     * Evaluates a one-operator expression in tv_amount and writes it back with exactly two
     * decimals. A leading "-" is taken as the sign of the first operand. It is stripped before
     * splitting and put back on that operand. An empty operand counts as zero.
     */
    fun calculateNumber() {
        val amount = tv_amount.text.toString()

        var firstStr =""
        if (amount.isNotEmpty() && amount.length>0) {
            firstStr = amount.substring(0,1)
        }
        var calNumber = 0.0
        // A trace with a leading sign: "-2+5" gives substr "2+5", then -2 + 5 = 3, which is
        // written as "3.00".
        if (firstStr == "-") {
            val substr = amount.substring(1,amount.length)
            if (substr.contains("+")) {
                val list = substr.split("+")
                // The sign is put back as text before parsing, so "-" plus "2" is parsed as -2.
                val number1 = if (list[0]=="") BigDecimal("-0.0") else BigDecimal("-" + list[0])
                val number2 = if (list[1]=="") BigDecimal("0.0") else BigDecimal(list[1])
                calNumber = number1.add(number2).toDouble()
            }
            if (substr.contains("-")) {
                val list = substr.split("-")
                val number1 = if (list[0]=="") BigDecimal("-0.0") else BigDecimal("-" + list[0])
                val number2 = if (list[1]=="") BigDecimal(0.0) else BigDecimal(list[1])
                calNumber = number1.subtract(number2).toDouble()
            }
        }else {
            // Without a leading sign the text is split on its operator directly. For example,
            // "7-2.5" gives 7 - 2.5 = 4.5, written as "4.50".
            if (amount.contains("+")) {
                val list = amount.split("+")
                val number1 = if (list[0]=="") BigDecimal("0.0") else BigDecimal(list[0])
                val number2 = if (list[1]=="") BigDecimal("0.0") else BigDecimal(list[1])
                calNumber = number1.add(number2).toDouble()
            }
            if (amount.contains("-")) {
                val list = amount.split("-")
                val number1 = if (list[0]=="") BigDecimal("0.0") else BigDecimal(list[0])
                val number2 = if (list[1]=="") BigDecimal(0.0) else BigDecimal(list[1])
                calNumber = number1.subtract(number2).toDouble()
            }
        }
        // The sum passes through a double, so BigDecimal(calNumber)
        // holds the exact binary value before rounding. For example, 0.1+0.2 becomes 0.29999… and
        // rounds back to "0.30". If neither operator is present, calNumber stays 0.0 and the text
        // becomes "0.00", so every caller here checks for an operator after the first character
        // first.
        val number = BigDecimal(calNumber).setScale(2, BigDecimal.ROUND_HALF_UP)
        tv_amount.text = number.toString()
    }
    /**
     * Appends one digit to the operand being typed and silently ignores it when a limit would be
     * passed. The integer part of an operand is accepted only while it is shorter than 8
     * characters, and the fraction only while it has fewer than 2 digits. A lone "0" operand is
     * replaced instead of extended. The text size is then adjusted to the new length.
     */
    fun appendNumber(number : String) {
        val amount = tv_amount.text.toString()

        // Treating "0" as empty makes the first digit replace the zero, so pressing 5 on "0" gives
        // "5" and not "05".
        val oldAmount = if (amount == "0") {
            ""
        }else {
            amount
        }

        var firstStr =""
        if (oldAmount.isNotEmpty() && oldAmount.length>=1) {
            firstStr = oldAmount.substring(0,1)
        }

        // For a negative result the sign is removed, the operand checks run on the rest, and "-"
        // is added back in front when writing.
        if (firstStr == "-") {
            val substr = oldAmount.substring(1,oldAmount.length)
            if (substr.contains("+")) {
                val list   = substr.split("+")
                // The second operand already has a dot, so only the fraction limit applies.
                // "-1+2.5" accepts one more digit, and "-1+2.55" accepts none.
                if (list[1].contains(".")) {
                    val jiaoshu = list[1].split(".")[1]
                    if (jiaoshu.length < 2) {
                        tv_amount.text = "-$substr" + number
                    }
                }else {
                    if (list[1].isNotEmpty() && list[1].length>=1) {
                        firstStr = list[1].substring(0,1)
                        // A second operand that starts with "0" and has no dot does not take
                        // another 0. Any other digit replaces its last character, so "-1+0" with 7
                        // pressed becomes "-1+7".
                        if (firstStr == "0") {
                            if (number == "0") {

                            }else {
                                // The limit is checked before adding, so an operand can hold up to
                                // 8 integer digits.
                                if (list[1].length < 8) {
                                    val next = substr.substring(0,substr.length-1)
                                    tv_amount.text = "-$next" + number
                                }
                            }
                        }else {
                            if (list[1].length < 8) {
                                tv_amount.text = "-$substr" + number
                            }
                        }
                    }else {
                        if (list[1].length < 8) {
                            tv_amount.text = "-$substr" + number
                        }
                    }
                }
            }else {
                if (substr.contains("-")) {
                    val list   = substr.split("-")
                    if (list[1].contains(".")) {
                        val jiaoshu = list[1].split(".")[1]
                        if (jiaoshu.length <2) {
                            tv_amount.text = "-$substr" + number
                        }
                    }else {
                        if (list[1].isNotEmpty() && list[1].length>=1) {
                            firstStr = list[1].substring(0,1)
                            if (firstStr == "0") {
                                if (number == "0") {

                                }else {
                                    if (list[1].length < 8) {
                                        val next = substr.substring(0,substr.length-1)
                                        tv_amount.text = "-$next" + number
                                    }
                                }
                            }else {
                                if (list[1].length < 8) {
                                    tv_amount.text = "-$substr" + number
                                }
                            }
                        }else {
                            if (list[1].length < 8) {
                                tv_amount.text = "-$substr" + number
                            }
                        }
                    }
                }else {
                    if (substr.contains(".")) {
                        val fraction = substr.split(".")[1]
                        if (fraction.length < 2) {
                            tv_amount.text = "-$substr" + number
                        }
                    }else {
                        if (substr.length < 8) {
                            tv_amount.text = "-$substr" + number
                        }
                    }
                }
            }
        }else {
            // In this branch there is no leading sign. A result such as "8.00" has no operator and
            // a two-digit fraction, so digits are ignored until an operator is typed.
            if (oldAmount.contains(".")) {
                if (oldAmount.contains("+")) {
                    val list   = oldAmount.split("+")
                    // The fraction limit here applies to the second operand only. The first
                    // operand's dot is the one that put the text into this branch.
                    if (list[1].contains(".")) {
                        val jiaoshu = list[1].split(".")[1]
                        if (jiaoshu.length < 2) {
                            tv_amount.text = oldAmount + number
                        }
                    }else {
                        if (list[1].isNotEmpty() && list[1].length>=1) {
                            firstStr = list[1].substring(0,1)
                            // Same leading-zero rule as in the signed branch: "5+0" stays "5+0"
                            // when 0 is pressed and becomes "5+3" when 3 is pressed.
                            if (firstStr == "0") {
                                if (number == "0") {

                                }else {
                                    if (list[1].length < 8) {
                                        val next = oldAmount.substring(0,oldAmount.length-1)
                                        tv_amount.text = next + number
                                    }
                                }
                            }else {
                                if (list[1].length < 8) {
                                    tv_amount.text = oldAmount + number
                                }
                            }
                        }else {
                            if (list[1].length < 8) {
                                tv_amount.text = oldAmount + number
                            }
                        }
                    }
                }else {
                    if (oldAmount.contains("-")) {
                        val list   = oldAmount.split("-")
                        if (list[1].contains(".")) {
                            val jiaoshu = list[1].split(".")[1]
                            if (jiaoshu.length < 2) {
                                tv_amount.text = oldAmount + number
                            }
                        }else {
                            if (list[1].isNotEmpty() && list[1].length>=1) {
                                firstStr = list[1].substring(0,1)
                                if (firstStr == "0") {
                                    if (number == "0") {

                                    }else {
                                        if (list[1].length < 8) {
                                            val next = oldAmount.substring(0,oldAmount.length-1)
                                            tv_amount.text = next + number
                                        }
                                    }
                                }else {
                                    if (list[1].length < 8) {
                                        tv_amount.text = oldAmount + number
                                    }
                                }
                            }else {
                                if (list[1].length < 8) {
                                    tv_amount.text = oldAmount + number
                                }
                            }
                        }
                    }else {
                        // No operator here, so the single dot belongs to the only operand and
                        // fraction is the part after it.
                        val fraction = oldAmount.split(".")[1]
                        if (fraction.length < 2) {
                            tv_amount.text = oldAmount + number
                        }
                    }
                }
            }else {
                // No dot anywhere, so only the integer-length and leading-zero rules apply. The
                // trailing empty operand of "5+" passes the length check and takes the digit.
                if (oldAmount.contains("+")) {
                    val list = oldAmount.split("+")
                    if (list[1].isNotEmpty() && list[1].length>=1) {
                        firstStr = list[1].substring(0,1)
                        if (firstStr == "0") {
                            if (number == "0") {

                            }else {
                                if (list[1].length < 8) {
                                    val next = oldAmount.substring(0,oldAmount.length-1)
                                    tv_amount.text = next + number
                                }
                            }
                        }else {
                            if (list[1].length < 8) {
                                tv_amount.text = oldAmount + number
                            }
                        }
                    }else {
                        if (list[1].length < 8) {
                            tv_amount.text = oldAmount + number
                        }
                    }
                }else {
                    if (oldAmount.contains("-")) {
                        val list = oldAmount.split("-")
                        if (list[1].isNotEmpty() && list[1].length>=1) {
                            firstStr = list[1].substring(0,1)
                            if (firstStr == "0") {
                                if (number == "0") {

                                }else {
                                    if (list[1].length < 8) {
                                        val next = oldAmount.substring(0,oldAmount.length-1)
                                        tv_amount.text = next + number
                                    }
                                }
                            }else {
                                if (list[1].length < 8) {
                                    tv_amount.text = oldAmount + number
                                }
                            }
                        }else {
                            if (list[1].length < 8) {
                                tv_amount.text = oldAmount + number
                            }
                        }
                    }else {
                        // A plain integer can grow to 8 digits. Starting from "0", oldAmount is ""
                        // here, so the pressed digit becomes the whole text.
                        if (oldAmount.length < 8) {
                            tv_amount.text = oldAmount + number
                        }
                    }
                }
            }
        }
        // Same size rule as the clear key: more than 19 characters gets 15sp.
        if (tv_amount.text.length >19) {
            tv_amount.textSize = 15f
        }else {
            tv_amount.textSize = 18f
        }
    }
    /**
     * Turns a date into one of the weekday labels listed here, indexed from Sunday.
     */
    fun toWeek(date: Date): String {
        val weekNames = arrayListOf<String>("星期日",
            "星期一",
            "星期二",
            "星期三",
            "星期四",
            "星期五",
            "星期六")
        val c = Calendar.getInstance()
        c.time = date
        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 gives an
        // index from 0 to 6 into the list above.
        var week_index = c.get(Calendar.DAY_OF_WEEK) - 1
        if (week_index < 0) {
            week_index = 0
        }
        return weekNames[week_index]
    }

    /**
     * Returns true only when the first "yyyy-MM-dd" date is strictly before the second, so equal
     * dates give false. The insertion loop in appendMonthBillDate relies on this.
     */
    fun compareDate(nowDate: String, compareDate: String): Boolean {
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        val start = sdf.parse(nowDate)
        val end = sdf.parse(compareDate)

        if (start.before(end)) {
            return true
        }else {
            return false
        }
    }
    /**
     * Same strict comparison, done at month precision with the "yyyy-MM" pattern.
     */
    fun compareMonth(nowDate: String, compareDate: String): Boolean {
        val sdf = SimpleDateFormat("yyyy-MM")
        val start = sdf.parse(nowDate)
        val end = sdf.parse(compareDate)

        if (start.before(end)) {
            return true
        }else {
            return false
        }
    }

    /**
     * Adds the current entry to a month summary. The amount is added to the month total for its
     * type, then the entry is added to the day whose label matches billDate, or a new day is
     * created and inserted in date order. billId and dailyBillId are overwritten with the ids the
     * new entry receives. tv_amount must hold a plain decimal by this point, because BigDecimal
     * cannot parse a trailing operator. billDate and billName must be non-null.
     */
    fun appendMonthBillDate(bean: FastHomeBillBean) {
        if (billType == 1) {
            // The totals are kept as strings and added as BigDecimal values, so no binary rounding
            // enters the sums.
            bean.totalIncomeAmount = BigDecimal(bean.totalIncomeAmount).add(BigDecimal(tv_amount.text.toString())).toString()
        }else {
            bean.totalExpenditureAmount = BigDecimal(bean.totalExpenditureAmount).add(BigDecimal(tv_amount.text.toString())).toString()
        }
        // billDate splits into year, month and day, and the day label joins month and day with "月"
        // and "日", keeping any leading zeros. This label is what existing details are matched
        // against.
        val strArray = billDate!!.split("-")
        val strBillTime = strArray[1] + "月" + strArray[2] + "日"

        val data = FastDateUtil.strToDate(billDate,"yyyy-MM-dd")

        val week = toWeek(data)

        // When the bean has no list yet, a fresh empty list is used. It is attached to the bean
        // only when a new day is added at the end.
        var dailyBillDetailList = bean.dailyBillDetailList
        if (bean.dailyBillDetailList == null) {
            dailyBillDetailList = ArrayList()
        }
        var isChooseMonthBill = false
        for (detail in dailyBillDetailList!!) {
            // Each day detail whose label matches gets the amount added to its own total and
            // receives the new entry.
            if (strBillTime == detail.billDate) {
                if (billType == 1) {
                    detail.incomeAmount = BigDecimal(detail.incomeAmount).add(BigDecimal(tv_amount.text.toString())).toString()
                }else {
                    detail.expenditureAmount = BigDecimal(detail.expenditureAmount).add(BigDecimal(tv_amount.text.toString())).toString()
                }

                // Entry ids come from the day's current highest id. Existing ids 1, 2 and 5 give
                // 6, and an empty day gives 1.
                val books: MutableList<FastHomeBillBean.DailyBillDetail.UserAccountBook>? =
                    if (detail.userAccountBooks == null) ArrayList() else detail.userAccountBooks
                val book = FastHomeBillBean.DailyBillDetail.UserAccountBook()
                book.remarks = et_remarks.text.toString()
                book.billType = billType
                book.billName = billName!!
                // Entry ids are one more than the day's highest, so none repeats after a delete.
                book.id = (books!!.maxOfOrNull { it.id } ?: 0L) + 1L
                book.dailyBillId = detail.id
                // A moved bill is known by its new ids from here on.
                billId = book.id
                dailyBillId = detail.id
                if (billType == 1) {
                    book.billTypeName = "收入"
                }else {
                    book.billTypeName = "支出"
                }
                book.billDate = billDate!!
                book.billAmount = tv_amount.text.toString()
                books.add(book)
                detail.userAccountBooks = books
                bean.dailyBillDetailList = dailyBillDetailList
                isChooseMonthBill = true
            }
        }
        // No day matched, so a new day detail is built. Its total starts from the detail's default
        // amount plus this entry, and it holds this one entry.
        if (!isChooseMonthBill) {
            val detail = FastHomeBillBean.DailyBillDetail()
            if (billType == 1) {
                detail.incomeAmount = BigDecimal(detail.incomeAmount).add(BigDecimal(tv_amount.text.toString())).toString()
            }else {
                detail.expenditureAmount = BigDecimal(detail.expenditureAmount).add(BigDecimal(tv_amount.text.toString())).toString()
            }
            detail.billDate = strBillTime
            detail.weekFlag = week
            // Day ids are likewise one more than the month's highest, taken before the insert.
            detail.id = (dailyBillDetailList.maxOfOrNull { it.id } ?: 0L) + 1L
            // A freshly built detail may already have a list of entries, in which case the new
            // entry is added to it. Otherwise a new list is made.
            val books: MutableList<FastHomeBillBean.DailyBillDetail.UserAccountBook>? =
                if (detail.userAccountBooks == null) ArrayList() else detail.userAccountBooks
            val book = FastHomeBillBean.DailyBillDetail.UserAccountBook()
            book.remarks = et_remarks.text.toString()
            book.billType = billType
            book.billName = billName!!
            if (billType == 1) {
                book.billTypeName = "收入"
            }else {
                book.billTypeName = "支出"
            }
            book.billDate = billDate!!
            book.id = (books!!.maxOfOrNull { it.id } ?: 0L) + 1L
            book.dailyBillId = detail.id
            billId = book.id
            dailyBillId = detail.id
            book.billAmount = tv_amount.text.toString()
            books.add(book)
            detail.userAccountBooks = books

            // 按日期插入到合适的位置
            if (dailyBillDetailList.size > 0) {
                var isInsert = false
                var dayCount = 0
                for (item in dailyBillDetailList) {
                    // Each existing day must hold at least one entry. Its first entry's full
                    // "yyyy-MM-dd" date is used for ordering, because the day label has no year.
                    val itemDate = item.userAccountBooks!![0].billDate
                    // With days 20 and 10 already listed and a new day 15, day 15 is before day
                    // 20, so the count becomes 1. Day 15 is not before day 10, so the new day is
                    // inserted at index 1, between them.
                    if (compareDate(billDate!!, itemDate)) {
                        dayCount++
                    }else {
                        dailyBillDetailList.add(dayCount,detail)
                        isInsert = true
                        break
                    }
                }
                // The new date is earlier than every listed day, so it goes at the end, at index
                // dayCount.
                if (!isInsert) {
                    dailyBillDetailList.add(dayCount,detail)
                }
            }else {
                dailyBillDetailList.add(detail)
            }
            bean.dailyBillDetailList = dailyBillDetailList
        }
    }
}
