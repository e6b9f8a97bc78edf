package com.yk.scan.fasts.account

import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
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
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class FastAccountTest {

    private fun append(intent: Intent? = null) =
        Robolectric.buildActivity(FastAppendBillActivity::class.java, intent).setup().get()

    private fun keys(a: FastAppendBillActivity, vararg ids: Int) = ids.forEach { a.findViewById<View>(it).performClick() }

    /** Adds a bill the way a user does: tab, category, keypad, remarks, date, then "完成". */
    private fun addBill(income: Boolean, category: Int, date: String, remarks: String, vararg digits: Int) {
        val a = append()
        if (income) a.findViewById<View>(R.id.ll_income).performClick()
        a.findViewById<View>(category).performClick()
        keys(a, *digits)
        a.findViewById<TextView>(R.id.et_remarks).text = remarks
        a.billDate = date
        a.findViewById<View>(R.id.tv_finish).performClick()
        assertTrue(a.isFinishing)
    }

    private fun monthView(): Pair<AppCompatActivity, FastAccountFragment> {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = FastAccountFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return host to fragment
    }

    private fun text(root: View, id: Int) = root.findViewById<TextView>(id).text.toString()

    /** A finger pull on the month list: down (positive) for the next month, up (negative) for the previous. */
    private fun pull(f: FastAccountFragment, dy: Float) {
        val refresh = f.requireView().findViewById<SmartRefreshLayout>(R.id.refresh)
        val t = SystemClock.uptimeMillis()
        for ((i, y) in listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to dy / 10,
            MotionEvent.ACTION_MOVE to dy, MotionEvent.ACTION_UP to dy).withIndex()) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + i.toLong() * 10, y.first, 200f, 500f + y.second, 0))
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
    }

    /** The month view's rows as text: a day header, then its bills. */
    private fun rows(f: FastAccountFragment): List<String> {
        val rv = f.requireView().findViewById<SwipeRecyclerView>(R.id.rv_month_bill)
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
        return (0 until rv.childCount).map { i ->
            val row = rv.getChildAt(i)
            row.findViewById<TextView?>(R.id.tv_date)?.let {
                listOf(it, row.findViewById(R.id.tv_month_income), row.findViewById<TextView>(R.id.tv_month_expend))
                    .filter { v -> v.visibility == View.VISIBLE }.joinToString(" ") { v -> v.text }
            } ?: listOf(R.id.tv_name, R.id.tv_remark, R.id.tv_bill_amount).joinToString(" ") { id -> text(row, id) }
        }
    }

    @Test
    fun twoBillsOnTwoDaysShowInTheirMonth() {
        addBill(false, R.id.rb_cy, "2024-03-05", "午饭", R.id.tv_1, R.id.tv_2, R.id.tv_dot, R.id.tv_5)
        addBill(true, R.id.rb_income_gz, "2024-03-08", "", R.id.tv_3, R.id.tv_0, R.id.tv_0)
        val (_, f) = monthView()
        val v = f.requireView()
        assertEquals(View.VISIBLE, v.findViewById<View>(R.id.ll_month_no_bill).visibility)
        pull(f, -600f)
        assertEquals("2024", text(v, R.id.tv_year))
        assertEquals("03", text(v, R.id.tv_month))
        assertEquals("300", text(v, R.id.tv_income))
        assertEquals("12.5", text(v, R.id.tv_expend))
        assertEquals(listOf("03月08日 收入：300", "工资  300", "03月05日 支出：12.5", "餐饮 午饭 -12.5"), rows(f))
    }
}
