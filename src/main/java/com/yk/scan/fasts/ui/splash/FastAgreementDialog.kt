/*
 * Consent dialog for the privacy policy and user service agreement. showAgreementDialog builds it
 * over an activity, stores the callback and owner, and shows it. onCreate then sets a transparent,
 * full-width window and initView fills the text with two clickable titles that open web pages
 * through Helper. Agree reports to the callback and closes the dialog, cancel only reports, and
 * the back key finishes the owner activity.
 */
package com.yk.scan.fasts.ui.splash

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView

import com.yk.scan.fasts.R
import com.yk.scan.fasts.ui.web.FastWebHelper
import com.yk.scan.fasts.util.FastSpanUtils

/**
 * 隐私协议
 */
class FastAgreementDialog : Dialog {

    constructor(context: Context) : super(context)

    constructor(context: Context, themeResId: Int) : super(context, themeResId)

    /**
     * Must be set through setCallBack before either button is tapped, since both click handlers
     * dereference it with !!.
     */
    private var mCallBack: AgreementCallBack? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.duod_app_splash_dialog_agreement_sup)
        // Outside taps cannot close it, so the user has to answer through the buttons or the back
        // key.
        setCanceledOnTouchOutside(false)
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        initView()
    }

    private fun initView() {
        val tvTitle = findViewById<TextView>(R.id.tv_title)
        tvTitle.text = "欢迎使用" + context.getString(R.string.app_name)
        val tvDesc = findViewById<TextView>(R.id.tv_agreement)
        // A transparent highlight hides the pressed background that would otherwise flash behind a
        // tapped link.
        tvDesc.highlightColor = Color.TRANSPARENT
        FastSpanUtils.with(findViewById<TextView>(R.id.tv_agreement))
                .append("我们非常重视对个人信息的保护，在您使用我们产品前，请仔细阅读").append("《隐私政策》").setForegroundColor(Color.parseColor("#48C9E6"))
                .setClickSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        Helper.showPrivacy(context)
                    }

                    // Re-applies the link colour and underline on each draw, so the link keeps
                    // this styling instead of the default link appearance.
                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.color = Color.parseColor("#48C9E6")
                        ds.isUnderlineText = true
                    }
                })
                .append("和").append("《用户服务协议》").setForegroundColor(Color.parseColor("#48C9E6")).setClickSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        Helper.showAgreement(context)
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.color = Color.parseColor("#48C9E6")
                        ds.isUnderlineText = true
                    }
                })
                .append("全部条款。点击\"同意\"视为您已同意上述协议的全部内容。")
                .create()

        val tvCancel = findViewById<TextView>(R.id.tv_cancel)
        tvCancel.setOnClickListener(View.OnClickListener {
            // Cancel leaves the dialog showing; what happens next is left to the callback.
            mCallBack!!.onDelay()
        })
        val tvAgree = findViewById<TextView>(R.id.tv_agree)
        tvAgree.setOnClickListener(View.OnClickListener {
            mCallBack!!.onAgree()
            // The callback runs before dismissing, so it can still act while the dialog is on
            // screen.
            dismiss()
        })
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ownerActivity?.finish()
        }
        // Returning true consumes every key, so the default back handling never dismisses the
        // dialog; back instead finishes the owner activity if one was set.
        return true
    }

    fun setCallBack(callBack: AgreementCallBack?) {
        mCallBack = callBack
    }

    interface AgreementCallBack {
        fun onAgree()
        fun onDelay()
    }

    companion object {
        fun showAgreementDialog(activity: Activity?, callBack: AgreementCallBack?) {
            // With a null activity nothing is shown and the callback is never invoked.
            if (activity != null) {
                val dialog = FastAgreementDialog(activity)
                dialog.setCallBack(callBack)
                // The owner set here is the activity that the back key finishes.
                dialog.ownerActivity = activity
                dialog.show()
            }
        }
    }

    object Helper {
        /**
         * Both helpers open FastWebHelper.showWeb with a page key, a visible title and the same
         * final argument, differing only in key and title.
         */
        fun showAgreement(context: Context) {
            FastWebHelper.showWeb(context, "user_agreement", "用户协议", 1)
        }

        fun showPrivacy(context: Context) {
            FastWebHelper.showWeb(context, "privacy_agreement", "隐私政策", 1)
        }
    }
}
