package com.yk.scan.fasts.ui.translate

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

/**
 * Wheel of language labels: three rows show and the middle one is the choice. A drag settles on the
 * nearest row and a tap brings a row to the middle; either reports the row's index in items. The
 * first and last items are blank rows that let the real ends reach the middle.
 */
class FastWheelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ScrollView(context, attrs) {

    interface OnWheelViewListener {
        fun onSelected(index: Int, content: String?)
    }

    private val column = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    private val rowHeight = (44 * resources.displayMetrics.density).toInt()
    private var listener: OnWheelViewListener? = null
    private var selectedIndex = 1

    var selectedTextColor: Int = Color.BLACK
        set(value) {
            field = value
            paintRows()
        }

    var items: List<FastTranslationBean> = emptyList()
        set(value) {
            field = value
            column.removeAllViews()
            value.forEachIndexed { index, item ->
                val row = TextView(context)
                row.text = item.content
                row.gravity = Gravity.CENTER
                row.textSize = 16f
                row.setOnClickListener { select(index) }
                column.addView(row, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, rowHeight))
            }
            selectedIndex = 1
            scrollTo(0, 0)
            paintRows()
        }

    init {
        isVerticalScrollBarEnabled = false
        overScrollMode = OVER_SCROLL_NEVER
        addView(column)
    }

    fun setOnWheelViewListener(listener: OnWheelViewListener) {
        this.listener = listener
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(rowHeight * 3, MeasureSpec.EXACTLY))
    }

    // The wheel stops where the finger leaves it and settles on a row, so it does not fling.
    override fun fling(velocityY: Int) {}

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        val handled = super.onTouchEvent(ev)
        if (ev.action == MotionEvent.ACTION_UP || ev.action == MotionEvent.ACTION_CANCEL) {
            select((scrollY + rowHeight / 2) / rowHeight + 1)
        }
        return handled
    }

    private fun select(index: Int) {
        if (items.size < 3) return
        selectedIndex = index.coerceIn(1, items.size - 2)
        smoothScrollTo(0, (selectedIndex - 1) * rowHeight)
        paintRows()
        listener?.onSelected(selectedIndex, items[selectedIndex].content)
    }

    private fun paintRows() {
        for (i in 0 until column.childCount) {
            (column.getChildAt(i) as TextView).setTextColor(
                if (i == selectedIndex) selectedTextColor else Color.GRAY
            )
        }
    }
}
