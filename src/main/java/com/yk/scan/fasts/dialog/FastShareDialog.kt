/*
 * Shows a share/save dialog fragment with two tabs, PDF and photo, and each tab reveals its own
 * save button. Taps are reported to OnSelectSaveListener as an index plus a name: 0 saves from the
 * PDF tab, 1 saves to the album, 2 is "more", and 3 is a rename carrying the new title. Tapping
 * the title opens FastEditContentDialog to rename it. The save and more buttons dismiss even when
 * no listener is set.
 */
package com.yk.scan.fasts.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.yk.scan.fasts.R

class FastShareDialog(
    val mContext: Context,
    var title: String
) : FastCommonDialog() {
    /**
     * May be null. Save taps then only dismiss, and a rename is dropped.
     */
    var listener: OnSelectSaveListener? = null
    override fun getLayoutId() = R.layout.duod_dialog_share

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.popwindowDialog)
    }

    /**
     * initView runs here so the view!! lookups find an inflated view.
     */
    override fun viewCreated(view: View, savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    /**
     * 初始化view
     */
    private fun initView() {
        view!!.findViewById<ImageView>(R.id.iv_close).setOnClickListener { dismiss() }
        view!!.findViewById<TextView>(R.id.tv_title).text = title
        // Shows the PDF save button, hides the album one, and moves the highlight background to
        // this tab. The photo tab below does the mirror image.
        view!!.findViewById<TextView>(R.id.tv_pdf).setOnClickListener {
            view!!.findViewById<TextView>(R.id.tv_save_ben).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.tv_save_album).visibility = View.GONE
            view!!.findViewById<TextView>(R.id.tv_pdf).setBackgroundResource(R.drawable.shape_fff_8)
            view!!.findViewById<TextView>(R.id.tv_photo).setBackgroundColor(
                resources.getColor(
                    R.color.transparent
                )
            )
        }
        view!!.findViewById<TextView>(R.id.tv_photo).setOnClickListener {
            view!!.findViewById<TextView>(R.id.tv_save_album).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.tv_save_ben).visibility = View.GONE
            view!!.findViewById<TextView>(R.id.tv_photo).setBackgroundResource(R.drawable.shape_fff_8)
            view!!.findViewById<TextView>(R.id.tv_pdf).setBackgroundColor(
                resources.getColor(
                    R.color.transparent
                )
            )
        }

        // Index 0 always carries an empty name. Only rename (index 3) passes text.
        view!!.findViewById<TextView>(R.id.tv_save_ben).setOnClickListener {
            listener?.let {
                it.save(0, "")
            }
            dismiss()
        }

        view!!.findViewById<TextView>(R.id.tv_save_album).setOnClickListener {
            listener?.let {
                it.save(1, "")
            }
            dismiss()
        }

        view!!.findViewById<TextView>(R.id.tv_more).setOnClickListener {
            listener?.let {
                it.save(2, "")
            }
            dismiss()
        }
        // The new name updates the label and title only inside listener?.let, so with no listener
        // the edit is discarded.
        view!!.findViewById<TextView>(R.id.tv_title).setOnClickListener {
            val dialog = FastEditContentDialog(requireActivity(), "重命名", "重命名", title)
            dialog.setConfirmListen(object : FastEditContentDialog.OnClickListen {
                override fun onClickConfrim(content: String) {
                    listener?.let {
                        view!!.findViewById<TextView>(R.id.tv_title).text = content
                        title = content
                        it.save(3, content)
                    }
                }
            })
            dialog.show()
        }
    }

    fun setOnSelectSaveListener(listener: OnSelectSaveListener?) {
        this.listener = listener
    }

    /**
     * 分享回调
     */
    interface OnSelectSaveListener {
        /**
         * index is 0 for PDF save, 1 for album save, 2 for more and 3 for rename. name is empty
         * except for 3.
         */
        fun save(index: Int, name: String)
    }
}
