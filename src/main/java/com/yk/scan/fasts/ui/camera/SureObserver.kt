/*
 * Reacts only to the "save_insert" event: dismisses any progress dialog, sets the persisted
 * "isrefresh" flag, sets a result chosen by the dialog callback's current type and finishes the
 * activity.
 */
package com.yk.scan.fasts.ui.camera

import android.content.Intent
import androidx.lifecycle.Observer
import com.yk.scan.fasts.util.FastMmkvUtil

/**
 * 监听识别结果保存事件
 *
 */
class SureObserver(private val owner:IdentifyTextDialogCallback) : Observer<String> {

    override fun onChanged(type: String) {
        if (type == "save_insert") {
            if (owner.activity.progressDialog != null) {
                owner.activity.progressDialog!!.dismiss()
            }
            FastMmkvUtil.set("isrefresh", true)
            val intent = Intent()
            // Type 2 returns 999 with no extras and type 4 adds the photos; other types set no
            // result, so the caller gets the default cancelled result.
            when (owner.currentType) {
                2 -> owner.activity.setResult(999, intent)
                4 -> {
                    if (owner.activity.marketPhotos != null) {
                        intent.putExtra("photos", owner.activity.marketPhotos)
                    } else {
                        intent.putExtra("photos", owner.activity.photos)
                    }
                    owner.activity.setResult(999, intent)
                }
            }
            owner.activity.finish()
        }
    }
}
