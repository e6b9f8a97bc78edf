/*
 * Confirmation dialog for withdrawing consent to the privacy policy and user agreement. init wires
 * the confirm and cancel buttons and builds the warning text. The caller's OnClickListen, set
 * through setSureListen or the property, receives the confirmation.
 */
package com.yk.scan.fasts.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.widget.TextView
import com.yk.scan.fasts.R
import com.yk.scan.fasts.ext.click
import com.yk.scan.fasts.util.FastSpanUtils

/**
 * @Description: 撤销同意隐私政策弹窗
 */
class FastDeleteUserDialog(context: Context) : FastZMBaseDialog(context) {

    /**
     * Optional; when null, the confirm button only closes the dialog.
     */
    var onClickListen: OnClickListen? = null

    override fun getContentViewId(): Int {
        return R.layout.duod_dialog_delete_user
    }

    override fun init() {
        // The callback fires before dismiss is called.
        findViewById<TextView>(R.id.tv_sure).click {
            onClickListen?.onClickSure()
            dismiss()
        }
        findViewById<TextView>(R.id.tv_cancel).click {
            dismiss()
        }
        // Builds the message through FastSpanUtils from fixed pieces, with the app_name string
        // inserted three times, so the text follows whatever name the resources define.
        FastSpanUtils.with(findViewById<TextView>(R.id.tv_content))
            .append("撤销同意隐私政策及用户协议后，将清空当前所有信息并退出应用。如果您撤回对")
            .append(context.getString(R.string.app_name))
            .append("隐私政策的同意，我们将会停止收集您的个人信息，并按照法律规定删除应用所收集的个人信息，但其他法律法规对于个人信息保存期限有明确规定的除外。因为")
            .append(context.getString(R.string.app_name))
            .append("服务的提供依赖于必要的个人信息收集，如您撤销同意，则视为您不同意我们继续向您提供")
            .append(context.getString(R.string.app_name))
            .append("的服务。确定撤销?")
            .create()

    }

    fun setSureListen(onClickListen: OnClickListen) {
        this.onClickListen = onClickListen
    }


    override fun setWidthScale(): Float {
        return 0.8f
    }

    override fun setEnterAnim(): AnimatorSet? {
        return null
    }

    override fun setExitAnim(): AnimatorSet? {
        return null
    }

    /**
     * 确认监听
     */
    interface OnClickListen {
        /**
         * 确认
         */
        fun onClickSure()
    }

}
