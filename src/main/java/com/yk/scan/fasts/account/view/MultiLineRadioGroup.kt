/*
 * Turns the RadioButton children of a GridLayout into one single-choice group, so the choices can
 * wrap over several rows. When a RadioButton is added as a direct child, the hierarchy listener
 * gives it an id if it has none and attaches the shared CheckedStateTracker; when it is removed,
 * the tracker is detached. User taps go through CheckedStateTracker, and code-driven selection
 * goes through check and addView. Each of these unchecks the previous button and then records the
 * new id through setCheckedId, which notifies the listener. mProtectFromCheckedChange is raised
 * around each code-driven uncheck so the tracker ignores the change that this causes.
 */
package com.yk.scan.fasts.account.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.GridLayout
import android.widget.RadioButton

/**
 * <pre>
 *     desc   : 多行单选ViewGroup
 * </pre>
 */
class MultiLineRadioGroup : GridLayout {
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * By the time this constructor body runs, the property initializers have already run, so
     * mPassThroughListener exists. Children that are added later, including inflated ones,
     * therefore get wired by it.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // 通过父类方法设置孩子改变的监听，保证添加或移除RadioButton时能够收到回调
        super.setOnHierarchyChangeListener(mPassThroughListener)
    }

    // holds the checked id; the selection is empty by default
    var mCheckedId = -1

    // 当前点击item改变的监听器
    private var mOnCheckedChangeListener: OnCheckedChangeListener? = null

    // 是否保护选中item改变的监听器
    private var mProtectFromCheckedChange = false

    // 设置给每个RadioButton的选中状态监听器
    private val mChildOnCheckedChangeListener: CompoundButton.OnCheckedChangeListener =
        CheckedStateTracker()

    // 监听孩子的添加和移除
    private val mPassThroughListener: PassThroughHierarchyChangeListener =
        PassThroughHierarchyChangeListener()

    /**
     * 设置一个监听器的选中改变回调
     *
     * @param listener
     */
    fun setOnCheckedChangeListener(listener: OnCheckedChangeListener) {
        // Only one listener is kept, and a later call replaces it. It is called from setCheckedId,
        // including when check(-1) clears the selection.
        mOnCheckedChangeListener = listener
    }

    /**
     * A RadioButton that arrives already checked becomes the selection. The previously checked
     * button is unchecked under the protect flag, and the new id is recorded and reported before
     * GridLayout adds the view. Other children pass straight through.
     */
    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        if (child is RadioButton) {
            // 首先检查储存的radioButton是否已经checked，那么就需要改下改group的checkedId
            if (child.isChecked) {
                mProtectFromCheckedChange = true
                // -1 means nothing is selected, so there is no button to uncheck.
                if (mCheckedId != -1) {
                    // 取消之前选中的radioButton的checked状态
                    setCheckedStateForView(mCheckedId, false)
                }
                mProtectFromCheckedChange = false
                setCheckedId(child.id)
            }
        }
        // Adding the view fires onChildViewAdded, which attaches the tracker. Because that happens
        // after the checked state was handled above, the child's initial checked state does not
        // reach the tracker.
        super.addView(child, index, params)
    }

    /**
     * <p>Sets the selection to the radio button whose identifier is passed in
     * parameter. Using -1 as the selection identifier clears the selection.</p>
     *
     * @param id the unique id of the radio button to select in this group
     */
    fun check(id: Int) {
        // don't even bother
        if (id != -1 && id == mCheckedId) {
            // Checking the current id again does nothing and does not notify. -1 is excluded from
            // this shortcut, so check(-1) still clears the selection and reports -1 even when
            // nothing was selected.
            return
        }
        if (mCheckedId != -1) {
            // The tracker does not read isChecked. Without this flag it would react to the uncheck
            // by setting mCheckedId to the id of the button being unchecked.
            mProtectFromCheckedChange = true
            setCheckedStateForView(mCheckedId, false)
            mProtectFromCheckedChange = false
        }
        if (id != -1) {
            // An id that matches no RadioButton here changes no view, but setCheckedId below still
            // records it.
            setCheckedStateForView(id, true)
        }
        setCheckedId(id)
    }

    /**
     * 通过view id设置对应的id，这个方法会直接设置对应view的checked状态
     *
     * @param viewId view 的 id
     * @param checked view 的checked状态
     */
    fun setCheckedStateForView(viewId: Int, checked: Boolean) {
        // findViewById searches the whole subtree, so it can match a nested view as well as a
        // direct child. A match that is not a RadioButton is left alone.
        val checkedView = findViewById<View>(viewId)
        if (checkedView != null && checkedView is RadioButton) {
            checkedView.isChecked = checked
        }
    }

    /**
     * 设置checkedId为给定值，并调用回调
     * @param id 需要设置为的id
     */
    private fun setCheckedId(id: Int) {
        // The id is stored before the callback, so a listener that reads mCheckedId inside
        // onCheckedChanged sees the new value.
        mCheckedId = id
        if (mOnCheckedChangeListener != null) {
            mOnCheckedChangeListener!!.onCheckedChanged(this, mCheckedId)
        }
    }

    /**
     * <pre>
     * desc   : MultiLineRadioGroup选中项改变的回调接口
    </pre> *
     */
    interface OnCheckedChangeListener {
        /**
         * 当checked转变之后触发此回调
         *
         * @param group
         */
        fun onCheckedChanged(group: MultiLineRadioGroup?, checkedId: Int)
    }

    /**
     * <pre>
     * desc   : 孩子改变监听器，为添加的RadioButton设置选中监听，移除时清除监听，
     * desc   : 然后把事件转发给mOnHierarchyChangeListener
    </pre> *
     */
    inner class PassThroughHierarchyChangeListener : ViewGroup.OnHierarchyChangeListener {
        /**
         * Add and remove events are forwarded here after the group's own handling, but only when
         * this is non-null.
         */
        private var mOnHierarchyChangeListener: ViewGroup.OnHierarchyChangeListener? = null

        override fun onChildViewAdded(parent: View, child: View) {
            // Only direct RadioButton children of this group are wired. RadioButtons nested inside
            // a child layout are not tracked.
            if ((parent == this@MultiLineRadioGroup && child is RadioButton)) {
                // A real id is needed because the group stores the selection as an id and finds
                // buttons again with findViewById.
                if (child.getId() == View.NO_ID) {
                    // 为没有id的RadioButton生成一个id
                    child.setId(View.generateViewId())
                }

                child.setOnCheckedChangeListener(mChildOnCheckedChangeListener)
            }
            if (mOnHierarchyChangeListener != null) {
                mOnHierarchyChangeListener!!.onChildViewAdded(parent, child)
            }
        }

        override fun onChildViewRemoved(parent: View, child: View) {
            if ((parent == this@MultiLineRadioGroup && child is RadioButton)) {
                // Detaching the tracker stops a removed button from changing this group's
                // selection afterwards.
                child.setOnCheckedChangeListener(null)
            }
            if (mOnHierarchyChangeListener != null) {
                mOnHierarchyChangeListener!!.onChildViewRemoved(parent, child)
            }
        }
    }

    /**
     * <pre>
     * desc   : 监听孩子RadioButton的选中状态，取消之前选中的RadioButton并更新checkedId
    </pre> *
     */
    inner class CheckedStateTracker : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            // prevents from infinite recursion
            if (mProtectFromCheckedChange) {
                return
            }
            mProtectFromCheckedChange = true
            // Example: tapping id 7 while id 3 is checked unchecks 3 under the flag, so 3's
            // callback returns early. mCheckedId then becomes 7, and the listener receives 7.
            if (mCheckedId != -1) {
                setCheckedStateForView(mCheckedId, false)
            }
            mProtectFromCheckedChange = false
            val id = buttonView.getId()
            setCheckedId(id)
        }
    }
}
