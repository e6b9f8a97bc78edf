/*
 * Collects a feedback message, a phone number and a category, then sends them as one
 * `FastSupFeedbackBean` through `FastFeedbackViewModelSup`. A radio-group listener writes the
 * shared `feedbackType` field, and the submit handler reads it when it builds the bean. Submission
 * is checked in two stages: the phone number first, then empty content. The view model's
 * `feedback` LiveData carries the reply back, and the activity shows it as a toast and closes. A
 * separate customer-contact dialog is created once and reused on later taps.
 */
package com.yk.scan.fasts.ui.mine

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer

import com.yk.scan.fasts.R
import com.yk.scan.fasts.bean.FastSupFeedbackBean
import com.yk.scan.fasts.ext.isMobileNO
import com.yk.scan.fasts.ui.base.BaseFastVMActivity
import com.yk.scan.fasts.util.FastAppUtils
import com.yk.scan.fasts.util.FastDeviceUtils
import com.yk.scan.fasts.util.FastStatusBarUtil
import com.yk.scan.fasts.util.FastStringUtils
import com.yk.scan.fasts.util.FastToastUtils
import com.yk.scan.fasts.vm.FastFeedbackViewModelSup

import org.koin.androidx.viewmodel.ext.android.getViewModel

class FastFeedbackActivity : BaseFastVMActivity<FastFeedbackViewModelSup>() {
    /**
     * Category code copied into the bean on submit; the radio listener sets it to 1, 2, 3 or 99,
     * and 1 is also the value until a button is checked.
     */
    var feedbackType = 1
    /**
     * Created lazily on the first `showContact` call and kept for later calls, so the same
     * `Dialog` instance is shown again.
     */
    private var mDialog: Dialog? = null
    override fun setLayoutId(): Int {
        return R.layout.duod_activity_feedback_sup
    }

    override fun initData() {

    }

    /**
     * Binds the header, both text watchers, the category radio group, the submit button and the
     * contact link.
     */
    override fun initView(savedInstanceState: Bundle?) {
        FastStatusBarUtil.setPaddingSmart(this, findViewById(R.id.rl_top))
        FastStatusBarUtil.darkMode(this, false)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_title).text = "意见反馈"
        findViewById<EditText>(R.id.et_idea).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                charSequence: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
                // Reads the field itself instead of `charSequence`, so the warning is based on the
                // full current text, untrimmed.
                val idea = findViewById<EditText>(R.id.et_idea).text
                // 达到200个字符时提示
                if (idea.length >= 200) {
                    // Fires on every change while the length stays at 200 or more, not only when
                    // it first reaches 200.
                    FastToastUtils.showShort("已达到最大输入限制")
                }

