// Stand-in for Android-PickerView's TimePickerBuilder (com.bigkoo.pickerview, not served), called by
// account/FastAccountFragment (month) and account/FastAppendBillActivity (day): collects the picker's settings
// for the plain picker dialog com.bigkoo.pickerview.view.TimePickerView. Includes the names these callers use
// (setSubmitTextSize, setRangeDate, setContentSize) beside the library's own ones.
package com.bigkoo.pickerview.builder

import android.content.Context
import android.graphics.Color
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import java.util.Calendar

class TimePickerBuilder(val context: Context?, val listener: OnTimeSelectListener) {
    /** year, month, day, hours, minutes, seconds shown. */
    var type = booleanArrayOf(true, true, true, false, false, false)
    var labels = arrayOf("", "", "", "", "", "")
    var date: Calendar? = null
    var startDate: Calendar? = null
    var endDate: Calendar? = null
    var titleText = ""
    var cancelText = "Cancel"
    var submitText = "OK"
    var titleSize = 18
    var buttonSize = 17
    var contentSize = 18
    var titleColor = Color.BLACK
    var submitColor = Color.BLUE
    var cancelColor = Color.BLUE
    var titleBgColor = Color.WHITE
    var bgColor = Color.WHITE
    var textColorCenter = Color.BLACK
    var textColorOut = Color.GRAY
    var dividerColor = Color.LTGRAY
    var cyclic = false
    var centerLabel = true
    var alphaGradient = false
    var outSideCancelable = true
    var dialog = false

    fun setType(type: BooleanArray) = apply { this.type = type }
    fun setLabel(year: String, month: String, day: String, hours: String, mins: String, seconds: String) =
        apply { labels = arrayOf(year, month, day, hours, mins, seconds) }
    fun setDate(date: Calendar) = apply { this.date = date }
    fun setRangDate(startDate: Calendar, endDate: Calendar) = apply { this.startDate = startDate; this.endDate = endDate }
    fun setRangeDate(startDate: Calendar, endDate: Calendar) = setRangDate(startDate, endDate)
    fun setTitleText(text: String) = apply { titleText = text }
    fun setCancelText(text: String) = apply { cancelText = text }
    fun setSubmitText(text: String) = apply { submitText = text }
    /** Text size of the cancel and submit buttons. */
    fun setSubCalSize(size: Int) = apply { buttonSize = size }
    fun setSubmitTextSize(size: Int) = setSubCalSize(size)
    fun setContentTextSize(size: Int) = apply { contentSize = size }
    fun setContentSize(size: Int) = setContentTextSize(size)
    fun setTitleColor(color: Int) = apply { titleColor = color }
    fun setSubmitColor(color: Int) = apply { submitColor = color }
    fun setCancelColor(color: Int) = apply { cancelColor = color }
    fun setTitleBgColor(color: Int) = apply { titleBgColor = color }
    fun setBgColor(color: Int) = apply { bgColor = color }
    fun setTextColorCenter(color: Int) = apply { textColorCenter = color }
    fun setTextColorOut(color: Int) = apply { textColorOut = color }
    fun setDividerColor(color: Int) = apply { dividerColor = color }
    fun isCyclic(cyclic: Boolean) = apply { this.cyclic = cyclic }
    /** true: only the selected row carries its label. */
    fun isCenterLabel(centerLabel: Boolean) = apply { this.centerLabel = centerLabel }
    /** Whether the rows away from the centre fade out. */
    fun ЮЭЮЭ(alphaGradient: Boolean) = apply { this.alphaGradient = alphaGradient }
    fun setOutSideCancelable(cancelable: Boolean) = apply { outSideCancelable = cancelable }
    fun isDialog(dialog: Boolean) = apply { this.dialog = dialog }

    fun build() = TimePickerView(this)
}
