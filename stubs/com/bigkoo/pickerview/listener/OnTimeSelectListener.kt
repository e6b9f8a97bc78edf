// Stand-in for Android-PickerView's OnTimeSelectListener (com.bigkoo.pickerview, not served), implemented by
// account/FastAccountFragment and FastAppendBillActivity: receives the chosen date.
package com.bigkoo.pickerview.listener

import android.view.View
import java.util.Date

fun interface OnTimeSelectListener {
    fun onTimeSelect(date: Date?, v: View?)
}