                if (idea.toString().trim().isNotEmpty()) {
                    // The counter shows the trimmed length, so "  abc  " is displayed as "3/200".
                    findViewById<TextView>(R.id.tv_number).text =
                        (idea.toString().trim().length.toString() + "/200"
                                + "")
                }
            }

            override fun afterTextChanged(editable: Editable) {}
        })
        // Both callbacks are empty, so this watcher has no effect; phone checks happen only on
        // submit.
        findViewById<EditText>(R.id.et_phone).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                charSequence: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

            override fun afterTextChanged(editable: Editable) {}
        })

        // Maps buttons to codes (`rb_jy`→1, `rb_ts`→2, `rb_gz`→3, `rb_qt`→99), darkens the checked
        // button with `color_383838` and greys the other three with `color_888888`.
        findViewById<RadioGroup>(R.id.rg_feedback).setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rb_jy -> {
                    feedbackType = 1
                    findViewById<RadioButton>(R.id.rb_jy).setTextColor(resources.getColor(R.color.color_383838))
                    findViewById<RadioButton>(R.id.rb_ts).setTextColor(resources.getColor(R.color.color_888888))
                    findViewById<RadioButton>(R.id.rb_gz).setTextColor(resources.getColor(R.color.color_888888))
                    findViewById<RadioButton>(R.id.rb_qt).setTextColor(resources.getColor(R.color.color_888888))
                }
                R.id.rb_gz -> {
                    feedbackType = 3

                    findViewById<RadioButton>(R.id.rb_jy).setTextColor(resources.getColor(R.color.color_888888))
                    findViewById<RadioButton>(R.id.rb_ts).setTextColor(resources.getColor(R.color.color_888888))
                    findViewById<RadioButton>(R.id.rb_gz).setTextColor(resources.getColor(R.color.color_383838))
                    findViewById<RadioButton>(R.id.rb_qt).setTextColor(resources.getColor(R.color.color_888888))
                }
                R.id.rb_ts -> {
                    feedbackType = 2
                    findViewById<RadioButton>(R.id.rb_jy).setTextColor(resources.getColor(R.color.color_888888))
                    findViewById<RadioButton>(R.id.rb_ts).setTextColor(resources.getColor(R.color.color_383838))
                    findViewById<RadioButton>(R.id.rb_gz).setTextColor(resources.getColor(R.color.color_888888))
                    findViewById<RadioButton>(R.id.rb_qt).setTextColor(resources.getColor(R.color.color_888888))
                }
                R.id.rb_qt -> {
                    feedbackType = 99
                    findViewById<RadioButton>(R.id.rb_jy).setTextColor(resources.getColor(R.color.color_888888))
                    findViewById<RadioButton>(R.id.rb_ts).setTextColor(resources.getColor(R.color.color_888888))
                    findViewById<RadioButton>(R.id.rb_gz).setTextColor(resources.getColor(R.color.color_888888))
                    findViewById<RadioButton>(R.id.rb_qt).setTextColor(resources.getColor(R.color.color_383838))
                }
            }
        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_commit)
            .setOnClickListener {
                // Stage one requires exactly 11 characters and a pass from `isMobileNO`; otherwise
                // the else branch shows the phone-number toast and nothing is sent.
                if (findViewById<EditText>(R.id.et_phone).text.toString().length == 11 && findViewById<EditText>(
                        R.id.et_phone
                    ).text.toString().isMobileNO()
                ) {
                    // Stage two trims every char at or below a space (spaces and control
                    // characters) from both ends, so content of only blanks, such as "   ", counts
                    // as empty and blocks submission.
                    if ((FastStringUtils.isEmpty(findViewById<EditText>(R.id.et_idea).text.toString().trim { it <= ' ' }) ||
                                FastStringUtils.isEmpty(findViewById<EditText>(R.id.et_phone).text.toString()
                                    .trim { it <= ' ' }) ||
                                findViewById<EditText>(R.id.et_phone).text.toString().length != 11)) {
                        FastToastUtils.showShort("反馈内容或者联系人不能为空")
                    } else {

                        // `apply` runs with the bean as receiver, so each field name here resolves
                        // to the bean's property.
                        val feedbackBean = FastSupFeedbackBean().apply {
                            // Fixed source tag sent with every submission.
                            appSource = "jssmdsC"
                            appVersion = FastAppUtils.getAppVersionName()
                            deviceId = FastDeviceUtils.getUniqueDeviceId()
                            content = findViewById<EditText>(R.id.et_idea).text.toString().trim { it <= ' ' }
                            contactInformation = findViewById<EditText>(R.id.et_phone).text.toString().trim { it <= ' ' }
                            // The `this@FastFeedbackActivity` label is needed because a bare
                            // `feedbackType` inside `apply` would resolve to the bean's own field.
                            feedbackType = this@FastFeedbackActivity.feedbackType
                        }
                        // No result is returned here; the reply arrives later through the
                        // `feedback` observer registered in `startObserve`.
                        mViewModel.getFeedback(feedbackBean)
                    }
                } else {
                    FastToastUtils.showShort("请输入正确的手机号码")
                }
            }
        findViewById<TextView>(R.id.tv_lxkf).setOnClickListener {
            showContact()
        }
    }

    private fun showContact() {
        if (mDialog == null) {
            mDialog = Dialog(this, R.style.DialogTheme2)
        }
        // Resetting the content view on each call inflates fresh views, so the click listeners
        // below are bound again every time the dialog opens.
        mDialog!!.setContentView(R.layout.duod_dialog_kf_sup)
        mDialog!!.findViewById<View>(R.id.iv_fock)
            .setOnClickListener { v: View? -> mDialog!!.dismiss() }
        // Copies a fixed plain-text value to the system clipboard and confirms with a toast; the
        // dialog stays open.
        mDialog!!.findViewById<View>(R.id.tv_kfwx)
            .setOnClickListener { v: View? ->
                val cm =
                    getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                // 创建普通字符型ClipData
                val mClipData = ClipData.newPlainText("Label", "123456789")
                // 将ClipData内容放到系统剪贴板里。
                cm.setPrimaryClip(mClipData)
                Toast.makeText(application, "复制成功", Toast.LENGTH_SHORT).show()
            }
        // Tapping outside the dialog closes it, in addition to the `iv_fock` button.
        mDialog!!.setCanceledOnTouchOutside(true)
        mDialog!!.show()
    }

    /**
     * Resolves the view model through Koin with no qualifier and no parameters.
     */
    override fun initVM(): FastFeedbackViewModelSup {
        return getViewModel(FastFeedbackViewModelSup::class, null, null)
    }

    override fun startObserve() {
        // Any emitted value is shown as a toast and then closes the activity, whatever the message
        // says.
        mViewModel.feedback.observe(this, Observer {
            FastToastUtils.showShort(it)
            finish()
        })
    }
}
