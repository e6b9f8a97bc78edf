// Stand-in for Android-PickerView's TimePickerView (com.bigkoo.pickerview, not served): a plain picker dialog
// with a title bar (cancel, title, submit) and one NumberPicker wheel per shown field, limited to the range;
// submit reports the chosen date to the OnTimeSelectListener.
package com.bigkoo.pickerview.view

import android.app.Dialog
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import com.bigkoo.pickerview.builder.TimePickerBuilder
import java.util.Calendar

class TimePickerView(private val options: TimePickerBuilder) {
    private val fields = intArrayOf(Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
        Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND)
    private val wheels = arrayOfNulls<NumberPicker>(6)
    private val selected = (options.date?.clone() as? Calendar) ?: Calendar.getInstance()
    var dialog: Dialog? = null
        private set

    fun show() {
        val context = options.context ?: return
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(options.bgColor)
        }
        val bar = LinearLayout(context).apply {
            gravity = Gravity.CENTER_VERTICAL
            setBackgroundColor(options.titleBgColor)
        }
        fun button(text: String, size: Int, color: Int) = TextView(context).apply {
            this.text = text
            setTextSize(TypedValue.COMPLEX_UNIT_SP, size.toFloat())
            setTextColor(color)
            setPadding(40, 30, 40, 30)
        }
        val cancel = button(options.cancelText, options.buttonSize, options.cancelColor)
        val title = button(options.titleText, options.titleSize, options.titleColor).apply { gravity = Gravity.CENTER }
        val submit = button(options.submitText, options.buttonSize, options.submitColor)
        bar.addView(cancel)
        bar.addView(title, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        bar.addView(submit)
        root.addView(bar)

        val row = LinearLayout(context).apply { gravity = Gravity.CENTER }
        for (i in fields.indices) {
            if (!options.type.getOrElse(i) { false }) continue
            val wheel = NumberPicker(context).apply {
                wrapSelectorWheel = options.cyclic
                descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
                setOnValueChangedListener { _, _, value -> select(i, value) }
            }
            wheels[i] = wheel
            row.addView(wheel, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        }
        root.addView(row)
        updateWheels()

        // Always a Dialog, placed at the bottom unless options.dialog; Android-PickerView instead
        // adds a non-dialog picker to the activity's decor view.
        val d = Dialog(context)
        d.requestWindowFeature(Window.FEATURE_NO_TITLE)
        d.setContentView(root)
        d.setCanceledOnTouchOutside(options.outSideCancelable)
        d.window?.apply {
            setGravity(if (options.dialog) Gravity.CENTER else Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setBackgroundDrawable(android.graphics.drawable.ColorDrawable(Color.TRANSPARENT))
        }
        cancel.setOnClickListener { d.dismiss() }
        submit.setOnClickListener {
            options.listener.onTimeSelect(selected.time, submit)
            d.dismiss()
        }
        dialog = d
        d.show()
    }

    fun dismiss() {
        dialog?.dismiss()
    }

    /** The wheel of field i moved to value: update the date, keep it in range and the day within its month. */
    private fun select(i: Int, value: Int) {
        val field = fields[i]
        if (field == Calendar.MONTH || field == Calendar.YEAR) {
            val day = selected.get(Calendar.DAY_OF_MONTH)
            selected.set(Calendar.DAY_OF_MONTH, 1)
            selected.set(field, if (field == Calendar.MONTH) value - 1 else value)
            selected.set(Calendar.DAY_OF_MONTH, minOf(day, selected.getActualMaximum(Calendar.DAY_OF_MONTH)))
        } else {
            selected.set(field, value)
        }
        updateWheels()
    }

    private fun updateWheels() {
        options.startDate?.let { if (selected.before(it)) selected.timeInMillis = it.timeInMillis }
        options.endDate?.let { if (selected.after(it)) selected.timeInMillis = it.timeInMillis }
        for (i in fields.indices) {
            val wheel = wheels[i] ?: continue
            val field = fields[i]
            val offset = if (field == Calendar.MONTH) 1 else 0
            var min = selected.getActualMinimum(field) + offset
            var max = selected.getActualMaximum(field) + offset
            if (field == Calendar.YEAR) {
                min = options.startDate?.get(Calendar.YEAR) ?: 1900
                max = options.endDate?.get(Calendar.YEAR) ?: 2100
            }
            val label = options.labels.getOrElse(i) { "" }
            // Each value carries its label, and the content size, centre and outer text colours,
            // divider colour and centre-label flag go unused, unlike Android-PickerView, which
            // styles its wheels with them.
            val values = (min..max).map { if (label.isEmpty()) "$it" else "$it$label" }.toTypedArray()
            wheel.displayedValues = null
            wheel.minValue = min
            wheel.maxValue = max
            wheel.displayedValues = values
            wheel.value = selected.get(field) + offset
        }
    }
}
