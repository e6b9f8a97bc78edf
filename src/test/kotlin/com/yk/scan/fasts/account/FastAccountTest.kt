/*
 * Exercises the bookkeeping screens end to end under Robolectric. Bills are entered through the
 * append screen's keypad, saved to shared preferences, and read back through the month fragment
 * hosted in a bare AppCompatActivity. The helpers stand in for the system: details and edit build
 * the next activity from the recorded intent and pass results back by hand, pull fakes a drag on
 * the refresh layout, and rows lays the list out so its rows can be read as text.
 */
package com.yk.scan.fasts.account

import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.animation.Transformation
import android.widget.NumberPicker
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import com.yk.scan.fasts.R
import com.yk.scan.fasts.account.bean.FastLocalBillInfo
import com.yk.scan.fasts.account.util.FastSharedPreUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class FastAccountTest {

    /**
     * A null intent opens the screen for a new bill; edit passes in the intent that details sent.
     */
    private fun append(intent: Intent? = null) =
        Robolectric.buildActivity(FastAppendBillActivity::class.java, intent).setup().get()

    /**
     * Clicks the keypad keys in order, the way a user types the amount.
     */
    private fun keys(a: FastAppendBillActivity, vararg ids: Int) = ids.forEach { a.findViewById<View>(it).performClick() }

    /** Adds a bill the way a user does: tab, category, keypad, remarks, date, then "完成". */
    private fun addBill(income: Boolean, category: Int, date: String, remarks: String, vararg digits: Int) {
        val a = append()
        if (income) a.findViewById<View>(R.id.ll_income).performClick()
        a.findViewById<View>(category).performClick()
        keys(a, *digits)
        a.findViewById<TextView>(R.id.et_remarks).text = remarks
        a.billDate = date // what the date picker sets on its submit
        a.findViewById<View>(R.id.tv_finish).performClick()
        // Finishing is how the screen shows the bill was accepted; a refused amount leaves it
        // open.
        assertTrue(a.isFinishing)
    }

    private fun monthView(): Pair<AppCompatActivity, FastAccountFragment> {
        // A plain AppCompatActivity hosts the fragment, so it is tested apart from the app's own
        // screens.
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = FastAccountFragment()
        // commitNow makes the fragment's view exist by the time this returns.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return host to fragment
    }

    /** Opens the row's bill details from the month view, as its tap does. */
    private fun details(host: AppCompatActivity, f: FastAccountFragment, row: Int): FastBillDetailsActivity {
        // Lays out the list first, so getChildAt finds the row.
        rows(f)
        f.requireView().findViewById<SwipeRecyclerView>(R.id.rv_month_bill).getChildAt(row)
            .findViewById<View>(R.id.ll_bill_details).performClick()
        // The started intent is read from the host's shadow and the activity is built by hand,
        // since Robolectric does not start it.
        return Robolectric.buildActivity(FastBillDetailsActivity::class.java, shadowOf(host).nextStartedActivity)
            .setup().get()
    }

    /** Edits the bill shown in details: the new amount keys and date, then "完成"; the result goes back. */
    private fun edit(d: FastBillDetailsActivity, date: String, vararg digits: Int) {
        // Runs two seconds of posted work on the details screen before the edit key is tapped.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        d.findViewById<View>(R.id.tv_editor).performClick()
        val request = shadowOf(d).nextStartedActivity
        val a = append(request)
        keys(a, *digits)
        a.billDate = date // what the date picker sets on its submit
        a.findViewById<View>(R.id.tv_finish).performClick()
        assertTrue(a.isFinishing)
        // Hands the append screen's result back to details, as the system would when it returns.
        shadowOf(d).receiveResult(request, shadowOf(a).resultCode, shadowOf(a).resultIntent)
    }

    /** Taps the swipe menu's "删除" on a row of the month list. */
    private fun swipeDelete(f: FastAccountFragment, row: Int) {
        rows(f)
        val rv = f.requireView().findViewById<SwipeRecyclerView>(R.id.rv_month_bill)
        // Finds the swipe menu by its label text; the click goes to the label's parent.
        fun find(v: View): View? = if (v is TextView && v.text == "删除") v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        (find(rv.getChildAt(row))!!.parent as View).performClick()
    }

    /**
     * Reads the saved month list, and fails with a NullPointerException if nothing was ever saved.
     */
    private fun stored() = FastSharedPreUtils.getInstance().getDataList<FastLocalBillInfo>("billInfoList")!!

    private fun text(root: View, id: Int) = root.findViewById<TextView>(id).text.toString()

    /** A finger pull on the month list: down (positive) for the next month, up (negative) for the previous. */
    private fun pull(f: FastAccountFragment, dy: Float) {
        val refresh = f.requireView().findViewById<SmartRefreshLayout>(R.id.refresh)
        val t = SystemClock.uptimeMillis()
        // Down at y 500, then a small move and a full move, then up, each 10 ms apart; for dy -600
        // the finger ends at y -100.
        for ((i, y) in listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to dy / 10,
            MotionEvent.ACTION_MOVE to dy, MotionEvent.ACTION_UP to dy).withIndex()) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + i.toLong() * 10, y.first, 200f, 500f + y.second, 0))
        }
        // Lets the refresh layout finish its bounce and the month change run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        // The month slides in: the frame after its end (Robolectric draws none by itself).
        f.requireView().findViewById<View>(R.id.rv_month_bill).animation
            ?.getTransformation(AnimationUtils.currentAnimationTimeMillis() + 1000, Transformation())
    }

    /** The month view's rows as text: a day header, then its bills. */
    private fun rows(f: FastAccountFragment): List<String> {
        val rv = f.requireView().findViewById<SwipeRecyclerView>(R.id.rv_month_bill)
        // Measured and laid out by hand at 1080 by 1920, since nothing in the test draws frames;
        // only rows that fit in that height become children.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
        return (0 until rv.childCount).map { i ->
            val row = rv.getChildAt(i)
            // Header rows have tv_date and give the date plus whichever totals are visible; bill
            // rows give name, remark and amount, so an empty remark leaves two spaces, as in "工资
            // 300".
            row.findViewById<TextView?>(R.id.tv_date)?.let {
                listOf(it, row.findViewById(R.id.tv_month_income), row.findViewById<TextView>(R.id.tv_month_expend))
                    .filter { v -> v.visibility == View.VISIBLE }.joinToString(" ") { v -> v.text }
            } ?: listOf(R.id.tv_name, R.id.tv_remark, R.id.tv_bill_amount).joinToString(" ") { id -> text(row, id) }
        }
    }

    @Test
    fun twoBillsOnTwoDaysShowInTheirMonth() {
        // Keys 1, 2, dot, 5 enter 12.5.
        addBill(false, R.id.rb_cy, "2024-03-05", "午饭", R.id.tv_1, R.id.tv_2, R.id.tv_dot, R.id.tv_5)
        addBill(true, R.id.rb_income_gz, "2024-03-08", "", R.id.tv_3, R.id.tv_0, R.id.tv_0)
        val (_, f) = monthView()
        val v = f.requireView()
        assertEquals(View.VISIBLE, v.findViewById<View>(R.id.ll_month_no_bill).visibility)
        // An upward pull goes to the previous stored month, which here is March.
        pull(f, -600f)
        assertEquals("2024", text(v, R.id.tv_year))
        assertEquals("03", text(v, R.id.tv_month))
        assertEquals("300", text(v, R.id.tv_income))
        assertEquals("12.5", text(v, R.id.tv_expend))
        // The newer day comes first, each header before its bills, and expenses carry a minus
        // sign.
        assertEquals(listOf("03月08日 收入：300", "工资  300", "03月05日 支出：12.5", "餐饮 午饭 -12.5"), rows(f))
    }

    @Test
    fun detailsShowTheBillAndEditsKeepDayAndMonthTotals() {
        addBill(false, R.id.rb_cy, "2024-03-05", "午饭", R.id.tv_1, R.id.tv_2)
        addBill(true, R.id.rb_income_gz, "2024-03-08", "", R.id.tv_3, R.id.tv_0, R.id.tv_0)
        val (host, f) = monthView()
        pull(f, -600f)
        // Row 3 is the March 5 bill: header, 工资 bill, header, then this one.
        val d = details(host, f, 3)
        val shown = listOf(R.id.tv_type_name, R.id.tv_bill_name, R.id.tv_amount, R.id.tv_time, R.id.tv_remarks)
        assertEquals(listOf("支出", "餐饮", "12", "2024-03-05", "午饭"), shown.map { text(d.window.decorView, it) })

        // Same date: the amount changes in place, on the day and on the month.
        edit(d, "2024-03-05", R.id.tv_2, R.id.tv_0)
        // Keys 2 and 0 replace the old amount of 12 with 20.
        assertEquals("20", text(d.window.decorView, R.id.tv_amount))
        // single: an edit within the same month keeps one stored month entry.
        val march = stored().single().jzHomeBillBean!!
        assertEquals("20", march.totalExpenditureAmount)
        assertEquals("300", march.totalIncomeAmount)
        // Daily entries run March 8 then March 5, each given as expense to income.
        assertEquals(listOf("0" to "300", "20" to "0"),
            march.dailyBillDetailList!!.map { it.expenditureAmount to it.incomeAmount })

        // Another date: the bill moves to that day and the emptied day goes.
        edit(d, "2024-03-08")
        // Stands in for the details screen returning to the month view, so the list reloads.
        f.onActivityResult(100, 0, null)
        assertEquals("20", text(f.requireView(), R.id.tv_expend))
        // Only one day is left, and its header now shows both totals.
        assertEquals(listOf("03月08日 收入：300 支出：20", "工资  300", "餐饮 午饭 -20"), rows(f))
        // The moved bill is still the one details deletes.
        d.findViewById<View>(R.id.tv_delete).performClick()
        // The tv_delete inside the confirm dialog carries out the delete.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_delete).performClick()
        f.onActivityResult(100, 0, null)
        assertEquals(listOf("03月08日 收入：300", "工资  300"), rows(f))
    }

    @Test
    fun billsAreDeletedFromDetailsAndByTheSwipeMenu() {
        addBill(false, R.id.rb_cy, "2024-03-05", "", R.id.tv_1, R.id.tv_2)
        addBill(false, R.id.rb_jt, "2024-03-05", "", R.id.tv_5)
        addBill(true, R.id.rb_income_gz, "2024-03-08", "", R.id.tv_3, R.id.tv_0, R.id.tv_0)
        val (host, f) = monthView()
        pull(f, -600f)
        swipeDelete(f, 3)
        // Swiping row 3 removed the 12 catering bill and left 交通 5 as that day's only bill.
        assertEquals(listOf("03月08日 收入：300", "工资  300", "03月05日 支出：5", "交通  -5"), rows(f))
        // A bill added after a delete is told apart from the one left on its day.
        addBill(false, R.id.rb_sg, "2024-03-05", "", R.id.tv_7)
        // After the reload the new 7 bill sits at row 4, below 交通, and that is the row the swipe
        // deletes.
        f.onActivityResult(100, 0, null)
        swipeDelete(f, 4)
        assertEquals(listOf("03月08日 收入：300", "工资  300", "03月05日 支出：5", "交通  -5"), rows(f))

        // Row 1 is the 工资 income bill, and deleting it also removes the March 8 header.
        val d = details(host, f, 1)
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        d.findViewById<View>(R.id.tv_delete).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_delete).performClick()
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast())
        assertTrue(d.isFinishing)
        f.onActivityResult(100, 0, null)
        assertEquals(listOf("03月05日 支出：5", "交通  -5"), rows(f))

        // Deleting the last bill empties the month, so the placeholder shows and both totals are
        // zero.
        swipeDelete(f, 0)
        assertEquals(View.VISIBLE, f.requireView().findViewById<View>(R.id.ll_month_no_bill).visibility)
        assertEquals("0" to "0", text(f.requireView(), R.id.tv_income) to text(f.requireView(), R.id.tv_expend))
    }

    @Test
    fun keypadWorksOutOneSumAtATimeAndRefusesANegativeAmount() {
        val a = append()
        a.findViewById<View>(R.id.rb_cy).performClick()
        keys(a, R.id.tv_1, R.id.tv_2, R.id.tv_plus, R.id.tv_3, R.id.tv_dot, R.id.tv_5)
        // A pending sum turns the finish key into "=".
        assertEquals("12+3.5", text(a.window.decorView, R.id.tv_amount))
        assertEquals("=", text(a.window.decorView, R.id.tv_finish))
        keys(a, R.id.tv_plus, R.id.tv_minus, R.id.tv_2, R.id.tv_0)
        // Pressing + works out 12+3.5 as 15.50, and the - that follows takes the operator's place,
        // so only one sum is ever pending.
        assertEquals("15.50-20", text(a.window.decorView, R.id.tv_amount))
        keys(a, R.id.tv_finish)
        // 15.50 - 20 gives -4.50, shown with two decimals, and the finish key reads "完成" again.
        assertEquals("-4.50", text(a.window.decorView, R.id.tv_amount))
        assertEquals("完成", text(a.window.decorView, R.id.tv_finish))
        keys(a, R.id.tv_finish)
        // The negative amount is refused with a toast, the screen stays open and nothing is saved.
        assertEquals("输入金额必须大于0~", ShadowToast.getTextOfLatestToast())
        assertTrue(!a.isFinishing)
        assertEquals(null, FastSharedPreUtils.getInstance().getDataList<FastLocalBillInfo>("billInfoList"))
    }

    @Test
    fun pullsMoveBetweenStoredMonthsAndThePickerChoosesAny() {
        addBill(false, R.id.rb_cy, "2024-05-02", "", R.id.tv_5)
        addBill(false, R.id.rb_cy, "2024-01-02", "", R.id.tv_1)
        addBill(false, R.id.rb_cy, "2024-03-02", "", R.id.tv_3)
        // Months are stored in date order, whatever order the bills were added in.
        assertEquals(listOf("2024-01", "2024-03", "2024-05"), stored().map { it.date })
        val (_, f) = monthView()
        val v = f.requireView()
        val seen = ArrayList<String>()
        // Four pulls up and three down; at the oldest and newest stored months a further pull
        // stays where it is.
        for (dy in listOf(-600f, -600f, -600f, -600f, 600f, 600f, 600f)) {
            pull(f, dy)
            seen.add(text(v, R.id.tv_month) + ":" + text(v, R.id.tv_expend))
        }
        assertEquals(listOf("05:5", "03:3", "01:1", "01:1", "03:3", "05:5", "05:5"), seen)

        v.findViewById<View>(R.id.ll_month_choose).performClick()
        val wheels = ArrayList<NumberPicker>()
        // Gathers every NumberPicker in the dialog; the second one sets the month.
        fun collect(x: View) { if (x is NumberPicker) wheels.add(x) else (x as? ViewGroup)?.let { g -> (0 until g.childCount).forEach { collect(g.getChildAt(it)) } } }
        val dialog = ShadowDialog.getLatestDialog()
        collect(dialog.window!!.decorView)
        // Calls the wheel's private change listener with old value 5 and new value 1, the same
        // event turning that wheel would send.
        val turn = NumberPicker::class.java.getDeclaredField("mOnValueChangeListener").apply { isAccessible = true }
        (turn.get(wheels[1]) as NumberPicker.OnValueChangeListener).onValueChange(wheels[1], 5, 1)
        fun find(x: View): View? = if (x is TextView && x.text == "确定") x
            else (x as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        // The dialog's "确定" label applies the choice, so January 2024 shows with its expense of 1.
        find(dialog.window!!.decorView)!!.performClick()
        assertEquals("2024:01:1", text(v, R.id.tv_year) + ":" + text(v, R.id.tv_month) + ":" + text(v, R.id.tv_expend))
    }
}
